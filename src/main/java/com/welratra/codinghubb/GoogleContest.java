/*
 * Activity that shows the Google contest list passed to it and places an ad above the list.
 * onCreate takes the bundle stored under the key "Contest" in the starting intent, then reads the
 * serialized ArrayList from that bundle under the same key. It shows the list with GoogleAdapter
 * and uses the emptyListView text as the list's empty view. The toolbar menu opens the info
 * screen.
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

/**
 * GoogleContest
 *    Activity class
 */
public class GoogleContest extends AppCompatActivity {
    ListView contestListView;
    ArrayList<googleContest> list;
    GoogleAdapter adapter;
    Toolbar GoogleToolbar;
    AdView adView;

    //Launches info activity
    public void launchInfoIntent() {
        Intent myint = new Intent(this,InfoActivity.class);
        startActivity(myint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_contest);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView=(AdView) findViewById(R.id.adViewGoogleContestLayout);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        GoogleToolbar=(Toolbar)findViewById(R.id.google_contest_toolbar);
        contestListView=(ListView)findViewById(R.id.google_contestListView);

        setSupportActionBar(GoogleToolbar);

        Intent intent = getIntent();
        // Assumes the starting intent carries this bundle, as both launch paths in GoogleActivity
        // put one; without it, bundle is null and the next line throws.
        Bundle bundle = intent.getBundleExtra("Contest");
        list = (ArrayList<googleContest>) bundle.getSerializable("Contest");
        adapter = new GoogleAdapter(list,GoogleContest.this);

        TextView emptyListView =(TextView)findViewById(R.id.emptyListView);
        // Set before the adapter so that an empty list, for example when every fetched contest has
        // ended, shows the empty-list text instead of a blank area.
        contestListView.setEmptyView(emptyListView);
        contestListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.info){
            launchInfoIntent();
        }
        // The info item is handled above, and every item, including that one, is still passed on
        // to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
