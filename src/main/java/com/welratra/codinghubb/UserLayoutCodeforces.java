/*
 * Looks up one Codeforces user by handle and fills a profile screen with the answer. It also has a
 * navigation drawer that opens the other platforms' activities, and a banner ad. A tap on the
 * search button runs searchButton, which checks connectivity with isNetworkConnected and then
 * starts a doit task with the user.info URL. doit downloads and parses the JSON off the main
 * thread, and its onPostExecute writes each field into the TextViews that onCreate looked up. So
 * the view fields must be bound in onCreate before any search can run, and convertToDays formats
 * the last-online timestamp during that update.
 */
package com.welratra.codinghubb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLayoutCodeforces extends AppCompatActivity {

    /**
     * The drawer toggle is also consulted in onOptionsItemSelected, so the home button opens and
     * closes this drawer.
     */
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    EditText userHandle;
    FloatingActionButton searchButton;
    /**
     * Shows either the found handle or the error text taken from a FAILED response.
     */
    TextView userHandleTextView;
    RelativeLayout userHandleLayout;

    /**
     * One result view per profile field. onPostExecute either fills each view with a labelled
     * value or clears it, so a previous lookup never stays visible for a field the new answer
     * lacks.
     */
    TextView userContribution;
    TextView userName;
    TextView friendOf;
    TextView userRating;
    TextView userRank;
    TextView userMaxRating;
    TextView userMaxRank;
    TextView userLastSeen;
    TextView userOrganisation;
    TextView userEmail;
    TextView userCity;
    TextView userCountry;

    AdView adView;

    /**
     * Turns a Unix time in whole seconds, given as decimal text, into a readable date in the fixed
     * GMT-4 zone rather than the device zone. The seconds are multiplied by 1000 because Date
     * takes milliseconds: "86400" is 1970-01-02 00:00:00 UTC and prints as 1970-01-01 20:00:00
     * with the zone. Non-numeric text makes Long.parseLong throw NumberFormatException to the
     * caller.
     */
    public String convertToDays(String s) {
        long unix_seconds = Long.parseLong(s);

        Date date = new Date(unix_seconds * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

        sdf.setTimeZone(TimeZone.getTimeZone("GMT-4"));

        String formatted_date = sdf.format(date);
        return formatted_date;
    }

    /**
     * Builds the user.info request for the typed handle and starts a fresh doit task, since an
     * AsyncTask instance can run only once. Uri.encode percent-escapes the handle so spaces or
     * reserved characters stay inside the query value. Without a usable network nothing is
     * requested, and a long Snackbar is shown on the handle layout instead.
     */
    public void searchButton() {
        if (isNetworkConnected()) {
            String handle = userHandle.getText().toString();
            String url = "https://codeforces.com/api/user.info?handles=" + Uri.encode(handle);
            new doit().execute(url);
        } else {
            Snackbar.make(userHandleLayout, "No Internet Available", Snackbar.LENGTH_LONG).show();
        }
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

    public void launchInfoIntent() {
        Intent i = new Intent(this, InfoActivity.class);
        startActivity(i);
    }

    /**
     * On API level Q and later it reads the active network's capabilities and answers true only
     * for cellular, Wi-Fi or Ethernet transports, so a null network or any other transport yields
     * false. Older levels use the deprecated NetworkInfo check, and any exception there is printed
     * and treated as offline.
     */
    private boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nw = cm.getNetworkCapabilities(network);
                if (nw != null) {
                    if (nw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (nw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (nw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            }
            else{
                try{
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null) {            // connected to the internet
                        if (activeNetwork.isConnected()) {
                            return true;
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, and the toolbar must be installed
        // as the support action bar before getSupportActionBar is used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_layout_codeforces);
        Toolbar toolbar = (Toolbar) findViewById(R.id.codeforces_user_toolbar);
        setSupportActionBar(toolbar);

        // Ad SDK start-up runs with an empty completion callback; the ad request below is issued
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = (AdView) findViewById(R.id.adViewCodeforcesUser);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        userHandleLayout = findViewById(R.id.userHandle_relativeLayout);
        dl = (DrawerLayout)findViewById(R.id.codeforces_user_drawerLayout);
        // syncState aligns the toggle icon with the drawer's current open or closed state once the
        // listener is attached.
        t = new ActionBarDrawerToggle(this, dl,R.string.Open, R.string.Close);

        dl.addDrawerListener(t);
        t.syncState();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        nv = (NavigationView)findViewById(R.id.codeforces_user_navigationView);
        // Each listed drawer entry starts the matching platform activity, and other ids do
        // nothing. Returning false leaves the item unmarked as selected.
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.codechef_navigation:{
                        launchCodechefIntent();
                        break;
                    }
                    case R.id.hackerearth_navigation:{
                        launchHackerearthIntent();
                        break;
                    }
                    case R.id.hackerrank_navigation:{
                        launchHackerrankIntent();
                        break;
                    }
                    case R.id.topcoder_navigation:{
                        launchTopcoderIntent();
                        break;
                    }
                    case R.id.google_navigation:{
                        launchGoogleIntent();
                        break;
                    }
                }
                return false;
            }
        });

        // These bindings finish before the click listener is set, because searchButton and
        // onPostExecute read them.
        userHandle = findViewById(R.id.codeforces_user_handle_edittext);
        searchButton = findViewById(R.id.codeforces_user_handle_search);
        userHandleTextView = findViewById(R.id.user_handle);

        userContribution = findViewById(R.id.user_contribution);
        userName = findViewById(R.id.user_name);
        friendOf = findViewById(R.id.user_friend_of);
        userRating = findViewById(R.id.user_rating);
        userRank = findViewById(R.id.user_rank);
        userMaxRating = findViewById(R.id.user_max_rating);
        userMaxRank = findViewById(R.id.user_max_rank);
        userLastSeen = findViewById(R.id.user_lastSeen);
        userOrganisation = findViewById(R.id.user_organisation);
        userEmail = findViewById(R.id.user_email);
        userCity = findViewById(R.id.user_city);
        userCountry = findViewById(R.id.user_country);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchButton();
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info action launches InfoActivity and then still falls through to the toggle and the
        // superclass handler; a home press is consumed by the toggle and returns true.
        int id = item.getItemId();
        if (id == R.id.info)
            launchInfoIntent();
        if(t.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one user.info URL. doInBackground downloads and parses the reply on a worker thread,
     * and onPostExecute, on the main thread, writes the result into the activity's views, which
     * this inner class reads directly.
     */
    public class doit extends AsyncTask<String,Void, JSONObject>{

        /**
         * Any network, I/O or JSON failure is printed and becomes a null result. onPostExecute
         * then hits a NullPointerException inside its own catch, and the views stay unchanged.
         */
        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                Log.i("R", strings[0]);
                URL url = new URL(strings[0]);
                Request request = new Request.Builder().url(url).build();
                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall(request).execute();
                response.code();
                String json = response.body().string();
                Log.i("R", json);
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Only the FAILED and OK status values are handled; any other status leaves the
                // screen as it was.
                Object status = jsonObject.get("status");
                if (status.equals("FAILED")) {
                    String comment = jsonObject.getString("comment");

                    // The error comment is split on colons and its second piece is shown, so
                    // "handles: no such user" displays " no such user" with the leading space
                    // kept. A comment with no colon makes arr[1] throw, which the outer catch
                    // swallows, and text after a second colon is dropped.
                    String arr[] = comment.split(":");
                    String data = arr[1];

                    userHandleTextView.setText(data);
                }
                else if (status.equals("OK")) {
                    // Only the first entry of result is shown, matching the single handle sent per
                    // search.
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    JSONObject userInfo = (JSONObject) jsonArray.get(0);
                    if (userInfo.has("handle")){
                        String handle = userInfo.getString("handle");
                        userHandleTextView.setText(handle);
                    }
                    else{
                        userHandleTextView.setText("");
                    }
                    // Every field follows one pattern: if the key exists, its value is shown after
                    // a label, otherwise the view is emptied. getString also returns numeric
                    // values such as contribution or rating as text.
                    if (userInfo.has("contribution")){
                        String contri = userInfo.getString("contribution");
                        userContribution.setText("Contributions : " + contri);
                    }
                    else{
                        userContribution.setText("");
                    }
                    // firstName "A" and lastName "B" give "Name : A B". A lone lastName shows
                    // without the label, and neither gives an empty view.
                    String name = "";
                    if (userInfo.has("firstName")){
                        String temp = userInfo.getString("firstName");
                        name = name + "Name : " + temp + " ";
                    }
                    if (userInfo.has("lastName")){
                        String temp = userInfo.getString("lastName");
                        name = name + temp;
                    }
                    userName.setText(name);
                    if (userInfo.has("friendOfCount")){
                        String fr = userInfo.getString("friendOfCount");
                        friendOf.setText("Friend of : " + fr);
                    }
                    else{
                        friendOf.setText("");
                    }
                    if (userInfo.has("rating")){
                        String rat = userInfo.getString("rating");
                        userRating.setText("Rating : " + rat);
                    }
                    else{
                        userRating.setText("");
                    }
                    if (userInfo.has("rank")){
                        String rank = userInfo.getString("rank");
                        userRank.setText("Rank : " + rank);
                    }
                    else{
                        userRank.setText("");
                    }
                    if (userInfo.has("maxRating")){
                        String maxR = userInfo.getString("maxRating");
                        userMaxRating.setText("Max Rating : " + maxR);
                    }
                    else {
                        userMaxRating.setText("");
                    }
                    if (userInfo.has("maxRank")){
                        String mr = userInfo.getString("maxRank");
                        userMaxRank.setText("Max Rank : " + mr);
                    }
                    else{
                        userMaxRank.setText("");
                    }
                    // A lastOnlineTimeSeconds value that is not an integer makes convertToDays
                    // throw. The catch then ends the update, so the organisation, email, city and
                    // country views keep their earlier text.
                    if (userInfo.has("lastOnlineTimeSeconds")){
                        String lastSeen = userInfo.getString("lastOnlineTimeSeconds");
                        String lastSeenDate = convertToDays(lastSeen);
                        userLastSeen.setText("Last Seen : " + lastSeenDate);
                    }
                    else{
                        userLastSeen.setText("");
                    }
                    if (userInfo.has("organization")){
                        String org = userInfo.getString("organization");
                        userOrganisation.setText("Organization : " + org);
                    }
                    else{
                        userOrganisation.setText("");
                    }
                    if (userInfo.has("email")){
                        String email = userInfo.getString("email");
                        userEmail.setText("Email : " + email);
                    }
                    else{
                        userEmail.setText("");
                    }
                    if (userInfo.has("city")){
                        String city = userInfo.getString("city");
                        userCity.setText("City : " + city);
                    }
                    else{
                        userCity.setText("");
                    }
                    if (userInfo.has("country")){
                        String country = userInfo.getString("country");
                        userCountry.setText("Country : " + country);
                    }
                    else{
                        userCountry.setText("");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
