/*
 * LocationListener whose callbacks are all empty: fixes, status changes and provider toggles
 * arrive and are dropped.
 */
package com.sysavio.icharge.logic;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Listener for the platform location providers, kept with the LocationManager it belongs to. The
 * app takes its positions from AMap, so no fix is used here.
 */
public class GpsLocationListener implements LocationListener {
    /**
     * Only stored through the setter; none of the callbacks reads it.
     */
    private LocationManager locationManager;

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
