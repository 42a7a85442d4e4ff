/*
 * Static helpers shared by the worker and group tests. `open` builds and sets up a screen, lets
 * pending work finish with `PlatformRule.settle()`, and asserts that the screen stayed open.
 * `login` and `scan` build on `open`: `scan` feeds a pile code to the scanner as if the camera had
 * read it, then opens the detail screen the scanner started. `row` scrolls a list so the requested
 * row is bound before it is returned.
 */
package com.sysavio.icharge.worker;

import static com.sysavio.icharge.Ui.type;
import static com.sysavio.icharge.Ui.tap;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.ChargerWorkerLoginActivity;
import com.sysavio.icharge.view.activity.NewQRCodeActivity;
import com.sysavio.icharge.view.activity.PolesDetailGroupActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** What the worker and group tests do on the screens. */
final class Screens {

    /**
     * The pile both test classes scan to start an ordinary charge; other tests use other pile
     * codes for an interconnected, an offline or a second pile.
     */
    static final String PILE = "0103120706121252";

    private Screens() {
    }

    /**
     * Robolectric's spinner calls its listener on every setSelection, even to the position it has;
     * the deposit list's two spinners select each other's first item, so they get Android's own
     * selection (a listener only hears a change).
     */
    static void realSpinners(boolean real) {
        // Robolectric reads the property as the string `"true"` or `"false"` when a spinner is
        // created, so it must be set before the screen is built.
        System.setProperty("robolectric.useRealSpinnerSelection", String.valueOf(real));
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() {
        // Works only on dialogs whose layout has `btn_pos`.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // `setup()` runs the screen through create, start and resume until it is visible.
        // `settle()` then lets the screen's first requests finish before the caller reads its
        // views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        PlatformRule.settle();
        // A screen that closes itself during setup fails here, with the screen's simple name as
        // the message.
        assertFalse(screen.getSimpleName(), controller.get().isFinishing());
        return controller;
    }

    /** Logs in on the worker/enterprise login screen (tab 0 enterprise, 1 worker); the login screen. */
    static ChargerWorkerLoginActivity login(int tab, String account, String password) {
        // Each call builds a fresh login screen, so a repeated login starts from empty fields. The
        // caller reads the outcome with `next()` or `toast()`.
        ChargerWorkerLoginActivity login = open(ChargerWorkerLoginActivity.class, new Intent()).get();
        ((TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    /** The camera of the scan screen the intent opens reads the pile's code; the pile's detail screen. */
    static PolesDetailGroupActivity scan(Intent scanner, String pile) {
        NewQRCodeActivity scan = open(NewQRCodeActivity.class, scanner).get();
        // The scanner gets a one-item result list holding the pile code, just as if its camera had
        // read it.
        scan.onScanResultCallback(new AnalyzeResult<>(Collections.singletonList(pile)));
        PlatformRule.settle();
        // The detail screen is opened from the intent the scanner started, so it sees exactly the
        // extras the scanner passed.
        return open(PolesDetailGroupActivity.class, shadowOf(scan).getNextStartedActivity()).get();
    }

    /** The row shown at the position of a list. */
    static View row(RecyclerView list, int position) {
        // Scrolling first makes the layout bind the holder; without it,
        // `findViewHolderForAdapterPosition` returns null for a row that is not laid out.
        list.getLayoutManager().scrollToPosition(position);
        PlatformRule.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
