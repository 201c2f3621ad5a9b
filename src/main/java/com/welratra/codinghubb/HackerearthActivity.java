/*
 * Lists HackerEarth contests that have not yet ended, using a Firebase Realtime Database node as a
 * one-hour cache in front of the clist.by contest API. A tap on the contest layout, debounced to
 * two seconds, checks connectivity and reads the "hackerearth" node once. If the stored timestamp
 * is under an hour old, the cached records fill the shared list. If it is older, or the node is
 * missing, the doit task downloads the API JSON, keeps contests whose end date is today or later,
 * writes them and a new timestamp back, and fills the list. Either way the list opens
 * HackerEarthContest; a navigation drawer and an ad banner surround this.
 */
package com.welratra.codinghubb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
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
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HackerearthActivity extends AppCompatActivity {
    RelativeLayout hackerearthContestLayout;
    /**
     * Resolved when the activity object is built, so MainActivity.onCreate must already have
     * assigned MainActivity.database. The node holds "timestamp" (wall-clock millis) and "data"
     * (the contest records).
     */
    DatabaseReference hackerearth = MainActivity.database.getReference("hackerearth");
    /**
     * Holds SystemClock.elapsedRealtime() of the last accepted tap; starting at 0 lets the first
     * tap through once the device has been up for more than two seconds.
     */
    private long mLastClickTime = 0;
    AdView adView;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    /**
     * Shared by the cache path and the network path. It is created in onCreate, cleared before
     * each load, and passed whole as a serializable extra.
     */
    ArrayList<HackerearthContest> list;

    // True if the contest's end date is today or later
    public boolean compare(String endDate) throws ParseException {
        // Keeps only the part before "T", the yyyy-MM-dd date, so the time of day is ignored.
        final String[] dateTime = endDate.split("T");
        String endContest = dateTime[0];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date contestEndAt = sdf.parse(endContest);
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        // Formatting and reparsing truncates now to midnight in the default time zone, so both
        // sides compare by date alone. A contest that ended earlier today still counts as current.
        String currTimeStamp = sdf.format(currentDate);
        Date currDate = sdf.parse(currTimeStamp);
        return contestEndAt.compareTo(currDate) >= 0;
    }

    // True if the stored data is more than one hour old
    public boolean CompareTimestamp(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // Example: data stored 30 minutes ago gives 1,800,000 ms, which is not above 3,600,000, so
        // the cache is used. Data stored two hours ago gives 7,200,000 ms, so a refresh is needed.
        long syncTime = currentTime - timeStamp;
        return (syncTime > 60 * 60 * 1000);
    }

    /**
     * Same wall clock that CompareTimestamp measures against; the value is stored in the
     * "timestamp" child after each fetch.
     */
    public long getTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
    /**
     * The read is asynchronous, so this returns true before the listener runs. All real work,
     * including starting the next screen or the network task, happens inside onDataChange.
     */
    public boolean isSyncRequired() {
        hackerearth.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    String link;
                    String name;
                    String start;
                    String end;
                    String contestId;
                    String duration;
                    Object value = snapshot.getValue();
                    if (value instanceof HashMap) {
                        HashMap<String, Object> hashMap = (HashMap<String, Object>) value;
                        // Firebase delivers whole numbers as Long, which this cast relies on.
                        long timeStamp = (long) hashMap.get("timestamp");
                        System.out.println(timeStamp);
                        if (CompareTimestamp(timeStamp)) {
                            new doit().execute("https://clist.by/api/v1/json/contest/?username=example_user&api_key=YOUR_API_KEY&limit=100&resource__name=hackerearth.com&filtered=false&order_by=-end");
                        } else {
                            // Firebase returns a stored list as an ArrayList when its keys are
                            // consecutive indexes from 0, and as a HashMap keyed by index
                            // otherwise, so both shapes are read the same way.
                            Object contestDataList = hashMap.get("data");
                            if(contestDataList instanceof ArrayList) {
                                for (HashMap<String, String> currContest : (ArrayList<HashMap<String, String>>) (hashMap.get("data"))) {
                                    contestId = currContest.get("id");
                                    duration = currContest.get("duration");
                                    link = currContest.get("link");
                                    name = currContest.get("name");
                                    start = currContest.get("start");
                                    end = currContest.get("end");
                                    // Constructor order is name, start, end, link, id, duration,
                                    // matching the order onPostExecute uses.
                                    list.add(new HackerearthContest(name, start, end, link, contestId, duration));
                                }
                            }
                            else if(contestDataList instanceof HashMap){
                                for (HashMap<String, String> currContest :  (Collection<HashMap<String, String>>) ((HashMap<String, HashMap<String, String>>) (hashMap.get("data"))).values()) {
                                    contestId = currContest.get("id");
                                    duration = currContest.get("duration");
                                    link = currContest.get("link");
                                    name = currContest.get("name");
                                    start = currContest.get("start");
                                    end = currContest.get("end");
                                    list.add(new HackerearthContest(name, start, end, link, contestId, duration));
                                }
                            }
                            // The list goes into a Bundle under "Contest", which is then put into
                            // the extras under "Contest". This packing matches onPostExecute, so
                            // the receiving screen sees one format from both paths.
                            Intent i = new Intent(HackerearthActivity.this, HackerEarthContest.class);
                            Bundle args = new Bundle();
                            Log.i("T", Integer.toString(list.size()));
                            args.putSerializable("Contest", list);
                            i.putExtra("Contest", args);
                            startActivity(i);
                        }
                    }
                } else {
                    // No cached node yet, so go straight to the network fetch.
                    new doit().execute("https://clist.by/api/v1/json/contest/?username=example_user&api_key=YOUR_API_KEY&limit=100&resource__name=hackerearth.com&filtered=false&order_by=-end");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        return true;
    }

    public void launchCodeforcesIntent() {
        Intent codeforcesIntent = new Intent(this, CodeforcesActivity.class);
        startActivity(codeforcesIntent);
    }

    /**
     * Clearing first keeps a repeated tap from appending duplicates. The catch covers only
     * synchronous failures, because the database callback runs later.
     */
    public void launchHackerearthContestActivity() {
        if (isNetworkConnected()) {
            try {
                list.clear();
                isSyncRequired();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String message = "No Internet Available";
            // Offline: a long Snackbar is shown on the drawer layout and nothing is loaded.
            Snackbar.make(dl, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * On Android Q and later the active network counts only if it has a cellular, Wi-Fi or
     * Ethernet transport. Earlier versions use NetworkInfo.isConnected(). A null manager, missing
     * capabilities or other transports all give false.
     */
    private boolean isNetworkConnected() {
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network activeNetwork = connMgr.getActiveNetwork();
                NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(activeNetwork);
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                try {
                    NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Downloads the URL in the background and turns the body into a JSONObject. Any failure yields
     * null, which onPostExecute ignores, so the user sees nothing further.
     */
    public class doit extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            Snackbar.make(dl, "Please Wait ... ", Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpsURLConnection client = (HttpsURLConnection) url.openConnection();
                client.setRequestMethod("GET");
                // Reads time out after 10 s and connects after 15 s; a timeout lands in the catch
                // and returns null.
                client.setReadTimeout(10000);
                client.setConnectTimeout(15000);
                client.setDoOutput(true);
                client.connect();
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }

                reader.close();
                String result = stringBuilder.toString();
                // The whole body must be a single JSON object, or the parse throws and null is
                // returned.
                JSONObject jsonObject = new JSONObject(result);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.i("RRRR", "RR");
            if (jsonObject == null) {
                return;
            }
            try {
                Log.i("R", "R");
                // The request sorts by end descending (order_by=-end), so walking from index 0
                // while the end date is today or later collects every current or upcoming contest
                // and stops at the first finished one or at the array's end. Example: ends of
                // tomorrow, today and yesterday add the first two, then stop.
                JSONArray jsonArray = jsonObject.getJSONArray("objects");
                JSONObject currObject = jsonArray.optJSONObject(0);
                int indx = 1;
                // Cleared again because the cache path may have filled the list since the last
                // tap.
                list.clear();
                while (currObject != null && compare(currObject.getString("end"))) {
                    String duration = currObject.getString("duration");
                    String end = currObject.getString("end");
                    String event = currObject.getString("event");
                    String id = currObject.getString("id");
                    String link = currObject.getString("href");
                    String start = currObject.getString("start");


                    // The API's "event" field becomes the contest name.
                    list.add(new HackerearthContest(event, start, end, link, id, duration));

                    currObject = jsonArray.optJSONObject(indx++);

                }
                // The list was built latest-ending first; reversing it puts the earliest-ending
                // contest first.
                Collections.reverse(list);


                // Resetting the timestamp starts the next one-hour cache window checked by
                // CompareTimestamp.
                hackerearth.child("timestamp").setValue(getTimeStamp());


                // Replaces the whole cached list; it is read back in isSyncRequired as either an
                // ArrayList or a HashMap.
                hackerearth.child("data").setValue(list);

                Intent i = new Intent(HackerearthActivity.this, HackerEarthContest.class);
                Bundle args = new Bundle();
                Log.i("T", Integer.toString(list.size()));
                args.putSerializable("Contest", list);
                i.putExtra("Contest", args);
                startActivity(i);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void launchInfoIntent() {
        Intent i = new Intent(this, InfoActivity.class);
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

    public void launchTopcoderIntent() {
        Intent i = new Intent(this, TopCoderActivity.class);
        startActivity(i);

    }

    public void launchHackerrankIntent() {
        Intent i = new Intent(this, HackerRankActivity.class);
        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hackerearth);
        // The completion listener is empty; the banner request goes out right after, without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adView = findViewById(R.id.adViewHackerEarthContest);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        hackerearthContestLayout = (RelativeLayout) findViewById(R.id.hackerearth_contest_layout);

        Toolbar toolbar = findViewById(R.id.hackerearth_toolbar);
        setSupportActionBar(toolbar);

        // Must exist before any tap can start a load, since both paths add to it.
        list = new ArrayList<HackerearthContest>();

        dl = findViewById(R.id.hackerearth_drawerLayout);
        // Ties the drawer to the action bar home button; syncState() shows the drawer indicator
        // matching the current drawer state.
        t = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);

        dl.addDrawerListener(t);
        t.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nv = findViewById(R.id.hackerearth_navigationView);
        // There is no case for the HackerEarth item here. Returning false leaves the tapped item
        // unmarked as selected.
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
                    case R.id.hackerrank_navigation:
                        launchHackerrankIntent();
                        break;
                }
                return false;
            }
        });

        hackerearthContestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    System.out.print("EXIT");
                    return;
                }
                // Only accepted taps update the time, so a burst of taps starts just one load.
                mLastClickTime = SystemClock.elapsedRealtime();
                launchHackerearthContestActivity();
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
        // After Info is opened, the item still passes to the toggle; it handles only the home
        // button, so other items fall through to super.
        if (item.getItemId() == R.id.info) {
            launchInfoIntent();
        }
        if (t.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
