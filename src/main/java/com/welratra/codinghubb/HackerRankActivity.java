/*
 * Landing screen for HackerRank contests. A tap on the main layout checks connectivity, then loads
 * the contest list either from a copy cached in the Firebase node hackerrank or from the contest
 * API over HTTPS, and opens HackerRankContest with it. isSyncRequired reads the node once: a
 * missing node, or a timestamp more than an hour old, starts the doit task, while a fresh copy
 * rebuilds the list from the stored data. doit downloads the contests, keeps those not yet ended,
 * writes a new timestamp and the list back to the node, then opens the list screen. The shared
 * list is cleared before each load and filled by whichever path runs.
 */
package com.welratra.codinghubb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HackerRankActivity extends AppCompatActivity {

    /**
     * Contest list shared by the cache path and the download task. It is created in onCreate and
     * sent whole to HackerRankContest.
     */
    ArrayList<HackerrankContest> list;
    RelativeLayout hackerrankContestLayout;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    AdView adView;
    /**
     * Set when the activity object is constructed, so MainActivity.database must already exist by
     * then. Its children timestamp and data hold the cached copy.
     */
    DatabaseReference hackerrank = MainActivity.database.getReference("hackerrank");
    /**
     * Time of the last accepted tap on the layout, taken from SystemClock.elapsedRealtime.
     */
    private long mLastClickTime = 0;


    /**
     * Compares calendar dates only. The text before T is parsed as yyyy-MM-dd, and today's date is
     * formatted and parsed again so its time of day becomes midnight. A contest ending at any hour
     * today therefore returns true, and one that ended yesterday returns false. Text that does not
     * begin with such a date throws ParseException.
     */
    public boolean compare(String str1) throws ParseException {
        String[] time = str1.split("T");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date1 = sdf.parse(time[0]);
        java.util.Date date2 = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
        if(date1.compareTo(date2)>=0){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * True when more than one hour (3,600,000 ms) has passed since the timestamp. A value 90
     * minutes old gives a difference of 5,400,000 and true; a value exactly one hour old gives
     * false.
     */
    public boolean CompareTimestamp(long timestamp){
        Calendar calendar = Calendar.getInstance();
        long diff = calendar.getTimeInMillis() - timestamp;
        if(diff > 60*60 *1000 ){
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Current time in milliseconds since the epoch, the same scale CompareTimestamp measures
     * against.
     */
    public long getTimeStamp(){
        Calendar cal = Calendar.getInstance();
        long stamp = cal.getTimeInMillis();
        return stamp;
    }

    /**
     * Starts one asynchronous read of the hackerrank node and returns true at once. The choice
     * between cache and download is made later, inside onDataChange.
     */
    public boolean isSyncRequired(){
        hackerrank.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    Object value = snapshot.getValue();
                    // Only a map-shaped node is handled; any other value leaves the list as it is
                    // and opens no screen.
                    if(value instanceof HashMap){
                        HashMap<String, Object> map = (HashMap<String, Object>) value;
                        // Firebase hands whole numbers back as Long, which this cast unboxes;
                        // getTimeStamp writes the value.
                        long timestamp = (long) map.get("timestamp");
                        System.out.println(timestamp);
                        boolean syncRequired = CompareTimestamp(timestamp);
                        if(syncRequired == true){
                            // The cached copy is over an hour old, so the list is downloaded
                            // again. doit then refreshes the node and opens the list screen.
                            new doit().execute("https://clist.by/api/v1/json/contest/?username=example_user&api_key=YOUR_API_KEY&limit=100&resource__name=hackerrank.com&filtered=false&order_by=-end");
                        }else{
                            Object data = map.get("data");
                            // Firebase can return the stored list either as an ArrayList or as a
                            // HashMap keyed by index, so both shapes are read field by field into
                            // HackerrankContest objects.
                            if(data instanceof ArrayList){
                                ArrayList<HashMap> contests = (ArrayList<HashMap>) map.get("data");
                                Iterator<HashMap> iterator = contests.iterator();
                                while(iterator.hasNext()) {
                                    HashMap<String, String> hashMap = iterator.next();
                                    String id = hashMap.get("id");
                                    String duration = hashMap.get("duration");
                                    String link = hashMap.get("link");
                                    String name = hashMap.get("name");
                                    String start = hashMap.get("start");
                                    String end = hashMap.get("end");
                                    list.add(new HackerrankContest(name, start, end, link, id, duration));
                                }
                            }else if(data instanceof HashMap){
                                HashMap<String, HashMap<String, String>> contests = (HashMap<String, HashMap<String, String>>) map.get("data");
                                Iterator<HashMap<String, String>> iterator = contests.values().iterator();
                                while(iterator.hasNext()) {
                                    HashMap<String, String> hashMap = iterator.next();
                                    String id = hashMap.get("id");
                                    String duration = hashMap.get("duration");
                                    String link = hashMap.get("link");
                                    String name = hashMap.get("name");
                                    String start = hashMap.get("start");
                                    String end = hashMap.get("end");
                                    list.add(new HackerrankContest(name, start, end, link, id, duration));
                                }
                            }
                            // The list travels in a Bundle under Contest, inside an extra also
                            // named Contest, which is the shape HackerRankContest reads back.
                            Intent intent = new Intent(HackerRankActivity.this, HackerRankContest.class);
                            Bundle infoContest = new Bundle();
                            infoContest.putSerializable("Contest", list);
                            intent.putExtra("Contest", infoContest);
                            startActivity(intent);
                        }
                    }
                }else{
                    // No cached node exists, as on a first run, so the contests are downloaded.
                    new doit().execute("https://clist.by/api/v1/json/contest/?username=example_user&api_key=YOUR_API_KEY&limit=100&resource__name=hackerrank.com&filtered=false&order_by=-end");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        return true;
    }

    public void launchCodeforcesIntent(){
        Intent intent = new Intent(this, CodeforcesActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the contest JSON off the main thread. Back on the main thread, it filters the
     * contests, stores them in Firebase and opens HackerRankContest.
     */
    public class doit extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download starts, where the Snackbar can attach to
            // the drawer layout.
            Snackbar.make(drawerLayout,"Please Wait ... ", Snackbar.LENGTH_SHORT).show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
                // Connecting may take 15 s and each read 10 s. Any failure, from a bad URL to a
                // timeout or malformed JSON, is caught and returned as null.
                try {
                    URL url = new URL(params[0]);
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setRequestMethod("GET");
                    httpsURLConnection.setReadTimeout(10000);
                    httpsURLConnection.setConnectTimeout(15000);
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.connect();


                    // The body is read line by line and rejoined with newlines, then parsed as one
                    // JSON object.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while((line = bufferedReader.readLine()) != null){
                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                    String body = stringBuilder.toString();
                    return new JSONObject(body);
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
        }
        @Override
        protected void onPostExecute(JSONObject jsonObject){
            super.onPostExecute(jsonObject);
            // the download failed
            if (jsonObject == null) {
                return;
            }
            try {
                // Walks objects from index 0 and stops at the first contest that ended before
                // today, or when optJSONObject runs past the end and returns null. The request
                // orders results by end time, latest first, so every contest kept ends today or
                // later. For example, end dates of tomorrow, today and yesterday keep the first
                // two.
                JSONArray jsonArray = jsonObject.getJSONArray("objects");
                JSONObject contest = jsonArray.optJSONObject(0);
                // Clearing here drops anything added earlier, so the list holds only this
                // download.
                list.clear();
                int i = 1;
                while (contest != null && compare(contest.getString("end"))) {
                    String duration = contest.getString("duration");
                    String end = contest.getString("end");
                    String event = contest.getString("event");
                    String id = contest.getString("id");
                    String link = contest.getString("href");
                    String start = contest.getString("start");
                    list.add(new HackerrankContest(event, start, end, link, id, duration));
                    contest = jsonArray.optJSONObject(i);
                    i = i + 1;
                }
                // Reversing puts the soonest-ending contest first.
                Collections.reverse(list);
                // Both children are written before the next screen opens, so a tap within the hour
                // reads this copy instead of downloading again.
                hackerrank.child("timestamp").setValue(getTimeStamp());
                hackerrank.child("data").setValue(list);
                Intent intent = new Intent(HackerRankActivity.this, HackerRankContest.class);
                Bundle infoContest = new Bundle();
                infoContest.putSerializable("Contest", list);
                intent.putExtra("Contest", infoContest);
                startActivity(intent);
            }catch (JSONException | ParseException e){
                e.printStackTrace();
            }
        }
    }


    /**
     * With no network, only a Snackbar appears. With a network, the list is emptied first so
     * entries from an earlier tap are not appended twice.
     */
    public void launchHackerrankContestActivity(){
        if(isNetworkConnected()) {
            try {
                list.clear();
                isSyncRequired();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(drawerLayout, "No Internet Available", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * From Android Q on, a network counts only if it reports a cellular, Wi-Fi or Ethernet
     * transport; any other transport falls through to false. Older versions rely on
     * NetworkInfo.isConnected. A null ConnectivityManager also gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) // if above Android 9
            {
                Network network = cm.getActiveNetwork();
                if (network == null)
                {
                    return false;
                }
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities == null)
                {
                    return false;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) // mobile internet
                {
                    return true;
                }
                else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) // wifi
                {
                    return true;
                }
                else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) // ethernet
                {
                    return true;
                }
            }
            else // for older Androids
            {
                try
                {
                    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    if (activeNetworkInfo != null)
                    {
                        // connected to the internet
                        if (activeNetworkInfo.isConnected())
                        {
                            return true;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }

            }
        }
        return false;
    }

    public void launchInfoIntent(){
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }
    public void launchCodechefIntent(){
        Intent intent = new Intent(this, CodechefActivity.class);
        startActivity(intent);
    }
    public void launchGoogleIntent(){
        Intent intent = new Intent(this, GoogleActivity.class);
        startActivity(intent);
    }
    public void launchHackerearthIntent(){
        Intent intent = new Intent(this, HackerearthActivity.class);
        startActivity(intent);
    }
    public void launchTopcoderIntent(){
        Intent intent = new Intent(this, TopCoderActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hacker_rank);

        // Ad setup starts with an empty callback, and the banner is requested without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adViewHackerrankContest);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        hackerrankContestLayout = findViewById(R.id.hackerrank_contest_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.hackerrank_toolbar));
        // Must exist before any tap, since both the cache listener and doit add to this list.
        list = new ArrayList<>();

        drawerLayout = findViewById(R.id.hackerrank_drawerLayout);
        // The toggle ties the drawer to the action bar's home button. syncState draws the
        // indicator to match the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.hackerrank_navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each listed drawer entry opens the matching site's activity; any other entry
                // does nothing.
                switch (item.getItemId()){
                    case R.id.codeforce_navigation:
                        Log.i("R", "R");
                        launchCodeforcesIntent();
                        break;
                    case R.id.codechef_navigation:
                        launchCodechefIntent();
                        break;
                    case R.id.google_navigation:
                        launchGoogleIntent();
                        break;
                    case R.id.hackerearth_navigation:
                        launchHackerearthIntent();
                        break;
                    case R.id.topcoder_navigation:
                        launchTopcoderIntent();
                        break;
                }
                // Returning false tells NavigationView not to mark the tapped entry as selected.
                return false;
            }
        });

        hackerrankContestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 2000 ms of the last accepted one are ignored, so a double tap cannot
                // start two loads and open the list screen twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                launchHackerrankContestActivity();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item){
        // The info item opens InfoActivity, but the checks below still run.
        if(item.getItemId() == R.id.info){
            launchInfoIntent();
        }
        // The drawer toggle consumes a home button press to open or close the drawer.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
