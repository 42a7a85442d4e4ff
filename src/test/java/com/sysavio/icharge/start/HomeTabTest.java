/*
 * Drives the home tab of NewMainActivity under Robolectric. Each test builds the main screen with
 * Launch.main, feeds it a location fix through Launch.locate, and then checks the views and the
 * intents the screen starts. The opens helper turns a click into the class name of the screen it
 * started, so one test can walk many shortcuts in a row. State the tests depend on lives outside
 * the activity: SharedPreferencesUtil keeps the chosen city, and rule.login changes where the same
 * clicks lead, so the logged-out checks must come before it.
 */
package com.sysavio.icharge.start;

import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.ChooseCityActivity;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.activity.CustomerServiceActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.activity.NewStationRecyActivity;
import com.sysavio.icharge.view.activity.New_Mine_AccountActivity;
import com.sysavio.icharge.view.activity.SpecialRecyActivity;
import com.sysavio.icharge.view.activity.TripPlanningActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's city, banners, activities, recommended station and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * A fresh rule for each test; its login call is what changes the shortcut targets checked at
     * the end of the third test.
     */
    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Clicks, settles, then pops the next started intent. Because getNextStartedActivity removes
     * what it returns, each call sees only what its own click started, and a click that starts
     * nothing gives null and fails on getComponent.
     */
    private static String opens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        PlatformRule.settle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheCityItsBannersAndTheNearestStation() {
        NewMainActivity main = Launch.main().get();
        Launch.locate(main, 41.7810, 123.4010, "东城市");
        assertEquals("东城市", text(main, R.id.tv_city));
        // The located name must have been matched to a city code and saved here, since later
        // screens read the city from these preferences.
        assertEquals("100309", SharedPreferencesUtil.get("currentCityCode", ""));
        // Nearest first: the card shows the station beside the device, the list the other one.
        assertEquals("东城南湖充电站", text(main, R.id.tv_poleName));
        assertEquals("1.15", text(main, R.id.tv_poleMoney));
        assertEquals("1/1", text(main, R.id.tv_pole_fast));
        // The field keeps the station shown in the card; in the third test the card click sends a
        // station with code S1003, this same nearest station.
        assertEquals("东城南湖充电站", main.stationInfo.stationName);
        RecyclerView others = main.findViewById(R.id.recy_pole);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out,
        // which would fail here with a NullPointerException.
        assertEquals("东城中心充电站", ((TextView) others.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_poleName)).getText().toString());
        // Two banners online for 东城市 (one for the whole country, one for the city), wrapped
        // around for endless paging; the activity area shows one activity.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager_banner)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_activity).getVisibility());

        main.findViewById(R.id.tv_activity_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // The list screen is built from the very intent the click started, so it gets whatever
        // extras the home tab put in it.
        Activity list = Robolectric.buildActivity(SpecialRecyActivity.class, more).setup().get();
        RecyclerView activities = list.findViewById(R.id.recy_activity);
        assertEquals(1, activities.getAdapter().getItemCount());
    }

    @Test
    public void aCityWithoutServiceLeadsToTheCityList() {
        NewMainActivity main = Launch.main().get();
        Launch.locate(main, 39.9042, 116.4074, "北京市");
        Dialog closed = null;
        // Several dialogs may have been shown while locating, so the last one still showing is
        // taken; if none is, closed stays null and the next line fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                closed = d;
            }
        }
        assertEquals("未开通充电业务", ((TextView) closed.findViewById(R.id.txt_title)).getText().toString());
        closed.findViewById(R.id.btn_pos).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());

        Activity cities = Robolectric.buildActivity(ChooseCityActivity.class, choose).setup().get();
        PlatformRule.settle();
        RecyclerView list = cities.findViewById(R.id.recy_city);
        // After the settle the adapter holds the cities, but no rows exist yet; measuring and
        // laying out the list creates its view holders, without which row 1 could not be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second city, 西湖市; textView_right then confirms it, which saves its name and
        // code and restarts the main screen with flag city.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        cities.findViewById(R.id.textView_right).performClick();
        assertEquals("西湖市", SharedPreferencesUtil.get("currentCity", ""));
        assertEquals("100101", SharedPreferencesUtil.get("currentCityCode", ""));
        Intent back = shadowOf(cities).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("city", back.getStringExtra("flag"));
    }

    @Test
    public void shortcutsOpenTheirScreensAndAskForLoginFirst() {
        NewMainActivity main = Launch.main().get();
        Launch.locate(main, 41.7810, 123.4010, "东城市");
        String login = NewLoginActivity.class.getName();
        assertEquals(login, opens(main, R.id.btn_ecvr));
        assertEquals(login, opens(main, R.id.btn_etrip));
        assertEquals(login, opens(main, R.id.btn_eech));
        assertEquals(login, opens(main, R.id.btn_msg));
        assertEquals(CustomerServiceActivity.class.getName(), opens(main, R.id.btn_cus));
        assertEquals(ChooseCityActivity.class.getName(), opens(main, R.id.tv_city));
        assertEquals(NewStationRecyActivity.class.getName(), opens(main, R.id.btn_elist));
        // The station card is clicked directly rather than through opens because the intent's
        // extras are read as well as its target.
        main.findViewById(R.id.layout_pole).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewStationDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("S1003", ((StationInfo) detail.getSerializableExtra("station")).stationCode);

        rule.login();
        assertEquals(CouponActivity.class.getName(), opens(main, R.id.btn_ecvr));
        assertEquals(TripPlanningActivity.class.getName(), opens(main, R.id.btn_etrip));
        assertEquals(New_Mine_AccountActivity.class.getName(), opens(main, R.id.btn_eech));
    }
}
