/*
 * Displays the contests handed over by TopCoderActivity in a ListView through TopCoderAdapter. It
 * also loads a banner ad, and its toolbar menu's info item opens InfoActivity. The contests arrive
 * as a serialized ArrayList inside a Bundle, both stored under the key "Contest".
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

public class TopCoderContest extends AppCompatActivity {

    Toolbar TopCoderToolbar;
    ListView contestListView, contestView;
    TopCoderAdapter adapter;
    ArrayList<TopcoderContest> list;

    AdView adView;

    public void launchInfoIntent() {
        Intent intent = new Intent(TopCoderContest.this,InfoActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_coder_contest);
        // The ad request below is made straight away, without waiting for this initialisation
        // callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView=findViewById(R.id.adViewTopcoderContestLayout);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        TopCoderToolbar = findViewById(R.id.topcoder_contest_toolbar);
        contestListView =  findViewById(R.id.topcoder_contestListView);
        setSupportActionBar(TopCoderToolbar);

        // Must match the sender's nesting. A launch without this Bundle extra gives null from
        // getBundleExtra and fails on the next call.
        list = (ArrayList<TopcoderContest>) getIntent().getBundleExtra("Contest").getSerializable("Contest");
        adapter = new TopCoderAdapter(list, TopCoderContest.this);
        TextView emptyView = (TextView) findViewById(R.id.emptyListView);
        // The empty view is shown while the adapter count is 0, for example when no fetched
        // contest ends today or later.
        contestListView.setEmptyView(emptyView);
        contestListView.setAdapter(adapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info item opens InfoActivity and still passes to the superclass afterwards.
        if (item.getItemId() == R.id.info) {
            launchInfoIntent();
        }
        return super.onOptionsItemSelected(item);
    }
}
