/*
 * An end-to-end walk through the app's first run under Robolectric, with native graphics on a
 * 360×640dp xhdpi screen. Each screen is built from the Intent the previous one started, read
 * through shadowOf(...).getNextStartedActivity(), so the order consent → guide → main must hold: a
 * step that starts nothing yields null, and the next buildActivity call fails. PlatformRule
 * provides the server, and settle() after each setup lets its answers reach the screen before its
 * texts are printed. print walks only the views that are visible, and save renders the decor view
 * into a PNG.
 */
package com.sysavio.icharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysavio.icharge.start.Launch;
import com.sysavio.icharge.view.activity.GuideActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the app the way its host does, against the charging platform stand-in on a
 * loopback port. It agrees to the privacy notice, pages through the guide, enters the main screen,
 * lets the app locate the device at a fixed position in 东城市, prints the texts on each screen and
 * saves the main screen as target/start.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry is no longer WelcomeActivity, because every
        // later step assumes that flow.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        PlatformRule.settle();
        // Expects the consent dialog to be the latest dialog after settle(); a null here fails on
        // getWindow().
        Dialog consent = ShadowDialog.getLatestDialog();
        print("Privacy consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.btn_pos).performClick();
        // idleFor advances the paused looper's clock by three seconds, so messages posted with a
        // delay of up to three seconds run; a plain idle() would only run what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(welcome).getNextStartedActivity())
                .setup().get();
        ViewPager pages = guide.findViewById(R.id.viewpager_guide);
        // The loop starts at 1 because the pager opens on page 0, and it steps one page at a time
        // up to the last index, count − 1, before imgInto is tapped.
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
        }
        PlatformRule.settle();
        print("Guide, last page", guide.getWindow().getDecorView());
        guide.findViewById(R.id.imgInto).performClick();

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        PlatformRule.settle();
        // getLatestDialog may return an earlier dialog or none, so the null and isShowing checks
        // decide whether there is a notice to dismiss, and the run goes on either way.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            print("Notice", notice.getWindow().getDecorView());
            notice.findViewById(R.id.btn_pos).performClick();
        }
        // The user opens location and the device reports a position in 东城市.
        Launch.locate(main, 41.7810, 123.4010, "东城市");
        print("Main screen", main.getWindow().getDecorView());
        save(main.getWindow().getDecorView(), new File("target/start.png"));
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        printTexts(root);
    }

    private static void printTexts(View v) {
        // A view that is hidden, or clipped entirely off-screen (getGlobalVisibleRect returns
        // false), is skipped together with its children, so only what can be seen gets printed.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped, so the output holds only lines with content.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // The bitmap takes its size from the laid-out decor view; a zero width or height makes
        // createBitmap throw, so the screen must already have been through setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates target/ if it is missing; its result is ignored because the directory may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + file.getAbsolutePath());
    }
}
