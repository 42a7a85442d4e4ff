/*
 * Base activity that drives AMap turn-by-turn navigation. onCreate gets the shared AMapNavi and
 * registers this activity as its listener. The navigator then calls onInitNaviSuccess, which
 * calculates a driving route from mStartList to mEndList using driveModel. Lifecycle calls are
 * passed on to mAMapNaviView when a subclass has set it, and onDestroy stops navigation and
 * unregisters. Every other callback is empty, so a subclass overrides only the ones it needs.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the turn-by-turn navigation screen. The subclass fills mAMapNaviView, the start and end
 * points and driveModel (an AMap path strategy) in onCreate; once the navigator is ready the
 * driving route is calculated, and leaving navigation closes the screen.
 */
public class BaseActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Set by the subclass. Every lifecycle method checks it for null, so the base still runs when
     * it is missing.
     */
    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    protected Intent intent;
    /**
     * Path strategy passed to calculateDriveRoute. It has to be set before the navigator finishes
     * starting up, because onInitNaviSuccess reads it at that moment.
     */
    protected int driveModel = PathPlanningStrategy.DRIVING_DEFAULT;
    /**
     * The start and end lists are filled by the subclass; calculateDriveRoute reads them when
     * onInitNaviSuccess fires.
     */
    protected List<NaviLatLng> mStartList = new ArrayList<>();
    protected List<NaviLatLng> mEndList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance declares a checked exception. It is rethrown unchecked so the screen fails
        // at once instead of running with mAMapNavi null.
        try {
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        } catch (Exception e) {
            // Thrown only before the privacy agreement is accepted, which the app does at start.
            throw new IllegalStateException(e);
        }
        // Without this registration none of the callbacks below would run, including the one that
        // calculates the route.
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAMapNaviView != null) {
            mAMapNaviView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAMapNaviView != null) {
            mAMapNaviView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed only if a subclass set it; the navigator calls below run on every
        // destroy.
        super.onDestroy();
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        // AMapNavi is a shared instance, so navigation is stopped and this listener removed here;
        // otherwise it would keep calling an activity that is gone.
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void onInitNaviSuccess() {
        // The null argument is the waypoint list, so the route goes straight from the start points
        // to the end points.
        mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, driveModel);
    }

    /**
     * Empty, like the AMapCalcRouteResult overload below. This class does nothing with a
     * calculated route, and a subclass overrides one of these to act on it.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
    }

    @Override
    public void onNaviCancel() {
        // Leaving navigation in the view closes the screen, and onDestroy then stops the
        // navigator.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onArriveDestination() {
    }

    /**
     * No message is shown on failure. calculateDriveRoute is then never called and the screen
     * stays without a route.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    /**
     * Route failures are ignored here too; a subclass overrides this to report them.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
    }

    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviMapMode(int mode) {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onLockMap(boolean locked) {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onMapTypeChanged(int type) {
    }

    @Override
    public void onNaviViewShowMode(int mode) {
    }
}
