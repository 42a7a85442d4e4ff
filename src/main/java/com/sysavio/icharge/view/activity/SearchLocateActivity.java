/*
 * Shows one map position passed in by the caller as a marker, and lets the map show the device's
 * own position on top of it. onCreate reads the "lat" and "lon" extras and binds the MapView, then
 * builds the map once through setUpMap, which centres the camera and adds the marker. As a
 * LocationSource, activate starts a one-shot high-accuracy fix and hands results through
 * onLocationChanged to the map's listener. deactivate, which onPause also calls, tears the
 * location client down. The MapView lifecycle calls are forwarded from the matching activity
 * callbacks so the map draws and releases its resources with the activity.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sysavio.icharge.R;
import com.sysavio.icharge.logic.SystemConfig;

public class SearchLocateActivity extends NewBaseActivity implements
        AMap.OnMapClickListener,
        LocationSource, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private OnLocationChangedListener listener;
    /**
     * Target position, built from the intent extras; each missing coordinate defaults to 0, so an
     * intent with no extras centres the map on (0, 0).
     */
    private LatLng point = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_locate);
        InitHeader("周边定位");
        mapView = (MapView) findViewById(R.id.locmap);
        // The saved state must reach the MapView in onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        double lat = intent.getDoubleExtra("lat",0);
        double lon = intent.getDoubleExtra("lon",0);
        point = new LatLng(lat, lon);

        // aMap is null on a fresh instance, so setUpMap runs once each time the activity is
        // created.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void InitHeader(String title) {
        ImageView imgLeft = (ImageView) findViewById(R.id.imageView_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.textView_title);
        txtTitle.setText(title);
    }

    /**
     * Moves the camera at once, with no animation; the callback argument is not used.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.moveCamera(update);

    }

    private void setUpMap() {
        // Centres on point at zoom level 14, with no tilt and no rotation.
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        point, 14, 0, 0)), null);
        BitmapDescriptor bitmapDescriptor = SystemConfig.noservice_default;
        MarkerOptions options = new MarkerOptions();
        options.position(point)
                .perspective(true).draggable(true)
                .icon(bitmapDescriptor);
        aMap.addMarker(options);

        // Turns on the my-location layer, which draws the fixes that onLocationChanged passes to
        // listener.
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here means no fix arrives while the activity is in the background, and
        // listener is cleared as well.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onMapClick(LatLng latLon) {

    }

    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate has cleared listener are dropped.
        if (listener != null && amapLocation != null) {
            listener.onLocationChanged(amapLocation);// 显示系统小蓝点
            float bearing = aMap.getCameraPosition().bearing;
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        this.listener = listener;
        // A client is built only when none exists, so a repeated activate reuses the running one.
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // One-shot mode: the client reports a single fix and then stops by itself.
            mLocationOption.setOnceLocation(true);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        listener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the destroyed client lets a later activate build a new one.
        mlocationClient = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            onMarkerClick(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Pressing back finishes on ACTION_DOWN; other keys, and the release of back, go
            // through normal dispatch. The method returns false in every case.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
            } else {
                super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
