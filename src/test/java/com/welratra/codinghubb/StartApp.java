/*
 * Starts the app under Robolectric with the stub server serving stubs/contests.json, and prints
 * the text of every shown TextView on the home screen in layout order. print walks the view tree
 * depth first from the window's decor view.
 */
package com.welratra.codinghubb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.nio.file.Paths;

import stubs.StubServer;

/** Starts the app under Robolectric, with the stub server up, and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The data path is relative to the working directory. The server is started before the
        // activity so any request made while the home screen sets up reaches it.
        StubServer server = new StubServer(Paths.get("stubs/contests.json"));
        try {
            print(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView());
        } finally {
            // Stopping in finally releases the server's address even when building the activity
            // throws.
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown skips views that are hidden themselves or sit under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
