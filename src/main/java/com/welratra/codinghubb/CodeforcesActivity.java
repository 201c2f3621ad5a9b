/*
 * Codeforces' platform screen: the contest tab fetches the contest list and opens
 * codeforcesContestActivity with the contests that have not started; the user tab opens
 * UserLayoutCodeforces. A navigation drawer and an ad banner surround this.
 */
package com.welratra.codinghubb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own screen, provides the static network test and JSON download that CodechefActivity
 * also calls; the other fields hold this screen's drawer, ad and tap guard.
 */
public class CodeforcesActivity extends AppCompatActivity {
    RelativeLayout contestLayout;
    RelativeLayout userLayout;
    AdView adView;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    private long mLastClickTime = 0;

    // Same network test as the other platform screens; CodechefActivity uses it too
    static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service means offline.
        if (cm == null) return false;
        // From Android 10 on, the active network's capabilities decide: only cellular, Wi-Fi or
        // Ethernet transports count, and null capabilities or any other transport give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        // Older releases use the NetworkInfo of the active network, which is null when there is
        // none.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Downloads a URL and parses its body as one JSON object; null on any failure
    static JSONObject readJson(String address) {
        try {
            URL url = new URL(address);
            // The cast means only https addresses work; an http address throws ClassCastException,
            // which the catch below turns into null.
            HttpsURLConnection client = (HttpsURLConnection) url.openConnection();
            client.setRequestMethod("GET");
            // Timeouts are in milliseconds: 15 seconds to connect, 10 seconds between reads;
            // expiry throws and yields null.
            client.setReadTimeout(10000);
            client.setConnectTimeout(15000);
            // getInputStream throws for error HTTP statuses such as 404, so those replies also end
            // as null instead of being parsed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Newlines are put back only to keep lines apart; JSON parsing ignores them
                // between tokens.
                stringBuilder.append(line).append("\n");
            }
            reader.close();
            // The body must be one JSON object; a top-level array or malformed text throws
            // JSONException, caught as null.
            return new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            // Every failure, network or parse, collapses into the same null, so callers cannot
            // tell them apart.
            e.printStackTrace();
            return null;
        }
    }

    public void launchCodeforcesContestActivity() {
        if (isNetworkConnected(this)) {
            // A fresh doit per tap; the full contest list comes back and is filtered in
            // onPostExecute.
            new doit().execute("https://codeforces.com/api/contest.list");
        } else {
            Snackbar.make(dl, "No Internet Available", Snackbar.LENGTH_LONG).show();
        }
    }

    public void launchUserIntent() {
        Intent i = new Intent(this, UserLayoutCodeforces.class);
        startActivity(i);
    }

    public void launchInfoIntent() {
        Intent i = new Intent(this, InfoActivity.class);
        startActivity(i);
    }

    public void launchCodechefIntent() {
        Intent i = new Intent(this, CodechefActivity.class);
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
        setContentView(R.layout.activity_codeforces);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adViewCodeforces);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.codeforces_toolbar);
        setSupportActionBar(toolbar);

        // The toggle ties the drawer to the toolbar's home button; syncState matches its icon to
        // the drawer's state, and the up button below makes it visible.
        dl = findViewById(R.id.codeforces_drawerLayout);
        t = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);
        dl.addDrawerListener(t);
        t.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nv = findViewById(R.id.codeforces_navigationView);
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case opens another platform screen; an id without a case does nothing.
                switch (item.getItemId()) {
                    case R.id.codechef_navigation:
                        launchCodechefIntent();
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
                // Returning false keeps the tapped item from being shown as selected.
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
                // Stamped before the fetch starts: after a tap accepted at 10000 ms, one at 11999
                // ms is ignored and one at 12000 ms goes through.
                mLastClickTime = SystemClock.elapsedRealtime();
                launchCodeforcesContestActivity();
            }
        });
        userLayout = findViewById(R.id.user_layout);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user tab has no network check or tap guard, so each tap opens
                // UserLayoutCodeforces at once.
                launchUserIntent();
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
        // The info branch does not return, so the same item is then offered to the toggle and to
        // super.
        if (item.getItemId() == R.id.info) {
            launchInfoIntent();
        }
        if (t.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads on a background thread, then filters and starts codeforcesContestActivity on the
     * main thread.
     */
    public class doit extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            return readJson(strings[0]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A failed download ends silently with no screen opened.
            if (jsonObject == null) {
                return;
            }
            try {
                // Keeps the contests that have not started yet
                ArrayList<CodeforcesContest> list = new ArrayList<>();
                // Reads the reply's result array; a reply without it throws and nothing opens.
                JSONArray result = jsonObject.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject contest = result.getJSONObject(i);
                    // Only the BEFORE phase is kept: of three contests in phases BEFORE, CODING
                    // and FINISHED, one reaches the list.
                    if (contest.getString("phase").equals("BEFORE")) {
                        // getString turns the numeric id into text, and a contest missing
                        // startTimeSeconds throws, discarding the whole list.
                        list.add(new CodeforcesContest(contest.getString("name"), contest.getString("id"),
                                contest.getLong("startTimeSeconds")));
                    }
                }
                Intent i = new Intent(CodeforcesActivity.this, codeforcesContestActivity.class);
                Bundle args = new Bundle();
                // These key names must match what codeforcesContestActivity reads; an empty list
                // is still sent and the screen still opens.
                args.putSerializable("presentContest", list);
                i.putExtra("presentContestArrayList", args);
                startActivity(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
