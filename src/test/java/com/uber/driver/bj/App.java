/*
 * Test helper that runs activities under Robolectric the way a person would: start them, fill
 * fields, click, then drain the main looper so posted work finishes. next checks which activity
 * the given one started and launches it with that same intent, so its extras come along.
 */
package com.uber.driver.bj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.uber.driver.bj.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Drives the app as a user does: signs in through LoginActivity and follows started activities.
 */
final class App {
    static final String USER = "13800000001";
    static final String REFUSED_USER = "13800000002";

    static void idle() {
        // Runs every task queued on the main looper, such as fragment commits and sign-in
        // callbacks, before a test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity on a touch screen, as a user's phone has. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // setup takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static LoginActivity signIn(String username, String password, Intent intent) {
        LoginActivity login = start(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Clicks the real button, so the activity's own login path runs, including its empty-field
        // check.
        login.findViewById(R.id.login_button).performClick();
        idle();
        // Returned so that next can read the activity the sign-in started.
        return login;
    }

    /** Starts the activity that the given one started last, and checks its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if another activity was started; a null intent throws here.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.content_webview);
    }
}
