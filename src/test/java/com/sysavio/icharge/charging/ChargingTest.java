/*
 * Robolectric tests, drawn with native graphics, that take a charge from scanning a pile code
 * through the pile detail screen, the start, the charging screens, ChargerService's check for a
 * running charge, stopping and settlement, along with refusals and timed charging. Helpers chain
 * the screens as the app does: scan feeds a code to the scan screen, detail opens the pile page
 * from the resulting intent, account picks an account in the sheet, start presses start, and
 * follow routes the start's intent through the kept main screen to the starting and charging
 * screens. poll moves the main looper's clock for the time-driven refreshes and then settles the
 * platform. start stores the main screen in the main field and follow reads it, so follow must
 * come after start in the same test.
 */
package com.sysavio.icharge.charging;

import static com.sysavio.icharge.Ui.dialogText;
import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.ChargerService;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.view.activity.MainActivity;
import com.sysavio.icharge.view.activity.NewChargeringActivity;
import com.sysavio.icharge.view.activity.NewChargeringActivity2;
import com.sysavio.icharge.view.activity.NewChargeringActivity3;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.NewPolesDetailActivity;
import com.sysavio.icharge.view.activity.NewQRCodeActivity;
import com.sysavio.icharge.view.activity.New_Mine_AccountActivity;
import com.sysavio.icharge.view.activity.RegularTimeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/** Scanning a pile, starting, following and stopping a charge, and timed charging. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargingTest {

    /**
     * Pile codes known to the seeded platform; OPERATOR_PILE is charged through another operator,
     * which the start intent marks with operatorId MA01.
     */
    private static final String PILE = "0103120706121252";
    private static final String OPERATOR_PILE = "0201120706120001";

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        rule.login();
        // Camera and storage are granted up front, so the scan screen and the album pick go ahead
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs every main-looper task due within the given seconds, so poll(20) fires one 20 s
     * refresh; settle then lets the requests it sent answer.
     */
    private static void poll(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        PlatformRule.settle();
    }

    /** The camera hands the scan screen a code; the started screen's intent, if any. */
    private Intent scan(String code) {
        NewQRCodeActivity scan = Robolectric.buildActivity(NewQRCodeActivity.class).setup().get();
        // The code is handed over as a one-item analysis result, the same way a camera frame's
        // result reaches the screen.
        scan.onScanResultCallback(new AnalyzeResult<>(Collections.singletonList(code)));
        PlatformRule.settle();
        // The result is null when the code is refused and no screen opens.
        return shadowOf(scan).getNextStartedActivity();
    }

    private NewPolesDetailActivity detail(Intent intent) {
        NewPolesDetailActivity detail = Robolectric.buildActivity(NewPolesDetailActivity.class, intent).setup().get();
        PlatformRule.settle();
        return detail;
    }

    /** Chooses the account in the detail's account sheet. */
    private static void account(NewPolesDetailActivity detail, String cardId) {
        // Opens the account sheet; the wanted row is found in the dialog's view tree by text that
        // contains the card id.
        detail.findViewById(R.id.sysavioCard_item).performClick();
        clickSheetItem((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), cardId);
        PlatformRule.settle();
    }

    /** The main screen the user scans from. */
    private ActivityController<NewMainActivity> main;

    /** Starts a charge at the pile with the electronic account; the intent to the main screen. */
    private Intent start(String pile) {
        // The main screen is built first and kept, so that follow can hand it the start's intent.
        main = Robolectric.buildActivity(NewMainActivity.class).setup();
        PlatformRule.settle();
        NewPolesDetailActivity detail = detail(scan(pile));
        account(detail, "A20001");
        detail.findViewById(R.id.btnStart).performClick();
        PlatformRule.settle();
        // The intent the detail screen started toward NewMainActivity, carrying the new charge's
        // extras.
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * The running main screen (its launch mode keeps one) gets the start's intent and opens the starting screen with its
     * extras, which opens the charging one.
     */
    private NewChargeringActivity3 follow(Intent started) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(started.getComponent(), 0);
        // singleTask means the existing main screen receives the intent through onNewIntent
        // instead of a new instance being made, which is why main.newIntent is used.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Drains the intents the main screen started by itself, so the next one read is the one
        // newIntent caused.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        main.newIntent(started);
        Intent starting = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy(); // its charging animation is not drawn here
        assertEquals(NewChargeringActivity2.class.getName(), starting.getComponent().getClassName());
        assertEquals(started.getStringExtra("serialNumber"), starting.getStringExtra("serialNumber"));
        NewChargeringActivity2 two = Robolectric.buildActivity(NewChargeringActivity2.class, starting).setup().get();
        // Within 7 s the starting screen finishes and opens the charging screen.
        poll(7);
        assertTrue(two.isFinishing());
        NewChargeringActivity3 three = Robolectric.buildActivity(NewChargeringActivity3.class,
                shadowOf(two).getNextStartedActivity()).setup().get();
        PlatformRule.settle();
        return three;
    }

    /**
     * Encodes the code as a 240 by 240 QR matrix, copies each module to a black or white pixel,
     * and writes the bitmap as a PNG file.
     */
    private static void qrPicture(String code, File file) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPileFromAnAlbumPictureIsShownWithAccountCouponAndCarAndCharges() throws Exception {
        NewQRCodeActivity scan = Robolectric.buildActivity(NewQRCodeActivity.class).setup().get();
        scan.findViewById(R.id.btn_select_iamge).performClick();
        // The album pick returns the picture's Uri; the scan screen then starts a crop that names
        // the output file in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        File picture = new File(scan.getCacheDir(), "pile.png");
        qrPicture(PILE, picture);
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(scan).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        qrPicture(PILE, new File(cropped.getPath())); // the crop screen writes its picture there
        shadowOf(scan).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Drains the album and crop intents so that only the pile screen is left to wait for.
        while (shadowOf(scan).getNextStartedActivity() != null) {
            // the album and crop screens
        }
        Intent shown = null;
        // 100 tries of 50 ms each give the decode about 5 s before shown stays null.
        for (int i = 0; i < 100 && shown == null; i++) { // Glide decodes the picture on its own threads
            PlatformRule.settle();
            Thread.sleep(50);
            shown = shadowOf(scan).getNextStartedActivity();
        }
        assertEquals(NewPolesDetailActivity.class.getName(), shown.getComponent().getClassName());

        NewPolesDetailActivity detail = detail(shown);
        assertEquals("东城中心充电站1号桩", text(detail, R.id.txtPoleName));
        assertEquals("东城畅充礼品卡\nLP20240001", text(detail, R.id.tv_card)); // a gift card with money comes first
        account(detail, "A20001");
        assertEquals("【默认】电子账户\nA20001", text(detail, R.id.tv_card));
        assertEquals("91.5元", text(detail, R.id.tv_money));
        assertEquals("辽A12345", text(detail, R.id.tv_car));
        assertEquals("可用1张", text(detail, R.id.tv_coupon_num));
        detail.findViewById(R.id.tv_car).performClick();
        assertEquals("com.sysavio.icharge.view.activity.BindCarActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // the first coupon is chosen; taking it off brings a reminder before the start
        RecyclerView coupons = detail.findViewById(R.id.recy_coupon);
        // Clicking the first coupon takes it off.
        coupons.getChildAt(0).performClick();
        poll(1); // the list is laid out again
        // Starting with a coupon left unused brings up a reminder dialog first.
        detail.findViewById(R.id.btnStart).performClick();
        assertEquals("您有优惠券待使用", dialogText(R.id.txt_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick(); // "勾选使用"
        coupons.getChildAt(0).performClick();
        // This press goes through to the platform and starts the charge.
        detail.findViewById(R.id.btnStart).performClick();
        PlatformRule.settle();

        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), started.getComponent().getClassName());
        // These extras tell the main screen where the start came from, which account and pile to
        // follow, and the charge's serial number.
        assertEquals("PolesDetailActivity", started.getStringExtra("flag"));
        assertEquals("60001", started.getStringExtra("cardUserID"));
        assertEquals(PILE, started.getStringExtra("poleCode"));
        assertTrue(started.getStringExtra("serialNumber").length() > 5);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anUnknownPileAndACardWithTooLittleMoneyAreRefused() {
        // An unknown code opens nothing and shows a toast instead.
        assertNull(scan("0999999999999999"));
        assertEquals("无效的充电桩编码", ShadowToast.getTextOfLatestToast());

        rule.login("13800000005", "Abc12345"); // a user whose charging card holds 3 yuan

        NewPolesDetailActivity detail = detail(scan(PILE));
        account(detail, "8610030900000017");
        assertEquals("【默认】充电卡账户\n8610030900000017", text(detail, R.id.tv_card)); // the user's first default
        assertEquals("3元", text(detail, R.id.tv_money));

        detail.findViewById(R.id.btnStart).performClick();
        PlatformRule.settle();
        // The start is refused because the balance is too low; the dialog's positive button opens
        // the account screen to top up, and the detail screen stays open.
        assertTrue(dialogText(R.id.txt_msg).startsWith("余额不足"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick(); // "充值"
        assertEquals(New_Mine_AccountActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(detail.isFinishing());
    }

    /**
     * Depth-first search of the view tree that clicks the first TextView whose text contains the
     * given text and returns performClick's result, or false when nothing matches; it matches by
     * containment because sheet rows show a name together with the card id.
     */
    private static boolean clickSheetItem(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(text)) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && clickSheetItem((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    /** ChargerService as the system runs it, with the account it looks for a charge of. */
    private static ChargerService chargerService() {
        // The intent carries CardUserID 60001, the electronic account whose running charge the
        // service looks for.
        Intent service = new Intent().putExtra("CardUserID", "60001");
        ChargerService heart = Robolectric.buildService(ChargerService.class, service).create().get();
        // create() only calls onCreate, so onHandleIntent, which is not public, is called
        // reflectively with the same intent.
        ReflectionHelpers.callInstanceMethod(heart, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, service));
        PlatformRule.settle();
        return heart;
    }

    @Test
    public void theChargeIsFollowedFoundByChargerServiceStoppedAndPaid() throws Exception {
        Intent started = start(PILE);
        NewChargeringActivity3 charging = follow(started);
        assertEquals("东城中心充电站", text(charging, R.id.tv_station_name));
        assertEquals("1.00 度", text(charging, R.id.tv_prower));
        assertEquals("32", text(charging, R.id.tv_prower_progress));
        String serial = started.getStringExtra("serialNumber");
        // tv_code6 shows the last character of the serial number.
        assertEquals(serial.substring(serial.length() - 1), text(charging, R.id.tv_code6));

        // ChargerService finds the running charge (and so brings it on a minute) and offers to open it
        ChargerService heart = chargerService();
        android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您有一个正在充电的订单，是否去查看？", shadowOf(offer).getMessage().toString());
        // Accepting the offer starts MainActivity with the running charge's serial number.
        offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        PlatformRule.settle();
        Intent open = shadowOf(heart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(serial, open.getStringExtra("serialNumber"));

        // The loop runs 18 times, from i = 3 to 20; at 60 kW each minute adds 1 kWh, so the 2 kWh
        // already counted (the first reading and the service's extra minute) reach 20.00.
        for (int i = 3; i <= 20; i++) {
            poll(20); // the screen asks again every 20 s: one more minute at 60 kW each time
        }
        assertEquals("20.00 度", text(charging, R.id.tv_prower));
        assertEquals("00", text(charging, R.id.tv_time_hour));
        assertEquals("20", text(charging, R.id.tv_time_min));
        assertEquals("63", text(charging, R.id.tv_prower_progress));

        // Stopping ends the order and shows the end dialog.
        charging.findViewById(R.id.btn_right).performClick();
        PlatformRule.settle();
        assertEquals("充电订单已结束。", dialogText(R.id.txt_msg));

        // settled: 20 kWh at 1.00 or 1.50 yuan, less the coupon's 5 yuan (from 20 yuan on); the coupon is used up
        NewPolesDetailActivity again = detail(scan(PILE));
        account(again, "A20001");
        double balance = Double.parseDouble(text(again, R.id.tv_money).replace("元", ""));
        // 20 kWh at 1.50 less the 5 yuan coupon gives 91.5 - 25 = 66.5; at 1.00 it gives 91.5 - 15
        // = 76.5; the balance must fall between these, and the message shows it on failure.
        assertTrue(String.valueOf(balance), balance >= 91.5 - (20 * 1.5 - 5) && balance <= 91.5 - (20 * 1.0 - 5));
        assertEquals("暂无可用优惠卡券", text(again, R.id.tv_coupon));

        // with no charge running, ChargerService offers nothing
        ShadowAlertDialog.reset();
        chargerService();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aStopAnsweredAfterTheOldChargingScreenIsLeftShowsNoDialog() {
        // The charge is started directly through the service with the electronic account, skipping
        // the scan and detail screens.
        ChargeStartRequest start = new ChargeStartRequest(); // the electronic account
        start.polesCode = PILE;
        start.cardUserID = "60001";
        String serial = DelegateFactory.getSvrInstance().chargeStart(start).serialNumber;
        NewChargeringActivity charging = Robolectric.buildActivity(NewChargeringActivity.class, new Intent()
                .putExtra("serialNumber", serial).putExtra("cardUserID", "60001").putExtra("poleCode", PILE)).setup().get();
        poll(10); // the stop button unlocks
        charging.findViewById(R.id.btn_right).performClick();
        // Going home before the stop answers; the reset clears dialogs from before, so after
        // settle none may have appeared.
        charging.findViewById(R.id.btn_left).performClick(); // back home before the answer
        ShadowDialog.reset();
        PlatformRule.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aChargeEndsByItselfWhenTheBatteryIsFull() throws Exception {
        NewChargeringActivity3 charging = follow(start(PILE));
        ShadowDialog.reset();
        // At most 45 polls of 20 s, about 15 simulated minutes; the loop stops at the first
        // dialog.
        for (int i = 0; i < 45 && ShadowDialog.getLatestDialog() == null; i++) {
            poll(20);
        }
        assertEquals("现在充电已结束。", dialogText(R.id.txt_msg));
        assertEquals("41.00 度", text(charging, R.id.tv_prower)); // the 42nd kWh filled it from 30 %
    }

    @Test
    public void anOperatorsPileChargesThroughTheInterconnection() throws Exception {
        Intent started = start(OPERATOR_PILE);
        // The start intent names the operator whose pile is charged.
        assertEquals("MA01", started.getStringExtra("operatorId"));
        NewChargeringActivity3 charging = follow(started);
        assertEquals("西湖公园充电站", text(charging, R.id.tv_station_name));
        assertEquals("0.12 度", text(charging, R.id.tv_prower));
        // This charge reports voltage in its own format.
        assertEquals("220.0V", text(charging, R.id.tv_voltage));
        charging.findViewById(R.id.btn_right).performClick();
        PlatformRule.settle();
        assertEquals("充电订单已结束。", dialogText(R.id.txt_msg));
    }

    /**
     * Builds the timing screen from the intent and lets its platform query answer.
     */
    private RegularTimeActivity timed(Intent intent) {
        RegularTimeActivity timed = Robolectric.buildActivity(RegularTimeActivity.class, intent).setup().get();
        PlatformRule.settle();
        return timed;
    }

    @Test
    public void aTimedChargeIsSetKeptAndCancelled() {
        NewPolesDetailActivity detail = detail(scan(PILE));
        account(detail, "A20001");
        // The timed start button opens the timing screen instead of starting a charge.
        detail.findViewById(R.id.btnStart_regular).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RegularTimeActivity.class.getName(), intent.getComponent().getClassName());

        RegularTimeActivity timed = timed(intent);
        setTimeInAnHour(timed);
        assertEquals("定时充电设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消定时充电", text(timed, R.id.tv_next));
        assertEquals(View.VISIBLE, timed.findViewById(R.id.layout_time).getVisibility());

        // the platform keeps it: the account cannot set a second one
        setTimeInAnHour(timed(intent));
        assertEquals("您已有一个定时充电，请取消后再设置", ShadowToast.getTextOfLatestToast());

        timed.findViewById(R.id.tv_next).performClick();
        assertEquals("是否取消定时", dialogText(R.id.txt_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("定时充电已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(timed.isFinishing());

        // opened from the orders with its time: the user's other waiting one (the seed's, on the charging card)
        // is cancelled next; then none is left to cancel
        for (String told : new String[] {"定时充电已取消", "所要取消的预约不存在，请查询"}) {
            // The time extra is given as the orders screen passes it; the first pass cancels, the
            // second finds nothing to cancel, and that screen stays open.
            RegularTimeActivity fromOrders = timed(new Intent().putExtra("time", "2099-01-01 08:00:00"));
            fromOrders.findViewById(R.id.tv_next).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
            PlatformRule.settle();
            assertEquals(told, ShadowToast.getTextOfLatestToast());
            // The screen finishes only when the cancel succeeds.
            assertEquals(told.equals("定时充电已取消"), fromOrders.isFinishing());
        }
    }

    /** Picks the next hour in the time dialog (tomorrow's 00 near midnight) and submits it. */
    private static void setTimeInAnHour(RegularTimeActivity timed) {
        timed.findViewById(R.id.tv_next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs pending work so the dialog's pickers are laid out and have their displayed values.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog is laid out
        NumberPicker hours = dialog.findViewById(R.id.hourPicker);
        // Index 1 is the next hour; when it shows 00 the current hour is 23, so tomorrow's section
        // is chosen instead of setting the value.
        if (hours.getDisplayedValues()[1].equals("00时")) {
            dialog.findViewById(R.id.layout_tomorrow).performClick();
        } else {
            hours.setValue(1);
        }
        ((NumberPicker) dialog.findViewById(R.id.minutePicker)).setValue(0);
        // Submits hour and minute 0; settle lets the platform answer before the toast is read.
        dialog.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
    }
}
