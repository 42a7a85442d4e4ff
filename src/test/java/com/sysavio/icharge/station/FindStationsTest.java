/*
 * Robolectric tests of the screens that find charging stations: the station list with its
 * distance, sort and condition popups, the stations around a station or a point, the search by
 * station name or by place with its saved history and the map pages it opens, the coupon's station
 * search by city and keyword, and a paged list that retries a failed page. Screens.device() runs
 * before each test; the static Screens helpers read list rows, popup views and texts, and
 * PlatformRule.settle() follows every action whose result is then checked. The station from the
 * other city must never appear in these lists.
 */
package com.sysavio.icharge.station;

import static com.sysavio.icharge.station.Screens.km;
import static com.sysavio.icharge.station.Screens.popup;
import static com.sysavio.icharge.station.Screens.rows;
import static com.sysavio.icharge.station.Screens.text;
import static com.sysavio.icharge.station.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import androidx.viewpager.widget.ViewPager;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.SearchModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.ReservationDelegateImpl;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.activity.LocateActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.activity.NewStationRecyActivity;
import com.sysavio.icharge.view.activity.PeripheralStationActivity;
import com.sysavio.icharge.view.activity.PoleSearchActivity;
import com.sysavio.icharge.view.activity.SearchActivity;
import com.sysavio.icharge.view.activity.StationSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Finding stations in the list, around a place, and by name. */
@RunWith(RobolectricTestRunner.class)
public class FindStationsTest {

    /**
     * Two stations of the same city, both found by the city and coupon searches; only CENTRE has
     * fast (DC) poles, as the condition filter check shows.
     */
    private static final String NORTH = "东城北湖充电站", CENTRE = "东城中心充电站";

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void device() {
        Screens.device();
    }

    /**
     * Compares the list with a naturally sorted copy, so equal neighbours and an empty or one-item
     * list pass.
     */
    private static void assertAscending(List<Double> values) {
        List<Double> sorted = new ArrayList<>(values);
        sorted.sort(null);
        assertEquals(sorted, values);
    }

    /**
     * Distance texts go through Screens.km, price texts are parsed as plain decimals, so "1.20"
     * gives 1.2.
     */
    private static List<Double> numbers(List<String> texts, boolean distance) {
        List<Double> numbers = new ArrayList<>();
        for (String t : texts) {
            numbers.add(distance ? km(t) : Double.parseDouble(t));
        }
        return numbers;
    }

