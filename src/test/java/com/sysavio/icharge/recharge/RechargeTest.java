/*
 * Covers account recharges from order to balance. The app asks CPCNPay, whose test status decides
 * whether the page treats the payment as paid. Then gatewayReportsPaid marks the saved "OrderID"
 * order as paid on the server, and balance reads the account in fen. The limits on amounts are
 * checked on the new page, on the pay-first page and on the old page. clickItem, balance and
 * gatewayReportsPaid are also used by the month-card and records tests.
 */
package com.sysavio.icharge.recharge;

import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.dialogText;
import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderNotifyRequest;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.service.request.ChargeRequest;
import com.sysavio.icharge.service.response.ChargeStatueResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.view.activity.Mine_AccountActivity;
import com.sysavio.icharge.view.activity.Mine_AccountVoucherActivity;
import com.sysavio.icharge.view.activity.New_Mine_AccountActivity;
import com.sysavio.icharge.view.activity.RechargeActivity;
import com.sysavio.icharge.view.activity.RechargeResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharging the account: the order, the payment played by the test, the result page, the balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        rule.login();
    }

    @After
    public void unpaid() {
        // Puts the payment status back after every test, so a test that set "9000" does not leave
        // later ones paying.
        CPCNPay.setTestResultStatus("4000");
    }

    /**
     * Lays the list out so the view holder exists, clicks the row, then settles so the page's
     * reaction is done before the caller asserts.
     */
    static void clickItem(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        PlatformRule.settle();
    }

    /** The balance of a card as the app asks for it, in fen. */
    static long balance(String cardUserID) {
        BalanceQueryRequest req = new BalanceQueryRequest();
        req.queryType = 1;
        req.queryValue = cardUserID;
        return DelegateFactory.getSvrInstance().balanceQuery(req).acctGroup.get(0).realFee;
    }

    /** Plays the payment gateway reporting the order that the app saved as paid. */
    static void gatewayReportsPaid() {
        RechargeOrderNotifyRequest notify = new RechargeOrderNotifyRequest();
        notify.rechargeOrderNo = SharedPreferencesUtil.get("OrderID", "").toString();
        notify.resultCode = 1;
        assertEquals("0000", DelegateFactory.getSvrInstance().rechargeOrderNotify(notify).responsecode);
    }

    /** The old recharge page, with its banner off and the App account chosen. */
    static Activity oldPageOnTheAppAccount() {
        // The banner entry under key "1006" is put in before the page is built, so the page reads
        // status "0" during setup.
        NewAdvert.activity banner = new NewAdvert().new activity();
        banner.setMovableStatus("0");
        MovableBean.getInstance().getMovableBeans().put("1006", banner);
        Activity old = Robolectric.buildActivity(Mine_AccountActivity.class).setup().get();
        PlatformRule.settle();
        tap(old, R.id.rl_card);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        return old;
    }

    @Test
    public void rechargeIsPaidOnlyWhenTheTestPlaysThePayment() {
        Activity page = Robolectric.buildActivity(New_Mine_AccountActivity.class).setup().get();
        PlatformRule.settle();
        assertEquals("【默认】电子账户\nA20001", text(page, R.id.tv_card));
        clickItem(page, R.id.recy_money, 2); // 100元
        assertEquals("充100元送5元", text(page, R.id.tv_gift));
        tap(page, R.id.layout_zfb);

        tap(page, R.id.btn_submit); // Alipay answers "not paid"
        assertNull(shadowOf(page).getNextStartedActivity());
        // The unpaid attempt started nothing and left the balance at 9150 fen.
        assertEquals(9150, balance("60001"));

        // Under "9000" the page starts Mine_AccountVoucherActivity, while the order is still
        // unpaid until the gateway report that follows.
        CPCNPay.setTestResultStatus("9000");
        tap(page, R.id.btn_submit);
        Intent voucher = shadowOf(page).getNextStartedActivity();
        assertEquals(Mine_AccountVoucherActivity.class.getName(), voucher.getComponent().getClassName());
        gatewayReportsPaid();
        Activity result = Robolectric.buildActivity(Mine_AccountVoucherActivity.class, voucher).setup().get();
        assertEquals("充值成功", text(result, R.id.paychecktext));
        assertEquals("100.00元", text(result, R.id.paycost));
        assertEquals("支付宝支付", text(result, R.id.payment));
        // 9150 fen plus the 100元 (10000 fen) paid gives 19150. The 5元 gift shown earlier does not
        // reach this balance.
        assertEquals(19150, balance("60001"));
    }

    @Test
    public void payFirstRechargeOpensItsResultAndClosesThePage() {
        Intent start = new Intent().putExtra("cardUserID", "60001").putExtra("time", "30");
        Activity page = Robolectric.buildActivity(RechargeActivity.class, start).setup().get();
        clickItem(page, R.id.recy_money, 2);
        assertEquals("100", text(page, R.id.edit_money));
        tap(page, R.id.btn_submit);
        assertNull(shadowOf(page).getNextStartedActivity());
        ChargeRequest order = new ChargeRequest();
        order.cardId = "60001";
        // The failed payment still left an order for this card, with payStatus 1. It turns to 2
        // only after the gateway report.
        assertEquals(1, DelegateFactory.getSvrInstance().queryChargeOrder(order).data.payStatus);

        CPCNPay.setTestResultStatus("9000");
        tap(page, R.id.btn_submit);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RechargeResultActivity.class.getName(), next.getComponent().getClassName());
        gatewayReportsPaid();
        ChargeStatueResponse paid = DelegateFactory.getSvrInstance().queryChargeOrder(order);
        assertEquals(2, paid.data.payStatus);
        assertEquals(100.0, paid.data.rechargeAmount, 0);

        // The page behind is built before the result page acts, so it is there to receive the
        // broadcast that finishes it.
        Activity behind = Robolectric.buildActivity(RechargeActivity.class, start).setup().get();
        Activity result = Robolectric.buildActivity(RechargeResultActivity.class, next).setup().get();
        assertEquals("¥ 100.00", text(result, R.id.tv_money));
        tap(result, R.id.btn_submit);
        assertTrue(result.isFinishing());
        assertTrue(behind.isFinishing()); // closed by the page's broadcast
    }

    /** A custom amount of only a decimal point is refused like an empty one instead of crashing. */
    @Test
    public void aLoneDecimalPointIsRefused() {
        Activity page = Robolectric.buildActivity(New_Mine_AccountActivity.class).setup().get();
        PlatformRule.settle();
        // Position 5 is the custom-amount item, which lets edit_money take typed text.
        clickItem(page, R.id.recy_money, 5); // 其他
        ((TextView) page.findViewById(R.id.edit_money)).setText(".");
        tap(page, R.id.btn_submit);
        assertEquals("请选择/输入要充值的金额", ShadowToast.getTextOfLatestToast());
    }

    /** Amounts that are empty, zero, too small or too large are refused the app's way, with no order. */
    @Test
    public void amountsOutsideTheLimitsAreRefused() {
        Activity page = Robolectric.buildActivity(New_Mine_AccountActivity.class).setup().get();
        PlatformRule.settle();
        clickItem(page, R.id.recy_money, 5); // 其他
        tap(page, R.id.btn_submit);
        assertEquals("请选择/输入要充值的金额", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.edit_money)).setText("0");
        tap(page, R.id.btn_submit);
        assertEquals("充值金额需大于等于0.01元", dialogText(R.id.txt_msg));
        ((TextView) page.findViewById(R.id.edit_money)).setText("4950");
        tap(page, R.id.btn_submit);
        // 91.5元 of balance plus 4908.5元 is 5000元, so the account's cap counts the current balance.
        // 4950 goes over it by 41.5元.
        assertEquals("当前账户余额为91.5元，可充值不超过4908.5元", dialogText(R.id.txt_msg));

        Intent start = new Intent().putExtra("cardUserID", "60001").putExtra("time", "30");
        Activity payFirst = Robolectric.buildActivity(RechargeActivity.class, start).setup().get();
        // The pay-first page refuses by toast, with a 10元 minimum and a 5000元 maximum, and does
        // not count the balance.
        String[][] cases = {{"", "请选择/输入要充值的金额"}, {"5", "预付金额不得低于10元"}, {"6000", "最大充值的金额5000元"}};
        for (String[] c : cases) {
            ((TextView) payFirst.findViewById(R.id.edit_money)).setText(c[0]);
            tap(payFirst, R.id.btn_submit);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }

        // the old page: an empty amount is refused instead of failing on the number
        Activity old = oldPageOnTheAppAccount();
        assertEquals("App账户", text(old, R.id.card));
        tap(old, R.id.payment_tv_pay);
        assertEquals("请输入要充值的金额", ShadowToast.getTextOfLatestToast());
        // No refusal placed an order that got paid; the balance is still 9150 fen.
        assertEquals(9150, balance("60001"));
    }

    /** The old page orders the amount typed, to the fen. */
    @Test
    public void oldPageOrdersTheTypedAmountToTheFen() {
        Activity old = oldPageOnTheAppAccount();
        ((TextView) old.findViewById(R.id.txtPrice)).setText("2.10");
        tap(old, R.id.payment_tv_pay);
        // "2.10" yuan is stored as 210 fen, so the conversion does not lose the last fen.
        assertEquals("210", SharedPreferencesUtil.get("Amount", "").toString());
    }

    /** The voucher page opens when no order amount is stored. */
    @Test
    public void voucherOpensWithoutAStoredAmount() {
        // Without "Amount", the voucher must still open from its intent extras alone.
        SharedPreferencesUtil.remove("Amount");
        Intent voucher = new Intent().putExtra("paymentType", 1).putExtra("result", "fail");
        Activity result = Robolectric.buildActivity(Mine_AccountVoucherActivity.class, voucher).setup().get();
        assertEquals("充值失败", text(result, R.id.paychecktext));
    }
}
