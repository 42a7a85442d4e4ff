/*
 * Drives MainActivity under Robolectric, opened the way the station search list opens it, and
 * checks its bottom tabs: the news tab's WebView pages, sharing, retry and back key, the Me tab
 * when logged out and logged in, and the questionnaire's city check. The helpers open() and tab()
 * build the screen or switch tabs and call PlatformRule.settle() before anything is read, while
 * started() and dialogText() read what the last tap produced. Login comes from the rule, so a test
 * that logs in after opening the screen has to open it again to see the logged-in state.
 */
package com.sysavio.icharge.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.view.activity.Bind_CardActivity;
import com.sysavio.icharge.view.activity.MainActivity;
import com.sysavio.icharge.view.activity.Mine_AccountActivity;
import com.sysavio.icharge.view.activity.Mine_SetActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.QuestionnaireActivity;
import com.sysavio.icharge.view.fragment.InformationFragment;
import com.sysavio.icharge.view.fragment.MapFragment;
import com.sysavio.icharge.view.fragment.MineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The old main screen, as the station search list opens it, with its news and Me tabs. */
@RunWith(RobolectricTestRunner.class)
public class OldMainTest {

    /**
     * NEWS is the list page the news tab must load first; ARTICLE is the link the test hands to
     * the WebView client as a tapped article.
     */
    private static final String NEWS = "http://news.example:18087/NewsList.htm?Ttype=1";
    private static final String ARTICLE = "http://news.example:18087/News.htm?id=7";

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Runs the activity through setup() with the "flag" extra the station list adapter puts in,
     * then settles so the first tab has finished loading before the caller looks at it.
     */
    private static MainActivity open() {
        Intent intent = new Intent().putExtra("flag", "map"); // as StataionAdapter starts it
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        PlatformRule.settle();
        return main;
    }

    /**
     * Clicks the bottom radio button, settles, then returns the first attached fragment of the
     * wanted class; when none is attached it throws an AssertionError naming the class, so a wrong
     * tab fails here and not later with a NullPointerException.
     */
    private static <T extends Fragment> T tab(MainActivity main, int button, Class<T> type) {
        main.findViewById(button).performClick();
        PlatformRule.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * getNextStartedActivity takes the oldest recorded start intent off Robolectric's queue, so
     * consecutive taps are checked in the order they started activities; when nothing was started
     * it returns null and this line throws.
     */
    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Fails unless the latest dialog is still showing, then returns the text of its TextView with
     * the given id.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Only an ACTION_DOWN event is sent, through dispatchKeyEvent, so the activity's own key
     * handling decides what back does.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void newsTabShowsTheNewsPagesAndItsBackKey() {
        MainActivity main = open();
        MapFragment map = tab(main, R.id.foot_first, MapFragment.class);
        assertTrue(((RadioButton) main.findViewById(R.id.foot_first)).isChecked());

        InformationFragment news = tab(main, R.id.foot_chargegroup, InformationFragment.class);
        // The map fragment is hidden, not removed, when the news tab is shown, which is why the
        // earlier map reference can still be checked.
        assertTrue(map.isHidden());
        assertFalse(news.isHidden());
        View page = news.getView();
        assertEquals("资讯", ((TextView) page.findViewById(R.id.textView_title)).getText().toString());
        WebView web = page.findViewById(R.id.wbvInformation);
        assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());

        // A tapped article opens in the page and may then be shared.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true return means the client handles the link itself: it loads ARTICLE into the same
        // WebView, and the share button on the right becomes visible.
        assertTrue(client.shouldOverrideUrlLoading(web, ARTICLE));
        assertEquals(ARTICLE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView_right).getVisibility());
        page.findViewById(R.id.imageView_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A failed load offers a retry, which reloads the page that failed.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host", ARTICLE);
        // A host lookup error hides the WebView; tapping tv_refresh shows it again and loads the
        // URL that failed, not the list page.
        assertEquals(View.GONE, web.getVisibility());
        page.findViewById(R.id.tv_refresh).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(ARTICLE, shadowOf(web).getLastLoadedUrl());

        // Back first goes back in the news pages, then asks before leaving the app.
        shadowOf(web).pushEntryToHistory(NEWS); // the pages the WebView has shown
        // Two history entries let the WebView go back, so the first back press calls goBack once
        // instead of asking to leave.
        shadowOf(web).pushEntryToHistory(ARTICLE);
        back(main);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        tab(main, R.id.foot_first, MapFragment.class);
        // On the map tab there are no news pages to go back through, so back shows the exit
        // question, and its positive button finishes the activity.
        back(main);
        assertEquals("是否退出充电圈？", dialogText(R.id.txt_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void meTabLoggedOutAndLoggedIn() {
        MainActivity main = open();
        View me = tab(main, R.id.foot_mine, MineFragment.class).getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_user_center_nologin).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rl_user_center_islogin).getVisibility());
        me.findViewById(R.id.mine_account).performClick();
        assertEquals(NewLoginActivity.class.getName(), started(main));
        me.findViewById(R.id.img_set_unlogin).performClick(); // settings need no login
        assertEquals(Mine_SetActivity.class.getName(), started(main));

        // The first screen was built logged out, so a new one is opened after login.
        rule.login();
        main = open();
        me = tab(main, R.id.foot_mine, MineFragment.class).getView();
        assertTrue(((RadioButton) main.findViewById(R.id.foot_mine)).isChecked());
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_user_center_islogin).getVisibility());
        TextView sign = me.findViewById(R.id.tv_mine_name);
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        PlatformRule.settle();
        // After the sign-in reply arrives the label reads "已签到" and the view is disabled, so it
        // cannot be tapped again.
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        me.findViewById(R.id.mine_account).performClick();
        assertEquals(Mine_AccountActivity.class.getName(), started(main));
        me.findViewById(R.id.mine_wenquan).performClick(); // the questionnaire of 东城市
        // The questionnaire tap waits on a platform answer, so the started activity is only there
        // after settling.
        PlatformRule.settle();
        assertEquals(QuestionnaireActivity.class.getName(), started(main));
        me.findViewById(R.id.bind_mine_card).performClick();
        assertEquals(Bind_CardActivity.class.getName(), started(main));
    }

    @Test
    public void questionnaireRefusedOutsideItsCities() {
        MobilePhoneRequest sms = new MobilePhoneRequest();
        sms.mobilePhone = "13800000002"; // a user of 西湖市, logged in by SMS code
        DelegateFactory.getSvrInstance().sendSmsCode(sms);
        LoginRequest login = new LoginRequest();
        login.loginName = sms.mobilePhone;
        login.checkCode = rule.platform.lastSms(sms.mobilePhone);
        DelegateFactory.getSvrInstance().noSecretLogin(login);

        MainActivity main = open();
        View me = tab(main, R.id.foot_mine, MineFragment.class).getView();
        me.findViewById(R.id.mine_wenquan).performClick();
        PlatformRule.settle();
        assertEquals("本次问卷调查只限东城市用户参加", dialogText(R.id.txt_msg));
        // The refusal only shows the dialog; no activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void questionnaireAnswerAfterTheScreenIsClosedOpensNothing() {
        rule.login();
        // The controller is kept so the activity can be destroyed after the questionnaire tap and
        // before settling delivers the answer; the answer must then start nothing.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("flag", "map")).setup();
        PlatformRule.settle();
        View me = tab(screen.get(), R.id.foot_mine, MineFragment.class).getView();
        me.findViewById(R.id.mine_wenquan).performClick();
        screen.pause().stop().destroy(); // the user leaves before the answer arrives
        PlatformRule.settle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
