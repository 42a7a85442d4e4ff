/*
 * After a login, builds the coupon exchange page, the coupon issuing fragment and the car add,
 * list and detail pages, checking that each one opens and that the car list and the bind-car
 * adapter show the seed car's plate. The detail page is started with the car taken from the list's
 * adapter. The fragment's host activity serves as the context for building one adapter row by
 * hand.
 */
package com.sysavio.icharge.coupon;

import static com.sysavio.icharge.Ui.host;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.CarInfo;
import com.sysavio.icharge.entity.model.CarNoModel;
import com.sysavio.icharge.view.activity.CouponExchangeActivity;
import com.sysavio.icharge.view.activity.Mine_CarAddActivity;
import com.sysavio.icharge.view.activity.Mine_CarDetailActivity;
import com.sysavio.icharge.view.activity.Mine_CarListActivity;
import com.sysavio.icharge.view.adapter.BindCarAdapter;
import com.sysavio.icharge.view.fragment.IssueCouponFragment;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The other-version pages of coupons and cars open with their layouts; no route leads to them. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionPagesTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void otherVersionPagesOpen() {
        rule.login();
        Robolectric.buildActivity(CouponExchangeActivity.class).setup();
        // The activity hosting the fragment is kept as the context for the adapter built below.
        Activity host = host(new IssueCouponFragment()).requireActivity();
        Robolectric.buildActivity(Mine_CarAddActivity.class).setup();

        Activity myCars = Robolectric.buildActivity(Mine_CarListActivity.class).setup().get();
        PlatformRule.settle();
        // The refreshable ListView inside the pull-to-refresh widget owns the adapter; getView
        // with a null convertView builds a fresh row.
        ListView cars = ((PullToRefreshListView) myCars.findViewById(R.id.car_list)).getRefreshableView();
        assertEquals(1, cars.getAdapter().getCount());
        TextView plate = cars.getAdapter().getView(0, null, cars).findViewById(R.id.tv_plateNumber);
        assertEquals("车牌号:辽A12345", plate.getText().toString());

        Bundle car = new Bundle();
        // The car goes into a Bundle under carinfo, and that Bundle goes into the intent under
        // bundle_carinfo, which is the nesting the detail page is started with here.
        car.putSerializable("carinfo", (CarInfo) cars.getAdapter().getItem(0));
        Robolectric.buildActivity(Mine_CarDetailActivity.class, new Intent().putExtra("bundle_carinfo", car)).setup();

        BindCarCardModel account = new BindCarCardModel();
        account.cardId = "E10001";
        account.userType = "2";
        account.userCar = new CarNoModel();
        account.userCar.carNo = "辽A12345";
        ArrayList<BindCarCardModel> accounts = new ArrayList<>();
        accounts.add(account);
        BindCarAdapter adapter = new BindCarAdapter(host, accounts);
        // Calls the adapter's own createViewHolder and bindViewHolder without a RecyclerView; the
        // FrameLayout serves only as the parent for inflation.
        BindCarAdapter.BindCarViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        // The row shows the car number without its first character, so 辽A12345 becomes A12345.
        assertEquals("A12345", ((TextView) row.itemView.findViewById(R.id.edit_car)).getText().toString());
    }
}
