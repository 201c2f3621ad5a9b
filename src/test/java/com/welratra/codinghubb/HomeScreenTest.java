/*
 * Checks the home screen's navigation under Robolectric without any server. Each platform card and
 * each drawer entry must start its platform screen, and each card's started screen must build and
 * show a Contests label. The info menu item must open the guide screen with its instructions. The
 * three arrays are matched by index: card i and drawer entry i both belong to screen i.
 */
package com.welratra.codinghubb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Cards, drawer entries and screens share one order, so reordering one array without the
     * others breaks the index match in both loops.
     */
    private static final int[] CARDS = {R.id.codeforcesCardView, R.id.codechefCardView, R.id.hackerearthCardView,
            R.id.hackerrankCardView, R.id.topcoderCardView, R.id.google_CardView};
    private static final int[] ENTRIES = {R.id.codeforce_navigation, R.id.codechef_navigation,
            R.id.hackerearth_navigation, R.id.hackerrank_navigation, R.id.topcoder_navigation, R.id.google_navigation};
    private static final Class<?>[] SCREENS = {CodeforcesActivity.class, CodechefActivity.class,
            HackerearthActivity.class, HackerRankActivity.class, TopCoderActivity.class, GoogleActivity.class};

    @Test
    public void cardsDrawerAndInfoOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < CARDS.length; i++) {
            main.findViewById(CARDS[i]).performClick();
            // getNextStartedActivity takes the Intent off Robolectric's queue, so each click is
            // checked against its own Intent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
            // Each platform screen inflates and shows its contest tab
            Activity screen = Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class), started).setup().get();
            assertTrue(Stub.find(screen.getWindow().getDecorView(), "Contests") != null);
        }
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The drawer is opened without animation, so the navigation menu is there at once.
        drawer.openDrawer(Gravity.START, false);
        NavigationView nv = main.findViewById(R.id.nv);
        for (int i = 0; i < ENTRIES.length; i++) {
            // performIdentifierAction runs the menu item's selection handler as a tap would.
            nv.getMenu().performIdentifierAction(ENTRIES[i], 0);
            assertEquals(SCREENS[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The options menu is not opened; the info item is handed straight to
        // onOptionsItemSelected.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        InfoActivity guide = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        assertTrue(((TextView) guide.findViewById(R.id.guidelines)).getText().toString()
                .contains("Click on the contest tab to get the contest list"));
    }
}
