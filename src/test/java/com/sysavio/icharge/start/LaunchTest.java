/*
 * Tests what WelcomeActivity does on each start, depending on the isFristRule and isFirstIn
 * preferences. The first start shows the privacy consent dialog; on agreement HeartService starts,
 * and three seconds later the guide. Later starts show the splash advert with its skip countdown.
 * welcome builds and settles a new WelcomeActivity, waitSeconds moves the main looper's clock
 * forward, and click presses a dialog button and settles. Preferences written during a test stay
 * for later welcome calls in the same test, which is how the first and third tests reach a second
 * launch.
 */
package com.sysavio.icharge.start;

import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.HeartService;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.GuideActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.ProtocolActivity;
import com.sysavio.icharge.view.activity.ShareActivity;
import com.sysavio.icharge.view.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Privacy consent, the guide, the splash advert and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    private static Activity welcome() {
        // setup runs the activity through create, start and resume before the settle, so the
        // consent dialog or the advert timer is already in place on return.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        PlatformRule.settle();
        return welcome;
    }

    /**
     * idleFor runs the main looper's delayed tasks that fall due within the span on Robolectric's
     * clock, so timed steps happen without the test really waiting.
     */
    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        PlatformRule.settle();
    }

    @Test
    public void agreeingLeadsOnceThroughTheGuideToTheMainScreen() {
        Activity welcome = welcome();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("隐私协议", ((TextView) consent.findViewById(R.id.txt_title)).getText().toString());
        click(consent, R.id.btn_pos);
        assertFalse(consent.isShowing());
        // Agreement starts HeartService at once, before the timed hand-over to the guide.
        assertEquals(HeartService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        waitSeconds(3);
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewpager_guide);
        View into = guide.findViewById(R.id.imgInto);
        // There are four guide pages. The way in appears only on the last one, index 3, where that
        // page's dot is enabled and the first dot is disabled.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.GONE, into.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, into.getVisibility());
        assertTrue(guide.findViewById(R.id.imgDot4).isEnabled());
        assertFalse(guide.findViewById(R.id.imgDot1).isEnabled());
        into.performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // The next launch asks no more and shows the splash advert instead of the guide.
        ShadowDialog.reset();
        Activity again = welcome();
        // reset cleared the earlier dialogs, so a null latest dialog proves this second launch
        // showed no consent.
        assertNull(ShadowDialog.getLatestDialog());
        waitSeconds(3);
        assertEquals(View.VISIBLE, again.findViewById(R.id.mTvSkip).getVisibility());
    }

    /**
     * The user refuses twice. The first refusal only shows the reason dialog, whose positive
     * button returns to the same consent dialog. The second refusal, made in the reason dialog,
     * finishes the welcome screen without starting anything.
     */
    @Test
    public void refusingShowsTheReasonAndEndsWithoutConsent() {
        Activity welcome = welcome();
        Dialog consent = ShadowDialog.getLatestDialog();
        click(consent, R.id.btn_neg);
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) reason.findViewById(R.id.txt_title)).getText().toString());
        click(reason, R.id.btn_pos); // "返回查看": the consent again
        assertTrue(consent.isShowing());
        click(consent, R.id.btn_neg);
        click(ShadowDialog.getLatestDialog(), R.id.btn_neg); // "仍不同意"
        assertTrue(welcome.isFinishing());
        // The default passed here is also true, so this holds whether the flag was left unwritten
        // or written true.
        assertTrue((boolean) SharedPreferencesUtil.get("isFristRule", true));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void splashAdvertCountsDownAndCanBeSkippedOrOpened() throws IOException {
        // Both flags set to false skip the consent and the guide, so every welcome in this test
        // takes the advert path.
        SharedPreferencesUtil.save("isFristRule", false);
        SharedPreferencesUtil.save("isFirstIn", false);
        Activity welcome = welcome();
        waitSeconds(3);
        assertEquals("跳过5秒", text(welcome, R.id.mTvSkip)); // the first tick comes at once
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcom_img).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.wel_img).getVisibility());
        waitSeconds(2);
        // Two more seconds after 跳过5秒 bring two ticks, taking the count from 5 to 3.
        assertEquals("跳过3秒", text(welcome, R.id.mTvSkip));
        welcome.findViewById(R.id.tv_info).performClick();
        Intent ad = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getBooleanExtra("activity", false));
        Activity detail = Robolectric.buildActivity(ShareActivity.class, ad).setup().get(); // 查看详情: the advert's page
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + rule.platform.getPort() + "/advert/4.html", url);
        // A real HTTP request to the rule's local server checks that the advert page exists and
        // carries the advert's text.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("开屏：春季检修"));

        Activity skipped = welcome();
        waitSeconds(3);
        skipped.findViewById(R.id.mTvSkip).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        Activity waited = welcome();
        // Three seconds until the advert plus the five-second countdown: without a skip, the main
        // screen starts on its own.
        waitSeconds(3 + 5);
        assertEquals(NewMainActivity.class.getName(), shadowOf(waited).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenTheAgreementPages() {
        Activity welcome = welcome();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        Spanned text = (Spanned) msg.getText();
        String[] pages = {"userprotocol.html", "privacyprotocol.html"};
        // The consent message carries exactly two links, and the test expects them in the order of
        // pages, the user agreement first.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(msg);
            Intent open = shadowOf(welcome).getNextStartedActivity();
            assertTrue(open.getStringExtra("url").endsWith(pages[i]));
            Activity protocol = Robolectric.buildActivity(ProtocolActivity.class, open).setup().get();
            assertEquals("协议", text(protocol, R.id.textView_title));
            assertEquals(open.getStringExtra("url"),
                    shadowOf((WebView) protocol.findViewById(R.id.wbwProtocol)).getLastLoadedUrl());
            // The back arrow finishes the agreement page.
            protocol.findViewById(R.id.imageView_left).performClick();
            assertTrue(protocol.isFinishing());
        }
    }
}
