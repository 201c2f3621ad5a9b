/*
 * Shows a Topcoder landing screen. Tapping the contest layout checks connectivity, then reads the
 * "topcoder" node of the Firebase Realtime Database to choose between cached and fresh contest
 * data. If the node is missing, or its timestamp is more than an hour old, the doit task fetches
 * contests over HTTPS. It keeps those whose end date is today or later, writes them back with a
 * new timestamp and opens TopCoderContest. Otherwise the cached entries are rebuilt into the
 * shared list, which is passed on in the same Bundle layout. A navigation drawer and a toolbar
 * menu open the other site activities and the info screen.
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
import android.util.Log;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class TopCoderActivity extends AppCompatActivity {

    private DrawerLayout dl;
    private NavigationView nv;

    private ActionBarDrawerToggle t;
    /**
     * Shared by the cache path in isSyncRequired and the network path in onPostExecute. It is
     * created in onCreate and cleared before each load so that repeated taps do not pile up
     * duplicate contests.
     */
    ArrayList<TopcoderContest> list;
    RelativeLayout topcoderContestLayout;

    /**
     * Built during field initialisation, so MainActivity.database must already be set when this
     * activity is constructed.
     */
    DatabaseReference topcoder = MainActivity.database.getReference("topcoder");

    AdView adView;
    /**
     * Holds the elapsedRealtime of the last accepted tap. It starts at 0, so the first tap is
     * normally accepted.
     */
    private long mLastClickTime = 0;

    /**
     * Compares only the date part before "T", parsed as yyyy-MM-dd in the default time zone. A
     * contest ending today at any hour gives compareTo 0 and counts as current, while one that
     * ended yesterday gives a negative value and returns false.
     */
    public boolean compare(String edate) throws ParseException {  //if date of contest is current or after current, will return true;
        String[] date = edate.split("T");
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = dates.parse(date[0]);
        // Today's date is formatted and reparsed so that its time of day drops to midnight and
        // matches the precision of d1.
        Date d2 = dates.parse(dates.format(Calendar.getInstance().getTime()));
        if (d1.compareTo(d2) >= 0) return true;
        else return false;
    }

    /**
     * Takes the difference in milliseconds from now to the stored value. Exactly one hour old
     * returns false, and a timestamp in the future gives a negative difference and also returns
     * false.
     */
    public boolean CompareTimestamp(long olddate) {   //if data is more than hour old, it will return true, meaning it is time to sync;
        long currTime = Calendar.getInstance().getTimeInMillis();
        long diff = currTime - olddate;
        // This evaluates to 3,600,000 ms.
        if (diff > MILLISECONDS.convert(1, HOURS)) return true;
        else return false;
    }

    /**
     * Uses wall-clock milliseconds since the epoch, the same clock CompareTimestamp reads, so
     * stored timestamps compare directly.
     */
    public long getTimeStamp() {
        long curDate = Calendar.getInstance().getTimeInMillis();
        return curDate;
    }

    /**
     * Registers a one-shot read and returns right away, before the data arrives. The real decision
     * is made later in onDataChange, which either starts a doit fetch or opens the contest screen
     * from the cache.
     */
    public boolean isSyncRequired() {
        topcoder.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Object obj = snapshot.getValue();
                    if (obj instanceof HashMap) {
                        HashMap<String, Object> map = (HashMap<String, Object>) obj;
                        // The timestamp is the value onPostExecute writes through getTimeStamp.
                        // The database hands whole numbers back as Long, so the cast unboxes it.
                        long olddate = (long) map.get("timestamp");
                        if (CompareTimestamp(olddate) == true) {
                            doit d = new doit();
                            d.execute("https://clist.by/api/v1/json/contest/?username=example_user&api_key=YOUR_API_KEY&limit=100&resource__name=topcoder.com&filtered=false&order_by=-end");
                        } else {
                            //use the cached data and start the contest activity
                            Object data = map.get("data");
                            // The stored contests can come back either as a list or as a map of
                            // entries, so both shapes are read with the same field names the saved
                            // TopcoderContest objects produced.
                            if (data instanceof ArrayList) {
                                ArrayList<HashMap<String, Object>> contests = (ArrayList<HashMap<String, Object>>) map.get("data");
                                for (HashMap<String, Object> entry : contests) {
                                    String id = (String) entry.get("id");
                                    String duration = (String) entry.get("duration");
                                    String link = (String) entry.get("link");
                                    String name = (String) entry.get("name");
                                    String start = (String) entry.get("start");
                                    String end = (String) entry.get("end");
                                    TopcoderContest contest = new TopcoderContest(name, start, end, link, id, duration);
                                    list.add(contest);
                                }

                            } else if (data instanceof HashMap) {
                                HashMap<String, HashMap<String, Object>> contests = (HashMap<String, HashMap<String, Object>>) map.get("data");
                                // HashMap values have no defined order, so contests rebuilt from
                                // this shape may not keep the order they were saved in.
                                for (HashMap<String, Object> entry : contests.values()) {
                                    String id = (String) entry.get("id");
                                    String duration = (String) entry.get("duration");
                                    String link = (String) entry.get("link");
                                    String name = (String) entry.get("name");
                                    String start = (String) entry.get("start");
                                    String end = (String) entry.get("end");
                                    TopcoderContest contest = new TopcoderContest(name, start, end, link, id, duration);
                                    list.add(contest);
                                }
                            }

                            // Uses the same nesting as onPostExecute: the list goes under
                            // "Contest" in a Bundle, and that Bundle goes under "Contest" in the
                            // Intent, which is how TopCoderContest reads it.
                            Intent intent = new Intent(TopCoderActivity.this, TopCoderContest.class);
                            Bundle args = new Bundle();
                            args.putSerializable("Contest", list);
                            intent.putExtra("Contest", args);
                            startActivity(intent);

                        }
                    }
                } else {
                    // No cached node exists yet, so fresh data is fetched.
                    doit d = new doit();
                    d.execute("https://clist.by/api/v1/json/contest/?username=example_user&api_key=YOUR_API_KEY&limit=100&resource__name=topcoder.com&filtered=false&order_by=-end");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        return true;
    }


    public void launchTopcoderContestActivity() {
        // With no connection no read is attempted, and only a Snackbar anchored to the drawer
        // layout is shown.
        if(isNetworkConnected()) {
            try {
                list.clear();
                isSyncRequired();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            Snackbar.make(dl,"No Internet Available",Snackbar.LENGTH_SHORT).show();
        }
    }
    public void launchCodeforcesIntent() {
        Intent intent = new Intent(this, CodeforcesActivity.class);
        startActivity(intent);
    }

    public void launchHackerearthIntent() {
        Intent intent = new Intent(this, HackerearthActivity.class);
        startActivity(intent);
    }

    public void launchHackerrankIntent() {
        Intent intent = new Intent(this, HackerRankActivity.class);
        startActivity(intent);
    }

    public void launchGoogleIntent() {
        Intent intent = new Intent(this, GoogleActivity.class);
        startActivity(intent);
    }
    /**
     * On API 29 and later, returns true only when the active network has a cellular, Wi-Fi or
     * Ethernet transport. This checks the transport type, not whether internet access has been
     * validated. Older versions fall back to NetworkInfo.isConnected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Gives null when there is no active network, which falls through to return false.
                NetworkCapabilities capabilities = mgr.getNetworkCapabilities(mgr.getActiveNetwork());

                // If there is an active network:
                if (capabilities != null) {

                    // Check for mobile network
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

                        return true;

                    }

                    // Check for Wifi
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {

                        return true;

                    }

                    // Check for an Ethernet Connection
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                        return true;

                    }
                }
            } else {
                try {
                    NetworkInfo active = mgr.getActiveNetworkInfo();
                    if (active != null) if (active.isConnected()) return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    public void launchInfoIntent() {
        Intent intent = new Intent(TopCoderActivity.this,InfoActivity.class);
        startActivity(intent);
    }
    public void launchCodechefIntent() {
        Intent intent = new Intent(TopCoderActivity.this,CodechefActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created in this method before the click listener that uses it is attached.
        // syncState runs after the toggle is registered as a drawer listener so the drawer icon
        // matches the drawer's current state.
        setContentView(R.layout.activity_top_coder);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView=findViewById(R.id.adViewTopcoderContest);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        topcoderContestLayout = findViewById(R.id.contest_layout);
        Toolbar bar = findViewById(R.id.topcoder_toolbar);
        setSupportActionBar(bar);
        list = new ArrayList<>();

        dl = findViewById(R.id.topcoder_drawerLayout);
        t = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);
        dl.addDrawerListener(t);
        t.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nv = findViewById(R.id.topcoder_navigationView);
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Each item opens another site's activity. Returning false leaves the item
                // unhighlighted.
                switch (menuItem.getItemId()) {
                    case R.id.codeforce_navigation:
                        Log.i("R", "R");
                        launchCodeforcesIntent();
                        break;
                    case R.id.hackerearth_navigation:
                        launchHackerearthIntent();
                        break;
                    case R.id.hackerrank_navigation:
                        launchHackerrankIntent();
                        break;
                    case R.id.google_navigation:
                        launchGoogleIntent();
                        break;
                    case R.id.codechef_navigation:
                        launchCodechefIntent();
                }
                return false;
            }
        });

        topcoderContestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 2000 ms of the last accepted one are ignored. For example, with the
                // last tap at 10,000 ms, a tap at 11,500 gives 1,500 and is dropped, while one at
                // 12,100 is accepted. This keeps a double tap from starting two reads or fetches.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                launchTopcoderContestActivity();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After opening InfoActivity the item still passes to the drawer toggle and then to the
        // superclass.
        if (item.getItemId() == R.id.info) {
            launchInfoIntent();
        }
        if (t.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the contest JSON. doInBackground runs off the main thread, and onPostExecute runs on
     * the main thread, where the list, the database writes and startActivity are handled.
     */
    public class doit extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            Snackbar.make(dl,"Please Wait ... ",Snackbar.LENGTH_SHORT).show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // Only the first argument is used as the URL.
                URL url = new URL(strings[0]);
                HttpsURLConnection h = (HttpsURLConnection) url.openConnection();
                h.setRequestMethod("GET");
                // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
                h.setReadTimeout(10000);
                h.setConnectTimeout(15000);
                h.setDoOutput(true);
                h.connect();

                // The body is read line by line, with each line re-terminated by a newline, into
                // one string that is parsed as a single JSON object.
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                reader.close();
                String jsondata = builder.toString();
                Log.i("JSON", jsondata);
                JSONObject obj = new JSONObject(jsondata);
                return obj;

            } catch (Exception e) {
                e.printStackTrace();
                // A null result tells onPostExecute to stop without opening any screen.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // the request or the parsing failed
            if (jsonObject == null) {
                return;
            }
            try {
                // The request asks for contests in descending end order, so the loop stops at the
                // first one whose end date is before today. For example, with contests ending
                // tomorrow, today and yesterday, the first two are added and the loop stops at the
                // third. optJSONObject returns null past the end of the array, which also stops
                // the loop.
                JSONArray a = jsonObject.getJSONArray("objects");
                JSONObject contestJsonObject = a.optJSONObject(0);
                list.clear();
                // i points at the next object, and it starts at 1 because index 0 was read before
                // the loop.
                int i = 1;
                while (contestJsonObject != null && compare(contestJsonObject.getString("end"))) {

                    String duration = contestJsonObject.getString("duration");
                    String end = contestJsonObject.getString("end");
                    String name = contestJsonObject.getString("event");
                    String id = contestJsonObject.getString("id");
                    String link = contestJsonObject.getString("href");
                    String start = contestJsonObject.getString("start");

                    TopcoderContest contest = new TopcoderContest(name, start, end, link, id, duration);

                    list.add(contest);
                    contestJsonObject = a.optJSONObject(i);
                    i++;
                }
                // Reversing puts the contests in ascending end order, so the soonest-ending one
                // comes first.
                Collections.reverse(list);
                // The new timestamp is what CompareTimestamp checks on the next tap, so the cached
                // data is used for the following hour. The in-memory list is passed to the next
                // screen whatever the result of these writes.
                topcoder.child("timestamp").setValue(getTimeStamp());
                topcoder.child("data").setValue(list);
                Intent intent = new Intent(TopCoderActivity.this, TopCoderContest.class);
                Bundle args = new Bundle();
                args.putSerializable("Contest", list);
                intent.putExtra("Contest", args);
                startActivity(intent);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
