/*
 * Entry screen for Google coding competitions, built around a cache in the Firebase node "google".
 * A tap on the contest layout is debounced and checks connectivity. It then clears the shared list
 * and reads the node once. If the node is absent or its timestamp is more than an hour old, doit
 * fetches contests from the clist API, keeps the ones not yet ended, and writes the timestamp and
 * list back to the node. Otherwise the cached entries are rebuilt into the list. Either path hands
 * the list to GoogleContest in a bundle under the key "Contest". A navigation drawer and the
 * toolbar menu open the other platform screens and the info screen.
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

/**
 * GoogleActivity
 *    Activity class
 */

public class GoogleActivity extends AppCompatActivity {
    DatabaseReference google = MainActivity.database.getReference("google");
    /**
     * Shared by the cache path in isSyncRequired and by doit.onPostExecute; it is cleared before
     * each load so repeated loads do not duplicate entries.
     */
    ArrayList<googleContest> list;
    RelativeLayout googleContestLayout;
    private NavigationView nv;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    AdView adView;
    /**
     * Time of the last accepted tap on the contest layout, in elapsedRealtime milliseconds, used
     * to ignore taps that come within 2 seconds of it.
     */
    private long mLastClickTime = 0;

    public boolean compare(String end) throws ParseException {
        // Only the date before the "T" is compared, so time of day is ignored and a contest ending
        // later today still returns true. A string without a date in yyyy-MM-dd form makes parse
        // throw ParseException.
        String[] split = end.split("T");
        String endDate = split[0];
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        Date ed = sdf.parse(endDate);
        Date cd = sdf.parse(currentDate);
        if(ed.compareTo(cd)>=0){
            return true;
        }
        return false;
    }

    // Function to get time difference between last updated database time and current time in millisecond
    // If it is greater than 1 hour, then request for sync
    public boolean CompareTimestamp(long t){
        long current = Calendar.getInstance().getTimeInMillis();
        // The threshold is 1000*60*60 = 3,600,000 ms: a timestamp stored 3,600,001 ms ago returns
        // true and starts a refetch, while one stored 3,600,000 ms ago returns false.
        if((current-t)>(1000*60*60)){
            return true;
        }
        return false;
    }
    // Get timestamp in millisecond
    public long getTimeStamp(){
        return Calendar.getInstance().getTimeInMillis();
    }

