/*
 * Exercises the seed user's points shop: balance, products, history tabs, rules, exchanging
 * products for coupons, daily sign-in, and leaving the history before it loads. openShop logs in
 * and keeps the shop's ActivityController, so tests can pause and resume the shop to make it read
 * the balance again. row lays a list out at 480 by 1600, open checks that an intent names the
 * expected screen and builds it, and records flattens a history tab into "name points;" text.
 * unusedCoupons builds the coupon page to count coupons before and after an exchange.
 */
package com.sysavio.icharge.points;

import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.coupon.CouponTest;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.activity.IntegerProductActivity;
import com.sysavio.icharge.view.activity.IntegerRuleActivity;
import com.sysavio.icharge.view.activity.IntegeralGridActivity;
import com.sysavio.icharge.view.activity.IntegralDetailsActivity;
import com.sysavio.icharge.view.activity.NewIntegerDetailsActivity;
import com.sysavio.icharge.view.activity.NewIntegerProductActivity;
import com.sysavio.icharge.view.activity.StationSearchActivity;
import com.sysavio.icharge.view.fragment.IntegerListfagment;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The points shop of the seed user (200 points, products of 东城市), its history and rules. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * A controller rather than the activity, so tests can pause and resume the shop.
     */
    private ActivityController<NewIntegerDetailsActivity> shop;

    @Before
    public void openShop() {
        assertEquals("0000", rule.login().responsecode);
        shop = Robolectric.buildActivity(NewIntegerDetailsActivity.class).setup();
        PlatformRule.settle();
    }

    /** The row at the position, laid out as when the user scrolls to it. */
    static View row(RecyclerView list, int position) {
        // There is no scrolling here: only rows that fit in the 1600-pixel height get view
        // holders, and a row below that gives null, so itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the screen the intent names, as the system does after startActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // A start of the wrong screen fails here, before anything is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        PlatformRule.settle();
        return activity;
    }

    /** The rows of the points history tab, as the list shows them. */
    private static String records(IntegralDetailsActivity details, int tab) {
        ViewPager pager = details.findViewById(R.id.page_integral);
        // The pager is moved to the tab, and after settle its fragment is found by the adapter's
        // switcher tag.
        pager.setCurrentItem(tab);
        PlatformRule.settle();
        IntegerListfagment page = (IntegerListfagment) details.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.page_integral + ":" + tab);
        // PullToRefreshListView wraps the ListView that holds the adapter.
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.integer_list)).getRefreshableView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so rows off the
            // screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.tv_type_name)).append(' ').append(text(row, R.id.tv_points)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void balanceProductsHistoryAndRules() {
        NewIntegerDetailsActivity details = shop.get();
        assertEquals("200", text(details, R.id.tv_integer));
        assertEquals("东城市", ((Spinner) details.findViewById(R.id.spinner_city)).getSelectedItem());
        RecyclerView products = details.findViewById(R.id.recy_product);
        assertEquals(2, products.getAdapter().getItemCount()); // the withdrawn product and 西湖市's are not offered
        assertEquals("5元充电券礼包", text(row(products, 0), R.id.tv_name));
        assertEquals("300积分", text(row(products, 1), R.id.tv_integer));
        assertEquals(View.GONE, details.findViewById(R.id.layout_no_coupon).getVisibility());

        details.findViewById(R.id.tv_info).performClick();
        IntegralDetailsActivity history = open(next(), IntegralDetailsActivity.class);
        assertEquals("200", text(history, R.id.tv_points));
        // Tab 0 lists gains and tabs 1 and 2 list deductions: 50 + 200 − 30 − 20 gives the 200
        // balance.
        assertEquals("评价奖励 +50;充电奖励 +200;", records(history, 0));
        assertEquals("兑换5元充电券礼包 -30;", records(history, 1));
        assertEquals("积分过期 -20;", records(history, 2));

        details.findViewById(R.id.tv_rule).performClick();
        Intent rules = next();
        IntegerRuleActivity page = open(rules, IntegerRuleActivity.class);
        assertEquals("积分规则", text(page, R.id.textView_title));
        // The rules screen loads the URL its intent carries.
        assertEquals(rules.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        details.findViewById(R.id.tv_station).performClick(); // the stations of the points rule's coupons
        Intent stations = next();
        assertEquals(StationSearchActivity.class.getName(), stations.getComponent().getClassName());
        // The coupon ids are passed as one comma-joined string.
        assertEquals("5,9", stations.getStringExtra("cardrollInstId"));
    }

    @Test
    public void historyLeftBeforeItsRecordsArrive() {
        shop.get().findViewById(R.id.tv_info).performClick();
        List<Runnable> pending = new ArrayList<>();
        // Tasks the history screen queues while being set up are collected instead of run, so its
        // records have not arrived.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ActivityController<IntegralDetailsActivity> history =
                Robolectric.buildActivity(IntegralDetailsActivity.class, next()).setup();
        // The inline executor is restored before the teardown, so later tasks run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        history.pause().stop().destroy(); // the user backs out at once
        for (Runnable task : pending) {
            // The held tasks run only after destroy, as a late reply would; the test needs them to
            // throw nothing, with the screen still destroyed.
            task.run();
        }
        PlatformRule.settle();
        assertTrue(history.get().isDestroyed());
    }

    /** The unused coupons of the coupon page, as the Me tab's 优惠券 opens it. */
    private static int unusedCoupons() {
        // A new coupon page is built on every call, so each count reads the platform's current
        // coupons.
        Activity page = Robolectric.buildActivity(CouponActivity.class).setup().get();
        CouponTest.layout(page);
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The first pager page is the list of unused coupons.
        View list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        return ((RecyclerView) list.findViewById(R.id.recy_coupon)).getAdapter().getItemCount();
    }

    @Test
    public void exchangeSpendsPointsAndNeedsEnough() {
        // One unused coupon before the exchange.
        assertEquals(1, unusedCoupons());
        RecyclerView products = shop.get().findViewById(R.id.recy_product);
        row(products, 0).findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        NewIntegerProductActivity pack = open(next(), NewIntegerProductActivity.class);
        RecyclerView coupons = pack.findViewById(R.id.recy_product);
        assertEquals(2, coupons.getAdapter().getItemCount()); // the package holds two of its coupon
        assertEquals("5元充电抵用券", text(row(coupons, 1), R.id.tv_coupon_name));
        // The package costs 100 points.
        assertEquals("100积分兑换", text(pack, R.id.btn_submit));

        pack.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick(); // cancelled: nothing spent
        assertFalse(pack.isFinishing());
        pack.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pack.isFinishing());
        // Pausing and resuming makes the shop show the new balance: 200 − 100 = 100.
        shop.pause().resume(); // back on the shop
        PlatformRule.settle();
        assertEquals("100", text(shop.get(), R.id.tv_integer));
        assertEquals(3, unusedCoupons()); // the package's two coupons were given

        row(products, 1).findViewById(R.id.btn_submit).performClick(); // 300 points, 100 left
        PlatformRule.settle();
        NewIntegerProductActivity dear = open(next(), NewIntegerProductActivity.class);
        dear.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        // 300 is more than the 100 left, so the exchange is refused and the screen stays open.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertFalse(dear.isFinishing());
        shop.pause().resume();
        PlatformRule.settle();
        // A refused exchange spends nothing.
        assertEquals("100", text(shop.get(), R.id.tv_integer));
    }

    @Test
    public void signInEarnsPointsOnceADay() {
        IntegerRecordRequest req = new IntegerRecordRequest(); // as the Me tab signs in
        req.custId = "20001";
        // Type "2" for 5 points is the sign-in. A second call on the same day is refused with the
        // message checked below.
        req.type = "2";
        req.points = "5";
        assertEquals("0000", DelegateFactory.getSvrInstance().setProduct(req).responsecode);
        assertEquals("今日已签到", DelegateFactory.getSvrInstance().setProduct(req).msg);
        shop.pause().resume();
        PlatformRule.settle();
        // 200 + 5, once the shop reads the balance again.
        assertEquals("205", text(shop.get(), R.id.tv_integer));
        shop.get().findViewById(R.id.tv_info).performClick();
        IntegralDetailsActivity history = open(next(), IntegralDetailsActivity.class);
        // The sign-in heads the list of gains.
        assertEquals("每日签到 +5;评价奖励 +50;充电奖励 +200;", records(history, 0));
    }

    @Test
    public void otherVersionScreensOpen() {
        IntegeralGridActivity grid = Robolectric.buildActivity(IntegeralGridActivity.class).setup().get();
        PlatformRule.settle();
        // The grid's first product button starts IntegerProductActivity, read from the grid's own
        // started activities.
        row(grid.findViewById(R.id.grid_integer), 0).findViewById(R.id.btn_submit).performClick();
        IntegerProductActivity product = open(shadowOf(grid).getNextStartedActivity(), IntegerProductActivity.class);
        assertEquals("5元充电券礼包", text(product, R.id.tv_name));
        assertEquals("兑换", text(product, R.id.btn_submit));
    }
}
