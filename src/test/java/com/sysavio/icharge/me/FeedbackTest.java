/*
 * Drives the feedback, FAQ and customer-service screens through Robolectric with a user logged in
 * by PlatformRule, checking both what the screens show and what the rule's platform records. The
 * static next helper, which SettingsTest also imports, follows the intent an activity has just
 * started into a fully set-up instance of the expected class. One test sends a blank suggestion
 * and then a padded one. The other walks the FAQ tabs, the common-question page and the phone
 * dialog in turn.
 */
package com.sysavio.icharge.me;

import static com.sysavio.icharge.Ui.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.CustomerServiceActivity;
import com.sysavio.icharge.view.activity.Mine_FeedbackActivity;
import com.sysavio.icharge.view.activity.Mine_SetActivity;
import com.sysavio.icharge.view.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Feedback, the FAQ and customer service. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Reads the next started intent recorded for from and fails unless it targets type. It then
     * builds type with that same intent, so the new screen gets the extras the app sent. If from
     * started nothing, the intent is null and the call throws.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        PlatformRule.settle();
        return activity;
    }

    @Test
    public void suggestionIsRefusedWhenEmptyAndRecordedWhenSent() {
        rule.login();
        Mine_SetActivity settings = Robolectric.buildActivity(Mine_SetActivity.class).setup().get();
        settings.findViewById(R.id.set_btnquestion).performClick();
        Mine_FeedbackActivity feedback = next(settings, Mine_FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.questionText);
        // Only spaces: the send button must show the prompt dialog and store nothing under the
        // user's number.
        text.setText("   ");
        feedback.findViewById(R.id.mine_btn_exit).performClick();
        PlatformRule.settle();
        assertEquals("为了更好地解决您的问题，请您详细输入反馈内容", dialogText(R.id.txt_msg));
        assertTrue(rule.platform.me.suggestions("13800000001").isEmpty());

        text.setText(" 希望增加夜间优惠 ");
        // The ten typed characters, two of them spaces, leave the counter at 190, while the
        // suggestion stored below has the spaces trimmed.
        assertEquals("可输入190字", ((TextView) feedback.findViewById(R.id.tv_sum)).getText().toString());
        feedback.findViewById(R.id.mine_btn_exit).performClick();
        PlatformRule.settle();
        assertEquals(Collections.singletonList("希望增加夜间优惠"), rule.platform.me.suggestions("13800000001"));
        assertEquals("感谢您的宝贵意见", dialogText(R.id.txt_msg));
        // Confirming the thanks dialog is what closes the feedback screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void faqByTypeCommonQuestionsAndThePhone() {
        rule.login();
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        PlatformRule.settle();
        TabLayout tabs = service.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount()); // the common questions get no tab
        assertEquals("账户问题", tabs.getTabAt(0).getText().toString());
        assertEquals("充电问题", tabs.getTabAt(1).getText().toString());
        ViewPager pager = service.findViewById(R.id.viewPager);
        // Looks inside the first tab's fragment, whose list holds the two account questions.
        RecyclerView questionsOfTab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recy_list);
        assertEquals(2, questionsOfTab.getAdapter().getItemCount());

        service.findViewById(R.id.layout_left).performClick();
        WebViewActivity common = next(service, WebViewActivity.class);
        ListView questions = common.findViewById(R.id.list_question);
        assertEquals(2, questions.getAdapter().getCount());
        // Item 1 is the second common question, and clicking it puts its answer in the answer
        // text.
        shadowOf(questions).performItemClick(1);
        assertEquals("费用为电费与服务费之和，按各时段的单价乘以该时段的充电量计算。",
                ((TextView) common.findViewById(R.id.tv_answer)).getText().toString());

        // The right-hand entry asks for confirmation first, and only the dialog's positive button
        // starts the dial intent.
        service.findViewById(R.id.layout_right).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        phone.findViewById(R.id.btn_pos).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:95700"), dial.getData());
    }
}
