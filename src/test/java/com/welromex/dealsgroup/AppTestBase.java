/*
 * Each test gets a MockWebServer started before it and shut down after it, plus helpers for
 * preferences, activity launch, looper control and request inspection. Tests queue replies with
 * reply, drive the app, then read what it sent with server.takeRequest and body. The server hands
 * out queued replies in the order requests arrive.
 */
package com.welromex.dealsgroup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Shared set-up: a MockWebServer on the port that the string resources name, and looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 builds a new instance for each test, so each test has its own server and queued
     * replies never carry over.
     */
    MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start(8080);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    SharedPreferences prefs() {
        // The file name comes from the app's own string resource, so tests write where the app
        // reads.
        return app.getSharedPreferences(app.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
    }

    /** Stores a login, so MainActivity does not ask for authentication. */
    void login() {
        // commit writes synchronously, so the values are in place before the activity under test
        // reads them.
        prefs().edit().putBoolean("Login", true).putString("Token", "tok").putString("User", "7").commit();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so the returned screen
        // is ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Lets background tasks finish and their results reach the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s, running queued main-looper work each
        // time so onPostExecute callbacks land. The final assert fails the test if done is still
        // false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void pass(long millis) {
        // Advances the looper clock, running delayed posts that fall due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    static JSONObject body(RecordedRequest request) throws Exception {
        // Reading the body consumes it, so each recorded request can be parsed only once.
        return new JSONObject(request.getBody().readUtf8());
    }

    static Intent nextStarted() {
        // Removes and returns the oldest started intent not yet taken, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
