/*
 * Shows the HackerEarth contest list handed over by the launching intent, together with a banner
 * ad and a toolbar menu. onCreate reads a Bundle extra named Contest, takes the serialized
 * ArrayList stored inside it under the same key, and gives it to HackerEarthAdapter for the
 * ListView. The info menu item opens InfoActivity.
 */
package com.welratra.codinghubb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class HackerEarthContest extends AppCompatActivity {
    ArrayList<HackerearthContest> list;
    ListView contestView;
    Toolbar hackerEarthToolbar;
    HackerEarthAdapter adapter;
    ListView contestListView;
    AdView adView;

    public void launchInfoIntent(){
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hacker_earth_contest);

        // Ad setup starts with an empty completion callback, and the banner request below is sent
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adViewHackerearthContestLayout);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        hackerEarthToolbar = findViewById(R.id.hackerearth_contest_toolbar);
        contestListView = findViewById(R.id.hackerearth_contestListView);
        setSupportActionBar(hackerEarthToolbar);
        Intent intent = getIntent();
        Bundle hackerearthContest = intent.getBundleExtra("Contest");
        // The launching intent must carry this bundle. If the extra is absent, getBundleExtra
        // returns null and this line throws a NullPointerException.
        list = (ArrayList<HackerearthContest>) hackerearthContest.getSerializable("Contest");
        adapter = new HackerEarthAdapter(list, this);
        TextView mEmptyListView = (TextView) findViewById(R.id.emptyListView);
        // With an empty list, the ListView hides itself and shows the emptyListView text in its
        // place.
        contestListView.setEmptyView(mEmptyListView);
        contestListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.info){
            launchInfoIntent();
        }
        // The info item still falls through to the default handling, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
