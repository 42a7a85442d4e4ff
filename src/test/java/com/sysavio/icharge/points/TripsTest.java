/*
 * Drives the trip planner and the GPS navigator through the app's own screens. For place search,
 * typing into a field leaves a query in ShadowPoiSearch, and pick hands that query's listener a
 * paged result and clicks a suggestion. The next button then starts AmapRouteActivity with the
 * chosen NaviPoi values in a "data" bundle. On the navigator, the test calls GPSNaviActivity's
 * callbacks in the order the SDK would and reads from ShadowAMapNavi what the activity asked of
 * the navigator. Each test builds its own activities, and PlatformRule.settle() runs between an
 * action and the assertions that read its outcome.
 */
package com.sysavio.icharge.points;

import static com.sysavio.icharge.points.PointsTest.row;
import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.GPSNaviActivity;
import com.sysavio.icharge.view.activity.TripNavActivity;
import com.sysavio.icharge.view.activity.TripPlanningActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Trips and navigation. The AMap services need the network and the navigator its native core, neither
 * of which is here: a test hands search results and route results to the app's own listeners, as the SDK
 * would, and the native core's methods do nothing (com.autonavi.amap.navicore instrumented).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPoiSearch.class, ShadowAMapNavi.class}, instrumentedPackages = "com.autonavi.amap.navicore")
