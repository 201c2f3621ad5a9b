package com.welratra.codinghubb;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import stubs.StubServer;

/** Test helpers: the stub server's data, waiting for the app's background work, reading screens. */
class Stub {
    /** The time the test's data is built from, in Unix seconds: set by resetClock. */
    static long NOW;
    static final long HOUR = 3600;
    static final long DAY = 24 * HOUR;

    static void resetClock() {
        NOW = System.currentTimeMillis() / 1000;
    }

    static JSONObject contest(String resource, Object id, String name, long start, long end) throws Exception {
        return new JSONObject().put("resource", resource).put("id", id).put("name", name)
                .put("start", NOW + start).put("end", NOW + end).put("href", "https://" + resource + "/" + id);
    }

    /** Starts the stub server on a data file holding these contests and users. */
    static StubServer serve(JSONArray contests, JSONArray users) throws Exception {
        Path data = Files.createTempFile("stub", ".json");
        data.toFile().deleteOnExit();
        Files.write(data, new JSONObject().put("contests", contests).put("users", users).toString()
                .getBytes(StandardCharsets.UTF_8));
        return new StubServer(data);
    }

    /** Taps a view after the two-second tap guard has passed. */
    static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(id).performClick();
    }

    /** Runs the main looper until the activity starts another screen, which is then built. */
    static <T extends Activity> T nextScreen(Activity from, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return Robolectric.buildActivity(type, started).setup().visible().get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }

    /** Runs the main looper until a view of the activity shows this text. */
    static void waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200 && find(activity.getWindow().getDecorView(), text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("shows " + text, find(activity.getWindow().getDecorView(), text));
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
    }
}
