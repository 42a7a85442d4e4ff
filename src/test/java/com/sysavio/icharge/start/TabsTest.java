/*
 * Tests the other tabs of the main screen: the map tab reloading stations around a fix, the news
 * tab listing and filtering by category, and the Me tab before and after login. Each test starts
 * from Launch.main. row picks the item view of a RecyclerView row, which exists only once the list
 * has been laid out, so a list changed by a filter is measured and laid out again before its rows
 * are read.
 */
package com.sysavio.icharge.start;

import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.InformationWebActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.fragment.NewInformationFragment;
import com.sysavio.icharge.view.fragment.NewMineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The map tab's stations, the news tab and the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    private static View row(View root, int list, int position) {
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void mapShowsTheStationsNearTheDevice() throws Exception {
        NewMainActivity main = Launch.main().get();
        Launch.locate(main, 41.7810, 123.4010, "东城市");
        // The static station map is emptied first, so the wait below ends only when the reload has
        // filled it, not on stations left over from locating.
        SystemConfig.stationMap.clear();
        main.findViewById(R.id.img_fresh).performClick(); // reload the stations around the fix
        // Up to 50 rounds of 100 ms, about five seconds of real time, settling each round so that
        // results posted to the main thread are handled.
        for (int i = 0; i < 50 && SystemConfig.stationMap.isEmpty(); i++) {
            Thread.sleep(100); // the stations come on a thread of their own
            PlatformRule.settle();
        }
        // The string depends on the map's own iteration order as well as on its keys.
        assertEquals("[S1001, S1003, S1004]", SystemConfig.stationMap.keySet().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void newsTabListsTheNewsByCategory() {
        NewMainActivity main = Launch.main().get();
        View tab = Launch.fragment(main, NewInformationFragment.class).getView();
        assertEquals("夜间充电优惠", text(row(tab, R.id.recy_content, 0), R.id.tv_title));
        assertEquals("充电站春季检修通知", text(row(tab, R.id.recy_content, 1), R.id.tv_title));
        assertEquals("公司动态", text(row(tab, R.id.recy_content, 1), R.id.tv_type));
        assertEquals("优惠活动", text(row(tab, R.id.recy_type, 2), R.id.tv_comment_type));
        // Type row 1 is 公司动态, so after the click the content list holds only that category, and
        // its first row is the second item of the unfiltered list.
        row(tab, R.id.recy_type, 1).performClick(); // 公司动态 only
        PlatformRule.settle();
        RecyclerView news = tab.findViewById(R.id.recy_content);
        news.measure(0, 0);
        news.layout(0, 0, 1000, 2000);
        assertEquals("充电站春季检修通知", text(row(tab, R.id.recy_content, 0), R.id.tv_title));
        row(tab, R.id.recy_content, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationWebActivity.class.getName(), page.getComponent().getClassName());
        // The news page travels as an inline data URL rather than as an address.
        assertTrue(page.getStringExtra("url").startsWith("data:text/html"));
    }

    @Test
    public void meTabShowsTheLoggedOutAndLoggedInUser() {
        ActivityController<NewMainActivity> controller = Launch.main();
        // Index 4 below is the fifth tab, the one holding NewMineFragment.
        NewMainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        View me = Launch.fragment(main, NewMineFragment.class).getView();
        assertEquals("登录/注册", text(me, R.id.tv_userName));
        assertEquals("-", text(me, R.id.tv_account));
        me.findViewById(R.id.layout_account).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        rule.login();
        SharedPreferencesUtil.save("icon_noread", true);
        // Pausing and resuming stands in for coming back from the login screen, so the tab rereads
        // the now logged-in user and the saved icon_noread flag.
        controller.pause().resume(); // back from the login screen
        PlatformRule.settle();
        assertEquals("138****0001", text(me, R.id.tv_userName));
        assertEquals("86.50", text(me, R.id.tv_account));
        assertEquals("5.00", text(me, R.id.tv_account_free));
        assertEquals("2", text(me, R.id.tv_coupon)); // coupons still to use
        assertEquals(View.VISIBLE, me.findViewById(R.id.icon_noread).getVisibility());

        View sign = me.findViewById(R.id.iv_sign);
        assertTrue(sign.isEnabled());
        sign.performClick();
        PlatformRule.settle();
        // One press disables the sign button. A second main screen built afterwards must also show
        // it disabled, so the state comes from the platform and not from this view.
        assertFalse(sign.isEnabled());
        // Signed in once a day: a fresh Me tab learns it from the platform.
        NewMainActivity next = Launch.main().get();
        ((TabLayout) next.findViewById(R.id.tabLayout)).getTabAt(4).select();
        PlatformRule.settle();
        View again = Launch.fragment(next, NewMineFragment.class).getView();
        assertFalse(again.findViewById(R.id.iv_sign).isEnabled());
    }
}
