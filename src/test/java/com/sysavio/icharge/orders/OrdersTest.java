/*
 * Robolectric tests of the orders screen and its five tabbed lists: charging, reservation,
 * timed-charge, occupancy and pay-first orders. The fixture logs in and builds the screen before
 * every test, and keeps the controller so tests can pause, resume or destroy it. page() selects a
 * tab and returns that pager page's list. rows() reads the adapter's whole data, row() lays the
 * list out so a row can be clicked, and pullToRefresh() calls the swipe listener directly. Detail
 * screens are reached through the intent next() returns. Several tests change orders through
 * DelegateFactory's service and then reload the list.
 */
package com.sysavio.icharge.orders;

import static com.sysavio.icharge.Ui.open;
import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RegularTimeRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.service.response.RegualTimeResponse;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.view.activity.MineOrdersActivity;
import com.sysavio.icharge.view.activity.NewChargeringActivity3;
import com.sysavio.icharge.view.activity.New_Mine_AccountActivity;
import com.sysavio.icharge.view.activity.OrderInfroActivity;
import com.sysavio.icharge.view.activity.OrderOccupancyDetailActivity;
import com.sysavio.icharge.view.activity.RegularTimeActivity;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** My orders: the five kinds of orders and their details, from the platform stand-in's orders of the seed user. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Kept so tests can drive the lifecycle: pause then resume reloads a list, and destroy ends
     * the screen before answers arrive.
     */
    private ActivityController<MineOrdersActivity> screen;
    private MineOrdersActivity orders;

    @Before
    public void openOrders() {
        assertEquals("0000", rule.login().responsecode);
        screen = Robolectric.buildActivity(MineOrdersActivity.class).setup();
        orders = screen.get();
        PlatformRule.settle();
    }

    /** The list of the pager's page, shown as the user selects its tab. */
    private RecyclerView page(int index, int listId) {
        ((TabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(index).select();
        PlatformRule.settle();
        // Pager pages carry the FragmentPagerAdapter tag "android:switcher:" plus the pager's id
        // and the page's position.
        Fragment f = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
        return f.getView().findViewById(listId);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        // The adapter's full data, not only the rows laid out. The unchecked cast takes the
        // element type the caller expects.
        return ((CommonBaseAdapter<T>) list.getAdapter()).getAllData();
    }

    /** The row at the position, laid out as when the user scrolls to it. */
    private static View row(RecyclerView list, int position) {
        // Scrolls first so the position falls inside the 480 by 800 viewport before layout creates
        // its view holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pullToRefresh(View swipe) {
        try {
            // Reads SwipeRefreshLayout's private listener field. A reflection failure becomes an
            // AssertionError, so the test fails instead of skipping the refresh.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PlatformRule.settle();
    }

    @Test
    public void chargingOrdersPageByPageWithTheirDetail() {
        RecyclerView list = page(0, R.id.recy_content);
        List<ChargeHisQueryResponse.ChargeHisGroup> rows = rows(list);
        assertEquals(11, rows.size()); // the charge under way, then the first page of ten finished ones
        assertEquals("C2404131500", rows.get(0).orderNo);
        assertEquals("C3001", rows.get(1).orderNo); // 8 days ago, on the gift card

        // Laying out the position one past the last row binds the load-more footer, which asks for
        // the next page. This is done twice to reach the end.
        row(list, rows.size()); // the load-more footer asks for the next page
        PlatformRule.settle();
        row(list, rows(list).size());
        PlatformRule.settle();
        rows = rows(list);
        // 17 rows: the charge under way plus all sixteen finished charges.
        assertEquals(17, rows.size()); // only the seed user's sixteen, the other user's order not among them
        assertEquals("C2404010801", rows.get(16).orderNo);
        assertEquals("C2404030705", rows.get(14).orderNo);

        row(list, 14).performClick(); // C2404030705: 22.5 kWh in the night period with a 5 yuan coupon
        PlatformRule.settle();
        Intent detail = next();
        assertEquals(OrderInfroActivity.class.getName(), detail.getComponent().getClassName());
        OrderInfroActivity info = open(OrderInfroActivity.class, detail);
        assertEquals("东城中心充电站", text(info, R.id.tv_StationName));
        assertEquals("直流桩", text(info, R.id.tv_polo_type));
        assertEquals("¥ 9.00", text(info, R.id.tv_electricity));
        assertEquals("¥ 13.50", text(info, R.id.tv_service));
        assertEquals("- ¥ 5.00", text(info, R.id.tv_discounts));
        // 9.00 electricity plus 13.50 service is 22.50, minus the 5.00 coupon gives 17.50. Over
        // 22.5 kWh that is 0.40 and 0.60 a kWh.
        assertEquals("¥ 17.50", text(info, R.id.tv_consumption));
        assertEquals("0小时40分钟", text(info, R.id.tv_charge_time));
        assertEquals("电子账户", text(info, R.id.tv_pay));

        row(list, 0); // pulled down at the top of the list: starts again at the first page, with nothing twice
        // The swipe layout is the list's parent.
        pullToRefresh((View) list.getParent());
        rows = rows(list);
        assertEquals(11, rows.size());
        assertEquals("C2404131500", rows.get(0).orderNo);
        // Back to 11 rows, so the refresh replaced the loaded pages.
        assertEquals("C2404071815", rows.get(10).orderNo);

        row(list, 0).performClick();
        Intent charging = next();
        assertEquals(NewChargeringActivity3.class.getName(), charging.getComponent().getClassName());
        // The charge under way opens the live charging screen, with its order number passed as
        // serialNumber.
        assertEquals("C2404131500", charging.getStringExtra("serialNumber"));
    }

    @Test
    public void chargeUnderWayAgainHidesTheNoOrdersMessage() {
        RecyclerView list = page(0, R.id.recy_content);
        // The list's grandparent is the page view that holds the filter radios and the no-orders
        // message.
        View tab = (View) list.getParent().getParent();
        ((RadioButton) tab.findViewById(R.id.radio_ing)).performClick();
        // With the under-way filter on, ending the only charge leaves the list empty once it
        // reloads.
        ChargeFinishRequest finish = new ChargeFinishRequest();
        finish.ChargeOrderNo = "C2404131500";
        DelegateFactory.getSvrInstance().chargeFinish(finish); // stopped, or already ended by the platform
        screen.pause().resume(); // back from another screen: no charge under way
        PlatformRule.settle();
        assertTrue(rows(list).isEmpty());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_order).getVisibility());

        ChargeStartRequest start = new ChargeStartRequest(); // the electronic account at pile 1
        start.polesCode = "0103120706121252";
        start.cardUserID = "60001";
        assertEquals("0000", DelegateFactory.getSvrInstance().chargeStart(start).responsecode);
        // Resuming again reloads the list, which now finds the new charge.
        screen.pause().resume();
        PlatformRule.settle();
        assertEquals(1, rows(list).size());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_no_order).getVisibility());
    }

    @Test
    public void reservationAndTimedChargeAreCancelled() throws Exception {
        RecyclerView reservations = page(1, R.id.recy_content);
        // Three reservations in all, of which the under-way filter keeps one.
        assertEquals(3, rows(reservations).size());
        ((RadioButton) ((View) reservations.getParent().getParent()).findViewById(R.id.radio_ing)).performClick();
        List<ChargeHisQueryResponse.ChargeHisGroup> waiting = rows(reservations);
        assertEquals(1, waiting.size());
        assertEquals("R2404140830", waiting.get(0).reserverOrderNo);
        // Cancelling needs the dialog's confirmation, and the row goes once the platform answers.
        row(reservations, 0).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(reservations).isEmpty());

        RecyclerView timers = page(2, R.id.recy_content);
        ((RadioButton) ((View) timers.getParent().getParent()).findViewById(R.id.radio_ing)).performClick();
        assertEquals(1, rows(timers).size());
        row(timers, 0).performClick();
        Intent timer = next();
        assertEquals(RegularTimeActivity.class.getName(), timer.getComponent().getClassName());
        // The time extra is parsed in the screen's date format.
        long due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timer.getStringExtra("time")).getTime();
        // The due time minus now must be within 120000 ms, two minutes, of 3 × 3600000 ms.
        assertTrue(Math.abs(due - System.currentTimeMillis() - 3 * 3600000L) < 120000); // the seed's, due in three hours
        row(timers, 0).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("定时充电已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(timers).isEmpty());
    }

    @Test
    public void timedChargeCancelledFromItsRowIsThatOne() {
        RegularTimeRequest second = new RegularTimeRequest(); // the electronic account, in an hour at pile 1
        second.cardUserID = "60001";
        second.gunNumber = "0103120706121252";
        second.timedTime_fe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000L));
        RegualTimeResponse set = DelegateFactory.getSvrInstance().regularTime(second);
        assertEquals("0000", set.responsecode);

        RecyclerView timers = page(2, R.id.recy_content);
        // Refreshed so the list includes the timer just set.
        pullToRefresh((View) timers.getParent());
        ((RadioButton) ((View) timers.getParent().getParent()).findViewById(R.id.radio_ing)).performClick();
        List<ChargeHisQueryResponse.ChargeHisGroup> waiting = rows(timers);
        assertEquals(2, waiting.size());
        // The order of the two rows is not fixed, so the seed timer's position is found by its
        // number.
        int seed = "T2404132300".equals(waiting.get(0).timedOrderNo) ? 0 : 1;
        assertEquals("T2404132300", waiting.get(seed).timedOrderNo);
        row(timers, seed).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("定时充电已取消", ShadowToast.getTextOfLatestToast());
        waiting = rows(timers);
        assertEquals(1, waiting.size());
        assertEquals(set.data, waiting.get(0).timedOrderNo); // the other one still waits
    }

    @Test
    public void occupancyOrderToSettle() {
        RecyclerView list = page(3, R.id.recy_occupancy);
        assertEquals(3, rows(list).size()); // the oldest, settled one is invoiced in the invoice tests
        row(list, 0).performClick();
        PlatformRule.settle();
        OrderOccupancyDetailActivity detail = open(OrderOccupancyDetailActivity.class, next());
        assertEquals("Z2404081400", text(detail, R.id.tv_occup_id));
        assertEquals("未结算", text(detail, R.id.tv_occup_statue));
        // (40 − 15) × 0.20 = 5.00. Adding 11.00 gives the 16.00 to pay.
        assertEquals("¥ 5.00", text(detail, R.id.tv_occup_money_BF)); // 40 minutes, 15 free, 0.20 a minute
        assertEquals("¥ 11.00", text(detail, R.id.tv_occup_money_AF));
        assertEquals("¥ 16.00", text(detail, R.id.tv_actual_amount));
        // Paying opens the account screen.
        detail.findViewById(R.id.btn_pay).performClick();
        assertEquals(New_Mine_AccountActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        row(list, 1).performClick(); // the first occupancy is free
        PlatformRule.settle();
        detail = open(OrderOccupancyDetailActivity.class, next());
        assertEquals("已结算", text(detail, R.id.tv_occup_statue));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_first_fee).getVisibility());
        // A free first occupancy shows its 6.00 amount but 0.00 to pay.
        assertEquals("¥ 6.00", text(detail, R.id.tv_amount));
        assertEquals("¥ 0.00", text(detail, R.id.tv_actual_amount));
    }

    @Test
    public void payFirstOrderShowsItsRefund() {
        RecyclerView list = page(4, R.id.recy_content);
        List<?> rows = rows(list);
        assertEquals(2, rows.size());
        row(list, 0).performClick(); // still charging: nothing to show yet
        PlatformRule.settle();
        assertNull(next());
        row(list, 1).performClick();
        PlatformRule.settle();
        OrderInfroActivity info = open(OrderInfroActivity.class, next());
        assertEquals("先付后退", text(info, R.id.tv_payway));
        assertEquals("¥ 50.00", text(info, R.id.tv_rechange_money));
        // 21 × 1.50 = 31.50 spent, so 50.00 − 31.50 = 18.50 is refunded.
        assertEquals("¥ 18.50", text(info, R.id.tv_refund_money)); // 21 kWh at 1.50
        assertEquals("¥ 31.50", text(info, R.id.tv_consumption));
        assertFalse(info.isFinishing());
    }

    @Test
    public void detailsThatArriveAfterTheScreenIsClosedOpenNothing() {
        // Selecting each tab loads its list before any row is clicked.
        RecyclerView charges = page(0, R.id.recy_content), occupancies = page(3, R.id.recy_occupancy);
        RecyclerView payFirst = page(4, R.id.recy_content);
        row(charges, 1).performClick(); // a finished charge, an occupancy and a pay-first order
        row(occupancies, 0).performClick();
        row(payFirst, 1).performClick();
        screen.pause().stop().destroy(); // the user leaves before the details arrive
        PlatformRule.settle();
        // None of the three late answers started a screen.
        assertNull(next());
    }
}
