/*
 * Drives the enterprise account through its screens under Robolectric: logging in, charging at a
 * scanned pile, stopping the charge, changing and resetting the password, and viewing the balance
 * and recharges. `deposits` and `charge` are chained. `deposits` logs in on the enterprise tab and
 * opens the deposit list, which starts the scanner itself. `charge` takes that scanner intent from
 * `next()`, starts the charge on the detail screen, and hands the detail screen's outgoing intent
 * back to the same list controller. The group fragments are hosted by `show` with a login
 * response, not through the login screens. The spinner property is switched on for the whole class
 * and off again after it.
 */
package com.sysavio.icharge.worker;

import static com.sysavio.icharge.Ui.host;
import static com.sysavio.icharge.Ui.toast;
import static com.sysavio.icharge.worker.Screens.PILE;
import static com.sysavio.icharge.worker.Screens.confirm;
import static com.sysavio.icharge.worker.Screens.login;
import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.worker.Screens.open;
import static com.sysavio.icharge.worker.Screens.row;
import static com.sysavio.icharge.worker.Screens.scan;
import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.text;
import static com.sysavio.icharge.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.response.LoginGroupResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.BelowLineChargeActivity;
import com.sysavio.icharge.view.activity.GroupDepositListActivity;
import com.sysavio.icharge.view.activity.GroupPasswordActivity;
import com.sysavio.icharge.view.activity.GroupRechargeActivity;
import com.sysavio.icharge.view.activity.NewQRCodeActivity;
import com.sysavio.icharge.view.activity.PoleListActivity;
import com.sysavio.icharge.view.activity.PolesDetailGroupActivity;
import com.sysavio.icharge.view.activity.ResetPwdGroupActivity;
import com.sysavio.icharge.view.fragment.GroupChargeFragment;
import com.sysavio.icharge.view.fragment.GroupRechargeDetailsFragment;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** An enterprise (group) account charges, keeps its password and shows its money. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * The enterprise login account; the pile detail screen and the car rows show the same value as
     * the card, which ties each charge to this login.
     */
    private static final String CARD = "G20240001";

    /**
     * The reset test reads the SMS code sent to a phone from this rule's `platform` field, and the
     * helpers call `PlatformRule.settle()` after every action.
     */
    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Set once before any test because it is a JVM system property; it must already be set when
     * the deposit list builds its spinners.
     */
    @BeforeClass
    public static void spinners() {
        Screens.realSpinners(true);
    }

    /**
     * Put back after the class so later test classes get Robolectric's default spinner behaviour
     * again.
     */
    @AfterClass
    public static void robolectricSpinners() {
        Screens.realSpinners(false);
    }

    /**
     * Granted before every test so the scan screens opened through `scan()` find the camera
     * permission already given.
     */
    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Logs the group in; its deposit list, which opens the scanner while nothing charges. */
    private static ActivityController<GroupDepositListActivity> deposits(String password) {
        // Tab 0 is the enterprise tab; a correct password makes the login screen start the deposit
        // list, and `next()` returns that intent for `open`.
        login(0, CARD, password);
        return open(GroupDepositListActivity.class, next());
    }

    /** Starts a charge at the pile from the list's scanner and returns to the list as the detail screen sends it. */
    private static RecyclerView charge(ActivityController<GroupDepositListActivity> list, String pile) {
        // The list has just opened with no charge running, so the next started activity must be
        // the QR scanner.
        Intent scanner = next();
        assertEquals(NewQRCodeActivity.class.getName(), scanner.getComponent().getClassName());
        PolesDetailGroupActivity detail = scan(scanner, pile);
        // The detail screen must show the logged-in account as its card, or the charge would not
        // belong to this group.
        assertEquals(CARD, text(detail, R.id.tv_card));
        tap(detail, R.id.btnStart);
        assertEquals("开启充电成功", toast());
        // The intent goes to the existing list controller rather than a new activity; `settle`
        // then lets the list reload before its recycler is read.
        list.newIntent(shadowOf(detail).getNextStartedActivity()); // singleTask
        PlatformRule.settle();
        return list.get().findViewById(R.id.recy_deposit);
    }

    /**
     * Hosts a group fragment with a `"login"` argument whose `groupId` is `GRP01`; the reset test
     * and the worker test's balance query use the same group code.
     */
    private static <T extends Fragment> T show(T fragment) {
        Bundle args = new Bundle();
        LoginGroupResponse group = new LoginGroupResponse();
        group.groupId = "GRP01";
        args.putSerializable("login", group);
        fragment.setArguments(args);
        return host(fragment);
    }

    @Test
    public void anEnterpriseLogsInChargesAtAScannedPileStopsItAndChangesItsPassword() {
        // This password is one character short of the right one, so login shows an error toast and
        // starts nothing.
        login(0, CARD, "Grp12345");
        assertEquals("登录密码或者登录账号不正确", toast());
        assertNull(next());
        ActivityController<GroupDepositListActivity> list = deposits("Grp123456");
        RecyclerView orders = charge(list, PILE);
        View order = row(orders, 0);
        assertEquals("东城中心充电站", text(order, R.id.tv_station));
        assertEquals("32%", text(order, R.id.tv_soc));
        // The spinner bar is visible once the list holds a running order.
        assertTrue(list.get().findViewById(R.id.layout_spinner).isShown());

        // A second scan is refused while one charge runs, and no scanner starts.
        tap(list.get(), R.id.btn_scan);
        assertEquals("不支持同时开启多个充电", toast()); // this group charges one at a time
        assertNull(next());
        tap(order.findViewById(R.id.btn_stop));
        assertEquals("充电结束", toast());
        // Stopping removes the order, so the adapter drops to zero rows.
        assertEquals(0, orders.getAdapter().getItemCount());

        tap(list.get(), R.id.imageView_right2);
        GroupPasswordActivity password = open(GroupPasswordActivity.class, next()).get();
        // The wrong old password is tried first; the new fields keep their text, so only the old
        // one is retyped before the second submit.
        type(password, R.id.edit_oldPassword, "Grp000000");
        type(password, R.id.edit_newPassword, "Grp2024new");
        type(password, R.id.edit_confirmPassword, "Grp2024new");
        tap(password, R.id.btn_submit);
        assertEquals("原密码不正确，请重新填写", toast());
        type(password, R.id.edit_oldPassword, "Grp123456");
        tap(password, R.id.btn_submit);
        assertEquals("密码修改成功", toast());
        assertTrue(password.isFinishing());
        // Once the password has changed, the old password starts no screen and the new one reaches
        // the deposit list.
        login(0, CARD, "Grp123456");
        assertNull(next());
        login(0, CARD, "Grp2024new");
        assertEquals(GroupDepositListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anInterconnectedPileIsChargedAndStoppedThroughItsOperator() {
        // Uses the same `charge()` path as `PILE`; only the station on the order row tells this
        // pile apart.
        RecyclerView orders = charge(deposits("Grp123456"), "0201120706120001");
        View order = row(orders, 0);
        assertEquals("西湖公园充电站", text(order, R.id.tv_station));
        tap(order.findViewById(R.id.btn_stop));
        assertEquals("充电结束", toast());
        assertEquals(0, orders.getAdapter().getItemCount());
    }

    @Test
    public void anOfflinePileOffersOfflineChargingAndTheNearbyStations() {
        // The coordinates are saved before the scan so the detail screen has a position from which
        // to list nearby stations.
        SharedPreferencesUtil.save("SHARED_LATITUDE", "41.8057"); // where the map tab saw the phone last
        SharedPreferencesUtil.save("SHARED_LONGITUDE", "123.4320");
        deposits("Grp123456");
        // This pile is offline, so the detail screen lists nearby stations in `recy_station`
        // instead of offering a start.
        PolesDetailGroupActivity detail = scan(next(), "0103120706121255");
        View nearby = row(detail.findViewById(R.id.recy_station), 0);
        assertEquals("东城中心充电站", text(nearby, R.id.txtStationName));
        // Tapping a nearby station opens its pile list. The offline dialog is still the latest
        // dialog, so `confirm()` answers it next.
        tap(nearby.findViewById(R.id.item_layout));
        assertEquals(PoleListActivity.class.getName(), next().getComponent().getClassName());
        confirm(); // "该桩未联网，是否选择线下充电？"
        assertEquals(BelowLineChargeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void thePasswordIsResetWithTheSmsCodeSentToTheGroupsPhone() {
        // Opened directly with an empty intent; the screen needs no extras.
        ResetPwdGroupActivity reset = open(ResetPwdGroupActivity.class, new Intent()).get();
        type(reset, R.id.txtGroupCode, "GRP01");
        type(reset, R.id.txtPhoneNumber, "13900000999");
        type(reset, R.id.txt_verification_code, "1234");
        // A phone number not linked to the group is refused with a toast.
        tap(reset, R.id.btnGetSmsCode);
        assertEquals("电话号不存在", toast());
        // the code sent to the group's phone (the graphic code it asks first is the login area's)
        MobilePhoneRequest sms = new MobilePhoneRequest();
        sms.mobilePhone = "13900000601";
        sms.groupCoding = "GRP01";
        // Sends the SMS through the service directly, so the platform records a code for this
        // phone that `lastSms` can return.
        DelegateFactory.getSvrInstance().sendGroupSmsCode(sms);
        type(reset, R.id.txtPhoneNumber, "13900000601");
        type(reset, R.id.txtSmsCode, rule.platform.lastSms("13900000601"));
        tap(reset, R.id.btnRetrievePwd);
        // A correct SMS code reveals the new-password fields.
        assertTrue(reset.findViewById(R.id.txtNewPassword).isShown());
        type(reset, R.id.txtNewPassword, "Grp2024sms");
        type(reset, R.id.txtConfirmpassword, "Grp2024sms");
        tap(reset, R.id.btnComplete);
        assertEquals("密码重置成功", toast());
        assertTrue(reset.isFinishing());
        login(0, CARD, "Grp2024sms");
        assertEquals(GroupDepositListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theBalanceAndRechargesAreShownAndARechargePaysNothingByItself() {
        // The balance fragment shows the group's name and a balance of 5000.00 taken from the
        // group in the arguments.
        View balance = show(new GroupChargeFragment()).getView();
        assertEquals("东城物流有限公司", text(balance, R.id.tv_group_name));
        assertEquals("5000.00", text(balance, R.id.tv_group_balance));
        PullToRefreshListView records = show(new GroupRechargeDetailsFragment()).getView().findViewById(R.id.charge_list);
        // The recharge list holds the group's two recharge records.
        assertEquals(2, records.getRefreshableView().getAdapter().getCount());

        tap(balance.findViewById(R.id.btn_pay));
        GroupRechargeActivity recharge = open(GroupRechargeActivity.class, next()).get();
        // A 2000 recharge chosen with the `yinlian` payment button only raises the plugin dialog.
        // No screen starts, and a freshly hosted balance fragment still reads 5000.00.
        type(recharge, R.id.txtPrice, "2000");
        tap(recharge, R.id.payment_click_yinlian);
        tap(recharge, R.id.payment_tv_pay);
        assertEquals("完成购买需要安装银联支付控件，是否安装？", // UnionPay's plugin is not installed
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(next());
        assertEquals("5000.00", text(show(new GroupChargeFragment()).getView(), R.id.tv_group_balance));
    }

    @Test
    public void payingWithoutAnAmountAsksForTenYuanOrMore() {
        // Submitting with the amount field empty is refused with the minimum-amount toast.
        tap(show(new GroupChargeFragment()).getView().findViewById(R.id.btn_pay));
        GroupRechargeActivity recharge = open(GroupRechargeActivity.class, next()).get();
        tap(recharge, R.id.payment_tv_pay);
        assertEquals("最小充值的金额需要大于10元", toast());
    }
}
