/*
 * Drives the coupon activity under Robolectric after a login, checking the charging and
 * non-charging coupon lists, claiming, exchanging a code with its password step, removing a
 * coupon, station search and the city picker. Each test starts from the activity that open builds.
 * The helpers lay the window out at a fixed size so that RecyclerView rows get view holders, and
 * then read rows by adapter position. A click whose result comes from the platform is followed by
 * PlatformRule.settle or dialogButton before anything is asserted, and confirmation dialogs are
 * answered through the latest dialog shown.
 */
package com.sysavio.icharge.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.SearchCityResponse;
import com.sysavio.icharge.view.activity.ChooseCityCouponActivity;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.activity.StationSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The coupon page: the lists by state, claiming, exchanging a code, removing, a coupon's stations. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * The coupon activity under test; open reassigns it, so a test that calls open again reads a
     * fresh page from then on.
     */
    private Activity page;

    /**
     * Logs in before building the activity so the lists it loads belong to that user; setup takes
     * the activity through create, start and resume.
     */
    @Before
    public void open() {
        rule.login();
        page = Robolectric.buildActivity(CouponActivity.class).setup().get();
        PlatformRule.settle();
    }

    /**
     * Measures and lays out the whole window at 1080 by 1920 pixels. Without a layout pass
     * RecyclerView creates no view holders, so findViewHolderForAdapterPosition returns null and
     * text or a row click fails with a NullPointerException.
     */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        PlatformRule.settle();
    }

    /** The list of a pager's page, shown. */
    private RecyclerView list(int pagerId, int index) {
        ViewPager pager = page.findViewById(pagerId);
        // Passing false turns off the smooth scroll, so the page is current at once, before the
        // layout pass below.
        pager.setCurrentItem(index, false);
        layout(page);
        // Reads the fragment the adapter returns for that index and takes its view, which must
        // already exist; that is why the page is selected and laid out first.
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
        return view.findViewById(R.id.recy_coupon);
    }

    /**
     * Returns the text of one view in the row at a position, and that row must have been laid out.
     * For example, text(unused, 0, R.id.tv_coupon_name) reads the name of the first unused coupon.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Selects a tab of the tabs_no_type bar and lays the page out again so that tab's pager gets
     * its rows; the tests use 1 for non-charging coupons and 2 for code exchange.
     */
    private void tab(int position) {
        TabLayout types = page.findViewById(R.id.tabs_no_type);
        types.getTabAt(position).select();
        layout(page);
    }

    /**
     * Clicks a button in the latest dialog, so it must follow the click that opened that dialog,
     * then settles before the caller asserts.
     */
    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        PlatformRule.settle();
    }

    @Test
    public void couponsAreListedByStateAndKind() {
        // Pages 0 to 2 of view_pager hold the charging coupons by state: unused, used, expired.
        RecyclerView unused = list(R.id.view_pager, 0);
        assertEquals(1, unused.getAdapter().getItemCount());
        assertEquals("5元充电抵用券", text(unused, 0, R.id.tv_coupon_name));
        assertEquals("满20元可以使用", text(unused, 0, R.id.tv_describe));
        RecyclerView used = list(R.id.view_pager, 1);
        assertEquals("服务费8.5折券", text(used, 0, R.id.tv_coupon_name));
        assertEquals("8.5", text(used, 0, R.id.tv_money));
        assertEquals(1, list(R.id.view_pager, 2).getAdapter().getItemCount()); // past its date

        tab(1); // not for charging: to claim, unused, used, expired or missed
        // The layout_coupon area is hidden once the non-charging tab is shown.
        assertEquals(View.GONE, page.findViewById(R.id.layout_coupon).getVisibility());
        assertEquals("10元洗车券", text(list(R.id.view_pager_no, 0), 0, R.id.tv_coupon_name));
        assertEquals(1, list(R.id.view_pager_no, 1).getAdapter().getItemCount());
        assertEquals(0, list(R.id.view_pager_no, 2).getAdapter().getItemCount());
        // Page 3 of the non-charging pager holds the expired coupons; its row shows a claim-before
        // time and a disabled action button.
        RecyclerView expired = list(R.id.view_pager_no, 3);
        assertEquals(1, expired.getAdapter().getItemCount());
        assertTrue(text(expired, 0, R.id.tv_time).endsWith("前领取"));
        assertFalse(expired.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_coupon_no).isEnabled());
    }

    @Test
    public void claimingACouponMovesItToTheUnusedList() {
        tab(1);
        RecyclerView toClaim = list(R.id.view_pager_no, 0);
        // The action button of a to-claim row starts the claim and opens a confirmation dialog,
        // which is answered next.
        toClaim.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_coupon_no).performClick();
        dialogButton(R.id.btn_pos); // agree to hand the phone number on
        assertEquals("洗车券已领取成功，请在未使用优惠券中查看！", ShadowToast.getTextOfLatestToast());
        // The row leaves the to-claim list at once, and the non-charging unused list goes from the
        // one coupon seen in couponsAreListedByStateAndKind to two.
        assertEquals(0, toClaim.getAdapter().getItemCount());
        assertEquals(2, list(R.id.view_pager_no, 1).getAdapter().getItemCount());
    }

    @Test
    public void exchangingACode() {
        tab(2);
        TextView code = page.findViewById(R.id.edit_coupon);
        View submit = page.findViewById(R.id.btn_submit);
        // A code this short is refused as soon as submit is clicked; the toast is read without
        // settling.
        code.setText("DC5");
        submit.performClick();
        assertEquals("请检查兑换码", ShadowToast.getTextOfLatestToast());
        // A well-formed code the platform does not know, so the test settles before reading its
        // toast.
        code.setText("NOSUCH1");
        submit.performClick();
        PlatformRule.settle();
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());

        code.setText("XH85ZHE"); // a code with a password, sent without one
        submit.performClick();
        PlatformRule.settle();
        assertEquals("该兑换券兑换的卡券只能在东城市,西湖市等城市的部分场站使用。是否兑换?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Confirming the city notice when no password was sent ticks the password box and asks for
        // a password instead of exchanging.
        dialogButton(R.id.btn_pos);
        assertTrue(((CheckBox) page.findViewById(R.id.check_password)).isChecked());
        assertEquals("请输入兑换密码", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.edit_password)).setText("8866");
        submit.performClick();
        PlatformRule.settle();
        // The second submit shows the city notice again; confirming it completes the exchange, and
        // the charging unused list goes from one to two.
        dialogButton(R.id.btn_pos);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_coupon).getVisibility());
        assertEquals(2, list(R.id.view_pager, 0).getAdapter().getItemCount());

        // The platform refuses to redeem the same code a second time.
        code.setText("XH85ZHE"); // once only
        submit.performClick();
        PlatformRule.settle();
        assertEquals("该兑换码已使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponIsRemovedOrItsStationsSearched() {
        RecyclerView unused = list(R.id.view_pager, 0);
        // The search link of a coupon row starts station search, passing that coupon's instance id
        // as cardrollInstId.
        unused.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(StationSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("101", search.getStringExtra("cardrollInstId"));

        // A long press on the row asks whether to remove the coupon; confirming empties the unused
        // list.
        unused.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performLongClick();
        dialogButton(R.id.btn_pos);
        assertEquals(0, unused.getAdapter().getItemCount());
        // Calling open again logs in and builds a new page, so the still-empty list shows that the
        // removal was stored, not just hidden on screen.
        open(); // gone on the platform too
        assertEquals(0, list(R.id.view_pager, 0).getAdapter().getItemCount());
    }

    /** The search page's city picker: the city named is chosen; another one can be; the choice returns. */
    @Test
    public void theCityOfTheStationsIsPicked() {
        ArrayList<SearchCityResponse.CityModel> cities = new ArrayList<>();
        for (String[] c : new String[][]{{"100309", "东城市"}, {"100101", "西湖市"}}) {
            SearchCityResponse.CityModel city = new SearchCityResponse.CityModel();
            city.cityCode = c[0];
            city.cityName = c[1];
            cities.add(city);
        }
        // The picker gets the city list and the name of the current city; that city's row,
        // position 1 here, is the one marked with iv_select.
        Intent start = new Intent().putExtra("city", cities).putExtra("cityName", "西湖市");
        Activity picker = Robolectric.buildActivity(ChooseCityCouponActivity.class, start).setup().get();
        layout(picker);
        RecyclerView list = picker.findViewById(R.id.recy_city);
        assertEquals("东城市", text(list, 0, R.id.tv_city)); // d before x
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select).getVisibility());
        // Tapping row 0 changes the choice. textView_right then confirms it, and the picker
        // finishes with result code 200 and the chosen city's code, 100309 as set above.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.textView_right).performClick();
        assertEquals(200, shadowOf(picker).getResultCode());
        assertEquals("100309", shadowOf(picker).getResultIntent().getStringExtra("cityCode"));
    }
}
