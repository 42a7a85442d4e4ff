/*
 * Eager singleton of helpers for the map screens. getDistance turns two coordinate pairs into a
 * short display string, and isGpsOpen asks the location service. showProgressDialog and
 * hideProgressDialog share waitingImage, so the spin started by one is stopped by the other.
 */
package com.sysavio.icharge.logic.system;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Locale;

/**
 * Shared helpers of the map screens: straight-line distances, the GPS switch and the in-page
 * loading indicator.
 */
public class SysHandler {
    private static final SysHandler instance = new SysHandler();

    /** The spinning image of the loading view that is showing, if any. */
    private ImageView waitingImage;

    private SysHandler() {
    }

    public static SysHandler getInstance() {
        return instance;
    }

    /**
     * Straight-line distance between two points given as longitude and latitude strings: whole
     * metres below 1 km ("850米"), else kilometres with one decimal ("1.2公里"). Returns "-1" when a
     * coordinate is missing or not a number.
     */
    public String getDistance(String lng1, String lat1, String lng2, String lat2) {
        try {
            // LatLng takes latitude first, so the strings are used in the reverse of the
            // parameters' lng, lat order. A null string throws NullPointerException and a
            // non-number throws NumberFormatException; both map to "-1".
            LatLng from = new LatLng(Double.parseDouble(lat1), Double.parseDouble(lng1));
            LatLng to = new LatLng(Double.parseDouble(lat2), Double.parseDouble(lng2));
            float metres = AMapUtils.calculateLineDistance(from, to);
            if (metres < 1000) {
                // The cast truncates, so 999.9 m gives "999米" and never "1000米".
                return (int) metres + "米";
            }
            // Locale.US keeps the decimal mark a dot on every device; 1234 m gives 1.234, printed
            // as "1.2公里".
            return String.format(Locale.US, "%.1f公里", metres / 1000);
        } catch (NullPointerException | NumberFormatException e) {
            return "-1";
        }
    }

    public boolean isGpsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Also returns false when the location service is unavailable, rather than throwing.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Shows the loading layout and spins its image until hideProgressDialog.
     */
    public void showProgressDialog(ImageView image, LinearLayout layout, Context context) {
        layout.setVisibility(View.VISIBLE);
        // Pivots at half the width and half the height of the image itself, so it turns about its
        // centre; one turn a second, repeated forever, at constant speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotate);
        // Only the latest image is kept, and hideProgressDialog stops that one.
        waitingImage = image;
    }

    public void hideProgressDialog(LinearLayout layout) {
        // Works when nothing is showing; the layout is hidden either way.
        if (waitingImage != null) {
            waitingImage.clearAnimation();
            waitingImage = null;
        }
        layout.setVisibility(View.GONE);
    }
}
