/*
 * Tests the promotion activity by calling its script-facing methods directly and checking what
 * each one starts, shows or sends back. open logs in and starts the page with a promotion that
 * points at a blank page. opened reads the next activity started, and script reads the last URL
 * the WebView loaded, which is where the app's callbacks to the page show up as javascript: URLs.
 */
package com.sysavio.icharge.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.view.activity.BindCarActivity;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.activity.ShareActivity;
import com.sysavio.icharge.view.activity.StationSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The promotion page. Its page is on the web, so the test calls the app's JavaScript interface
 * ("android") the way the page's script does, and reads the script calls the app makes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    private ShareActivity page;

    @Before
    public void open() {
        rule.login();
        // data is an inner class of ActivityResponse, so it is created through an ActivityResponse
        // instance.
        ActivityResponse.data promotion = new ActivityResponse().new data();
        promotion.advertiseName = "充电送券";
        promotion.advertiseCity = "全国";
        promotion.advertiseArea = "全国";
        // A blank page, so the WebView loads nothing from the network.
        promotion.advertiseUrl = "about:blank";
        Intent start = new Intent().putExtra("share", promotion);
        page = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the following
     * start.
     */
    private String opened() {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Settles first so the callback from the last call has been loaded before the URL is read.
     */
    private String script() {
        PlatformRule.settle();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void thePagesCallsOpenWhatTheyName() {
        page.searchStation("101");
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(StationSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("101", search.getStringExtra("cardrollInstId"));
        // A comma-separated id list is passed on unchanged.
        page.toStationList("101,102");
        assertEquals("101,102", shadowOf(page).getNextStartedActivity().getStringExtra("cardrollInstId"));
        page.Coupon();
        assertEquals(CouponActivity.class.getName(), opened());
        page.goBindCar();
        assertEquals(BindCarActivity.class.getName(), opened());

        // With an empty first argument the share has no city, so tapping a target only shows a
        // toast and closes the sheet.
        page.share("", "充电送券", "注册即送5元券", "", "https://example.org/promo");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.iv_wx_f).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        page.share("东城市", "充电送券", "注册即送5元券", "", "https://example.org/promo");
        // Once a city is given, sharing gets as far as the check for the messaging client, which
        // is not installed here.
        sheet.findViewById(R.id.iv_wx_w).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePagesCouponIsClaimedOnce() {
        // The user's city is sent to the page.
        page.GetUserCards();
        assertEquals("javascript:city('东城市')", script());
        // The page receives the coupon's state as "id,flag": 0 before the claim below and 1 after
        // it.
        page.getCouponStatus("7101");
        assertEquals("javascript:getCounponId('7101,0')", script());
        page.issueCoupon("7101");
        assertEquals("javascript: couponReturn('7101')", script());
        page.getCouponStatus("7101");
        assertEquals("javascript:getCounponId('7101,1')", script());
        // The platform refuses a second claim, so the toast appears only after settling.
        page.issueCoupon("7101");
        PlatformRule.settle();
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());

        QueryCouponRequest mine = new QueryCouponRequest(); // charging coupons: one of them new
        // The claim also shows in the user's coupon history, not only in the page callbacks.
        assertEquals(4, DelegateFactory.getSvrInstance().queryCouponHis(mine).data.size());
    }
}
