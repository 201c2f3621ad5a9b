/*
 * Serves as the home screen, with one card per contest platform and a navigation drawer, each
 * opening that platform's activity. It also creates the shared Firebase database handle in
 * onCreate. Other activities read that handle through the static field, so this screen must run
 * first. The toolbar menu opens the info screen.
 */
package com.welratra.codinghubb;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

public class MainActivity extends AppCompatActivity {
    CardView codeforcesCardView;
    CardView codechefCardView;
    CardView hackerearthCardView;
    CardView hackerrankCardView;
    CardView googleCardView;
    CardView topcoderCardView;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    private DrawerLayout dl;

    /**
     * Assigned in onCreate and read by HackerearthActivity when it builds its database reference.
     * If that activity were created before this assignment, the reference lookup would hit a null
     * field.
     */
    static FirebaseDatabase database;

    public void launchCodeforcesIntent() {
        Intent codeforcesIntent = new Intent(this, CodeforcesActivity.class);
        startActivity(codeforcesIntent);
    }

    public void launchInfoIntent() {
        Intent i = new Intent(this, InfoActivity.class);
        startActivity(i);
    }

    public void launchHackerearthIntent() {
        Intent i = new Intent(this, HackerearthActivity.class);
        startActivity(i);
    }

    public void launchHackerrankIntent() {
        Intent i = new Intent(this, HackerRankActivity.class);
        startActivity(i);
    }

    public void launchTopcoderIntent() {
        Intent i = new Intent(this, TopCoderActivity.class);
        startActivity(i);
    }

    public void launchGoogleIntent() {
        Intent i = new Intent(this, GoogleActivity.class);
        startActivity(i);
    }

    public void launchCodechefIntent() {
        Intent i = new Intent(this, CodechefActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // RemainderBroadcast posts its reminders on this channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "notifyContest", "Contest reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Assigned before any card or drawer item can be tapped, so every activity launched from
        // here sees a set handle.
        database = FirebaseDatabase.getInstance();

        dl = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Links the drawer to the action bar home button; syncState() draws the drawer indicator
        // to match the current drawer state.
        t = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);

        dl.addDrawerListener(t);
        t.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nv = (NavigationView) findViewById(R.id.nv);
        // Each case maps a drawer item to its platform activity, and unknown ids do nothing.
        // Returning false leaves the tapped item unmarked as selected.
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.codeforce_navigation:
                        Log.i("R", "R");
                        launchCodeforcesIntent();
                        break;
                    case R.id.codechef_navigation:
                        launchCodechefIntent();
                        break;
                    case R.id.topcoder_navigation:
                        launchTopcoderIntent();
                        break;
                    case R.id.google_navigation:
                        launchGoogleIntent();
                        break;
                    case R.id.hackerearth_navigation:
                        launchHackerearthIntent();
                        break;
                    case R.id.hackerrank_navigation:
                        launchHackerrankIntent();
                        break;
                }
                return false;
            }
        });
        // Each card below opens the same activity as its drawer entry, through the shared launch
        // methods.
        codechefCardView = findViewById(R.id.codechefCardView);
        codechefCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCodechefIntent();
            }
        });

        codeforcesCardView = findViewById(R.id.codeforcesCardView);
        codeforcesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCodeforcesIntent();
            }
        });
        hackerearthCardView = findViewById(R.id.hackerearthCardView);
        hackerearthCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHackerearthIntent();
            }
        });

        hackerrankCardView = findViewById(R.id.hackerrankCardView);
        hackerrankCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHackerrankIntent();
            }
        });

        topcoderCardView = findViewById(R.id.topcoderCardView);
        topcoderCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchTopcoderIntent();
            }
        });
        googleCardView = findViewById(R.id.google_CardView);
        googleCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGoogleIntent();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Info opens InfoActivity, yet the item still goes to the toggle, which handles only the
        // home button, so other items reach super.
        if (item.getItemId() == R.id.info) {
            launchInfoIntent();
        }
        if (t.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

}
