/*
 * Drives a charging worker through its screens. Login on tab 1 of `ChargerWorkerLoginActivity`
 * first forces a password change; after that, `ChargeWorkerActivity` opens. On that home screen,
 * fragment 0 is the car page and fragment 1 the order page. `plate` types plates on the car page's
 * own keypads and `scanFor` starts a charge for a given car. The tests check adding cars by plate
 * or QR label, one charge per car, stopping a charge billed to the group, and deleting a car.
 */
package com.sysavio.icharge.worker;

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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.BalanceGroupRequest;
import com.sysavio.icharge.view.activity.ChargeWorkerActivity;
import com.sysavio.icharge.view.activity.ChargerPasswordActivity;
import com.sysavio.icharge.view.activity.ChargerWorkerLoginActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.PolesDetailGroupActivity;
import com.sysavio.icharge.view.activity.WorkerQRCodeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** A charging worker charges the cars of an enterprise. */
@RunWith(RobolectricTestRunner.class)
public class WorkerTest {

    /**
     * The worker's login account, used with tab 1 on the login screen.
     */
    private static final String WORKER = "worker01@example.com";

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Fragments are taken by their index in the fragment manager: 0 is the car page and 1 the
     * order page.
     */
    private static View page(ChargeWorkerActivity home, int tab) {
        return home.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** Types a plate on the car page's own keypad: the province's key, then the other characters' keys. */
    private static void plate(View cars, int province, int... keys) {
        tap(cars.findViewById(R.id.tv_city));
        tap(row(cars.findViewById(R.id.recy_input_city), province));
        tap(cars.findViewById(R.id.radio_input));
        for (int key : keys) {
            tap(row(cars.findViewById(R.id.recy_input_no), key));
        }
        tap(cars.findViewById(R.id.btn_add));
    }

    /** A car's scan button, then a pile read by the camera; the pile's detail screen. */
    private static PolesDetailGroupActivity scanFor(View car, String pile) {
        // The car's own scan button starts the scanner, so the pile that is read is tied to this
        // car.
        tap(car.findViewById(R.id.btn_scan));
        return scan(next(), pile);
    }

    @Test
    public void aWorkerLogsInAddsACarChargesItAtAScannedPileStopsItAndChangesThePassword() {
        NewLoginActivity start = open(NewLoginActivity.class, new Intent()).get();
        // The entry screen's group button leads to the worker/enterprise login screen.
        tap(start, R.id.btn_group);
        assertEquals(ChargerWorkerLoginActivity.class.getName(), next().getComponent().getClassName());

        // The wrong password starts nothing; the initial password then raises a dialog whose
        // confirmation opens the password screen.
        login(1, WORKER, "Abcd12345");
        assertEquals("账号或密码错误", toast());
        assertNull(next());
        login(1, WORKER, "Abcd1234");
        confirm(); // the initial password is to be changed
        ChargerPasswordActivity password = open(ChargerPasswordActivity.class, next()).get();
        type(password, R.id.edit_old, "Abcd1234");
        type(password, R.id.edit_new, "Work2024ok");
        type(password, R.id.edit_confirm, "Work2024ok");
        tap(password, R.id.btn_confirm);
        assertEquals("密码修改成功", toast());
        assertTrue(password.isFinishing());
        // Once the password has changed, the initial password is refused and only the new one
        // starts the home screen.
        login(1, WORKER, "Abcd1234");
        assertEquals("账号或密码错误", toast());
        login(1, WORKER, "Work2024ok");
        ActivityController<ChargeWorkerActivity> controller = open(ChargeWorkerActivity.class, next());
        ChargeWorkerActivity home = controller.get();
        assertEquals("王工", text(home, R.id.tv_workerName));
        assertEquals("城东充电运维组", text(home, R.id.tv_groupName));

        View cars = page(home, 0);
        // Adds the first car; the title count moves from 0 to 1 and the row shows the car's
        // enterprise and card.
        plate(cars, 5, 11, 6, 6, 8, 8, 1);
        assertEquals("车辆列表(1)", text(cars, R.id.tv_car_title));
        View car = row(cars.findViewById(R.id.recy_car), 0);
        assertEquals("辽B · 66881", text(car, R.id.tv_car));
        assertEquals("东城物流有限公司", text(car, R.id.tv_group));
        assertEquals("G20240001", text(car, R.id.tv_card));

        PolesDetailGroupActivity detail = scanFor(car, PILE);
        assertEquals("G20240001", text(detail, R.id.tv_card));
        tap(detail, R.id.btnStart);
        assertEquals("开启充电成功", toast());
        // Starting a charge sends the worker back to the existing home screen, which switches to
        // the order tab (1).
        controller.newIntent(shadowOf(detail).getNextStartedActivity()); // singleTask: back to this screen
        PlatformRule.settle();
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        RecyclerView orders = page(home, 1).findViewById(R.id.recy_order);
        View order = row(orders, 0);
        assertEquals("东城中心充电站1号桩", text(order, R.id.tv_pole_name));
        assertEquals("G20240001", text(order, R.id.tv_card));

        tap(order.findViewById(R.id.btn_stop));
        // Stopping asks for confirmation before the charge ends and the order row goes away.
        confirm();
        assertEquals("充电结束", toast());
        assertEquals(0, orders.getAdapter().getItemCount());
        // The balance is queried through the service directly: the stopped charge must have been
        // taken from the group's 5000.
        BalanceGroupRequest balance = new BalanceGroupRequest();
        balance.groupCoding = "GRP01";
        assertTrue(Double.parseDouble(DelegateFactory.getSvrInstance().balanceGroupQuery(balance).totalBalance) < 5000);

        // `imageView_right2` opens the password screen and `imageView_right` closes the home
        // screen.
        tap(home, R.id.imageView_right2);
        assertEquals(ChargerPasswordActivity.class.getName(), next().getComponent().getClassName());
        tap(home, R.id.imageView_right);
        assertTrue(home.isFinishing());
    }

    @Test
    public void carsAreFoundByPlateOrQrLabelAndACarChargesOnceAtATime() {
        // Only the login session is needed here: the home screen is then opened with an empty
        // intent.
        login(1, WORKER, "Abcd1234");
        ChargeWorkerActivity home = open(ChargeWorkerActivity.class, new Intent()).get();
        View cars = page(home, 0);
        // The last key differs from the first test's plate, so no such car exists and the list
        // stays at 0.
        plate(cars, 5, 11, 6, 6, 8, 8, 9);
        assertEquals("用户车辆信息不存在", toast());
        assertEquals("车辆列表(0)", text(cars, R.id.tv_car_title));

        // The label scanner is started for a result; its callback finishes it with the car it
        // read. `receiveResult` hands that result back to home with the same intent, as the
        // platform would.
        tap(cars.findViewById(R.id.layout_scan));
        Intent label = next();
        WorkerQRCodeActivity camera = open(WorkerQRCodeActivity.class, label).get();
        camera.onScanResultCallback(new AnalyzeResult<>(Collections.singletonList("GCAR0002")));
        assertTrue(camera.isFinishing());
        shadowOf(home).receiveResult(label, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        PlatformRule.settle();
        View car = row(cars.findViewById(R.id.recy_car), 0);
        assertEquals("辽B · 66882", text(car, R.id.tv_car));

        // A successful start sends the app back to the home screen.
        tap(scanFor(car, PILE).findViewById(R.id.btnStart));
        assertEquals("开启充电成功", toast());
        assertEquals(ChargeWorkerActivity.class.getName(), next().getComponent().getClassName());
        // The same car at another pile is refused while its first charge runs, and nothing starts.
        PolesDetailGroupActivity again = scanFor(car, "0103120706121254");
        tap(again, R.id.btnStart);
        assertEquals("该车辆正在充电中", toast());
        assertNull(next());

        tap(car.findViewById(R.id.btn_delete));
        confirm();
        assertEquals("车辆列表(0)", text(cars, R.id.tv_car_title));
        // A fresh home screen reloads the car list, and the deleted car is still absent.
        cars = page(open(ChargeWorkerActivity.class, new Intent()).get(), 0); // the deleted car stays deleted
        assertEquals("车辆列表(0)", text(cars, R.id.tv_car_title));
    }
}
