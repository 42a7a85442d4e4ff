/*
 * Records the arguments of AMapNavi's route and start calls in static fields, so tests can check
 * what the app asked the navigator for; both calls answer true without computing a route.
 * Robolectric puts these methods in place of AMapNavi's in tests that use this shadow, and calls
 * reset between tests so one test's requests do not show in the next.
 */
package com.sysavio.icharge.points;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/** The navigator's route and start requests, as the app makes them; the SDK's native core does not run here. */
@Implements(AMapNavi.class)
public class ShadowAMapNavi {

    /**
     * Null until a route is asked for; these fields hold the very lists the app passed.
     */
    static List<NaviLatLng> from;
    static List<NaviLatLng> to;
    /**
     * -1 until a route is asked for.
     */
    static int strategy = -1;
    /**
     * Each startNavi type, in call order. The list is final, so reset clears it instead of
     * replacing it.
     */
    static final List<Integer> started = new ArrayList<>();

    @Implementation
    protected boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        ShadowAMapNavi.from = from;
        ShadowAMapNavi.to = to;
        ShadowAMapNavi.strategy = strategy;
        // Always reports the route request as accepted.
        return true;
    }

    @Implementation
    protected boolean startNavi(int type) {
        started.add(type);
        return true;
    }

    @Resetter
    public static void reset() {
        from = null;
        to = null;
        strategy = -1;
        started.clear();
    }
}
