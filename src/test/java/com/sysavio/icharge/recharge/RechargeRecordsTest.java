/*
 * Checks the recharge records page against orders that the test places through the service layer.
 * Only the order whose number is saved as "OrderID" gets reported paid, so the second order shows
 * that unpaid orders are left out. The page's date filter then narrows the list to recent records.
 * A second account with no records shows the empty view. Both helpers read the adapter behind the
 * PullToRefreshListView directly instead of reading the row views.
 */
package com.sysavio.icharge.recharge;

import static com.sysavio.icharge.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.NewDepositRecordActivity;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recharge records: newest first, a paid recharge among them, filtered by dates. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Returns the data item, not the row view, so fields like amount and rechargeNo can be
     * compared without layout.
     */
    private static RechargeHisQueryResponse.RechargeHisGroup row(Activity page, int i) {
        ListAdapter rows = ((PullToRefreshListView) page.findViewById(R.id.deposit_list)).getRefreshableView().getAdapter();
        return (RechargeHisQueryResponse.RechargeHisGroup) rows.getItem(i);
    }

    private static int rows(Activity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.deposit_list)).getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void recordsListPaidRechargesNewestFirstAndFilterByDate() {
        rule.login();
        RechargeOrderApplyRequest order = new RechargeOrderApplyRequest();
        order.cardUserID = "60001";
        order.rechargeAmount = 2000;
        order.paymentMethod = 4;
        // Only this first order's number is stored, so gatewayReportsPaid marks it paid and not
        // the 7000 one.
        SharedPreferencesUtil.save("OrderID", DelegateFactory.getSvrInstance().zhangHuRecharge(order).rechargeOrderNo);
        order.rechargeAmount = 7000; // a second order, never paid
        DelegateFactory.getSvrInstance().zhangHuRecharge(order);
        RechargeTest.gatewayReportsPaid();

        Activity page = Robolectric.buildActivity(NewDepositRecordActivity.class).setup().get();
        PlatformRule.settle();
        // The paid 2000 order comes first, then the account's earlier records R2002 and R2001,
        // then a charging-card record. The unpaid 7000 order is absent.
        assertEquals(4, rows(page)); // with the recharges of the account and of the charging card
        assertEquals(2000, row(page, 0).amount);
        assertEquals("微信", row(page, 0).paymentMethod);
        assertEquals("R2002", row(page, 1).rechargeNo); // 20 days ago
        assertEquals("R2001", row(page, 2).rechargeNo); // 200 days ago
        assertEquals("1000200030004000", row(page, 3).cardNo);

        tap(page, R.id.imageView_right); // the date filter: the last seven days by default
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.btnQuery).performClick();
        PlatformRule.settle();
        // Only today's 2000 recharge falls within the default seven days, so the 20-day and
        // 200-day records and the card record are filtered out.
        assertEquals(1, rows(page));
        assertEquals(2000, row(page, 0).amount);
        // With one row left, the empty view stays hidden; it appears only when the list is empty.
        assertEquals(View.GONE, page.findViewById(R.id.ll_noinfo).getVisibility());
    }

    @Test
    public void noRecordsShowTheEmptyView() {
        MobilePhoneRequest phone = new MobilePhoneRequest(); // 13800000002 has no password: logs in by SMS
        phone.mobilePhone = "13800000002";
        DelegateFactory.getSvrInstance().sendSmsCode(phone);
        LoginRequest sms = new LoginRequest();
        sms.loginName = phone.mobilePhone;
        sms.checkCode = rule.platform.lastSms(phone.mobilePhone);
        assertEquals("0000", DelegateFactory.getSvrInstance().noSecretLogin(sms).responsecode);
        Activity page = Robolectric.buildActivity(NewDepositRecordActivity.class).setup().get();
        PlatformRule.settle();
        assertEquals(0, rows(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_noinfo).getVisibility());
    }
}
