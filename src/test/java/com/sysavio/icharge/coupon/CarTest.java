/*
 * Robolectric tests of the car-binding screens for a logged-in user. The tests open the car list
 * and work the edit screen through its on-screen plate keypads and confirmation dialogs. Then they
 * check what the list, and the platform behind it, show. The fixture builds the list before every
 * test. edit() keeps the intent it launches in a shared field, so the test can hand a finished
 * edit screen's result back to the list with receiveResult. PlatformRule.settle() runs after each
 * asynchronous step, and layout() runs again so rows and keys have view holders that can be
 * clicked.
 */
package com.sysavio.icharge.coupon;

import static com.sysavio.icharge.coupon.CouponTest.dialogButton;
import static com.sysavio.icharge.coupon.CouponTest.layout;
import static com.sysavio.icharge.coupon.CouponTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.CarInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.view.activity.BindCarActivity;
import com.sysavio.icharge.view.activity.ChangeBindCarActivity;
import com.sysavio.icharge.view.activity.Mine_CarDetailActivity;
import com.sysavio.icharge.view.widget.MyRadioGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Cars: a plate for each account, typed on the app's plate keypad; added, changed and removed. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * The car list built by open(). edit() starts the edit screens from it, and their results are
     * delivered back to it.
     */
    private Activity cars;
    private RecyclerView list;
    /**
     * The intent of the edit screen last started for a result. Passing it back to receiveResult
     * lets the list match the result to that request.
     */
    private Intent editing;

    /**
     * Runs before every test, and again inside the first test to rebuild the list from what the
     * platform now keeps. Logging in first makes the list load that user's accounts.
     */
    @Before
    public void open() {
        rule.login();
        cars = Robolectric.buildActivity(BindCarActivity.class).setup().get();
        // Lets the list's data requests finish, then lays the list out so its rows have view
        // holders to find.
        PlatformRule.settle();
        layout(cars);
        list = cars.findViewById(R.id.rl_car);
    }

    /**
     * Clicks the row at the given adapter position, which must be laid out. The click starts the
     * edit screen for a result, and that screen is built from the started intent, which is also
     * kept in editing.
     */
    private Activity edit(int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        editing = shadowOf(cars).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(ChangeBindCarActivity.class, editing).setup().get();
        layout(edit);
        return edit;
    }

    /**
     * Presses the keys in order, each by finding the keypad item whose tv_content label equals it.
     * If no item matches, the test fails with the key's text.
     */
    private static void type(Activity edit, int keypad, String... keys) {
        for (String key : keys) {
            // Laid out again before every key, because a press can change what the pad shows, and
            // new items need view holders before they can be found.
            layout(edit);
            RecyclerView pad = edit.findViewById(keypad);
            for (int i = 0; ; i++) {
                // The loop has no exit condition of its own. It ends when a key is clicked, or it
                // fails once the index reaches the adapter's item count.
                if (i == pad.getAdapter().getItemCount()) {
                    fail(key);
                }
                View item = pad.findViewHolderForAdapterPosition(i).itemView;
                if (key.equals(((TextView) item.findViewById(R.id.tv_content)).getText().toString())) {
                    item.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void aPlateIsAddedChangedAndRemoved() {
        assertEquals("60001", text(list, 0, R.id.tv_account));
        assertEquals("辽A · 12345", text(list, 0, R.id.tv_car));
        Activity add = edit(1); // the charging card, no car yet
        assertEquals("添加车辆信息", ((TextView) add.findViewById(R.id.textView_title)).getText().toString());
        add.findViewById(R.id.tv_city).performClick();
        type(add, R.id.recy_input_city, "粤");
        add.findViewById(R.id.radio_input).performClick();
        // The city key followed by these six keys makes the seven-character plate that the
        // confirmation dialog shows.
        type(add, R.id.recy_input_no, "B", "1", "2", "3", "4", "5");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("粤B12345", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_car)).getText().toString());
        dialogButton(R.id.btn_pos);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The add screen finishes with result code 300. The list reloads only when that code is
        // handed back to it with the saved intent, as the next lines do.
        assertEquals(300, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        shadowOf(cars).receiveResult(editing, 300, null);
        PlatformRule.settle();
        layout(cars);
        // The list shows the plate with a separator after its first two characters.
        assertEquals("粤B · 12345", text(list, 1, R.id.tv_car));

        Activity change = edit(0);
        assertEquals("修改车辆信息", ((TextView) change.findViewById(R.id.textView_title)).getText().toString());
        change.findViewById(R.id.radio_input).performClick();
        // "delete" removes the last character and "8" takes its place, so 12345 becomes 12348.
        type(change, R.id.recy_input_no, "delete", "8");
        change.findViewById(R.id.btn_save).performClick();
        dialogButton(R.id.btn_pos);
        assertTrue(change.isFinishing());
        shadowOf(cars).receiveResult(editing, 300, null);
        PlatformRule.settle();
        layout(cars);
        assertEquals("辽A · 12348", text(list, 0, R.id.tv_car));

        // Deleting asks for confirmation first. The request goes out only when the dialog's
        // positive button is pressed.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        dialogButton(R.id.btn_pos);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        open(); // as the platform keeps it
        assertEquals("60001", text(list, 0, R.id.tv_account));
        // The account row stays after its car is removed. Only its no-car layout becomes visible.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_no_car).getVisibility());
    }

    @Test
    public void malformedPlatesAreRefused() {
        Activity add = edit(1);
        // Saving with nothing typed is refused with a toast before any dialog opens.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.recy_input_no, "1"); // the second place takes letters only
        assertEquals("京", ((MyRadioGroup) add.findViewById(R.id.radio_input)).getAllText());
        type(add, R.id.recy_input_no, "B", "1", "2", "3");
        // A number this short passes the first save and opens the dialog. It is refused only after
        // confirming, and the add screen stays open.
        add.findViewById(R.id.btn_save).performClick();
        dialogButton(R.id.btn_pos);
        assertEquals("车牌号不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aCarStaysAsItWasWhenItsEditedPlateIsRefused() {
        // the car as the older car list hands it to its edit screen
        CarInfo car = DelegateFactory.getSvrInstance().getBindedCars(new CurrentUserRequest()).myCars.get(0);
        // The detail screen reads the car from a Bundle stored under bundle_carinfo, with the car
        // itself as a Serializable under carinfo.
        Bundle carinfo = new Bundle();
        carinfo.putSerializable("carinfo", car);
        Activity edit = Robolectric.buildActivity(Mine_CarDetailActivity.class,
                new Intent().putExtra("bundle_carinfo", carinfo)).setup().get();
        ((EditText) edit.findViewById(R.id.car_vendorName)).setText("比亚迪");
        ((EditText) edit.findViewById(R.id.car_modelName)).setText("汉EV");
        ((EditText) edit.findViewById(R.id.car_plateNumber)).setText("京A1");
        // Vendor, model, plate and the DC choice are all changed, but the plate is too short. The
        // checks below compare each of these with the car as first fetched.
        edit.findViewById(R.id.direct_current).performClick();
        edit.findViewById(R.id.min_savemycar).performClick();
        PlatformRule.settle();
        assertEquals("车牌号不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // the user's cars as the platform keeps them: the car as it was before the edit
        List<CarInfo> kept = DelegateFactory.getSvrInstance().getBindedCars(new CurrentUserRequest()).myCars;
        // Still exactly one car, with the plate it had before the edit.
        assertEquals(1, kept.size());
        assertEquals("辽A12345", kept.get(0).plateNumber);
        assertEquals(car.vendorName, kept.get(0).vendorName);
        assertEquals(car.modelName, kept.get(0).modelName);
        assertEquals(car.isDCAvailable, kept.get(0).isDCAvailable);
    }
}
