/*
 * Tests of the card detail screen, reached the way a user reaches it: openDetail opens the account
 * list, taps a row's background and builds NewMineCardDetailActivity from the Intent that tap
 * started. Row 0 is the electronic account and row 2 the gift card, so the two tests cover both
 * forms of the screen: amounts, refund and bills for the account, and instructions and usable
 * stations for the gift card. Lists are counted through the inner ListView of the
 * PullToRefreshListView. Follow-on screens are checked by the Intent that starts them, and only
 * the bill screen is actually built.
 */
package com.sysavio.icharge.card;

import static com.sysavio.icharge.card.AccountsTest.openAccounts;
import static com.sysavio.icharge.card.AccountsTest.row;
import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.view.activity.AccountInformActivity;
import com.sysavio.icharge.view.activity.NewMineCardDetailActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card's detail with its balance, records, month bills, stations and instructions. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        rule.login();
    }

    /** The detail screen of the list's row, opened as a tap on the row opens it. */
    public static Activity openDetail(int position) {
        Activity list = openAccounts();
        row(list, position).findViewById(R.id.iv_bg).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The class check catches a row whose tap starts some other screen.
        assertEquals(NewMineCardDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(NewMineCardDetailActivity.class, intent).setup().get();
        PlatformRule.settle();
        return detail;
    }

    static int rows(Activity a, int pullListId) {
        // The inner ListView's adapter count gives the rows loaded so far, not the total the
        // server holds.
        ListView list = ((PullToRefreshListView) a.findViewById(pullListId)).getRefreshableView();
        return list.getAdapter().getCount();
    }

    @Test
    public void accountShowsItsBalanceRecordsAndMonthBills() {
        Activity detail = openDetail(0);
        View root = detail.getWindow().getDecorView();
        assertEquals("电子账户", text(root, R.id.textView_title));
        assertEquals("¥91.50元", text(root, R.id.tv_use)); // 86.50 paid in and 5.00 given
        // Both of these show 86.50, which is the 91.50 total minus the 5.00 given.
        assertEquals("¥86.50元", text(root, R.id.tv_type_money));
        assertEquals("¥86.50元", text(root, R.id.tv_refund));
        assertTrue(detail.findViewById(R.id.btn_submit).isEnabled()); // the refund rules allow it
        assertEquals(10, rows(detail, R.id.charge_list)); // the first page of its 14 charges
        assertEquals(2, rows(detail, R.id.deposit_list));

        // the charge records of a date range without charges
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        detail.findViewById(R.id.imageView_right).performClick();
        View range = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) range.findViewById(R.id.txtStartTime)).setText("2020-01-01");
        ((TextView) range.findViewById(R.id.txtEndTime)).setText("2020-01-31");
        // Query sends the range; because the range holds no charges, the list becomes empty, which
        // shows the answer replaces the first page rather than adding to it.
        range.findViewById(R.id.btnQuery).performClick();
        PlatformRule.settle();
        assertEquals(0, rows(detail, R.id.charge_list));

        // the bill of the month before this one, and its charges
        String count = text(root, R.id.tv_num);
        detail.findViewById(R.id.layout_inform).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The cardCode extra carries the account's code from the detail screen to the bill screen.
        assertEquals("60001", intent.getStringExtra("cardCode"));
        Activity inform = Robolectric.buildActivity(AccountInformActivity.class, intent).setup().get();
        PlatformRule.settle();
        RecyclerView bills = inform.findViewById(R.id.recy_account);
        assertEquals(count, String.valueOf(bills.getAdapter().getItemCount()));
    }

    @Test
    public void giftCardShowsItsInstructionsAndStations() {
        Activity detail = openDetail(2);
        View root = detail.getWindow().getDecorView();
        assertEquals("东城畅充礼品卡", text(root, R.id.textView_title));
        assertEquals("¥42.00元", text(root, R.id.tv_use));
        // For a gift card this field holds the city name instead of an amount.
        assertEquals("东城市", text(root, R.id.tv_refund));
        // Checks only that the validity label does not show the expired text.
        assertFalse(text(root, R.id.tv_type_money).equals("已过期"));
        assertFalse(detail.findViewById(R.id.btn_submit).isEnabled()); // no refund of a gift card
        // Only the start of the instructions is checked, so further clauses may follow.
        assertTrue(text(root, R.id.tv_instruction).startsWith("1、本卡仅限在东城中心充电站充电使用"));
        assertEquals(1, rows(detail, R.id.charge_list));

        RecyclerView stations = detail.findViewById(R.id.recy_station);
        // The first station row must already be laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        View station = stations.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("东城中心充电站", text(station, R.id.tv_poleName));
        // The tap starts the station detail with its StationInfo as a serializable extra; only
        // that Intent is checked, and the screen itself is not built.
        station.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewStationDetailActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("S1001", ((StationInfo) intent.getSerializableExtra("station")).stationId);
    }
}
