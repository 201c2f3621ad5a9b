/*
 * Shows a list of Codeforces contests handed over in the starting intent, under a banner ad and a
 * dark toolbar. onCreate reads the list from the "presentContestArrayList" bundle and wraps it in
 * a CodeforcesContestAdapter. It also attaches a placeholder view that the ListView shows while
 * the adapter has no rows. The toolbar menu's info item opens InfoActivity.
 */
package com.welratra.codinghubb;

import android.content.Intent;
import android.graphics.Color;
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

public class codeforcesContestActivity extends AppCompatActivity {

    Toolbar codeforcesContestToolbar;
    ArrayList<CodeforcesContest> list;
    CodeforcesContestAdapter contestAdapter;
    ListView codeforcesContestListView;
    AdView adView;

    public void launchInfoIntent(){
        Intent i = new Intent(this, InfoActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codeforces_contest);

        // Ad SDK start-up runs with an empty callback, and the banner request follows at once
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = (AdView) findViewById(R.id.adViewCodeforcesContest);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        codeforcesContestToolbar = findViewById(R.id.codeforces_contest_toolbar);
        setSupportActionBar(codeforcesContestToolbar);
        codeforcesContestToolbar.setBackgroundColor(Color.parseColor("#111111"));
        codeforcesContestToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));

        Intent intent = getIntent();
        // The caller must supply this bundle, because without it getBundleExtra returns null and
        // the getSerializable call fails. The cast assumes the stored value is an ArrayList of
        // CodeforcesContest.
        Bundle args = intent.getBundleExtra("presentContestArrayList");

        list = (ArrayList<CodeforcesContest>) args.getSerializable("presentContest");

        contestAdapter = new CodeforcesContestAdapter(list, this);
        codeforcesContestListView = findViewById(R.id.codeforces_contestListView);
        TextView emptyTextView = (TextView) findViewById(R.id.emptyListView);
        // With the empty view set, an empty contest list shows the placeholder text instead of a
        // blank area.
        codeforcesContestListView.setEmptyView(emptyTextView);
        codeforcesContestListView.setAdapter(contestAdapter);
    }

    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Info opens InfoActivity, and the item is still passed on to the superclass handler.
        if (id == R.id.info)
            launchInfoIntent();
        return super.onOptionsItemSelected(item);
    }
}
