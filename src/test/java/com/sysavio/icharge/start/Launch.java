/*
 * Shared set-up for the start tests. main builds a fully set-up NewMainActivity and settles it.
 * locate acts out the user turning location on and the device reporting a fix. fragment finds one
 * of the main screen's fragments by type. locate needs an activity from main, because the fix is
 * delivered to its attached MapFragment.
 */
package com.sysavio.icharge.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.fragment.MapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the start tests: the main screen, and the device reporting its position. */
public final class Launch {

    private Launch() {
    }

    public static ActivityController<NewMainActivity> main() {
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        PlatformRule.settle();
        return main;
    }

    /**
     * The user taps "开启定位" and allows location; the device then reports its position to the
     * app's own AMapLocationListener, as the location SDK would.
     */
    public static void locate(NewMainActivity main, double lat, double lng, String city) {
        // Granting through the shadow application only records the permissions, so the result is
        // also handed to the activity directly, under request code 8, after the button click that
        // asks for it.
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        main.findViewById(R.id.btn_location).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        main.onRequestPermissionsResult(8, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setCity(city);
        fragment(main, MapFragment.class).onLocationChanged(fix);
        PlatformRule.settle();
    }

    /**
     * Searches only the top-level fragments of the support manager and returns the first of the
     * given type. With none, it throws an AssertionError naming the type, so a missing tab fails
     * with a clear message rather than with a null.
     */
    public static <T extends Fragment> T fragment(NewMainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
