/*
 * CodeChef's platform screen: the contest tab fetches CodeChef's contest list and opens
 * codechefContestActivity with its present and future contests. A navigation drawer and an ad
 * banner surround this.
 */
package com.welratra.codinghubb;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the drawer, its toggle and the last contest-tab tap time for the life of the screen, and
 * borrows the network test and the JSON download from CodeforcesActivity's static helpers.
 */
public class CodechefActivity extends AppCompatActivity {
    RelativeLayout contestLayout;
    AdView adView;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    /**
     * SystemClock.elapsedRealtime milliseconds at the last accepted contest-tab tap; starting at 0
     * lets the first tap through once the device has been up over two seconds.
     */
    private long mLastClickTime = 0;

    public void launchCodechefContestActivity() {
        // Checks connectivity before any request; offline, the snackbar is anchored to the drawer
        // layout, so this must run only after onCreate has set dl.
        if (CodeforcesActivity.isNetworkConnected(this)) {
            // A new task each time, since an AsyncTask instance can execute only once; the reply
            // arrives later in doit.onPostExecute.
            new doit().execute("https://www.codechef.com/api/list/contests/all");
        } else {
            Snackbar.make(dl, "No Internet Available", Snackbar.LENGTH_LONG).show();
        }
    }

    // Builds a Contest for each entry of the named array; future is 1 for upcoming contests
    public ArrayList<Contest> getContests(JSONObject jsonObject, String name, int future) throws JSONException {
        ArrayList<Contest> list = new ArrayList<>();
        // A missing array, or a missing field in any entry, throws JSONException and stops the
        // whole screen launch; an empty array gives an empty list.
        JSONArray contests = jsonObject.getJSONArray(name);
        for (int i = 0; i < contests.length(); i++) {
            JSONObject contest = contests.getJSONObject(i);
            list.add(new Contest(contest.getString("contest_code"), contest.getString("contest_name"),
                    contest.getString("contest_start_date"), contest.getString("contest_end_date"), future));
        }
        return list;
    }

    public void launchInfoIntent() {
        Intent i = new Intent(this, InfoActivity.class);
        startActivity(i);
    }

    public void launchCodeforcesIntent() {
        Intent i = new Intent(this, CodeforcesActivity.class);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codechef);
        // The completion callback is empty, so the ad request below goes out without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adViewCodechef);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.codechef_toolbar);
        setSupportActionBar(toolbar);

        dl = findViewById(R.id.codechef_drawerLayout);
        t = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);
        // The toggle listens to the drawer's open and close events; syncState then matches the
        // toolbar icon to the drawer's current state.
        dl.addDrawerListener(t);
        t.syncState();
        // Comes after setSupportActionBar, which gives this screen the action bar this call
        // reaches.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nv = findViewById(R.id.codechef_navigationView);
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case opens another platform screen on top of this one; an id with no case
                // does nothing.
                switch (item.getItemId()) {
                    case R.id.codeforce_navigation:
                        launchCodeforcesIntent();
                        break;
                    case R.id.hackerearth_navigation:
                        launchHackerearthIntent();
                        break;
                    case R.id.hackerrank_navigation:
                        launchHackerrankIntent();
                        break;
                    case R.id.topcoder_navigation:
                        launchTopcoderIntent();
                        break;
                    case R.id.google_navigation:
                        launchGoogleIntent();
                        break;
                }
                // Returning false leaves the tapped item unmarked as selected, per
                // NavigationView's listener contract.
                return false;
            }
        });

        contestLayout = findViewById(R.id.contest_layout);
        contestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // The time is taken before the fetch starts, so even a failed fetch blocks taps
                // for two seconds: after a tap at 5000 ms, one at 6500 ms is ignored and one at
                // 7100 ms goes through.
                mLastClickTime = SystemClock.elapsedRealtime();
                launchCodechefContestActivity();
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
        // This check does not return, so the info item also reaches the drawer toggle and then
        // super.
        if (item.getItemId() == R.id.info) {
            launchInfoIntent();
        }
        // The toggle claims the home button and opens or closes the drawer.
        if (t.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the download on a background thread and builds the contest screen's extras back on the
     * main thread.
     */
    public class doit extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            return CodeforcesActivity.readJson(strings[0]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null reply, from any network or parse failure in readJson, ends here with no
            // message and no new screen.
            if (jsonObject == null) {
                return;
            }
            try {
                Intent i = new Intent(CodechefActivity.this, codechefContestActivity.class);
                Bundle present = new Bundle();
                // Each list goes into its own Bundle under its own key, and
                // codechefContestActivity has to read back these same four names; present entries
                // get 0, future ones 1.
                present.putSerializable("presentContest", getContests(jsonObject, "present_contests", 0));
                i.putExtra("presentContestArrayList", present);
                Bundle future = new Bundle();
                future.putSerializable("futureContest", getContests(jsonObject, "future_contests", 1));
                i.putExtra("futureContestArrayList", future);
                startActivity(i);
            } catch (JSONException e) {
                // A JSONException from either list drops both, since the intent starts only after
                // both lists are built.
                e.printStackTrace();
            }
        }
    }
}
