/*
 * Shows a map with alternative driving routes between two named places and a three-column grid
 * summarising each route. On creation the map view is created, marker bitmaps are decoded, the
 * grid adapter is bound to the shared tripBeans list, and a multi-route drive calculation is
 * requested from the AMapNavi instance. When the calculation succeeds, each returned path becomes
 * a TripBean row and a RouteOverLay drawn on mAMap and kept in routeOverLays. The activity
 * forwards resume, pause and destroy to the MapView. Of the navigation callbacks it implements,
 * only route success and the integer route failure have bodies.
 */
package com.sysavio.icharge.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.TripBean;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.adapter.TripChooseAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 路线导航
 */
public class TripNavActivity extends NewBaseActivity implements AMapNaviListener {
    private AMapNavi mAMapNavi;
    private AMap mAMap;
    private MapView mapview;
    LatLng p1 = new LatLng(39.993266, 116.473193);
    LatLng p2 = new LatLng(39.917337, 116.397056);
    LatLng p3 = new LatLng(39.904556, 116.427231);
    LatLng p4 = new LatLng(39.773801, 116.368984);
    LatLng p5 = new LatLng(40.041986, 116.414496);
    /**
     * Holds every overlay added to the map, in the order the paths were visited during route
     * success.
     */
    private ArrayList<RouteOverLay> routeOverLays = new ArrayList<>();
    /**
     * Decoded once in initView, before the route request, so they exist when the success callback
     * styles each overlay.
     */
    private Bitmap iconStart, iconEnd, custtexture;
    private RecyclerView recy_trip;
    private TripChooseAdapter chooseAdapter;
    /**
     * The adapter is given this same list, so adding beans here and calling notifyDataSetChanged
     * refreshes the grid without handing the adapter a new list.
     */
    private ArrayList<TripBean> tripBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_nav);
        // The map must exist before initView runs, because initView starts the route request and
        // its success callback draws on mAMap.
        initMap(savedInstanceState);
        initView();
    }

    private void initMap(Bundle savedInstanceState) {
        mapview = findViewById(R.id.mapview);
        // MapView needs onCreate with the saved state before getMap is used; the later lifecycle
        // methods forward to it as well.
        mapview.onCreate(savedInstanceState);
        mAMap = mapview.getMap();
    }

    @Override
    protected void initView() {
        super.initView();
        iconStart = BitmapFactory.decodeResource(this.getResources(), R.drawable.map_icon_str);
        iconEnd = BitmapFactory.decodeResource(this.getResources(), R.drawable.map_icon_end);
        custtexture = BitmapFactory.decodeResource(this.getResources(), R.drawable.custtexture);
        recy_trip = findViewById(R.id.recy_trip);
        // Three columns per row, so three route summaries fill one row of the grid.
        recy_trip.setLayoutManager(new GridLayoutManager(this, 3));
        chooseAdapter = new TripChooseAdapter(tripBeans);
        recy_trip.setAdapter(chooseAdapter);
        trip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAMapNavi stays null when getInstance threw in trip, so the listener is removed only if
        // one was registered.
        if (mAMapNavi != null) {
            // Detaches this activity so the navigator no longer delivers callbacks to it once it
            // is gone.
            mAMapNavi.removeAMapNaviListener(this);
        }
        // Called after super.onDestroy, matching the MapView lifecycle calls in onResume and
        // onPause.
        mapview.onDestroy();
    }

    /**
     * Registers this activity as the navigation listener and asks for driving routes. The result
     * does not come back from this method but through onCalculateRouteSuccess or
     * onCalculateRouteFailure.
     */
    private void trip() {
        try {
            mAMapNavi = AMapNavi.getInstance(this);
        } catch (Exception e) {
            LogUtils.d("AMapNavi.getInstance failed: " + e);
            // If getInstance throws, no listener is added and no route is requested, so the map
            // and grid stay empty.
            return;
        }
        mAMapNavi.addAMapNaviListener(this);
        // Start and end are given only by name, with null for the other two constructor arguments.
        NaviPoi start = new NaviPoi("示例中心", null, null);
        NaviPoi end = new NaviPoi("北京站", null, null);
        // Passes null waypoints and a strategy that asks for several alternative routes. The
        // returned boolean is only logged here.
        boolean aBoolean = mAMapNavi.calculateDriveRoute(start, end, null, PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES_DEFAULT);
        LogUtils.d("type" + aBoolean);
    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    /**
     * Logs the failure code and leaves the map and grid unchanged.
     */
    @Override
    public void onCalculateRouteFailure(int i) {
        LogUtils.d("onCalculateRouteFailure++++::" + i);
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * Reads all calculated paths from the navigator. It turns each one into a TripBean for the
     * grid and a styled RouteOverLay on the map.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        HashMap<Integer, AMapNaviPath> naviPaths = mAMapNavi.getNaviPaths();
        // True only until the first path is drawn, so exactly one overlay gets the reduced
        // transparency.
        boolean t = true;
        //遍历路线，处理成 ui使用的model bean
        for (int pathId : naviPaths.keySet()) {
            TripBean tripBean = new TripBean();
            AMapNaviPath aMapNaviPath = naviPaths.get(pathId);
            tripBean.type = aMapNaviPath.getLabels();
            // Counts the traffic lights on the path and stores the count as a string.
            tripBean.trlig = aMapNaviPath.getLightList().size() + "";
            // Converts metres to kilometres with at most two decimals and no trailing zeros. For
            // example, 12340 m gives "12.34km" and 5000 m gives "5km".
            tripBean.mileage = new DecimalFormat("#.##").format((float) aMapNaviPath.getAllLength() / 1000) + "km";
            tripBean.money = aMapNaviPath.getTollCost() + "元";
            // getAllTime is in seconds and is formatted by DateTimeUtil.secondToTime.
            tripBean.time = DateTimeUtil.secondToTime(aMapNaviPath.getAllTime());
            tripBeans.add(tripBean);
            RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
            RouteOverLay routeOverLay = new RouteOverLay(mAMap, aMapNaviPath, this);
            // Turns off the traffic-coloured line so the path is drawn with the custom smooth
            // texture set through the options below.
            routeOverLay.setTrafficLine(false);
            routeOverLay.setStartPointBitmap(iconStart);
            routeOverLay.setEndPointBitmap(iconEnd);
            routeOverlayOptions.setSmoothTraffic(custtexture);
            routeOverLay.setRouteOverlayOptions(routeOverlayOptions);
            // Applies 0.5 transparency to the first path visited and leaves the rest at the
            // overlay default.
            if (t) {
                routeOverLay.setTransparency((float) 0.5);
                t = false;
            }
            routeOverLay.addToMap();
            routeOverLays.add(routeOverLay);
            // Runs once per path, so the grid refreshes each time a row is added.
            chooseAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }
}
