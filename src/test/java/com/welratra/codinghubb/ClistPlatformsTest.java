/*
 * Drives the HackerEarth, HackerRank, TopCoder and Google contest tabs through one shared flow
 * against a server from Stub.serve, checking the listed rows, the request count that shows whether
 * the server or the cache answered, and the offline snackbar. Each test supplies only the screen
 * classes, view ids, resource host, id prefix and database node that flow needs. flow builds its
 * replies from Stub helpers after resetting the clock, and checkList and text read the rows back
 * by resource name.
 */
package com.welratra.codinghubb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ClistPlatformsTest {
    /**
     * Replaced partway through flow by a second server; the After method stops whichever one is
     * current.
     */
    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void hackerearth() throws Exception {
        flow(HackerearthActivity.class, R.id.hackerearth_contest_layout, "hackerearth.com", "hackerearth",
                HackerEarthContest.class, R.id.hackerearth_contestListView, "hackerearth");
    }

    @Test
    public void hackerrank() throws Exception {
        flow(HackerRankActivity.class, R.id.hackerrank_contest_layout, "hackerrank.com", "hackerrank",
                HackerRankContest.class, R.id.hackerrank_contestListView, "hackerrank");
    }

    @Test
    public void topcoder() throws Exception {
        // TopCoder and Google reach their contest tab through the shared contest_layout id instead
        // of a platform-prefixed one.
        flow(TopCoderActivity.class, R.id.contest_layout, "topcoder.com", "topcoder",
                TopCoderContest.class, R.id.topcoder_contestListView, "topcoder");
    }

    @Test
    public void google() throws Exception {
        flow(GoogleActivity.class, R.id.contest_layout, "codingcompetitions.withgoogle.com", "google",
                GoogleContest.class, R.id.google_contestListView, "google");
    }

    /**
     * From the home screen: the contest tab lists the current contests from the server, then from
     * the database within the hour, then from the server again once the cache is an hour old, also
     * when no contest in the reply has ended; with no network it only shows the snackbar. The
     * list's toolbar Info item opens the guide.
     */
    private void flow(Class<? extends Activity> screen, int tab, String resource, String prefix,
                      Class<? extends Activity> listScreen, int listView, String node) throws Exception {
        Stub.resetClock();
        // Only Long Run and Weekly should be listed: Past ended two days ago and Elsewhere belongs
        // to another host. Weekly's span from HOUR to DAY + 5400 is what checkList expects as 1
        // Days 0 Hours 30 Minutes.
        JSONObject longRun = Stub.contest(resource, 31, "Long Run", -Stub.DAY, 3 * Stub.DAY);
        JSONObject weekly = Stub.contest(resource, 32, "Weekly", Stub.HOUR, Stub.DAY + 5400);
        server = Stub.serve(new JSONArray().put(longRun).put(weekly)
                .put(Stub.contest(resource, 33, "Past", -3 * Stub.DAY, -2 * Stub.DAY))
                .put(Stub.contest("other.com", 34, "Elsewhere", Stub.HOUR, 2 * Stub.DAY)), new JSONArray());
        // MainActivity is set up before the platform screen; its static database is what the test
        // edits below.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity platform = Robolectric.buildActivity(screen).setup().get();

        Stub.tap(platform, tab);
        Activity list = Stub.nextScreen(platform, listScreen);
        checkList(list, resource, prefix, listView);
        // One request so far, filtered by resource name.
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).contains("resource__name=" + resource));
        Stub.tap(list, R.id.info);
        assertEquals(InfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Stub.tap(platform, tab);
        checkList(Stub.nextScreen(platform, listScreen), resource, prefix, listView);
        // Still one request: within the hour the list comes from the database.
        assertEquals(1, server.requests.size());

        // Backdating the cache timestamp by 61 minutes passes the one-hour limit, so the next tap
        // fetches again and the count reaches 2.
        MainActivity.database.getReference(node).child("timestamp")
                .setValue(System.currentTimeMillis() - 61 * 60 * 1000);
        Stub.tap(platform, tab);
        checkList(Stub.nextScreen(platform, listScreen), resource, prefix, listView);
        assertEquals(2, server.requests.size());

        // A reply in which every contest still ends today or later lists them all
        server.stop();
        // A new server starts its own request count at zero.
        server = Stub.serve(new JSONArray().put(longRun).put(weekly), new JSONArray());
        MainActivity.database.getReference(node).child("timestamp")
                .setValue(System.currentTimeMillis() - 61 * 60 * 1000);
        Stub.tap(platform, tab);
        checkList(Stub.nextScreen(platform, listScreen), resource, prefix, listView);

        Stub.offline();
        Stub.tap(platform, tab);
        Stub.waitForText(platform, "No Internet Available");
        assertNull(shadowOf(platform).getNextStartedActivity());
        // The 1 is the fetch made at the previous tap on this server; the offline tap adds none.
        assertEquals(1, server.requests.size());
    }

    private static void checkList(Activity list, String resource, String prefix, int listViewId) {
        ListView listView = list.findViewById(listViewId);
        assertEquals(2, listView.getAdapter().getCount());
        // Rows are expected with Weekly first, the reverse of the server's order.
        String[] ids = {"32", "31"};
        String[] names = {"Weekly", "Long Run"};
        String[] durations = {"1 Days 0 Hours 30 Minutes 0 Seconds", "4 Days 0 Hours 0 Minutes 0 Seconds"};
        for (int i = 0; i < 2; i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            assertEquals(ids[i], text(row, list, prefix + "_contest_codetext"));
            assertEquals(names[i], text(row, list, prefix + "_contest_name"));
            assertEquals("Duration : " + durations[i], text(row, list, prefix + "_contest_duration"));
            assertEquals("Link : https://" + resource + "/" + ids[i], text(row, list, prefix + "_contest_link"));
            // Start and end times are checked only for their yyyy-MM-dd HH:mm:ss shape.
            assertTrue(text(row, list, prefix + "_contest_startTime").matches("Start : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertTrue(text(row, list, prefix + "_contest_endTime").matches("End : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    private static String text(View row, Activity list, String id) {
        // Ids are built from the prefix at run time, so they are looked up by name in the list
        // screen's package.
        return ((TextView) row.findViewById(list.getResources().getIdentifier(id, "id", list.getPackageName())))
                .getText().toString();
    }
}
