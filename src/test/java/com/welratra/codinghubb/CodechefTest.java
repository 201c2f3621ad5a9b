/*
 * Runs CodeChef end to end from the home screen against a server from Stub.serve, covering the
 * contest list and its tabs, the reminder bell with its alarm and notification, the adapter's
 * time-to-alarm calculation and the offline snackbar. Every test starts from the same four
 * contests served after a clock reset. openContests walks the path from card to CodechefActivity,
 * then from the contest tab to the list screen.
 */
package com.welratra.codinghubb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CodechefTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Stub.resetClock();
        // Relative to Stub.NOW: START99 starts in two days, COOK10 in 600 seconds, LTIME9 started
        // an hour ago and is running, and OLD1 ended a day ago.
        server = Stub.serve(new JSONArray()
                .put(Stub.contest("codechef.com", "START99", "Starters 99", 2 * Stub.DAY, 2 * Stub.DAY + 2 * Stub.HOUR))
                .put(Stub.contest("codechef.com", "COOK10", "Cook-Off", 600, 3 * Stub.HOUR))
                .put(Stub.contest("codechef.com", "LTIME9", "Lunchtime", -Stub.HOUR, 2 * Stub.HOUR))
                .put(Stub.contest("codechef.com", "OLD1", "Old Contest", -2 * Stub.DAY, -Stub.DAY)), new JSONArray());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private codechefContestActivity openContests() throws Exception {
        main.findViewById(R.id.codechefCardView).performClick();
        CodechefActivity codechef = Stub.nextScreen(main, CodechefActivity.class);
        Stub.tap(codechef, R.id.contest_layout);
        return Stub.nextScreen(codechef, codechefContestActivity.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes seconds and formats them the way the rows show start and end times.
     */
    private static String date(long seconds) {
        return new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date(seconds * 1000));
    }

    @Test
    public void contestTabListsFutureThenPresentContests() throws Exception {
        codechefContestActivity contests = openContests();
        ListView list = contests.findViewById(R.id.codechef_contestListView);
        // Future tab first: two upcoming contests, START99 ahead of COOK10, and OLD1 appears in
        // neither tab.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("START99", text(first, R.id.codechef_contest_codetext));
        assertEquals("Starters 99", text(first, R.id.codechef_contest_name));
        assertEquals(date(Stub.NOW + 2 * Stub.DAY), text(first, R.id.codechef_contest_startTime));
        assertEquals(date(Stub.NOW + 2 * Stub.DAY + 2 * Stub.HOUR), text(first, R.id.codechef_contest_endTime));
        // The bell shows on upcoming rows and is gone on running ones.
        assertEquals(View.VISIBLE, first.findViewById(R.id.notification_bell).getVisibility());
        assertEquals("COOK10", text(list.getAdapter().getView(1, null, list), R.id.codechef_contest_codetext));

        ((BottomNavigationView) contests.findViewById(R.id.bottom_contest_navigation)).setSelectedItemId(R.id.presentContest);
        // Switching the bottom navigation to the present tab swaps the same list's contents to the
        // one running contest.
        assertEquals(1, list.getAdapter().getCount());
        View present = list.getAdapter().getView(0, null, list);
        assertEquals("LTIME9", text(present, R.id.codechef_contest_codetext));
        assertEquals(View.GONE, present.findViewById(R.id.notification_bell).getVisibility());
    }

    @Test
    public void bellSetsReminderThatPostsNotification() throws Exception {
        ListView list = openContests().findViewById(R.id.codechef_contestListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.notification_bell).performClick();
        assertEquals("Notification Alert Set", ShadowToast.getTextOfLatestToast());

        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's trigger time in milliseconds is 1800 seconds before START99 begins, within 5
        // seconds.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (Stub.NOW + 2 * Stub.DAY - 1800) * 1000) < 5000);
        // Firing the alarm's PendingIntent and idling the main looper lets the posted notification
        // appear.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Codechef", shadowOf(notifications).getAllNotifications().get(0).extras
                .getString(Notification.EXTRA_TITLE));

        // COOK10 starts in 600 seconds, less than the 1800-second lead, so the toast warns; the
        // alarm count still rises to 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.notification_bell).performClick();
        assertEquals("Contest in less than 30 mins", ShadowToast.getTextOfLatestToast());
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void getTimeCountsToHalfAnHourBeforeTheStart() throws Exception {
        // An empty list is enough, since getTime is called directly.
        codechefContestAdapter adapter = new codechefContestAdapter(new java.util.ArrayList<Contest>(), main);
        long ahead = adapter.getTime(date(Stub.NOW + 2 * Stub.HOUR));
        // Two hours ahead gives the milliseconds until 30 minutes before the start, within 5
        // seconds.
        assertTrue(Math.abs(ahead - (Stub.NOW + 2 * Stub.HOUR - 1800 - System.currentTimeMillis() / 1000) * 1000) < 5000);
        long soon = adapter.getTime(date(Stub.NOW + 600));
        // Ten minutes ahead is inside the half hour yet still positive, at most 600000 ms.
        assertTrue(soon > 0 && soon <= 600 * 1000);
        // A start already past returns -1 and shows the toast.
        assertEquals(-1, adapter.getTime(date(Stub.NOW - 600)));
        assertEquals("Contest already over", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contestTabOfflineShowsSnackbar() throws Exception {
        main.findViewById(R.id.codechefCardView).performClick();
        CodechefActivity codechef = Stub.nextScreen(main, CodechefActivity.class);
        Stub.offline();
        Stub.tap(codechef, R.id.contest_layout);
        Stub.waitForText(codechef, "No Internet Available");
        // Offline, no request reaches the server.
        assertEquals(0, server.requests.size());
    }
}
