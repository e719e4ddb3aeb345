/*
 * Runs under JUnit as a scripted walk through the app, keeping a stack of ActivityControllers with
 * the front screen at the head. After launch and after each step, settle advances the main looper,
 * pushes any activity the app started and pops any that finished. It then prints the visible texts
 * of the top screen. Each step's second word is resolved as a view id name in the app's resources.
 */
package com.welromex.dealsgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app under Robolectric as a phone would. It opens SplashScreen, lets time
 * pass, follows each activity that the app starts and prints the screen. Optional steps, split by
 * ';', act as the user: "tap ID", "type ID TEXT", "menu ID", "back".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * The head is the activity in front; entries below it are paused and stopped, as in a back
     * stack.
     */
    final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Last toast printed, so the same toast is not repeated after every step.
     */
    String toast;

    @Test
    public void start() throws Exception {
        screens.push(Robolectric.buildActivity(SplashScreen.class).setup());
        System.out.println("-> .SplashScreen");
        settle();
        for (String step : System.getProperty("steps", "").split(";")) {
            // At most three words, so typed text keeps its spaces: "type input Hello big deals"
            // gives the id name input and the text "Hello big deals".
            String[] words = step.trim().split(" ", 3);
            // An empty property or a trailing ';' yields an empty step, which is skipped.
            if (words[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            Activity top = screens.peek().get();
            // back needs no id; getIdentifier gives 0 when the name is not found.
            int id = words.length > 1 ? top.getResources().getIdentifier(words[1], "id", top.getPackageName()) : 0;
            if (words[0].equals("tap")) top.findViewById(id).performClick();
            else if (words[0].equals("type")) ((TextView) top.findViewById(id)).setText(words.length > 2 ? words[2] : "");
            else if (words[0].equals("menu")) shadowOf(top).clickMenuItem(id);
            else if (words[0].equals("back")) top.onBackPressed();
            settle();
        }
    }

    /** Lets time and background work pass, following started and finished activities. */
    void settle() throws Exception {
        // Each round lets 50 ms of real time pass for background threads and 100 ms of looper time
        // for delayed posts. Any screen change resets the count, so the loop ends only after about
        // 40 rounds in a row with no change, at least 2 s of real time.
        for (int round = 0; round < 40; round++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The old top is paused and stopped, not destroyed, so it can be resumed when the
                // new screen finishes.
                screens.peek().pause().stop();
                screens.push(Robolectric.buildActivity(classOf(next), next).setup());
                System.out.println("-> " + next.getComponent().getShortClassName());
                round = 0;
            } else if (screens.peek().get().isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                // The screen below returns through restart and resume, as when the user comes back
                // to it.
                screens.peek().restart().resume();
                round = 0;
            }
        }
        // ShadowToast keeps the latest toast across steps, so only a changed text is printed.
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) System.out.println("Toast: " + (toast = latest));
        Activity top = screens.peek().get();
        System.out.println("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (closed)" : ""));
        print(top.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // The unchecked cast holds because only intents that start activities reach here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in parentheses; a view with neither text nor hint
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            // Continuation lines get the same indent as the first.
            if (!shown.isEmpty()) System.out.println("  " + shown.replace("\n", "\n  "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
