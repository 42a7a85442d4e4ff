/*
 * Static helpers the tests use to drive screens. Every action that can start a request (open, tap,
 * host) ends with PlatformRule.settle(), so the caller can read the result right after the call,
 * while type only sets text and waits for nothing. Toasts, dialogs and started screens are read
 * through Robolectric shadows. Answers only arrive while a PlatformRule is active in the test,
 * because the server comes from the rule.
 */
package com.sysavio.icharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sysavio.icharge.utils.context.App;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the app's tests do on its screens: open, type, tap, and read texts, toasts, dialogs and the next screen. */
public final class Ui {

    private Ui() {
    }

    /** Starts the screen and lets the platform's answers arrive. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        PlatformRule.settle();
        return activity;
    }

    /** The next screen the app started, or null. */
    public static Intent next() {
        // getNextStartedActivity removes the Intent it returns, so a second call gives the
        // following one, or null.
        return shadowOf(App.getContext()).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view with that id is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Nothing is settled here: a text watcher that sends a request needs a later tap() or settle()
     * before its answer arrives.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        view.performClick();
        PlatformRule.settle();
    }

    public static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Shows the fragment on a screen of its own. */
    public static <T extends Fragment> T host(T fragment) {
        // A bare FragmentActivity hosts the fragment in android.R.id.content; commitNow runs the
        // add at once, so the fragment's views exist before settle() delivers the answers to its
        // requests.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlatformRule.settle();
        return fragment;
    }

    /** A text of the dialog shown last. */
    public static String dialogText(int id) {
        // Throws NullPointerException when no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
