/*
 * Robolectric tests of refunding the electronic account's balance, starting from the balance page
 * that DetailTest.openDetail(0) opens: asking for a refund, the online and offline refund screens,
 * the refund list with its month picker, withdrawing an application, and a refund's parts. Screens
 * are chained the way the app chains them: a test takes the intent the previous activity started
 * and builds the next activity from it. After each action that reaches the platform the test calls
 * PlatformRule.settle, then checks the views and the account balance, which balance() reads
 * straight from the service. The expected figures follow the seed: a recharge of 50.00 from 20
 * days ago, 36.50 left of an older one, a gift of 5.00, and a refund reviewed 190 days ago.
 */
package com.sysavio.icharge.card;

import static com.sysavio.icharge.Ui.text;
import static com.sysavio.icharge.card.DetailTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.view.activity.NewMineCardDetailActivity;
import com.sysavio.icharge.view.activity.RefundActivity;
import com.sysavio.icharge.view.activity.RefundApplicationActivity;
import com.sysavio.icharge.view.activity.RefundInformaitionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Refunding the balance of the electronic account, the refund list, withdrawing an application, a refund's detail. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    /**
     * The rule sets up the platform for each test; login needs it to be in place.
     */
    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        // The balance page and the refund screens need a logged-in user.
        rule.login();
    }

    /** Main and gift account of the electronic account, in fen. */
    static String balance() {
        // Asks with queryType 1 and value "60001", the cardUserID that the charging tests also use
        // for the electronic account; only the first account group is read.
        BalanceQueryRequest req = new BalanceQueryRequest();
        req.queryType = 1;
        req.queryValue = "60001";
        BalanceQueryResponse.AcctGroup group = DelegateFactory.getSvrInstance().balanceQuery(req).acctGroup.get(0);
        // Fen in both parts: main 86.50 with a gift of 5.00 gives "8650+500".
        return group.mainAcctFee + "+" + group.otherAcctFee;
    }

    /** The refund button of the balance page and the "yes" of its confirmation: the next screen's intent. */
    static Intent askRefund(Activity detail) {
        // Submit and then confirm; getNextStartedActivity removes the intent it returns, and it is
        // null if nothing was started.
        detail.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    static View refundRow(Activity detail) {
        RecyclerView list = detail.findViewById(R.id.recy_refund);
        // Exactly one row is demanded, so a month holding none or several refunds fails here
        // rather than showing the wrong row.
        assertEquals(1, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void onlineRefundIsWithdrawnAndReviewedOnesShowTheirParts() {
        // openDetail(0) opens the balance page of the first account, which is the electronic
        // account.
        Intent intent = askRefund(openDetail(0));
        assertEquals(RefundActivity.class.getName(), intent.getComponent().getClassName());
        Activity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        // 50.00 recharged 20 days ago goes back online, the 36.50 left of an older recharge offline only
        assertEquals("50.00元", text(refund.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("36.50元", text(refund.getWindow().getDecorView(), R.id.tv_time_money));
        // The online refund sends back only the recent 50.00 and then closes the screen.
        refund.findViewById(R.id.btn_online_refund).performClick();
        PlatformRule.settle();
        assertEquals("提交成功，您的资金将于0-4天内退还!", ShadowToast.getTextOfLatestToast());
        assertTrue(refund.isFinishing());
        assertEquals("3650+0", balance()); // the gift is cleared by a refund

        Activity detail = openDetail(0);
        View row = refundRow(detail);
        assertEquals("未审核", text(row, R.id.tv_status));
        assertEquals("50.00", text(row, R.id.textView));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_back).getVisibility()); // not reviewed yet
        // Withdrawing is offered only before review; it restores the 50.00 and the gift, so the
        // balance goes back to 8650+500.
        row.findViewById(R.id.btn_back).performClick();
        PlatformRule.settle();
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        assertEquals("用户撤回", text(refundRow(detail), R.id.tv_status));
        assertEquals("8650+500", balance());

        Activity earlier = openDetail(0); // a refund reviewed 190 days ago, and its parts
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -190);
        // Calendar months count from zero, as DatePickerDialog.updateDate expects.
        pickMonth(earlier, then.get(Calendar.YEAR), then.get(Calendar.MONTH));
        row = refundRow(earlier);
        assertEquals("退款成功", text(row, R.id.tv_status));
        assertTrue(row.findViewById(R.id.btn_inform).isEnabled());
        // The button fetches the refund's parts first; settle lets that answer arrive before the
        // started screen is read.
        row.findViewById(R.id.btn_inform).performClick();
        PlatformRule.settle();
        intent = shadowOf(earlier).getNextStartedActivity();
        assertEquals(RefundInformaitionActivity.class.getName(), intent.getComponent().getClassName());
        Activity inform = Robolectric.buildActivity(RefundInformaitionActivity.class, intent).setup().get();
        RecyclerView details = inform.findViewById(R.id.recy_refund);
        View part = details.findViewHolderForAdapterPosition(0).itemView;
        // The reviewed refund has one part, paid back through WeChat for 10.00.
        assertEquals(1, details.getAdapter().getItemCount());
        assertEquals("微信", text(part, R.id.tv_channel));
        assertEquals("10.00", text(part, R.id.tv_refund_money));

        // Month 0 is January of the year before; that month has no refund, so the empty
        // placeholder layout shows.
        pickMonth(earlier, then.get(Calendar.YEAR) - 1, 0); // the refund list of another month is empty
        assertEquals(0, ((RecyclerView) earlier.findViewById(R.id.recy_refund)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, earlier.findViewById(R.id.layout_no_coupon).getVisibility());
    }

    /**
     * Opens the picker from btn_time, sets day 1 of the wanted month (only the year and month
     * matter), confirms with the positive button and settles so the list reloads.
     */
    private static void pickMonth(Activity detail, int year, int month) {
        detail.findViewById(R.id.btn_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        PlatformRule.settle();
    }

    @Test
    public void offlineRefundWaitsForReviewAndMoreThanTheBalanceIsRefused() {
        Intent intent = askRefund(openDetail(0));
        Activity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        // The offline button passes the offline-only amount to the application screen as the
        // "money" extra.
        refund.findViewById(R.id.btn_refund).performClick();
        PlatformRule.settle();
        intent = shadowOf(refund).getNextStartedActivity();
        assertEquals(RefundApplicationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("36.50", intent.getStringExtra("money"));

        // A copy of the intent asking for one fen more than allowed; the platform refuses it, the
        // screen stays open and the balance does not change.
        Activity tooMuch = apply(new Intent(intent).putExtra("money", "36.51"));
        assertEquals("退款金额超过可退余额", ShadowToast.getTextOfLatestToast());
        assertTrue(!tooMuch.isFinishing());
        assertEquals("8650+500", balance());

        // The real application of 36.50 finishes the screen with result code 100; the main balance
        // drops from 8650 to 5000 and the gift is cleared.
        Activity apply = apply(intent);
        assertTrue(apply.isFinishing());
        assertEquals(100, shadowOf(apply).getResultCode());
        assertEquals("5000+0", balance());
        View row = refundRow(openDetail(0));
        assertEquals("未审核", text(row, R.id.tv_status));
        // The offline row shows as unreviewed but offers no withdraw button.
        assertEquals(View.GONE, row.findViewById(R.id.btn_back).getVisibility()); // an offline refund is not withdrawn
    }

    /**
     * Builds the application screen from the intent, fills in a fixed payee and bank, submits and
     * settles; the caller checks whether it was refused.
     */
    static Activity apply(Intent intent) {
        Activity apply = Robolectric.buildActivity(RefundApplicationActivity.class, intent).setup().get();
        ((EditText) apply.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) apply.findViewById(R.id.edit_card)).setText("6222020000000000000");
        ((EditText) apply.findViewById(R.id.edit_bank)).setText("工商银行");
        ((EditText) apply.findViewById(R.id.edit_bank_name)).setText("东城支行");
        ((EditText) apply.findViewById(R.id.edit_city)).setText("东城市");
        apply.findViewById(R.id.btn_refund).performClick();
        PlatformRule.settle();
        return apply;
    }

    @Test
    public void refundDetailAfterTheScreenIsClosedOpensNothing() {
        // A controller is kept so that the test can destroy the screen; the intent of
        // openDetail(0) reopens the same account page.
        ActivityController<NewMineCardDetailActivity> screen = Robolectric.buildActivity(NewMineCardDetailActivity.class, openDetail(0).getIntent()).setup();
        PlatformRule.settle();
        Calendar then = Calendar.getInstance(); // a refund reviewed 190 days ago
        then.add(Calendar.DAY_OF_MONTH, -190);
        pickMonth(screen.get(), then.get(Calendar.YEAR), then.get(Calendar.MONTH));
        refundRow(screen.get()).findViewById(R.id.btn_inform).performClick();
        screen.pause().stop().destroy(); // the user leaves before the detail arrives
        // The parts request answers only after the screen is destroyed.
        PlatformRule.settle();
        // Nothing may be started by a destroyed screen.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