    // Function that execute sync task
    public boolean isSyncRequired(){
        // Returns true at once; the real decision runs later on the listener callback, so callers
        // cannot use the return value to learn whether a fetch happened.
        google.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // Stored data may come back either as a list or as a map
                    Object obj = snapshot.getValue();
                    if(obj instanceof HashMap){
                        HashMap<String ,Object> map = (HashMap<String, Object>) obj;
                        // Firebase returns whole numbers as Long, so the stored millisecond
                        // timestamp is cast directly.
                        long t = (Long)map.get("timestamp");
                        System.out.println(t);
                        if(CompareTimestamp(t)){
                            String url = "https://clist.by/api/v1/json/contest/?username=contest_user&api_key=YOUR_API_KEY&limit=100&resource__name=codingcompetitions.withgoogle.com&filtered=false&order_by=-end";
                            new doit().execute(url);
                        }
                        else{
                            Object data = map.get("data");
                            // Both branches read the same six string keys per entry (id, duration,
                            // link, name, start, end), which must match what doit writes under
                            // "data".
                            if (data instanceof ArrayList) {
                                for(HashMap<String ,String> cc:(ArrayList<HashMap>)map.get("data")){
                                    String id = cc.get("id");
                                    String duration = cc.get("duration");
                                    String link = cc.get("link");
                                    String name = cc.get("name");
                                    String start = cc.get("start");
                                    String end = cc.get("end");
                                    list.add(new googleContest(name,start,end,link,id,duration));
                                }
                            }
                            else if (data instanceof HashMap) {
                                for(HashMap<String ,String> cc:((HashMap<String, HashMap>) map.get("data")).values()){
                                    String id = cc.get("id");
                                    String duration = cc.get("duration");
                                    String link = cc.get("link");
                                    String name = cc.get("name");
                                    String start = cc.get("start");
                                    String end = cc.get("end");
                                    list.add(new googleContest(name,start,end,link,id,duration));
                                }
                            }
                            // The cached path starts GoogleContest directly with the rebuilt list
                            // and makes no network call.
                            Intent intent = new Intent(GoogleActivity.this,GoogleContest.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Contest",list);
                            intent.putExtra("Contest",bundle);
                            startActivity(intent);
                        }
                    }
                }
                else{
                    // Sync
                    String url = "https://clist.by/api/v1/json/contest/?username=contest_user&api_key=YOUR_API_KEY&limit=100&resource__name=codingcompetitions.withgoogle.com&filtered=false&order_by=-end";
                    // No cached node yet, so the first load always fetches.
                    new doit().execute(url);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        return true;
    }

    // Launch the Google Activity
    public  void launchGoogleContestActivity(){
        // When there is no network, only a Snackbar is shown and the list is left untouched.
        if(isNetworkConnected()){
        try {
            // Cleared before the asynchronous read so that both the cache path and doit start from
            // an empty list.
            list.clear();
            isSyncRequired();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        else{
            Snackbar.make(dl,"No Internet Available",Snackbar.LENGTH_LONG).show();
        }
    }

    //Launches codeforces activity
    public  void  launchCodeforcesIntent(){
        Intent myint = new Intent(this,CodeforcesActivity.class);
        startActivity(myint);
    }

    //Launches hackerearth activity
    public  void launchHackerearthIntent(){
        Intent myint = new Intent(this, HackerearthActivity.class);
        startActivity(myint);
    }

    //Launches hackerrank activity
    public void launchHackerrankIntent(){
        Intent myint = new Intent(this,HackerRankActivity.class);
        startActivity(myint);
    }

    //Function to check internet connectivity
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // On Android Q and later, only the active network's capabilities are checked:
            // cellular, Wi-Fi or Ethernet counts as connected and any other transport returns
            // false. Older versions use NetworkInfo.isConnected instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                try {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected())
                        return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    //Launches info activity
    public void launchInfoIntent() {
        Intent myint = new Intent(this,InfoActivity.class);
        startActivity(myint);
    }

    //Launches codechef activity
    public void launchCodechefIntent() {
        Intent myint = new Intent(this,CodechefActivity.class);
        startActivity(myint);
    }

    //Launches topcoder activity
    public void launchTopcoderIntent(){
        Intent myint = new Intent(this,TopCoderActivity.class);
        startActivity(myint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView=(AdView) findViewById(R.id.adViewGoogleContest);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        googleContestLayout = (RelativeLayout) findViewById(R.id.contest_layout);

        Toolbar googleToolbar= (Toolbar) findViewById(R.id.google_toolbar);
        setSupportActionBar(googleToolbar);

        // Created before any tap can reach launchGoogleContestActivity, which calls clear on it.
        list = new ArrayList<>();

        dl=(DrawerLayout)findViewById(R.id.google_drawerLayout);
        t=new ActionBarDrawerToggle(this,dl,R.string.Open,R.string.Close);

        dl.addDrawerListener(t);
        // Syncs the toggle's drawer icon with the drawer's current open or closed state.
        t.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nv=(NavigationView)findViewById(R.id.google_navigationView);
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch(item.getItemId()){
                    case R.id.codeforce_navigation:
                        Log.i("R","R");
                        launchCodeforcesIntent();
                        break;
                    case R.id.codechef_navigation:
                        launchCodechefIntent();
                        break;
                    case R.id.hackerrank_navigation:
                        launchHackerrankIntent();
                        break;
                    case R.id.hackerearth_navigation:
                        launchHackerearthIntent();
                        break;
                    case R.id.topcoder_navigation:
                        launchTopcoderIntent();
                        break;
                }
                // Returning false leaves the chosen drawer item unmarked as selected.
                return false;
            }
        });

        googleContestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 2000 ms of the last accepted one are dropped. For example, a tap at
                // 10,000 is accepted and a tap at 11,500 is ignored, which keeps two reads and
                // fetches from running at once.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                launchGoogleContestActivity();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Retrieve menu
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item){
        //On click of particular icon in the menu
        if (item.getItemId() == R.id.info) {
            launchInfoIntent();
        }
        // Checked after the info test, so the toggle still handles the home button and opens the
        // drawer.
        if(t.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Request to clist api
    public class doit extends AsyncTask<String,Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            Snackbar.make(dl,"Please Wait ... ",Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                //take data from clist api and store it in string
                URL myurl = new URL(strings[0]);
                HttpsURLConnection connection = (HttpsURLConnection) myurl.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setDoOutput(true);
                connection.connect();
                //Reads the BufferedReader and store it in StringBuilder
                BufferedReader reader = new BufferedReader(new InputStreamReader(myurl.openStream()));
                StringBuilder sb = new StringBuilder();
                //Read response line by line
                String line;
                // Each line is re-joined with a newline before the whole body is parsed as one
                // JSON object.
                while ((line = reader.readLine()) != null) {
                    //Append data to stringbuilder object
                    sb.append(line+"\n");
                }
                //closing reader
                reader.close();
                //Store data in String
                String data = sb.toString();
                Log.i("JSON",data);
                return new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            if (object == null) {
                return;
            }
            try {
                JSONArray jsonArray = object.getJSONArray("objects");
                // Walks "objects" from index 0 until optJSONObject returns null past the end or an
                // entry's end date is before today. The request asks for results ordered by end,
                // descending, so everything after the first ended contest is taken as ended too.
                JSONObject cur = jsonArray.optJSONObject(0);
                list.clear();
                int i = 1;
                while (cur != null && compare(cur.getString("end"))) {
                    String duration = cur.getString("duration");
                    String end = cur.getString("end");
                    String event = cur.getString("event");
                    String id = cur.getString("id");
                    String link = cur.getString("href");
                    String start = cur.getString("start");
                    list.add(new googleContest(event,start,end,link,id,duration));
                    cur = jsonArray.optJSONObject(i);
                    i++;
                }
                // Reversal puts the soonest-ending contest first. For example, kept ends [latest,
                // middle, soonest] become [soonest, middle, latest].
                Collections.reverse(list);
                // The timestamp and list are written back so that taps within the next hour are
                // served from the cache in isSyncRequired.
                google.child("timestamp").setValue(getTimeStamp());
                google.child("data").setValue(list);
                Intent intent = new Intent(GoogleActivity.this,GoogleContest.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Contest",list);
                intent.putExtra("Contest",bundle);
                startActivity(intent);
            }catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
