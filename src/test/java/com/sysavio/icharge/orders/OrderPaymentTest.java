/*
 * Tests charging orders end to end: the record list with its unpaid section, the order detail,
 * payment confirmation, direct payment requests, station rating, older screens and the payment
 * time display. Every test logs in first and fails unless login answers 0000. records builds a new
 * record list on each call, so after a payment it shows the service's current state, and unpaid
 * reads the serial numbers in its unpaid section. Payments go through
 * DelegateFactory.getSvrInstance().applyPayOrder and are parsed as JSON, so result codes are
 * checked without the payment screens.
 */
package com.sysavio.icharge.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ApplyPayOrderRequest;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.CommentActivity;
import com.sysavio.icharge.view.activity.EvaluateActivity;
import com.sysavio.icharge.view.activity.Mine_ChargeListActivity;
import com.sysavio.icharge.view.activity.Mine_EvaluationActivity;
import com.sysavio.icharge.view.activity.NewChargeRecordActivity;
import com.sysavio.icharge.view.activity.New_Mine_ChargeListActivity;
import com.sysavio.icharge.view.activity.PaymentByCardFinishActivity;
import com.sysavio.icharge.view.activity.PaymentFinishActivity;
import com.sysavio.icharge.view.activity.Mine_ChargeRecordDetailActivity;
import com.sysavio.icharge.view.activity.Mine_ChargeRecordListActivity;
import com.sysavio.icharge.view.activity.PaymentEnsureActivity;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/** Paying an unpaid charging order, and rating a station where the user charged. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        assertEquals("0000", rule.login().responsecode);
    }

    private static ListView records() {
        // A fresh activity on each call, so the list is fetched again and reflects payments made
        // since.
        Activity list = Robolectric.buildActivity(Mine_ChargeRecordListActivity.class).setup().get();
        PlatformRule.settle();
        return ((PullToRefreshListView) list.findViewById(R.id.lvElectricizeRecord)).getRefreshableView();
    }

    /** The unpaid orders: the rows between the "unpaid" and the "paid" heading. */
    private static String unpaid(ListView list) {
        StringBuilder orders = new StringBuilder();
        // Index 0 is the unpaid heading. The loop stops at the first null item, which the adapter
        // gives for the paid heading, so the result lists only the unpaid orders in list order.
        for (int i = 1; list.getAdapter().getItem(i) != null; i++) {
            orders.append(((PoleOrderInfo) list.getAdapter().getItem(i)).serialNumber).append(' ');
        }
        return orders.toString().trim();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent screen) throws ClassNotFoundException {
        // The started intent carries only a class name, so the class is loaded by name and then
        // built with that intent.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, screen).setup().get();
        PlatformRule.settle();
        return a;
    }

    private static JSONObject pay(String order, String amount) throws Exception {
        ApplyPayOrderRequest req = new ApplyPayOrderRequest();
        req.serialNumber = order;
        // The amount is in hundredths, so 5000 means 50.00; paymentType 02 is the balance payment
        // the tests below use.
        req.amount = amount;
        req.paymentType = "02";
        return new JSONObject(DelegateFactory.getSvrInstance().applyPayOrder(req));
    }

    @Test
    public void unpaidOrderIsPaidFromTheBalanceAndLeavesTheUnpaidList() throws Exception {
        ListView list = records();
        // Two unpaid orders, the newest first.
        assertEquals("C2404090630 C2404081400", unpaid(list));
        // Position 1, just below the heading, is the first unpaid order, C2404090630.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        Activity order = Robolectric.buildActivity(Mine_ChargeRecordDetailActivity.class, detail).setup().get();
        assertEquals("C2404090630", ((TextView) order.findViewById(R.id.tv_serialNumber)).getText().toString());
        assertEquals("50.00元", ((TextView) order.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("未支付", ((TextView) order.findViewById(R.id.tv_ispaid)).getText().toString());
        order.findViewById(R.id.min_pay).performClick();
        Activity payment = open(shadowOf(order).getNextStartedActivity());
        assertTrue(payment instanceof PaymentEnsureActivity);
        assertEquals("C2404090630", ((TextView) payment.findViewById(R.id.txtOrderCode)).getText().toString());
        // The payment screen shows the amount after ¥ with one decimal, so 50.00 becomes 50.0.
        assertEquals("¥50.0", ((TextView) payment.findViewById(R.id.lblAmount)).getText().toString());

        assertEquals("0000", pay("C2404090630", "5000").getString("responsecode")); // 86.50 yuan less 50.00
        // After the first payment the balance is 36.50, below the 40.50 asked, so code 1077
        // refuses it and the order stays unpaid.
        JSONObject refused = pay("C2404081400", "4050");
        assertEquals("1077", refused.getString("responsecode"));
        assertEquals("余额不足", refused.getString("msg"));
        assertEquals("C2404081400", unpaid(records()));
    }

    @Test
    public void paymentByAnotherWayLeavesTheOrderToThePaymentSdk() throws Exception {
        ApplyPayOrderRequest req = new ApplyPayOrderRequest();
        req.serialNumber = "C2404081400";
        req.amount = "4050";
        // A payment type other than 02 gets back a charge object carrying the unchanged amount and
        // marks nothing paid, so both orders stay in the unpaid list.
        req.paymentType = "alipay";
        JSONObject res = new JSONObject(DelegateFactory.getSvrInstance().applyPayOrder(req));
        assertEquals("0000", res.getString("responsecode"));
        assertEquals(4050, res.getJSONObject("charge").getInt("amount"));
        assertEquals("C2404090630 C2404081400", unpaid(records()));
        assertEquals("6202", pay("C2404010801", "4500").getString("responsecode")); // paid already
        assertEquals("7102", pay("C2404031000", "1610").getString("responsecode")); // another user's order
    }

    @Test
    public void stationIsRatedWithStarsAndWords() {
        StationInfo station = new StationInfo();
        station.stationCode = "S1001";
        station.stationName = "东城中心充电站";
        station.cityCode = "100309";
        station.cityName = "东城市";
        Intent intent = new Intent().putExtra("stationInfo", station).putExtra("point", "10");
        CommentActivity rating = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        TextView submit = rating.findViewById(R.id.textView_right);
        EditText words = rating.findViewById(R.id.edit_comment);

        // Submit starts disabled, yet a click still reaches the handler and shows the empty-text
        // toast.
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals("请填写您的评价", ShadowToast.getTextOfLatestToast());
        words.setText("充电很快");
        // Four characters typed and sixteen missing add up to 20, the lower bound of the 20-80
        // rule in the toast below.
        assertEquals("还差16字", ((TextView) rating.findViewById(R.id.tv_num)).getText().toString());
        submit.performClick();
        assertEquals("请输入20-80字评论", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());

        // This text is 28 characters, inside 20-80, which enables submit.
        words.setText("充电很快，车位宽敞，价格也公道，夜间还有优惠，下次还来。");
        assertTrue(submit.isEnabled());
        ((RatingBar) rating.findViewById(R.id.ratingBar_grade)).setRating(4);
        submit.performClick();
        PlatformRule.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // 2000 is the result code the caller gets back once the rating is accepted.
        assertEquals(2000, shadowOf(rating).getResultCode());
        assertTrue(rating.isFinishing());
    }

    /** The older screens of this area open with their layouts (no route leads to them). */
    @Test
    public void otherVersionScreensOpen() throws Exception {
        // Item 4 is the first paid order: 0 is the unpaid heading, 1 and 2 are the unpaid orders
        // and 3 is the paid heading.
        PoleOrderInfo order = (PoleOrderInfo) records().getAdapter().getItem(4);
        // Each row holds the intent with its extras, the screen class and the title that screen
        // must show.
        Object[][] screens = {
                {new Intent().putExtra("flag", "Mine_ChargeRecordDetailActivity"), PaymentEnsureActivity.class, "确认支付"},
                {new Intent().putExtra("serialNumber", "C2404090630").putExtra("amount", "50.00"),
                        PaymentByCardFinishActivity.class, "支付完成"},
                {new Intent(), New_Mine_ChargeListActivity.class, "我的订单"},
                {new Intent(), NewChargeRecordActivity.class, "充电记录"},
                {new Intent().putExtra("cardUserID", "10001"), Mine_ChargeListActivity.class, "充电记录"},
                {new Intent().putExtra("record", order), EvaluateActivity.class, "添加评价"},
                {new Intent(), Mine_EvaluationActivity.class, "我的评价"}};
        for (Object[] screen : screens) {
            // setClass makes each extras-only intent explicit, which open needs to load the class
            // by name.
            Activity a = open(((Intent) screen[0]).setClass(App.getContext(), (Class<?>) screen[1]));
            assertEquals(screen[2], ((TextView) a.findViewById(R.id.textView_title)).getText().toString());
            if (a instanceof EvaluateActivity) {
                a.findViewById(R.id.submit).performClick(); // kept on the device, listed by Mine_EvaluationActivity
            }
            if (a instanceof Mine_EvaluationActivity) {
                assertEquals(1, ((PullToRefreshListView) a.findViewById(R.id.evaluationlist)).getRefreshableView().getCount());
            }
        }
    }

    /** A payment made in the afternoon is shown in the afternoon (15:xx, not 03:xx). */
    @Test
    public void paymentTimeIsShownOnTheTwentyFourHourClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Picks the zone offset that puts the current hour at 15. With UTC at 10 the offset is 5,
        // giving GMT+05:00. With UTC at 0 the offset is 15, which is above 14 and becomes -9,
        // giving GMT-09:00.
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        try {
            Activity paid = open(new Intent(App.getContext(), PaymentFinishActivity.class).putExtra("result", "success")
                    .putExtra("amount", "5000").putExtra("paymentType", 0).putExtra("serialNumber", "C2404090630"));
            String time = ((TextView) paid.findViewById(R.id.paytime)).getText().toString();
            // Positions 11 and 12 hold the hour of the shown time. The check is at least 15, so
            // crossing into the next hour during the run still passes.
            assertTrue(time, Integer.parseInt(time.substring(11, 13)) >= 15);
            // The amount 5000 in hundredths is shown as 50.0 between the currency signs.
            assertEquals("￥50.0元", ((TextView) paid.findViewById(R.id.paycost)).getText().toString());
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }
}
