/*
 * Checks the date cut-off, the one-hour cache rule and the seconds-to-text conversion on all four
 * clist.by screens and adapters at once, passing each method as a reference. The screens are only
 * built, not set up, so no lifecycle method runs before compare or CompareTimestamp is called.
 */
package com.welratra.codinghubb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Function;

/** The rules that each of the four clist.by platform screens and their adapters rest on. */
@RunWith(RobolectricTestRunner.class)
public class ClistRulesTest {
    /**
     * Its own interface because compare throws a checked exception, which Function and Predicate
     * cannot.
     */
    interface DateRule {
        boolean test(String end) throws Exception;
    }

    interface TimeRule {
        boolean test(long timestamp);
    }

    private HackerearthActivity hackerearth;
    private HackerRankActivity hackerrank;
    private TopCoderActivity topcoder;
    private GoogleActivity google;

    @Before
    public void open() {
        // MainActivity is set up first, before the four screens are built.
        Robolectric.buildActivity(MainActivity.class).setup();
        hackerearth = Robolectric.buildActivity(HackerearthActivity.class).get();
        hackerrank = Robolectric.buildActivity(HackerRankActivity.class).get();
        topcoder = Robolectric.buildActivity(TopCoderActivity.class).get();
        google = Robolectric.buildActivity(GoogleActivity.class).get();
    }

    @Test
    public void compareKeepsContestsEndingTodayOrLater() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Tests both sides of the boundary: the first second of today is kept, and the last second
        // of yesterday is not.
        String today = day.format(new Date()) + "T00:00:00";
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L)) + "T23:59:59";
        for (DateRule compare : new DateRule[]{hackerearth::compare, hackerrank::compare, topcoder::compare, google::compare}) {
            assertTrue(compare.test(today));
            assertFalse(compare.test(yesterday));
        }
    }

    @Test
    public void compareTimestampAsksForSyncAfterOneHour() {
        long now = System.currentTimeMillis();
        for (TimeRule old : new TimeRule[]{hackerearth::CompareTimestamp, hackerrank::CompareTimestamp,
                topcoder::CompareTimestamp, google::CompareTimestamp}) {
            // 59 minutes old needs no sync; 61 minutes old does.
            assertFalse(old.test(now - 59 * 60 * 1000));
            assertTrue(old.test(now - 61 * 60 * 1000));
        }
    }

    @Test
    public void calculateTimeSpellsOutSeconds() {
        for (Function<String, String> calculate : java.util.Arrays.<Function<String, String>>asList(
                HackerEarthAdapter::calculateTime, HackerRankAdapter::calculateTime,
                TopCoderAdapter::calculateTime, GoogleAdapter::calculateTime)) {
            // 90061 is 86400 + 3600 + 60 + 1; in 3661 the zero days are left out, and text that is
            // not a number gives an empty string.
            assertEquals("1 Days 1 Hours 1 Minutes 1 Seconds", calculate.apply("90061"));
            assertEquals("1 Hours 1 Minutes 1 Seconds", calculate.apply("3661"));
            assertEquals("", calculate.apply("soon"));
        }
    }
}
