/*
 * Robolectric tests of account-area screens that are opened here directly. They cover a news
 * article web page, a group of screens built one after another in a loop, and the advice form's
 * handling of blank input. Each screen is built and set up with Robolectric. The tests that need
 * an account log in through PlatformRule first.
 */
package com.sysavio.icharge.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.FAQResponse;
import com.sysavio.icharge.view.activity.AdviceActivity;
import com.sysavio.icharge.view.activity.InformationWebActivity;
import com.sysavio.icharge.view.activity.Mine_InstructionActivity;
import com.sysavio.icharge.view.activity.NewCancelActivity;
import com.sysavio.icharge.view.activity.OnlineServiceActivity;
import com.sysavio.icharge.view.activity.QuestionnaireActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The news article page, and the other-version screens of the area, which no route opens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void newsArticleShowsItsTitleAndPage() {
        // The article screen takes its page address from the url extra and its title from the
        // title extra.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/news/N1.html").putExtra("title", "充电站春季检修通知");
        Activity article = Robolectric.buildActivity(InformationWebActivity.class, intent).setup().get();
        assertEquals("充电站春季检修通知", ((TextView) article.findViewById(R.id.textView_title)).getText().toString());
        // Robolectric's WebView shadow records the URL last passed to it for loading, so the
        // address can be checked without a network.
        assertEquals("http://127.0.0.1:1/news/N1.html", shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void otherVersionScreensOpen() {
        rule.login();
        // A list holding one empty DataBean is passed as the data extra to every screen in the
        // loop.
        ArrayList<FAQResponse.DataBean> common = new ArrayList<>();
        common.add(new FAQResponse.DataBean());
        Class<?>[] screens = {QuestionnaireActivity.class, AdviceActivity.class, OnlineServiceActivity.class,
                NewCancelActivity.class, Mine_InstructionActivity.class};
        // Each screen is built, set up and settled. Any exception during creation or its first
        // loads fails the test.
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, new Intent().putExtra("data", common))
                    .setup().get();
            PlatformRule.settle();
            assertEquals(screen, activity.getClass());
        }
    }

    @Test
    public void adviceOfOnlySpacesIsRefusedAndThePageStays() {
        rule.login();
        Activity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        ((TextView) advice.findViewById(R.id.edit_content)).setText("   ");
        ((TextView) advice.findViewById(R.id.edit_phone)).setText("13800000001");
        // The content is only spaces while the phone is valid. The submit is refused with a toast
        // and the form stays open.
        advice.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
    }
}
