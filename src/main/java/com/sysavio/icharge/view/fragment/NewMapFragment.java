/*
 * Shows an AMap map inside a fragment. onCreateView inflates the layout and passes it to intiView,
 * which binds the MapView, lets it restore from the saved state, runs initMap and then binds the
 * city, search, filter, refresh and traffic controls. initMap takes the AMap from the view and
 * styles the my-location layer. It turns off the built-in location button, zoom controls and
 * rotation, and registers this fragment as the location source and as the map click, marker click
 * and camera listener.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.sysavio.icharge.R;

public class NewMapFragment extends Fragment implements LocationSource,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener {

    private TextView tv_city;
    private EditText edit_search;
    private ImageView btn_recy;
    private ImageView imgfilter;
    private ImageView img_fresh;

    private MapView mapView;
    private AMap aMap;
    private View markPop;
    private CheckBox fra_top_btn_traffic;
    /**
     * Filled at the end of initMap from the map's own maximum zoom level, so it holds a real value
     * only once the map exists.
     */
    private float tmpMaxZoom;
    /**
     * Used by initMap as a relative zoom step, not as an absolute zoom level.
     */
    private float tmpZoom = 7;


    public static NewMapFragment newInstance(String param1, String param2) {
        return new NewMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_map, container, false);
        intiView(view, savedInstanceState);
        return view;
    }

    private void intiView(View view, Bundle savedInstanceState) {
        mapView = view.findViewById(R.id.mapView);
        // MapView.onCreate has to run before initMap calls getMap(). From here on, onResume,
        // onPause and onDestroyView forward each lifecycle step to the MapView.
        mapView.onCreate(savedInstanceState);
        initMap();
        tv_city = view.findViewById(R.id.tv_city);
        edit_search = view.findViewById(R.id.edit_search);
        btn_recy = view.findViewById(R.id.btn_recy);
        imgfilter = view.findViewById(R.id.imgfilter);
        img_fresh = view.findViewById(R.id.img_fresh);
        fra_top_btn_traffic = view.findViewById(R.id.fra_top_btn_traffic);
    }

    private void initMap() {
        // Every later call in initMap, and location() on the next line, goes through aMap, so it
        // has to be assigned first.
        aMap = mapView.getMap();
        location();
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setLogoLeftMargin(10);// 设置地图logo距离屏幕左边为10
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setZoomControlsEnabled(false);// 不显示
        aMap.getUiSettings().setLogoPosition(1);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // 设置点击 marker 事件监听器
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // zoomBy adds to the current zoom: a map that starts at level 3 ends at level 10 with
        // tmpZoom at 7.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(tmpZoom));
        // Inflated with no parent, so the pop-up view gets no layout params from a container; it
        // is only kept in markPop and is not added to the screen here.
        markPop = LayoutInflater.from(getActivity()).inflate(R.layout.mark_pop, null);

        tmpMaxZoom = aMap.getMaxZoomLevel();
    }

    private void location() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.myLocationType(6);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed with the fragment's view rather than in onDestroy; if the view
        // is created again, intiView binds and creates a fresh MapView.
        mapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * AMap calls activate when the location layer starts and deactivate when it stops, because
     * initMap set this fragment as the location source.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the marker click to the map's default handling.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }
}
