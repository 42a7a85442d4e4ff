/*
 * Exercises the message centre: the three tabs of MessageActivity, the detail screen, push
 * notifications delivered by broadcast, and the service-account screen. Each test logs in and
 * first empties the message table, because the database helper is shared by the whole process and
 * pushed messages are stored there. The helpers read list rows straight from the adapter, so a row
 * reflects the stored state at the moment of the call rather than what was last drawn. As the test
 * comments show, tab 0 is national, tab 1 the user's city and tab 2 the user's own.
 */
package com.sysavio.icharge.me;

import static com.sysavio.icharge.Ui.text;
import static com.sysavio.icharge.Ui.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.service.MessageReceiver;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.activity.MessageActivity;
import com.sysavio.icharge.view.activity.MessageInformActivity;
import com.sysavio.icharge.view.activity.ServiceActivity;
import com.sysavio.icharge.view.activity.WelcomeActivity;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.service.JPushMessageReceiver;

/** The message lists by kind, a message's detail, received push messages, service-account notices. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        rule.login();
        // the helper is a process-wide singleton: no messages of an earlier test
        DatabaseHelper.getInstance().getWritableDatabase().delete("message", null, null);
    }

    private static void selectTab(Activity activity, int tab) {
        // The tab strip's first child holds one view per tab, so clicking the view at index tab
        // switches the list as a tap would.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.comm_tab_layout)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
    }

    private static View row(Activity activity, int position) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_list)).getRefreshableView();
        // Asks the adapter for a new view with no recycled one, so after a change such as marking
        // read the returned row shows the new state.
        return list.getAdapter().getView(position, null, list);
    }

    private static int count(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_list)).getRefreshableView().getAdapter().getCount();
    }

    /** Delivers a notification to the app as the push service does. */
    private static void push(String action, String msgId, String title, String extras) {
        // The content extra is always the title followed by 的内容, which the opened-push test checks
        // on the message it carries. extras is a JSON string or null.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("msgId", msgId)
                .putExtra("title", title).putExtra("content", title + "的内容").putExtra("extras", extras));
        PlatformRule.settle();
    }

    @Test
    public void listsByKindAndDetail() {
        MessageActivity activity = open(MessageActivity.class, new Intent());
        // national: the recent notice only (the one from months ago is past the request's endTime)
        assertEquals(1, count(activity));
        assertEquals("平台维护通知", text(row(activity, 0), R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_message).getVisibility());
        selectTab(activity, 1); // the user's city only
        assertEquals(1, count(activity));
        assertEquals("东城中心充电站新增快充桩", text(row(activity, 0), R.id.tv_title));
        selectTab(activity, 2); // the user's own
        row(activity, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageInformActivity.class.getName(), detail.getComponent().getClassName());
        MessageInformActivity inform = open(MessageInformActivity.class, detail);
        assertEquals("余额提醒", text(inform.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("您的账户余额已不足100元，请及时充值。", text(inform.getWindow().getDecorView(), R.id.tv_content));
        MessageBean bean = (MessageBean) detail.getSerializableExtra("message");
        // The detail time is releaseTime formatted in the default time zone on a 24-hour pattern,
        // so the expected text is built the same way instead of hard-coded.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.releaseTime)),
                text(inform.getWindow().getDecorView(), R.id.tv_time));
    }

    @Test
    public void receivedPushIsListedUnreadUntilMarkedRead() {
        // Both pushes carry the current time, in the pattern the app shows, inside the JSON extras
        // along with the type and an empty city name.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Type 2 lands in the user's own tab and type 0 in the national tab, as the counts below
        // show.
        push(JPushMessageReceiver.ACTION_ARRIVED, "P1", "充电完成", "{\"type\":\"2\",\"date\":\"" + now + "\",\"cityName\":\"\"}");
        push(JPushMessageReceiver.ACTION_ARRIVED, "P2", "全国公告", "{\"type\":\"0\",\"date\":\"" + now + "\",\"cityName\":\"\"}");
        // An arrival also sets the unread flag in shared preferences.
        assertTrue((boolean) SharedPreferencesUtil.get("icon_noread", false));

        MessageActivity activity = open(MessageActivity.class, new Intent());
        assertEquals("您有1条信息未读", text(activity.getWindow().getDecorView(), R.id.tv_read));
        assertEquals(2, count(activity)); // the push, then the platform's notice
        selectTab(activity, 2);
        // The user's own tab holds the push plus the service's message for the user, with the push
        // first.
        assertEquals(2, count(activity));
        View pushed = row(activity, 0);
        assertEquals("充电完成", text(pushed, R.id.tv_title));
        assertEquals(View.VISIBLE, pushed.findViewById(R.id.iv_status).getVisibility());
        assertEquals("您有1条信息未读", text(activity.getWindow().getDecorView(), R.id.tv_read));
        // Marking read is stored and limited to the selected tab, as the fresh activity below
        // shows: the national push still counts as unread, while the own tab shows 0.
        activity.findViewById(R.id.btn_read).performClick();
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.iv_status).getVisibility());

        MessageActivity again = open(MessageActivity.class, new Intent());
        assertEquals("您有1条信息未读", text(again.getWindow().getDecorView(), R.id.tv_read)); // the national one
        selectTab(again, 2);
        assertEquals("您有0条信息未读", text(again.getWindow().getDecorView(), R.id.tv_read));
    }

    @Test
    public void openingAPushShowsTheMessagesOrStartsTheApp() {
        // type is a static flag the receiver reads. When false, an opened push starts
        // WelcomeActivity with the message attached; when true, it starts MessageActivity.
        MessageReceiver.type = false;
        push(JPushMessageReceiver.ACTION_OPENED, "P3", "充电完成", null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("充电完成的内容", ((MessageBean) started.getSerializableExtra("message")).messageContent);
        MessageReceiver.type = true; // the main screen runs
        push(JPushMessageReceiver.ACTION_OPENED, "P3", "充电完成", null);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        // Reset because the static flag would otherwise carry into later tests in the same
        // process.
        MessageReceiver.type = false;
    }

    @Test
    public void serviceAccountNoticeShowsTheBinding() {
        ServiceActivity activity = open(ServiceActivity.class, new Intent());
        TextView button = activity.findViewById(R.id.btn_clone);
        // The logged-in user is already bound, so the button shows the bound text and is disabled.
        assertEquals("已绑定", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
