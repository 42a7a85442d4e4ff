/*
 * Gathers the screen steps the login tests share under Robolectric: opening an activity through
 * its lifecycle, reading the dialog ShadowDialog saw last, and switching the login screen's tabs.
 * Each step that can post work calls PlatformRule.settle(), so whatever a tap, tab change or
 * opening started has run before the test reads the screen.
 */
package com.sysavio.icharge.login;

import static com.sysavio.icharge.Ui.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.NewLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the login tests do on the screens: type, tap, read the toast, the dialog and the next screen. */
final class LoginScreens {

    private LoginScreens() {
    }

    /** What the app's start does before these screens: WelcomeActivity registers with WeChat, the map tab agrees to AMap's privacy terms. */
    static void appStarted() {
        App.getContext().regToWx();
        MapsInitializer.updatePrivacyShow(App.getContext(), true, true);
        MapsInitializer.updatePrivacyAgree(App.getContext(), true);
    }

    /** The view of the dialog shown last (HomeDialog, AlertDialog, PasswordDialog, ResetPwdDialog). */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the last one is no longer showing, so a test can assert
        // a dialog closed; dialogText then throws NullPointerException instead of reading stale
        // text.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // what the screen began on opening finish before the controller is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        PlatformRule.settle();
        return controller;
    }

    /** The login screen's tab: 0 logs in by SMS code, 1 by password. */
    static View tab(NewLoginActivity login, int index) {
        ((com.google.android.material.tabs.TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(index).select();
        PlatformRule.settle();
        // The tag is the one FragmentPagerAdapter gives its pages (android:switcher:<pager
        // id>:<position>), so it finds the selected page's fragment; the tab is selected and
        // settled first so that page exists.
        return login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
    }
}
