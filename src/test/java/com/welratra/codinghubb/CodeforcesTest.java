/*
 * Drives the Codeforces part of the app under Robolectric against the stub HTTPS server. Each test
 * starts from the home screen built in start, opens the Codeforces screen and then its contest or
 * user tab, and checks what the lists, toasts, alarms and notifications show. start resets Stub's
 * clock before building the data because every contest time served is an offset from Stub.NOW.
 * stop shuts the server down so the next test's server can bind the same address again. Each
 * screen is reached by running the main looper until the previous screen starts it, so
 * openContests builds on openCodeforces.
 */
package com.welratra.codinghubb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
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

import java.util.ArrayList;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CodeforcesTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Stub.resetClock();
        // Serves four Codeforces contests: two upcoming, one that started an hour ago and one that
        // ended a day ago. It also serves two users: alice with every user field set, and bob with
        // only handle, rating and rank.
        server = Stub.serve(new JSONArray()
                        .put(Stub.contest("codeforces.com", 1901, "Round 901", 5 * Stub.HOUR + 30, 7 * Stub.HOUR))
                        .put(Stub.contest("codeforces.com", 1902, "Educational Round", 26 * Stub.HOUR + 1830, 28 * Stub.HOUR))
                        .put(Stub.contest("codeforces.com", 1900, "Running Round", -Stub.HOUR, Stub.HOUR))
                        .put(Stub.contest("codeforces.com", 1899, "Old Round", -Stub.DAY, -Stub.DAY + Stub.HOUR)),
                new JSONArray()
                        .put(new JSONObject().put("handle", "alice").put("firstName", "Alice").put("lastName", "Smith")
                                .put("rating", 2100).put("rank", "master").put("maxRating", 2250)
                                .put("maxRank", "international master").put("contribution", 12).put("friendOfCount", 40)
                                .put("lastOnlineTimeSeconds", 1700000000L).put("organization", "Uni")
                                .put("email", "alice@example.com").put("city", "Paris").put("country", "France"))
                        .put(new JSONObject().put("handle", "bob").put("rating", 1200).put("rank", "pupil")));
        // setup runs the activity through create, start and resume, so its views exist before any
        // test clicks a card.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private CodeforcesActivity openCodeforces() throws Exception {
        main.findViewById(R.id.codeforcesCardView).performClick();
        return Stub.nextScreen(main, CodeforcesActivity.class);
    }

    private ListView openContests() throws Exception {
        CodeforcesActivity codeforces = openCodeforces();
        // Stub.tap is used rather than performClick because it first lets three seconds pass on
        // the main looper, past the screen's two-second tap guard.
        Stub.tap(codeforces, R.id.contest_layout);
        return Stub.nextScreen(codeforces, codeforcesContestActivity.class).findViewById(R.id.codeforces_contestListView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contestTabListsUpcomingContests() throws Exception {
        ListView list = openContests();
        // Only the two contests that have not started are listed; the running and finished rounds
        // are left out, and the upcoming ones come in start order.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Round 901", text(first, R.id.codeforces_contest_name));
        assertEquals("1901", text(first, R.id.codeforces_contest_id));
        assertEquals("05 Hours 00 Minutes Left", text(first, R.id.codeforces_contest_startTime));
        assertEquals("Educational Round", text(second, R.id.codeforces_contest_name));
        assertEquals("26 Hours 30 Minutes Left", text(second, R.id.codeforces_contest_startTime));
    }

    @Test
    public void bellSetsReminderThatPostsNotification() throws Exception {
        ListView list = openContests();
        list.getAdapter().getView(0, null, list).findViewById(R.id.contest_notification_bell).performClick();
        assertEquals("Contest Notification active", ShadowToast.getTextOfLatestToast());

        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The reminder is due 30 minutes before the start: 5 h 30 s minus 1800 s is 4 h 30 min 30
        // s after NOW, in milliseconds. The 5-second tolerance absorbs the clock moving between
        // resetClock and the bell tap.
        long expected = (Stub.NOW + 5 * Stub.HOUR + 30 - 30 * 60) * 1000;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - expected) < 5000);

        // The alarm's PendingIntent is fired by hand, and the looper is idled so the receiver runs
        // and posts its notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Codeforces", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Contest about to start in 30 minutes", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("notifyContest", posted.getChannelId());
        assertTrue(notifications.getNotificationChannel("notifyContest") != null);

        // A second contest's reminder is set beside the first, not in its place
        list.getAdapter().getView(1, null, list).findViewById(R.id.contest_notification_bell).performClick();
        // The count is 2 only if each contest's PendingIntent is distinct. One equal to the first
        // would replace the first alarm and leave the count at 1.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bellOnRunningContestSetsNoReminder() {
        // The adapter is built directly because the contest list leaves running contests out. This
        // contest started an hour before NOW.
        ArrayList<CodeforcesContest> running = new ArrayList<>();
        running.add(new CodeforcesContest("Running Round", "1900", Stub.NOW - Stub.HOUR));
        CodeforcesContestAdapter adapter = new CodeforcesContestAdapter(running, main);
        adapter.getView(0, null, null).findViewById(R.id.contest_notification_bell).performClick();
        assertEquals("Contest Already active", ShadowToast.getTextOfLatestToast());
        Context context = RuntimeEnvironment.getApplication();
        // No alarm at all may be scheduled for a contest that is already under way.
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    /**
     * The lookup answers from a network call made off the main thread. So after tapping search,
     * this waits until some non-edit TextView shows exactly the given text, failing after about
     * ten seconds.
     */
    private UserLayoutCodeforces search(UserLayoutCodeforces user, String handle, String shown) throws Exception {
        ((EditText) user.findViewById(R.id.codeforces_user_handle_edittext)).setText(handle);
        user.findViewById(R.id.codeforces_user_handle_search).performClick();
        Stub.waitForText(user, shown);
        return user;
    }

    @Test
    public void userTabShowsUserInformation() throws Exception {
        CodeforcesActivity codeforces = openCodeforces();
        codeforces.findViewById(R.id.user_layout).performClick();
        UserLayoutCodeforces user = search(Stub.nextScreen(codeforces, UserLayoutCodeforces.class), "alice", "alice");
        View screen = user.getWindow().getDecorView();
        assertEquals("Name : Alice Smith", text(screen, R.id.user_name));
        assertEquals("Rating : 2100", text(screen, R.id.user_rating));
        assertEquals("Rank : master", text(screen, R.id.user_rank));
        assertEquals("Max Rating : 2250", text(screen, R.id.user_max_rating));
        assertEquals("Max Rank : international master", text(screen, R.id.user_max_rank));
        assertEquals("Last Seen : 2023-11-14 18:13:20 GMT-04:00", text(screen, R.id.user_lastSeen));
        assertEquals("Contributions : 12", text(screen, R.id.user_contribution));
        assertEquals("Friend of : 40", text(screen, R.id.user_friend_of));
        assertEquals("Organization : Uni", text(screen, R.id.user_organisation));
        assertEquals("Email : alice@example.com", text(screen, R.id.user_email));
        assertEquals("City : Paris", text(screen, R.id.user_city));
        assertEquals("Country : France", text(screen, R.id.user_country));
    }

    @Test
    public void userLookupRepliesFailedOkAndOffline() throws Exception {
        UserLayoutCodeforces user = Robolectric.buildActivity(UserLayoutCodeforces.class).setup().get();
        // The expected text is the stub's comment "handles: User with handle carol not found" with
        // everything up to the colon dropped, which is why it keeps the leading space.
        search(user, "carol", " User with handle carol not found");
        // An empty handle makes the stub answer FAILED with its empty-field comment, and the same
        // prefix is dropped.
        search(user, "", " Field should not be empty");
        // A user without some fields leaves their lines empty
        search(user, "bob", "bob");
        View screen = user.getWindow().getDecorView();
        assertEquals("Rating : 1200", text(screen, R.id.user_rating));
        // A field the user lacks leaves its line blank rather than showing a label such as
        // "Organization : " with nothing after it.
        assertEquals("", text(screen, R.id.user_organisation));
        assertEquals("", text(screen, R.id.user_name));
        // With the default network marked inactive, tapping search again with bob still in the
        // field must give the offline message instead of a result.
        Stub.offline();
        user.findViewById(R.id.codeforces_user_handle_search).performClick();
        Stub.waitForText(user, "No Internet Available");
    }
}
