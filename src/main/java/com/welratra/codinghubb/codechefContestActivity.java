/*
 * Lists CodeChef contests from two lists handed over in the starting intent, with a bottom
 * navigation bar to switch between them. onCreate reads the present and future lists from the
 * bundles "presentContestArrayList" and "futureContestArrayList" and shows the future list first.
 * Each bottom-bar tap builds a new codechefContestAdapter over the chosen list. The caller must
 * supply both bundles, because a missing one makes getBundleExtra return null and the
 * getSerializable call fail.
 */
package com.welratra.codinghubb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class codechefContestActivity extends AppCompatActivity {
    Toolbar codechefContestToolbar;
    /**
     * These are the contest lists as deserialised from the intent; each adapter keeps a reference
     * to whichever list it was built with.
     */
    ArrayList<Contest> list;
    ArrayList<Contest> presentContest;
    ArrayList<Contest> futureContest;
    codechefContestAdapter contestAdapter;
    ListView codechefContestListView;
    BottomNavigationView bottomNavigationView;


    public void launchInfoIntent(){
        Intent i = new Intent(this, InfoActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codechef_contest);

        codechefContestToolbar = findViewById(R.id.codechef_contest_toolbar);
        setSupportActionBar(codechefContestToolbar);
        // The toolbar colours are set in code: a black background and a white title.
        codechefContestToolbar.setBackgroundColor(Color.parseColor("#000000"));
        codechefContestToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));

        list = new ArrayList<>();
        codechefContestListView = findViewById(R.id.codechef_contestListView);

        Intent intent = getIntent();
        // Each list travels inside its own Bundle under a fixed key, and the unchecked cast
        // assumes the stored value is an ArrayList of Contest.
        Bundle args = intent.getBundleExtra("presentContestArrayList");

        presentContest = (ArrayList<Contest>) args.getSerializable("presentContest");

        Bundle args2 = intent.getBundleExtra("futureContestArrayList");
        futureContest = (ArrayList<Contest>) args2.getSerializable("futureContest");

        bottomNavigationView = findViewById(R.id.bottom_contest_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped tab as selected; other ids return false and
                // leave the list unchanged.
                switch (item.getItemId()){
                    case R.id.futureContest:{
                        contestAdapter= new codechefContestAdapter(futureContest, codechefContestActivity.this);
                        codechefContestListView.setAdapter(contestAdapter);
                        return true;
                    }
                    case R.id.presentContest:{
                        contestAdapter = new codechefContestAdapter(presentContest, codechefContestActivity.this);
                        codechefContestListView.setAdapter(contestAdapter);
                        return true;
                    }
                }
                return false;
            }
        });
        // The future list is shown on entry, before any bottom-bar tap.
        contestAdapter = new codechefContestAdapter(futureContest, this);
        codechefContestListView.setAdapter(contestAdapter);
    }

    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Info opens InfoActivity, and the item is then still passed to the superclass handler.
        if (id == R.id.info)
            launchInfoIntent();
        return super.onOptionsItemSelected(item);
    }
}