public class TripsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /** The state the main screen leaves: AMap consent given (MapFragment) and the city of the device. */
    @Before
    public void mainScreen() {
        // Consent is given separately to the map classes and the search classes before any screen
        // here builds a PoiSearch.
        MapsInitializer.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        MapsInitializer.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        ServiceSettings.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        // The saved city is what pick expects on every query, so the two "东城市" values must stay
        // equal.
        SharedPreferencesUtil.save("currentCity", "东城市");
        // The trips screens load the user's kept trips, so every test starts logged in.
        assertEquals("0000", rule.login().responsecode);
    }

    /** Types the words and picks the suggestion the place search gives for them. */
    private static void pick(Activity screen, int field, String words, PoiItem... found) {
        ((EditText) screen.findViewById(field)).setText(words);
        // setText alone produced this query, so the field's text watcher is what sends the search;
        // these two lines fail if the field stops searching as it is typed into.
        assertEquals(words, ShadowPoiSearch.query.getQueryString());
        assertEquals("东城市", ShadowPoiSearch.query.getCity());
        ArrayList<PoiItem> items = new ArrayList<>();
        for (PoiItem item : found) {
            items.add(item);
        }
        // Page size 20 and one page, with code 1000, under which the app fills the suggestion
        // popup that the next lines check.
        ShadowPoiSearch.listener.onPoiSearched(
                PoiResult.createPagedResult(ShadowPoiSearch.query, null, null, null, 20, 1, items), 1000);
        PopupWindow suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(suggestions.isShowing());
        // Always picks the last suggestion. With one item that is row 0; with B2 and B3 it is row
        // 1, so "东城南湖充电站" becomes the end point.
        row(suggestions.getContentView().findViewById(R.id.recy_trip), found.length - 1).performClick();
        assertEquals(found[found.length - 1].getTitle(), ((EditText) screen.findViewById(field)).getText().toString());
    }

    // The route screen receives its points as parcelable NaviPoi values inside the "data" bundle
    // extra, under "start_poi" and "end_poi".
    private static NaviPoi poi(Intent route, String key) {
        return route.getBundleExtra("data").getParcelable(key);
    }

    @Test
    public void planKeepAndDeleteTrips() {
        TripPlanningActivity trips = Robolectric.buildActivity(TripPlanningActivity.class).setup().get();
        PlatformRule.settle();
        pick(trips, R.id.edit_address_start, "东城中心",
                new PoiItem("B1", new LatLonPoint(41.8057, 123.4315), "东城中心充电站", "中心路1号"));
        pick(trips, R.id.edit_address_end, "南湖",
                new PoiItem("B2", new LatLonPoint(41.8200, 123.4500), "南湖公园", "南湖路"),
                new PoiItem("B3", new LatLonPoint(41.7700, 123.4100), "东城南湖充电站", "南湖路2号"));
        trips.findViewById(R.id.btn_next).performClick();
        PlatformRule.settle();
        // getNextStartedActivity removes the intent it returns, so the later check for a kept trip
        // sees only the intent from that click.
        Intent route = shadowOf(trips).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("东城中心充电站", poi(route, "start_poi").getName());
        // B3's latitude, with a tolerance of 1e-9, shows the end point carries the picked item's
        // coordinate.
        assertEquals(41.7700, poi(route, "end_poi").getCoordinate().latitude, 1e-9);

        ((TabLayout) trips.findViewById(R.id.tab_trip)).getTabAt(1).select(); // my trips
        PlatformRule.settle();
        RecyclerView mine = trips.findViewById(R.id.recy_trip);
        // Planning the route also keeps the trip: the one trip already on the account ("西湖公园充电站")
        // plus the new one.
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("东城南湖充电站", text(row(mine, 0), R.id.tv_end)); // the new one first
        assertEquals("西湖公园充电站", text(row(mine, 1), R.id.tv_end));

        row(mine, 1).performClick(); // navigate along a kept trip
        Intent again = shadowOf(trips).getNextStartedActivity();
        assertEquals("东城中心充电站", poi(again, "start_poi").getName());
        assertEquals("西湖公园充电站", poi(again, "end_poi").getName());

        // A long press asks for confirmation. Only the dialog's positive button deletes, leaving
        // the one older trip.
        row(mine, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("西湖公园充电站", text(row(mine, 0), R.id.tv_end));
    }

    @Test
    public void incompleteTripIsNotPlanned() {
        TripPlanningActivity trips = Robolectric.buildActivity(TripPlanningActivity.class).setup().get();
        PlatformRule.settle();
        pick(trips, R.id.edit_address_start, "东城中心",
                new PoiItem("B1", new LatLonPoint(41.8057, 123.4315), "东城中心充电站", "中心路1号"));
        ((EditText) trips.findViewById(R.id.edit_address_end)).setText("南湖"); // typed, no place picked
        trips.findViewById(R.id.btn_next).performClick();
        PlatformRule.settle();
        // With no end place picked, nothing is started; a dialog is shown instead.
        assertEquals(null, shadowOf(trips).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((TabLayout) trips.findViewById(R.id.tab_trip)).getTabAt(1).select();
        PlatformRule.settle();
        // Only the trip already on the account is listed, so a refused plan is not kept.
        assertEquals(1, ((RecyclerView) trips.findViewById(R.id.recy_trip)).getAdapter().getItemCount());
    }

    /** The station screens hand GPSNaviActivity the device's and the station's positions. */
    @Test
    public void navigateToStation() {
        ArrayList<NaviLatLng> here = new ArrayList<>();
        here.add(new NaviLatLng(41.8300, 123.4450));
        ArrayList<NaviLatLng> station = new ArrayList<>();
        station.add(new NaviLatLng(41.8057, 123.4315));
        Bundle points = new Bundle();
        points.putSerializable("mStartPoints", here);
        points.putSerializable("mEndPoints", station);
        // The points travel as serializable lists under "mStartPoints" and "mEndPoints", and the
        // test compares them with the lists ShadowAMapNavi records.
        ActivityController<GPSNaviActivity> navi = Robolectric.buildActivity(GPSNaviActivity.class, new Intent().putExtras(points)).setup();

        navi.get().onInitNaviSuccess(); // the navigator is ready
        assertEquals(station, ShadowAMapNavi.to);
        assertEquals(here, ShadowAMapNavi.from);
        assertEquals(PathPlanningStrategy.DRIVING_DEFAULT, ShadowAMapNavi.strategy);
        // Route planning alone starts nothing; navigation waits for a route result.
        assertTrue(ShadowAMapNavi.started.isEmpty());

        AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setRouteid(new int[]{12});
        // Both success callbacks arrive for the same route. If each one started navigation, the
        // list would read "[1, 1]".
        navi.get().onCalculateRouteSuccess(result.getRouteid()); // the SDK reports a route both ways, in this order
        navi.get().onCalculateRouteSuccess(result);
        assertEquals("[1]", ShadowAMapNavi.started.toString()); // GPS navigation, once

        navi.get().onNaviCancel();
        assertTrue(navi.get().isFinishing());
        // Runs the rest of the lifecycle after the cancel, so tearing down a finishing navigator
        // is covered too.
        navi.pause().stop().destroy();
    }

    @Test
    public void otherVersionScreenOpens() {
        // Only checks that the screen builds and its setup completes without throwing.
        TripNavActivity nav = Robolectric.buildActivity(TripNavActivity.class).setup().get();
        PlatformRule.settle();
        assertEquals(TripNavActivity.class, nav.getClass());
    }
}