    @Test
    public void listShowsTheStationsAroundNearestFirstAndSortsAndFiltersThem() {
        // the home tab sends its preferred station along, as it shows it, and it stays pinned on top
        StationInfo preferred = Screens.station(CENTRE);
        // The preferred station gets its distance and price the way the home tab fills them, from
        // the device point Screens.LNG/LAT; getDistance takes longitude before latitude.
        preferred.distance = SysHandler.getInstance().getDistance(String.valueOf(Screens.LNG),
                String.valueOf(Screens.LAT), preferred.longitude, preferred.latitude);
        preferred.price = PriceUtils.getPrice(preferred);
        NewStationRecyActivity a = Robolectric.buildActivity(NewStationRecyActivity.class,
                new Intent().putExtra("station", preferred).putExtra("home", true)).setup().get();
        PlatformRule.settle();
        RecyclerView list = a.findViewById(R.id.recy_station);
        List<String> names = texts(list, R.id.tv_poleName);
        assertEquals(CENTRE, names.get(0));
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.iv_icon_you).getVisibility());
        assertEquals(NORTH, names.get(1));
        // The pinned station is shown once, not again at its own place in the nearest-first order,
        // so the order is checked only from the second row on.
        assertEquals(1, Collections.frequency(names, CENTRE));
        assertFalse(names.contains("西湖公园充电站"));
        List<Double> distances = numbers(texts(list, R.id.tv_poleDistance), true);
        assertAscending(distances.subList(1, distances.size()));

        // another distance is asked of the platform; an empty one is refused
        a.findViewById(R.id.layout_distance).performClick();
        // Choosing "other" with an empty field shows the toast and keeps the popup; with "2"
        // entered the list shrinks to CENTRE then NORTH, and the 10 km choice afterwards brings
        // the full list back for the next steps.
        popup(R.id.radio_other).performClick();
        popup(R.id.btn_pos).performClick();
        assertEquals("请填入正确距离", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.edit_distance)).setText("2");
        popup(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("距离2km", text(a.getWindow().getDecorView(), R.id.tv_distance));
        assertEquals(Arrays.asList(CENTRE, NORTH), texts(list, R.id.tv_poleName));
        a.findViewById(R.id.layout_distance).performClick();
        popup(R.id.radio_10).performClick();
        popup(R.id.btn_pos).performClick();
        PlatformRule.settle();

        a.findViewById(R.id.layout_sort).performClick();
        popup(R.id.radio_money).performClick();
        popup(R.id.btn_pos).performClick();
        assertEquals("价格最低", text(a.getWindow().getDecorView(), R.id.tv_sort));
        // Sorting by price keeps every row and still keeps the pinned station first, so only the
        // rows after it must be in ascending price.
        assertEquals(names.size(), texts(list, R.id.tv_poleName).size());
        assertEquals(CENTRE, texts(list, R.id.tv_poleName).get(0));
        List<Double> prices = numbers(texts(list, R.id.tv_poleMoney), false);
        assertAscending(prices.subList(1, prices.size()));

        a.findViewById(R.id.layout_condition).performClick();
        // The DC choice in the condition popup keeps only stations with fast poles: every
        // remaining row shows a fast pole count above zero, and NORTH drops out.
        popup(R.id.radio_mode).findViewWithTag("DC").performClick();
        popup(R.id.btn_pos).performClick();
        List<String> fast = texts(list, R.id.tv_poleName);
        assertTrue(fast.contains(CENTRE));
        assertFalse(fast.contains(NORTH));
        for (String dcs : texts(list, R.id.tv_pole_fast)) {
            assertTrue(Integer.parseInt(dcs) > 0);
        }

        // A row tap opens the detail screen with that row's station as the "station" extra.
        rows(list).get(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NewStationDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(fast.get(0), ((StationInfo) detail.getSerializableExtra("station")).stationName);
    }

    @Test
    public void stationsAroundAStationAndAroundAPlaceAreListedNearestFirst() {
        StationInfo centre = Screens.station(CENTRE);
        // Around a station the station itself comes first at distance "0米", and the whole list,
        // that first row included, is nearest first.
        PeripheralStationActivity around = Robolectric.buildActivity(PeripheralStationActivity.class,
                new Intent().putExtra("station", centre)).setup().get();
        PlatformRule.settle();
        RecyclerView list = around.findViewById(R.id.recy_station);
        assertEquals(CENTRE, texts(list, R.id.tv_poleName).get(0));
        assertEquals("0米", texts(list, R.id.tv_poleDistance).get(0));
        assertTrue(texts(list, R.id.tv_poleName).contains(NORTH));
        assertAscending(numbers(texts(list, R.id.tv_poleDistance), true));

        // the "nearby" page of a station on the map: its charging stations by distance from it
        SearchActivity nearby = Robolectric.buildActivity(SearchActivity.class, new Intent()
                .putExtra("latitude", centre.latitude).putExtra("longitude", centre.longitude)).setup().get();
        PlatformRule.settle();
        ListView found = nearby.findViewById(R.id.listView_Recommend);
        assertEquals(CENTRE, text(found.getAdapter().getView(0, null, found), R.id.name));
        assertEquals(NORTH, text(found.getAdapter().getView(1, null, found), R.id.name));
        found.performItemClick(null, 1, 1);
        Intent detail = shadowOf(nearby).getNextStartedActivity();
        assertEquals(NewStationDetailActivity2.class.getName(), detail.getComponent().getClassName());
    }

    /** On a device that writes decimals with a comma the nearby page still opens with its distances. */
    @Test
    public void nearbyStationsOpenOnACommaDecimalDevice() {
        Locale locale = Locale.getDefault();
        // The default locale is switched to one that writes decimals with a comma and restored in
        // finally, so later tests keep theirs; the distance must still read "0.00米" with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            StationInfo centre = Screens.station(CENTRE);
            SearchActivity nearby = Robolectric.buildActivity(SearchActivity.class, new Intent()
                    .putExtra("latitude", centre.latitude).putExtra("longitude", centre.longitude)).setup().get();
            PlatformRule.settle();
            ListView found = nearby.findViewById(R.id.listView_Recommend);
            assertEquals("0.00米", text(found.getAdapter().getView(0, null, found), R.id.length));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void searchByStationNameKeepsHistoryAndAnEmptyTermOnlyCloses() {
        // the home screen's search has loaded the stations' names (HomeFragment.SuccessSearch)
        SystemConfig.searchStationName.clear();
        // The station names are static, so both collections are cleared before this test's two
        // names are put in; otherwise names left by other tests would show up as tips.
        SystemConfig.SearchStationMap.clear();
        for (String name : Arrays.asList(CENTRE, NORTH)) {
            SystemConfig.searchStationName.add(name);
            SystemConfig.SearchStationMap.put(name, Screens.station(name));
        }
        // Search history is emptied so the first record read back later is this search.
        DatabaseHelper.cleanSearchRecord();
        PoleSearchActivity search = Robolectric.buildActivity(PoleSearchActivity.class).setup().get();
        TextView go = search.findViewById(R.id.txtSerach);
        // With an empty field the button reads "取消" and closes the screen without starting
        // anything.
        assertEquals("取消", go.getText().toString());
        go.performClick();
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());

        search = Robolectric.buildActivity(PoleSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editSearchContent)).setText("北湖");
        ListView tips = search.findViewById(R.id.lvSearch);
        assertEquals(1, tips.getAdapter().getCount());
        assertEquals(NORTH, tips.getAdapter().getItem(0));
        search.findViewById(R.id.txtSerach).performClick();
        Intent located = shadowOf(search).getNextStartedActivity();
        assertEquals(LocateActivity.class.getName(), located.getComponent().getClassName());
        List<SearchModel> history = DatabaseHelper.querySearchRecord("站名");
        assertEquals(NORTH, history.get(0).record);

        // The intent the search built is fed to LocateActivity, which shows one pager page per
        // station it places, here just NORTH; the page's detail button sends that station on.
        LocateActivity map = Robolectric.buildActivity(LocateActivity.class, located).setup().get();
        PlatformRule.settle();
        ViewPager pages = map.findViewById(R.id.pop_viewpager);
        assertEquals(1, pages.getAdapter().getCount());
        View page = pages.getChildAt(0);
        assertEquals(NORTH, text(page, R.id.txtStationName));
        page.findViewById(R.id.pop_right_detail).performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(NORTH, ((StationInfo) detail.getSerializableExtra("station")).stationName);
    }

    @Test
    public void searchByPlaceFromHistoryShowsTheStationsAroundThePlace() {
        DatabaseHelper.cleanSearchRecord();
        // saved by an earlier place search (PoleSearchActivity's input tips)
        DatabaseHelper.saveSearchRecord("地名", "北湖公园", "41.8340", "123.4420");
        PoleSearchActivity search = Robolectric.buildActivity(PoleSearchActivity.class).setup().get();
        ((RadioButton) search.findViewById(R.id.radioPlace)).setChecked(true);
        assertEquals("按地名搜索", text(search.getWindow().getDecorView(), R.id.txtScarchType));
        ViewGroup records = search.findViewById(R.id.linearLayout3);
        TextView record = (TextView) ((ViewGroup) records.getChildAt(0)).getChildAt(0);
        assertEquals("北湖公园", record.getText().toString());
        record.performClick();
        Intent located = shadowOf(search).getNextStartedActivity();
        // The latitude text "41.8340" reaches the intent as the double 41.834 under "lat".
        assertEquals(41.834, located.getDoubleExtra("lat", 0), 1e-9);

        LocateActivity map = Robolectric.buildActivity(LocateActivity.class, located).setup().get();
        PlatformRule.settle();
        ViewPager pages = map.findViewById(R.id.pop_viewpager);
        // Around the place the map pages hold at least two stations, NORTH first.
        assertTrue(pages.getAdapter().getCount() >= 2);
        assertEquals(NORTH, text(pages.getChildAt(0), R.id.txtStationName));

        // the second station is chosen and the map's route to it arrives: its page shows the trip
        pages.setCurrentItem(1);
        DrivePath path = new DrivePath();
        path.setDistance(2350);
        path.setDuration(61);
        path.setTolls(5);
        DriveRouteResult route = new DriveRouteResult();
        route.setPaths(Arrays.asList(path));
        // Start and target are set to the SystemConfig start and end points.
        route.setStartPos(SystemConfig.startPoint);
        route.setTargetPos(SystemConfig.endPoint);
        map.onDriveRouteSearched(route, AMapException.CODE_AMAP_SUCCESS);
        View second = pages.getChildAt(1);
        assertEquals("2.3", text(second, R.id.navi_route_distance));
        assertEquals("2", text(second, R.id.navi_route_time));
        assertEquals("5.0", text(second, R.id.navi_route_cost));
    }

    @Test
    public void stationsOfACouponAreSearchedByCityAndName() {
        // The coupon instance ids "3,7" are passed as one string; the device location is given by
        // calling onLocationChanged directly, and its city fills tv_city and limits the list to
        // that city's stations.
        StationSearchActivity search = Robolectric.buildActivity(StationSearchActivity.class,
                new Intent().putExtra("cardrollInstId", "3,7")).setup().get();
        // location allowed: the screen asks where the device is, and the device answers
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(Screens.LAT);
        here.setLongitude(Screens.LNG);
        here.setCity("东城市");
        search.onLocationChanged(here);
        PlatformRule.settle();
        assertEquals("东城市", text(search.getWindow().getDecorView(), R.id.tv_city));
        RecyclerView list = search.findViewById(R.id.recy_search);
        List<String> names = texts(list, R.id.tv_poleName);
        assertEquals(NORTH, names.get(0));
        assertFalse(names.contains("西湖公园充电站"));

        EditText key = search.findViewById(R.id.edit_search);
        key.setText("中心");
        // The keyword search runs on the keyboard's search action, not on each typed letter, and
        // narrows the city's list to CENTRE.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PlatformRule.settle();
        assertEquals(Arrays.asList(CENTRE), texts(list, R.id.tv_poleName));
    }

    @Test
    public void aPageThatGetsNoAnswerOffersARetryThatLoadsIt() throws Exception {
        StationSearchActivity search = Robolectric.buildActivity(StationSearchActivity.class,
                new Intent().putExtra("cardrollInstId", "3,7")).setup().get();
        // The private page size is set to 2 before the location arrives, so the first page holds
        // two of the city's three stations and the footer is row 2.
        Field pageSize = StationSearchActivity.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        pageSize.setInt(search, 2); // pages of two: the city's three stations fill two pages
        AMapLocation here = new AMapLocation("gps");
        here.setCity("东城市");
        search.onLocationChanged(here);
        PlatformRule.settle();
        RecyclerView list = search.findViewById(R.id.recy_search);
        String platform = ReservationDelegateImpl.baseUrl;
        // The platform base URL is pointed at port 1 on the loopback address so the next page
        // request fails, and the real one is put back right after, before the retry tap.
        ReservationDelegateImpl.baseUrl = "http://127.0.0.1:1/chargeService/app"; // the platform out of reach
        rows(list); // scrolled down to the footer, which asks for the next page
        PlatformRule.settle();
        ReservationDelegateImpl.baseUrl = platform;
        ViewGroup footer = (ViewGroup) rows(list).get(2);
        View failed = footer.getChildAt(0);
        // The footer's first child shows the failure text; tapping it asks for the page again, and
        // the list then holds all three stations in their order.
        assertEquals("加载失败，点击重试", ((TextView) ((ViewGroup) failed).getChildAt(0)).getText().toString());
        failed.performClick(); // tapped with the platform back
        rows(list);
        PlatformRule.settle();
        assertEquals(Arrays.asList(NORTH, CENTRE, "东城南湖充电站"), texts(list, R.id.tv_poleName));
    }
}
