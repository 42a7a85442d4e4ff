/*
 * Checks that scanning and charging screens outside the app's own navigation still open. Each one
 * is built through setup, settled, and required not to finish itself. QRCodeActivity is given the
 * station pile's code through its scan callback and must start PolesDetailActivity, which shows
 * the pile name. NewChargeringActivity, ChargeringActivity, BelowLineChargeActivity,
 * ChargeringFragment and CouponDialog are then opened with data put together in the test.
 */
package com.sysavio.icharge.charging;

import static com.sysavio.icharge.Ui.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.king.mlkit.vision.camera.AnalyzeResult;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.view.activity.BelowLineChargeActivity;
import com.sysavio.icharge.view.activity.ChargeringActivity;
import com.sysavio.icharge.view.activity.NewChargeringActivity;
import com.sysavio.icharge.view.activity.PolesDetailActivity;
import com.sysavio.icharge.view.activity.QRCodeActivity;
import com.sysavio.icharge.view.fragment.ChargeringFragment;
import com.sysavio.icharge.view.widget.CouponDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The other-version screens of scanning and charging open with their layouts (no route leads to them). */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * The screen's simple name is the assertion message, so a failure names the screen that
     * finished itself.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        PlatformRule.settle();
        assertFalse(type.getSimpleName(), activity.isFinishing());
        return activity;
    }

    @Test
    public void theOldScannerPileDetailChargingScreensAndCouponDialogOpen() {
        // There is no @Before here, so the test logs in itself before the scanner needs a session.
        rule.login();
        QRCodeActivity scanner = open(QRCodeActivity.class, new Intent());
        scanner.onScanResultCallback(new AnalyzeResult<>(Collections.singletonList("0103120706121252")));
        PlatformRule.settle();
        Intent detail = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PolesDetailActivity.class.getName(), detail.getComponent().getClassName());
        PolesDetailActivity poles = open(PolesDetailActivity.class, detail);
        assertEquals("东城中心充电站1号桩", ((TextView) poles.findViewById(R.id.txtPoleName)).getText().toString());

        // The same card user and pile code feed both charging screens.
        Intent charge = new Intent().putExtra("cardUserID", "6001").putExtra("poleCode", "0103120706121252");
        open(NewChargeringActivity.class, charge);
        open(ChargeringActivity.class, charge);
        open(BelowLineChargeActivity.class, new Intent());

        ChargeringFragment fragment = host(new ChargeringFragment());
        // isShown is true only when the button and all its ancestors are visible and attached to a
        // window, so the fragment's view must really be in place.
        assertTrue(fragment.getView().findViewById(R.id.btn_start).isShown());

        QueryCouponRequest coupons = new QueryCouponRequest();
        // The coupons come straight from the platform service for card 6001, and the pile detail
        // screen serves as the dialog's context.
        coupons.cardId = "6001";
        new CouponDialog(poles, DelegateFactory.getSvrInstance().queryCoupon(coupons).data).builder().show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
