/*
 * Robolectric tests that drive the station detail screen against the service behind PlatformRule:
 * its information, price and pile tabs, photos, comments, favourites and reservations. Each test
 * opens the screen through Screens.show, with the station looked up by name, and finds a tab's
 * view by its fragment class. It then clicks views and calls PlatformRule.settle() so answers
 * reach the screen before asserting. Several tests act while logged out, call rule.login(), and
 * reopen the screen so it loads again with the user. started() consumes one intent from the
 * shadow's queue each time, so successive calls check successive starts.
 */
package com.sysavio.icharge.station;

import static com.sysavio.icharge.station.Screens.rows;
import static com.sysavio.icharge.station.Screens.text;
import static com.sysavio.icharge.station.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.Mine_CollectionActivity;
import com.sysavio.icharge.view.activity.NewElectrovalenceActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewPolesDetailActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.activity.PeripheralStationActivity;
import com.sysavio.icharge.view.activity.ZoomImageActivity;
import com.sysavio.icharge.view.fragment.NewCommentFragment;
import com.sysavio.icharge.view.fragment.NewStationDetailFragment2;
import com.sysavio.icharge.view.fragment.NewStationFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** A station's detail, comments, favourites and reservations. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailTest {

    /**
     * Every test opens this station; the expected texts below are its data.
     */
    private static final String CENTRE = "东城中心充电站";

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void device() {
        Screens.device();
    }

    private static NewStationDetailActivity2 open(String name) {
        // Passes the StationInfo from Screens.station as the "station" extra; an unknown name
        // fails before the screen is built.
        return Screens.show(NewStationDetailActivity2.class, new Intent().putExtra("station", Screens.station(name)));
    }

    private static View tab(Activity a, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type, or fails with the
        // type as message.
        for (Fragment f : ((NewStationDetailActivity2) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    private static Intent started(Activity a, Class<? extends Activity> type) {
        // Takes the next intent from the activity's queue of started activities; with none
        // started, next is null and getComponent throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void detailShowsInformationPricesByTimeOfDayPilesAndPhotos() {
        NewStationDetailActivity2 d = open(CENTRE);
        View top = d.getWindow().getDecorView();
        assertEquals(CENTRE, text(top, R.id.tv_StationName));
        assertEquals("东城市中心路1号", text(top, R.id.tv_address));
        assertEquals("/ 共2", text(top, R.id.tv_pole_total_fast));
        assertEquals("/ 共2", text(top, R.id.tv_pole_total_slow));

        View info = tab(d, NewStationDetailFragment2.class);
        assertEquals("东城充电运营有限公司", text(info, R.id.tv_company));
        assertEquals("024-88880001", text(info, R.id.tv_phone));
        // The current period depends on the hour the test runs. Before 08:00 it is 00:00-08:00 at
        // 1.00, otherwise 08:00-24:00 at 1.50, and the next period is the other one.
        boolean night = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 8;
        assertEquals(night ? "00:00-08:00" : "08:00-24:00", text(info, R.id.tv_price_time));
        assertEquals(night ? "1.00" : "1.50", text(info, R.id.tv_price));
        assertEquals(night ? "08:00-24:00" : "00:00-08:00", text(info, R.id.tv_price_time_next));
        // The header shows the same current price as the information tab.
        assertEquals(night ? "1.00" : "1.50", text(top, R.id.tv_poleMoney));
        info.findViewById(R.id.tv_electrovalence).performClick();
        // The started intent is fed into a new activity to check that the full price list shows
        // both periods in time order.
        Activity prices = Robolectric.buildActivity(NewElectrovalenceActivity.class,
                started(d, NewElectrovalenceActivity.class)).setup().get();
        assertEquals(Arrays.asList("00:00-08:00", "08:00-24:00"), texts(prices.findViewById(R.id.recy_free), R.id.tv_time));

        // piles: all, fast and slow, counted by state; the list shows the free ones first
        View piles = tab(d, NewStationFragment.class);
        TabLayout types = piles.findViewById(R.id.tab_type);
        // Tab labels carry counts: four piles in all, two of them fast.
        assertEquals("全部 (4)", types.getTabAt(0).getText().toString());
        assertEquals("快充 (2)", types.getTabAt(1).getText().toString());
        TabLayout states = piles.findViewById(R.id.tab_status);
        // State tabs carry their counts in a custom view: 2 piles in the first state and 1 in the
        // second, over all types.
        assertEquals("2", text(states.getTabAt(0).getCustomView(), R.id.tv_num));
        assertEquals("1", text(states.getTabAt(1).getCustomView(), R.id.tv_num));
        RecyclerView list = piles.findViewById(R.id.recyclerView);
        // With the defaults, the two piles in the first state are listed. Choosing the fast type
        // leaves only the pile ending 252, and then the second state leaves the one ending 253, so
        // the two filters combine.
        assertEquals(Arrays.asList("0103120706121252", "0103120706121254"), texts(list, R.id.tv_code));
        types.getTabAt(1).select();
        assertEquals(Arrays.asList("0103120706121252"), texts(list, R.id.tv_code));
        states.getTabAt(1).select();
        assertEquals(Arrays.asList("0103120706121253"), texts(list, R.id.tv_code));

        // two photos, padded with the app's own pictures; a photo opens full screen
        RecyclerView photos = d.findViewById(R.id.recy_pic);
        assertEquals(3, photos.getAdapter().getItemCount());
        rows(photos).get(0).performClick();
        Intent zoom = started(d, ZoomImageActivity.class);
        // The first row opens the first picture's resource URI, while size carries 2, the number
        // of photos, not the 3 rows shown.
        assertEquals("android.resource://com.sysavio.icharge/drawable/item_station_pic0", zoom.getStringExtra("url"));
        assertEquals(2, zoom.getIntExtra("size", 0));
        // Building the zoom screen from that intent checks that it accepts the extras without
        // finishing at once.
        assertFalse(Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get().isFinishing());

        // Only the start of PeripheralStationActivity is checked, not its content.
        d.findViewById(R.id.layout_round).performClick();
        started(d, PeripheralStationActivity.class);
    }

    @Test
    public void commentsAreReadAndWrittenAndAnEmptyOneIsRefused() {
        // Logged in before opening, so the screen loads with the user and writing a comment is
        // accepted.
        rule.login();
        NewStationDetailActivity2 d = open(CENTRE);
        View comments = tab(d, NewCommentFragment.class);
        RecyclerView list = comments.findViewById(R.id.recy_comment);
        assertEquals("(3)", text(comments, R.id.tv_num));
        assertEquals(Arrays.asList("桩多，充电快", "晚上排队有点久", "有一个桩坏了"), texts(list, R.id.tv_comment));
        // Index 2 depends on the order of the comment-type list; that type counts one of the three
        // comments.
        assertEquals("好评(1)", texts(comments.findViewById(R.id.recy_type), R.id.tv_comment_type).get(2));

        comments.findViewById(R.id.layout_add_comment).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        // An empty text is refused with a toast, and the dialog stays open.
        write.findViewById(R.id.btn_pos).performClick();
        assertEquals("请填写您的评价", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isShowing());
        ((EditText) write.findViewById(R.id.edit_comment)).setText("夜里充电便宜");
        ((RatingBar) write.findViewById(R.id.rating_bar)).setRating(4);
        // The second submit carries text and a rating of 4; settle() lets the answer arrive before
        // the count is read.
        write.findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isShowing());
        // The count and the third type each grow by one, and the list reloads with the new text.
        assertEquals("(4)", text(comments, R.id.tv_num));
        assertTrue(texts(list, R.id.tv_comment).contains("夜里充电便宜"));
        assertEquals("好评(2)", texts(comments.findViewById(R.id.recy_type), R.id.tv_comment_type).get(2));
    }

    @Test
    public void favouriteIsAddedShownInTheFavouritesAndRemoved() {
        NewStationDetailActivity2 d = open(CENTRE);
        // Logged out, the star only shows a toast and changes nothing.
        d.findViewById(R.id.iv_colloct).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        rule.login();
        // Reopened after login so the screen loads the favourite state with the user.
        d = open(CENTRE);
        d.findViewById(R.id.iv_colloct).performClick();
        PlatformRule.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourites screen loads its list asynchronously, hence settle() before reading it;
        // the seed favourite comes first and the new one after it.
        Mine_CollectionActivity mine = Robolectric.buildActivity(Mine_CollectionActivity.class).setup().get();
        PlatformRule.settle();
        RecyclerView list = mine.findViewById(R.id.recy_collection);
        assertEquals(Arrays.asList("西湖公园充电站", CENTRE), texts(list, R.id.tv_poleName));
        // The second row, the new favourite, opens the detail screen.
        rows(list).get(1).performClick();
        started(mine, NewStationDetailActivity2.class);

        d = open(CENTRE); // knows it is a favourite, so the star removes it
        d.findViewById(R.id.iv_colloct).performClick();
        PlatformRule.settle();
        assertEquals("收藏已取消", ShadowToast.getTextOfLatestToast());
        mine = Robolectric.buildActivity(Mine_CollectionActivity.class).setup().get();
        PlatformRule.settle();
        // Only the seed favourite remains after the removal.
        assertEquals(Arrays.asList("西湖公园充电站"), texts(mine.findViewById(R.id.recy_collection), R.id.tv_poleName));

        // logged in elsewhere meanwhile: the list ends the session and asks to log in again
        String stale = App.getContext().getUser_2().token;
        rule.login();
        App.getContext().getUser_2().token = stale;
        mine = Robolectric.buildActivity(Mine_CollectionActivity.class).setup().get();
        PlatformRule.settle();
        // The answer to that call sends the user to the login screen.
        started(mine, NewLoginActivity.class);
    }

    @Test
    public void pileIsReservedAndTheReservationCancelled() throws InterruptedException {
        NewStationDetailActivity2 d = open(CENTRE);
        RecyclerView piles = tab(d, NewStationFragment.class).findViewById(R.id.recyclerView);
        // Logged out, the first pile's reserve button leads to the login screen instead.
        rows(piles).get(0).findViewById(R.id.btn_reservation).performClick();
        started(d, NewLoginActivity.class);

        rule.login();
        d = open(CENTRE);
        piles = tab(d, NewStationFragment.class).findViewById(R.id.recyclerView);
        // the user's one reservation (the seed's, on the free AC pile) is cancelled first
        View booked = rows(piles).get(1);
        // The booked pile is the second row and shows its time layout; its cancel goes through a
        // confirm dialog whose positive button sends it.
        assertEquals(View.VISIBLE, booked.findViewById(R.id.layout_time).getVisibility());
        booked.findViewById(R.id.tv_cancel_reserva).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        View row = rows(piles).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reservation).getVisibility());
        // in an hour's last minute only the hour wheel offers a later time: wait for the next minute
        while (Calendar.getInstance().get(Calendar.MINUTE) == 59) {
            // Calendar reads the real clock, so this sleeps in real time, at most about a minute.
            Thread.sleep(1000);
        }
        row.findViewById(R.id.btn_reservation).performClick();
        PlatformRule.settle();
        Dialog when = ShadowDialog.getLatestDialog();
        when.findViewById(R.id.btn_submit).performClick(); // the current minute has begun already
        assertEquals("预约时间需要大于当前时间", ShadowToast.getTextOfLatestToast());
        // When layout_tomorrow is visible, today offers no later time, so the next day is chosen.
        // Otherwise the minute wheel's maximum is later than now, which the loop above ensured.
        if (when.findViewById(R.id.layout_tomorrow).getVisibility() == View.VISIBLE) {
            when.findViewById(R.id.layout_tomorrow).performClick();
        } else {
            NumberPicker minutes = when.findViewById(R.id.minutePicker);
            minutes.setValue(minutes.getMaxValue());
        }
        when.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        // After success the row swaps the reserve button for the reservation's time layout.
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        row = rows(piles).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.btn_reservation).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_time).getVisibility());

        row.findViewById(R.id.tv_cancel_reserva).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        // Cancelling restores the reserve button and hides the time layout.
        assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
        row = rows(piles).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reservation).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_time).getVisibility());

        // the pile's own button leads on to charging at it
        row.findViewById(R.id.btn_inform_b).performClick();
        // settle() lets the click's work finish before NewPolesDetailActivity is expected.
        PlatformRule.settle();
        started(d, NewPolesDetailActivity.class);
    }
}
