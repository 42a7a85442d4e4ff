/*
 * Opens two screens on their own and checks that each shows its layout: the advert page's WebView
 * with the URL it was given, and the overlay screen's view added to the window manager. Neither
 * test logs in, so no PlatformRule is used.
 */
package com.sysavio.icharge.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.AdvertActivity;
import com.sysavio.icharge.view.activity.MainActivity;
import com.sysavio.icharge.view.widget.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The screens of the first commit that nothing else opens: each opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void advertAndOverlayScreensOpen() {
        // The advert screen loads whatever URL arrives in the "url" extra.
        Intent page = new Intent().putExtra("url", "http://ads.example/spring.html");
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, page).setup().get();
        WebView web = advert.findViewById(R.id.webview);
        assertEquals("http://ads.example/spring.html", shadowOf(web).getLastLoadedUrl());
        advert.findViewById(R.id.imageView_left).performClick(); // back to the main screen
        assertEquals(MainActivity.class.getName(),
                shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        // Besides starting the main screen, the back image finishes the advert.
        assertTrue(advert.isFinishing());

        ActivityController<DialogActivity> overlay = Robolectric.buildActivity(DialogActivity.class).setup();
        // The overlay screen reaches the resumed state like any activity.
        assertEquals(Lifecycle.State.RESUMED, overlay.get().getLifecycle().getCurrentState());
        WindowManager wm = (WindowManager) overlay.get().getSystemService(Context.WINDOW_SERVICE);
        // The overlay's view is not in the activity's content, so the window manager's views are
        // searched for one holding iv_bg; |= keeps a match true for the rest of the loop.
        boolean shown = false;
        for (View v : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            shown |= v.findViewById(R.id.iv_bg) != null;
        }
        assertTrue(shown); // the overlay lies over the window
        overlay.get().onBackPressed();
        assertFalse(overlay.get().isFinishing()); // and the back key does not remove it
    }
}
