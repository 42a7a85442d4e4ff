/*
 * Shows charging stations on an AMap map: it locates the user, asks ChargerLogic for stations
 * around a center point and radius, and draws them as grid-clustered markers. Station lists arrive
 * in Success, are stored in stationMap and the global SystemConfig maps, and then go through
 * handler message 1 to addMarker, which rebuilds markerOptionsList, and message 5 to resetMarks,
 * which clusters the on-screen options into markers that carry their station lists. When the
 * camera stops moving, onCameraChangeFinish may move the query center and radius and schedule a
 * delayed re-fetch. A marker tap zooms in, offers a chooser or opens a bottom popup that a
 * background detail request later refreshes. Callback results reach the views through the single
 * main-thread handler, and the highlighted marker and its original icon live in SystemConfig so
 * the highlight can be undone.
 */
package com.sysavio.icharge.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.GpsLocationListener;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.logic.charger.AsynUpdateUI;
import com.sysavio.icharge.logic.charger.ChargerLogic;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CityRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;
import com.sysavio.icharge.utils.AMapUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.ChooseCityActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.activity.NewStationRecyActivity;
import com.sysavio.icharge.view.activity.PoleSearchActivity;
import com.sysavio.icharge.view.activity.SearchActivity;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.MarkerCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends Fragment implements AsynUpdateUI<List<StationInfo>>, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, LocationSource,
        AMapLocationListener, Inputtips.InputtipsListener, ChargerLogic.FilterInterface, View.OnClickListener {
    private MapView mapView;
    private View fragment_map;
    private View markPop;
    public PopupWindow markWindow;
    /**
     * Gates the one-time camera jump to the user's position on the first location fix in
     * onLocationChanged.
     */
    private boolean isFrist = true;
    /**
     * Current station set keyed by stationCode, rebuilt on each Success and handed to the filter
     * popup; a duplicate code keeps the last station.
     */
    private Map<String, StationInfo> stationMap = new HashMap<>();
    private AMap aMap;
    private LocationSource.OnLocationChangedListener listener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LinearLayout ll_loading;
    protected GpsLocationListener mGpsLocListener = null;
    private double EndLon, EndLat = 0.0;
    private double StartLat, StartLon;
    private AmapNaviPage AmapNaviPage_2;
    private LocationManager lm;// 定位管理对象
    private LayoutInflater inflater;

    private ConstraintLayout layout_top;

    private ImageView naviImgBtn, zoominView, zoomoutView;
    private ImageView btn_recy;
    private EditText edit_search;
    private TextView tv_city;// 选择城市
    private ImageView imgFilter, img_waiting;// 筛选按钮、加载图标
    private ImageView img_fresh;
    /**
     * Options for every station built by addMarker, whether on screen or not; resetMarks copies
     * the visible subset into markerOptionsListInView before clustering.
     */
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<>();
    private int height;// 屏幕高度
    private int width;// 屏幕宽度
    /**
     * Passed to each MarkerCluster together with the map projection when a new cluster is started
     * in resetMarks.
     */
    private int gridSize = 100;
    /**
     * The map's maximum zoom level, read once in setUpMap; onMarkerClick uses it to decide whether
     * a multi-station marker can still be zoomed into.
     */
    private float tmpMaxZoom;
    /**
     * First used as the zoom step applied in setUpMap, then holds the last zoom seen by
     * onCameraChangeFinish, so a pure zoom change triggers a re-cluster without a re-fetch.
     */
    private float tmpZoom = 7.f;
    /**
     * Query radius for getAllStation, derived in onCameraChangeFinish from metres divided by 1000
     * and kept between 10 and 30 there.
     */
    private double dis = 10.00;
    /**
     * Query center; it stays 0.0 until the first fix or camera move sets it, and refresh and the
     * refresh button skip fetching only when either value is -1.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    /**
     * Forces the first onCameraChangeFinish to fetch stations even if the camera has barely moved.
     */
    private boolean isFristG = true;
    private CheckBox cb_companyBMW, cb_companySysavio;// 宝马桩筛选


    public RelativeLayout parentLayout;
    public LinearLayout filter_background;
    public ScrollView filter_pop;
    boolean isFristshow = true;
    private boolean isBmwChecked;

    /**
     * Ensures the host activity's station() runs only once, after the first fix that yields a city
     * name.
     */
    boolean isFristLocation = true;

    /**
     * Posted with a one-second delay by onCameraChangeFinish; it reads lat, lng and dis when it
     * runs, so the latest values are used even if they changed after posting.
     */
    Runnable Maprunnable = new Runnable() {
        @Override
        public void run() {
            /****************************添加标注****************************/
            ChargerLogic.getAllStation(MapFragment.this, lat, lng, dis);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent because the fragment returns this view itself; all later
        // lookups go through fragment_map.
        fragment_map = inflater.inflate(R.layout.fragment_map, null);
        // Screen size in pixels, which resetMarks uses as the visible rectangle when choosing
        // which markers to cluster.
        DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 给白纸设置宽高
        width = dm.widthPixels;
        height = dm.heightPixels;
        //高德地图新规
        MapsInitializer.updatePrivacyShow(getActivity(),true,true);
        //高德地图新规
        MapsInitializer.updatePrivacyAgree(getActivity(),true);
        // The served search package keeps its own consent, which the map's does not cover.
        ServiceSettings.updatePrivacyShow(getActivity(),true,true);
        // The consent flags are set before the MapView is looked up and created below, and before
        // any location client or geocode search is built in this class.
        ServiceSettings.updatePrivacyAgree(getActivity(),true);
        mapView = (MapView) fragment_map.findViewById(R.id.fra_map);
        layout_top = (ConstraintLayout) fragment_map.findViewById(R.id.layout_top);
        // MapView has to receive the fragment's lifecycle calls; onPause, onResume, onDestroy and
        // onSaveInstanceState are forwarded the same way further down.
        mapView.onCreate(savedInstanceState); // 此方法必须重写
        // setUpMap runs only when no map has been obtained yet, so listeners and the initial zoom
        // are applied once per fragment instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        zoominView = (ImageView) fragment_map.findViewById(R.id.fra_zoomin_btn);
        zoomoutView = (ImageView) fragment_map.findViewById(R.id.fra_zoomout_btn);
        naviImgBtn = (ImageView) fragment_map.findViewById(R.id.fra_navi_btn);
        btn_recy = (ImageView) fragment_map.findViewById(R.id.btn_recy);
        edit_search = (EditText) fragment_map.findViewById(R.id.edit_search);
        tv_city = (TextView) fragment_map.findViewById(R.id.tv_city);
        imgFilter = (ImageView) fragment_map.findViewById(R.id.imgfilter);
        img_fresh = (ImageView) fragment_map.findViewById(R.id.img_fresh);
        cb_companyBMW = (CheckBox) fragment_map.findViewById(R.id.companyBMW);//宝马桩图标
        cb_companySysavio = (CheckBox) fragment_map.findViewById(R.id.companySysavio);//博乐尔图标
        filter_background = (LinearLayout) fragment_map.findViewById(R.id.filter_background);
        filter_pop = (ScrollView) fragment_map.findViewById(R.id.filter_pop);
        ll_loading = (LinearLayout) fragment_map.findViewById(R.id.ll_loading);
        img_waiting = (ImageView) fragment_map.findViewById(R.id.img_waiting);
        ImageView filter_cancle = (ImageView) fragment_map.findViewById(R.id.filter_cancle);

        parentLayout = (RelativeLayout) fragment_map.findViewById(R.id.layout_window);

        // 显示选择对象城市名字
        String showCity = (String) SharedPreferencesUtil.get("currentCity", "全国");
        // onResume reads the same preference again, so a city picked in ChooseCityActivity shows
        // when the user comes back.
        tv_city.setText(showCity);
        ll_loading.setOnClickListener(this);

        img_fresh.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        naviImgBtn.setOnClickListener(this);
        zoominView.setOnClickListener(this);
        zoomoutView.setOnClickListener(this);
        btn_recy.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        edit_search.setOnClickListener(this);
        filter_background.setOnClickListener(this);
        filter_cancle.setOnClickListener(this);


        // The traffic checkbox switches the map's traffic layer directly, without going through
        // the handler.
        CheckBox cb = (CheckBox) fragment_map.findViewById(R.id.fra_top_btn_traffic);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                aMap.setTrafficEnabled(isChecked);
            }
        });
        // The loading overlay stays up until a station result or a network failure sends message
        // 7.
        SysHandler.getInstance().showProgressDialog(img_waiting, ll_loading, getActivity());
        return fragment_map;
    }


    /**
     * Returns true when the named runtime permission is not currently granted to the app.
     */
    private boolean lacksPermission(String name) {
        return ContextCompat.checkSelfPermission(getActivity(), name) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Re-fetches stations around the current query center with the current radius; the reply
     * arrives in Success.
     */
    public void refresh() {
        if (lat != -1 && lng != -1) {
            ChargerLogic.getAllStation(MapFragment.this, lat, lng, dis);
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The location layer and location source are switched on only when coarse location is
        // already granted; startLoction enables them without this check.
        if (!lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locate();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        }
        // The built-in location, zoom and rotate controls are disabled because the layout provides
        // its own buttons for locating and zooming.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setLogoLeftMargin(10);
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        aMap.getUiSettings().setZoomControlsEnabled(false);//将缩放按钮去掉
        aMap.getUiSettings().setRotateGesturesEnabled(false);//屏蔽两指旋转手势

        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);

        //设置地图级别
        aMap.moveCamera(CameraUpdateFactory.zoomBy(tmpZoom));
        // 点击标记跳转
        inflater = LayoutInflater.from(getActivity());
        // markPop is inflated once here and reused by every showPop call; markWindow wraps this
        // same view.
        markPop = inflater.inflate(R.layout.mark_pop, null);

        //最大地图层级
        tmpMaxZoom = aMap.getMaxZoomLevel();
    }

    /**
     * 开启定位图标
     */
    private void locate() {

        handler.sendEmptyMessage(9);

        // Sets the custom icon for the user's own position marker before the map starts drawing
        // that layer.
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));

        myLocationStyle.myLocationType(6);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 添加充电站到标志到地图上
     *
     * @param map
     */
    private void addMarker(Map<String, StationInfo> map) {

        // Rebuilds the full option list from the given map; clear(true) removes the old markers
        // while keeping the my-location layer.
        markerOptionsList.clear();


        aMap.clear(true);

        for (Map.Entry<String, StationInfo> entry : map.entrySet()) {

            StationInfo station = entry.getValue();
            if (station == null) {
                return;
            }
            try {
                MarkerOptions markerOption = new MarkerOptions();
                // A station whose coordinates do not parse as numbers throws NumberFormatException
                // and is skipped by the catch below.
                LatLng currentLatLng = new LatLng(Double.parseDouble(station.latitude),
                        Double.parseDouble(station.longitude));

                // A local icon is set only when the station has no remote map icon; otherwise the
                // icon stays null, and resetMarks later loads the remote one with Glide for
                // single-station clusters.
                if (station.appStationIcon == null || TextUtils.isEmpty(station.appStationIcon.iconAppMap)) {
                    markerOption.icon((getIcon(station)));
                }

                // The station code is stored as the marker title.
                markerOption.title(station.stationCode);

                markerOption.position(currentLatLng);

                // 获取每个标记物的点
                markerOptionsList.add(markerOption);
            } catch (NumberFormatException e) {
                continue;
            }


        }
        // Message 5 clusters the new options into markers, and message 7 hides the loading
        // overlay.
        handler.sendEmptyMessage(5);
        handler.sendEmptyMessage(7);
    }

    /**
     * @see Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Destroys the map view and the location client, then deactivate drops the location
        // listener and nulls the client.
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        deactivate();
    }

    /**
     * 初始化参数
     */
    public void initializeParameter() {
        // 添加本地的GPS监听器
        addLocalGpsMonitor();

        // Checks whether the GPS provider is enabled after the GPS listener has been registered.
        constaintGpsOk();
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean constaintGpsOk() {
        // Returns true only when the GPS provider is enabled; the network provider is not
        // considered.
        boolean isOpen = false;

        LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * 添加本地GPS监听器
     */
    private void addLocalGpsMonitor() {
        // The LocationManager and GpsLocationListener are created only once; any exception during
        // setup is caught and ignored.
        if (null == lm) {

            try {
                lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                boolean mGPSEnabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
                boolean mNetEnabled = lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);


                // 注册内部的监听
                mGpsLocListener = new GpsLocationListener();
                mGpsLocListener.setLocationManager(lm);

            } catch (Exception e) {
            }
        }
    }

    /**
     * 必须重写以下方法
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    public void initMapCanmar() {
        //当前城市名
        String currentCityCode = (String) SharedPreferencesUtil.get("currentCityCode", "100000");
        String currentCity = (String) SharedPreferencesUtil.get("currentCity", "全国");
        final CityRequest cityRequest = new CityRequest();
        cityRequest.ruleCityCode = currentCityCode;
        tv_city.setText(currentCity);
        new AsyncTask<Void, Void, NewResponse>() {

            @Override
            protected NewResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getCityLatLng(cityRequest);
            }

            @Override
            protected void onPostExecute(NewResponse result) {
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the map view and reloads the city label from preferences.
        mapView.onResume();


        String showCity = (String) SharedPreferencesUtil.get("currentCity", "全国");
        tv_city.setText(showCity);
    }

    /**
     * 当Fragment隐藏时调用
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //不在最前端显示 相当于调用了onPause();
        if (!hidden) {
            // When the fragment becomes visible again after being hidden, onResume is called
            // directly so the map view and city label are refreshed.
            onResume();
        }
    }

    /**
     * 必须重写以下方法
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 必须重写以下方法
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle so it can restore it in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(final AMapLocation loc) {
        // The map's location layer receives each fix through listener; fixes that arrive after
        // deactivate has cleared listener are ignored.
        LogUtils.d("onLocationChanged-----------start");
        if (listener != null && loc != null) {
            LogUtils.d("onLocationChanged-----------");
            listener.onLocationChanged(loc);

            // Only the first fix sets the query center and moves the camera; changedMap returns
            // without moving when the map has no location of its own yet.
            if (isFrist) {
                isFrist = false;
                lat = loc.getLatitude();
                lng = loc.getLongitude();
                changedMap();

            }

            final float bearing = loc.getBearing(); //获取当前位置的角度

            // Rotates the user's position icon to the direction of travel reported by the fix.
            aMap.setMyLocationRotateAngle(bearing);
            final String locationCity;
            // Falls back to the province name when the fix carries no city.
            if (loc.getCity() != null) {
                locationCity = loc.getCity();
            } else {
                locationCity = loc.getProvince();
            }

            final double altitude = loc.getAltitude();// ---定位点的海拔

            final double latitude = loc.getLatitude();// ----定位点的纬度

            final double longitude = loc.getLongitude();// ---定位点的经度

            final float speed = loc.getSpeed();// ---定位点的速度

            final long time=loc.getTime();

            // With a city name the fix is saved at once; otherwise the reverse-geocoding branch
            // below looks the city up first and saves the same keys.
            if (!TextUtils.isEmpty(locationCity)) {

                // 1: GPS定位，3: 其他定位方式
                final int locationtype = LocationManager.GPS_PROVIDER.equalsIgnoreCase(loc.getProvider()) ? 1 : 3;

                SharedPreferencesUtil.save("SHARED_LOCATED_CITY", loc.getCity());
                SharedPreferencesUtil.save("API_CITY", locationCity);
                SharedPreferencesUtil.save("SHARED_LATITUDE", Double.toString(latitude));
                SharedPreferencesUtil.save("SHARED_LONGITUDE", Double.toString(longitude));
                // Bearing, altitude and speed are stored as ints scaled by 100 and truncated, so a
                // speed of 3.476 becomes 347 and a bearing of 123.456 becomes 12345.
                SharedPreferencesUtil.save("BEARING", (int) (bearing*100));
                SharedPreferencesUtil.save("ALTITUDE", (int) (altitude*100));
                SharedPreferencesUtil.save("SPEED", (int) (speed*100));
                SharedPreferencesUtil.save("LOCATIONTYPE", locationtype);
                SharedPreferencesUtil.save("TIME",time);

                // Runs once after the first fix that yields a city; the cast requires the host
                // activity to be NewMainActivity.
                if (isFristLocation) {
                    isFristLocation = false;
                    ((NewMainActivity) getActivity()).station();
                }

            } else {
                // Reverse geocoding asks for the address within 200 metres of the fix in AMap
                // coordinates; its result arrives asynchronously, using the values captured above.
                GeocodeSearch geocodeSearch = null;
                try {
                    geocodeSearch = new GeocodeSearch(getActivity());
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(
                        latitude, longitude), 200, GeocodeSearch.AMAP));
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        System.out.println("----------" + result.getRegeocodeAddress().getCity());

                        // 1: GPS定位，3: 其他定位方式
                        final int locationtype = LocationManager.GPS_PROVIDER.equalsIgnoreCase(loc.getProvider()) ? 1 : 3;

                        // Both the located city and the API city are taken from the
                        // reverse-geocoded address instead of the fix.
                        SharedPreferencesUtil.save("SHARED_LOCATED_CITY", result.getRegeocodeAddress().getCity());
                        SharedPreferencesUtil.save("API_CITY", result.getRegeocodeAddress().getCity());
                        SharedPreferencesUtil.save("SHARED_LATITUDE", Double.toString(latitude));
                        SharedPreferencesUtil.save("SHARED_LONGITUDE", Double.toString(longitude));
                        SharedPreferencesUtil.save("BEARING", (int) (bearing*100));
                        SharedPreferencesUtil.save("ALTITUDE", (int) (altitude*100));
                        SharedPreferencesUtil.save("SPEED", (int) (speed*100));
                        SharedPreferencesUtil.save("LOCATIONTYPE", locationtype);
                        SharedPreferencesUtil.save("TIME",time);

                        // Shares isFristLocation with the branch above, so station() runs only
                        // once whichever branch completes first.
                        if (isFristLocation) {
                            isFristLocation = false;
                            ((NewMainActivity) getActivity()).station();
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {

                    }
                });
            }
        }
    }

    public void setCity(String cityName) {
        // Sets only the label; the saved city preferences are not changed here.
        tv_city.setText(cityName);
    }

    /**
     * 激活
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {

        // The map calls this when the location layer is enabled; it keeps the map's listener and
        // creates a client only if none exists.
        LogUtils.d("activate-------------");
        this.listener = listener;
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The option, the listener and the single-shot high-accuracy mode are all set before
            // startLocation, so each activation yields one fix in onLocationChanged.
            mLocationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            mlocationClient.setLocationListener(this);
            // 设置为单次定位
            mLocationOption.setOnceLocation(true);
            // 设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    public void startLoction() {
        // Does the same setup as the permission-gated block in setUpMap, without checking the
        // permission.
        LogUtils.d("startLoction-----------");
        locate();
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing listener makes onLocationChanged ignore late fixes; nulling the client lets the
        // next activate build a fresh one.
        listener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }

        mlocationClient = null;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Puts back the original icon of the highlighted marker and closes the station popup when
        // the map background is tapped.
        if (SystemConfig.OldMarker != null) {
            SystemConfig.OldMarker.setIcon(SystemConfig.oldBitmap);
        }
        if (markWindow != null && markWindow.isShowing()) {
            markWindow.dismiss();
            markWindow = null;
        }
        hideSystemKeyBoard(getActivity(), mapView);
    }

    /**
     * @return void
     * @Description:隐藏系统键盘
     */
    public void hideSystemKeyBoard(Context mContext, View v) {
        // Hides the soft keyboard using the window token of the given view; the context argument
        // is not used.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The marker's object is the station list attached in resetMarks; a marker without one,
        // such as the minimum-zoom summary marker, is not handled here.
        if (marker == null) {
            return false;
        }
        final List<StationInfo> items = (List<StationInfo>) marker.getObject();
        if (items == null || items.size() < 1) {
            return false;
        }
        final StationInfo item = items.get(0);
        // A cluster with several stations below maximum zoom is zoomed in by two levels around the
        // marker, for example from zoom 12 to 14, and returning true marks the click as handled.
        if (items.size() > 1 && aMap.getCameraPosition().zoom < tmpMaxZoom) {
            changeCamera(
                    CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom + 2),
                    new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            markPop.setVisibility(View.GONE);
            return true;
        } else if (items.size() > 1 && aMap.getCameraPosition().zoom == tmpMaxZoom) {
            showItme(items, marker);
            return false;
        } else {

            // A single-station marker is centered at the current zoom over 500 ms.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom);
            aMap.animateCamera(update, 500L, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
            // The popup is shown at once with the list data, then getRemoteDetail fetches fresh
            // details that redraw it through message 2.
            boolean state = showPop(item, marker);
            getRemoteDetail(item, marker);
            return state;
        }

    }


    @Override
    public LoaderManager getLoaderManager() {
        return super.getLoaderManager();
    }


    //显示窗口
    private boolean showPop(final StationInfo station, final Marker marker) {
        if (station == null) {
            return false;
        }
        SystemConfig.ClickMarker = marker;
        // The first highlighted marker and its icon are only recorded; after that the previous
        // marker gets its original icon back before the new one is recorded.
        if (SystemConfig.OldMarker == null) {
            SystemConfig.OldMarker = marker;
            SystemConfig.oldBitmap = SystemConfig.OldMarker.getIcons().get(0);
        } else {
            SystemConfig.OldMarker.setIcon(SystemConfig.oldBitmap);
            SystemConfig.OldMarker = marker;
            SystemConfig.oldBitmap = SystemConfig.OldMarker.getIcons().get(0);
        }
        // When message 2 calls this again for the same marker, the restore step above has already
        // put back the original icon, so the highlight is enlarged once, not twice.
        Bitmap bitmap = getBigger(SystemConfig.OldMarker.getIcons().get(0).getBitmap());
        SystemConfig.ClickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markPop.setVisibility(View.VISIBLE);
        // The popup window is created lazily and reused; the map click, filter and re-cluster
        // paths dismiss and null it, so it is built again next time.
        if (markWindow == null) {
            markWindow = new PopupWindow(markPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageView iv_icon = (ImageView) markPop.findViewById(R.id.iv_icon);
        TextView tv_station = (TextView) markPop.findViewById(R.id.txtStationName);
        LinearLayout pop_right_detail = (LinearLayout) markPop.findViewById(R.id.pop_right_detail);
        TextView tv_address = (TextView) markPop.findViewById(R.id.txtStationAddress);
        TextView tv_DC = (TextView) markPop.findViewById(R.id.tv_DCChargerUnused);
        TextView tv_DCTotal = (TextView) markPop.findViewById(R.id.tv_DCChargerTotal);
        TextView tv_AC = (TextView) markPop.findViewById(R.id.tv_ACChargerUnused);
        TextView tv_ACTotal = (TextView) markPop.findViewById(R.id.tv_ACChargerTotal);
        TextView tv_distance = (TextView) markPop.findViewById(R.id.txtStationDistance);
        LinearLayout pop_left_search = (LinearLayout) markPop.findViewById(R.id.pop_left_search);
        LinearLayout pop_center_search = (LinearLayout) markPop.findViewById(R.id.pop_center_search);
        ImageView txt_nav = (ImageView) markPop.findViewById(R.id.txt_nav);
        TextView tv_ADUnused = (TextView) markPop.findViewById(R.id.tv_ADChargerUnused);
        TextView tv_AdTotal = (TextView) markPop.findViewById(R.id.tv_ADChargerTotal);
        TextView tv_CDCunused = (TextView) markPop.findViewById(R.id.tv_CDCChargerUnused);
        TextView tv_CDCtotal = (TextView) markPop.findViewById(R.id.tv_CDCChargerTotal);

        // Missing or empty charger counts are replaced with "0" on the station object itself, so
        // the change also shows up anywhere else that object is shared.
        if (station.freeDCs == null || station.freeDCs.equals("")) {
            station.freeDCs = "0";
        }
        if (station.totalDCs == null || station.totalDCs.equals("")) {
            station.totalDCs = "0";
        }
        if (station.freeACs == null || station.freeACs.equals("")) {
            station.freeACs = "0";
        }
        if (station.totalACs == null || station.totalACs.equals("")) {
            station.totalACs = "0";
        }
        // Distance is computed from the last saved location against the station's coordinates; a
        // result of "-1" is shown as "--" below.
        String longitudeC = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        String latitudeC = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        final String distance = SysHandler.getInstance().getDistance(longitudeC, latitudeC, station.longitude, station.latitude);

        tv_station.setText(station.stationName);
        tv_address.setText(station.address);
        tv_DC.setText("空闲" + station.freeDCs);
        tv_DCTotal.setText("总" + station.totalDCs);
        tv_AC.setText("空闲" + station.freeACs);
        tv_ACTotal.setText("总" + station.totalACs);

        // AD和CDC
        if (station.totalADs != null) {
            tv_ADUnused.setText("空闲" + station.totalADs);
            tv_AdTotal.setText("总" + station.totalADs);
        } else {
            tv_ADUnused.setText("空闲0");
            tv_AdTotal.setText("总0");
        }

        if (station.totalChargeDisCharge != null) {
            tv_CDCunused.setText("空闲" + station.totalChargeDisCharge);
            tv_CDCtotal.setText("总" + station.totalChargeDisCharge);
        } else {
            tv_CDCunused.setText("空闲0");
            tv_CDCtotal.setText("总0");
        }

        // The remote station icon is shown only when there is an app icon URL; Glide ties the load
        // to this fragment's view.
        if (station.appStationIcon == null || TextUtils.isEmpty(station.appStationIcon.iconApp)) {
            iv_icon.setVisibility(View.GONE);
        } else {
            iv_icon.setVisibility(View.VISIBLE);
            //加载网络图片
            Glide.with(getView()).load(station.appStationIcon.iconApp).into(iv_icon);
        }
        if (distance.equals("-1")) {
            tv_distance.setText("--");
        } else {
            tv_distance.setText(distance);
        }
        pop_right_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // NavIndex is set to 0 for the detail area and to 2 for the left search area
                // before the same detail activity is opened.
                SystemConfig.NavIndex = 0;
                Intent intent = new Intent();
                intent.putExtra("stationCode", station.stationCode);
                intent.putExtra("company", station.company);
                intent.putExtra("station", station);
                intent.setClass(getActivity(), NewStationDetailActivity2.class);
                startActivity(intent);
            }
        });
        pop_left_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SystemConfig.NavIndex = 2;
                Intent intent = new Intent();
                intent.putExtra("stationCode", station.stationCode);
                intent.putExtra("station", station);
                intent.setClass(getActivity(), NewStationDetailActivity2.class);
                startActivity(intent);
            }
        });
        pop_center_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Passes the highlighted marker's coordinates to the search screen as strings.
                intent.putExtra("latitude", SystemConfig.ClickMarker.getPosition().latitude + "");
                intent.putExtra("longitude", SystemConfig.ClickMarker.getPosition().longitude + "");
                startActivity(intent);
            }
        });


        txt_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置导航终点，起点传null默认使用实时定位点
                Poi end = new Poi(station.stationName,
                        new LatLng(Double.parseDouble(station.latitude), Double.parseDouble(station.longitude)), "");
                AmapNaviParams params = new AmapNaviParams(
                        null, null,
                        end,
                        AmapNaviType.DRIVER, AmapPageType.NAVI);

                AmapNaviPage.getInstance().showRouteActivity(getActivity(), params, null);
            }
        });
        // The popup is anchored to the map view at the bottom center with no offset.
        markWindow.showAtLocation(mapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return true;
    }

    /**
     * 地图跳转
     */
    private void changedMap() {
        handler.sendEmptyMessage(9);
        // Moves to the map's own location at zoom 13 with no tilt or bearing; with no location yet
        // the camera stays put.
        Location loc = aMap.getMyLocation();
        if (loc == null) {
            return;
        }
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(loc.getLatitude(), loc
                        .getLongitude()), 13f, 0, 0)), null);
    }

    /**
     * 点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fra_navi_btn:
                changedMap();
                break;
            case R.id.fra_zoomin_btn:
                changeCamera(
                        CameraUpdateFactory.zoomIn(), null);
                break;
            case R.id.fra_zoomout_btn:
                changeCamera(
                        CameraUpdateFactory.zoomOut(), null);
                break;
            case R.id.img_fresh:
                // The loading overlay is shown before the center check; the re-fetch reply comes
                // back through Success or NetworkFail.
                handler.sendEmptyMessage(6);
                if (lat == -1 || lng == -1) {
                    return;
                }
                ChargerLogic.getAllStation(MapFragment.this, lat, lng, dis);
                break;
            case R.id.tv_city://选择城市
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChooseCityActivity.class);
                startActivity(intent);
                break;
            case R.id.filter_cancle:
            case R.id.filter_background:
                // The filter cancel button and the backdrop both hide the filter backdrop and the
                // filter panel.
                if (filter_background != null && filter_background.getVisibility() == View.VISIBLE) {
                    filter_background.setVisibility(View.GONE);
                }
                if (filter_pop != null && filter_pop.getVisibility() == View.VISIBLE) {
                    filter_pop.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_recy:

                intent = new Intent(getActivity(), NewStationRecyActivity.class);
                // The station that the host activity holds is passed to the list screen only when
                // it is not null.
                if (((NewMainActivity) getActivity()).stationInfo != null) {
                    intent.putExtra("station", ((NewMainActivity) getActivity()).stationInfo);
                }
                startActivity(intent);
                break;
            case R.id.edit_search:
                markPop.setVisibility(View.GONE);
                // When the search cache is empty, all stations are fetched first and SuccessSearch
                // opens the search screen; otherwise it opens right away.
                if (SystemConfig.SearchStationMap.isEmpty()) {
                    SysHandler.getInstance().showProgressDialog(img_waiting, ll_loading, getActivity());
                    ChargerLogic.getAllStation(this);
                } else {
                    intent = new Intent(getActivity(), PoleSearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.imgfilter:
                // The station popup is closed before the filter popup opens; the filter result
                // comes back through filterByKeyWord.
                if (markWindow != null && markWindow.isShowing()) {
                    markWindow.dismiss();
                    markWindow = null;
                }

                new ChargerLogic().showSiftPop(getActivity(), layout_top, stationMap, this);
                break;

            case R.id.ll_loading:
                break;

        }
    }

    /**
     * 改变地图中心点
     *
     * @param update
     * @param callBack
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callBack) {
        // Every camera change in this class goes through this 500 ms animation, with an optional
        // callback for when it finishes or is cancelled.
        aMap.animateCamera(update, 500L, callBack);
    }

    /**
     * 重置marks
     */
    private void resetMarks() {
        // Keeps only options whose screen point lies inside the screen rectangle; on a 1080x2340
        // screen a point at x 1200 is left out.
        Projection projection = aMap.getProjection();
        //在可视区域内的markerOptions
        markerOptionsListInView.clear();
        for (MarkerOptions markerOptions : markerOptionsList) {
            Point p = projection.toScreenLocation(markerOptions.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) {
                markerOptionsListInView.add(markerOptions);
            }
        }


        // Clustering is greedy and follows list order: each option joins the first cluster whose
        // bounds contain it, or else starts a new cluster.
        ArrayList<MarkerCluster> markCluster = new ArrayList<>();
        for (MarkerOptions item : markerOptionsListInView) {
            if (markCluster.size() == 0) {
                markCluster.add(new MarkerCluster(getActivity(), item, projection, gridSize));
                continue;
            }
            boolean isIn = false;
            for (MarkerCluster cluster : markCluster) {
                if (cluster.getBounds().contains(item.getPosition())) {
                    cluster.addMarker(item);
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                markCluster.add(new MarkerCluster(getActivity(), item, projection, gridSize));
            }
        }
        // Any open popup is closed and the keyboard hidden, because the markers it refers to are
        // removed by the clear below.
        if (markWindow != null && markWindow.isShowing()) {
            markWindow.dismiss();
            markWindow = null;
        }
        hideSystemKeyBoard(getActivity(), mapView);

        aMap.clear(true);

        // At minimum zoom a single marker at a fixed coordinate shows how many options are
        // visible, instead of drawing the clusters.
        if (aMap.getCameraPosition().zoom == aMap.getMinZoomLevel()) {
            BitmapDescriptor chuFaDian = BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(getIconView(markerOptionsListInView.size(), R.drawable.marker_cluster)));
            MarkerOptions markerOptions = new MarkerOptions();
            LatLng currentLatLng = new LatLng(31.14, 121.29);//上海为最小级别的地图
            markerOptions.icon((chuFaDian));
            markerOptions.position(currentLatLng);
            markerOptions.visible(true);

            aMap.addMarker(markerOptions);

        } else {
            for (final MarkerCluster markerCluster : markCluster) {
                markerCluster.setpositionAndIcon();

                final List<StationInfo> items = markerCluster.getStations();
                // Clusters that already have an icon, or that hold more than one station, are
                // added right away with their station list as the marker object.
                if (markerCluster.getOptions().getIcon() != null || items.size() != 1) {
                    aMap.addMarker(markerCluster.getOptions()).setObject(items);
                } else {
                    // A single-station cluster without an icon gets its remote map icon loaded
                    // with a placeholder, and its marker is added only once the image is ready.
                    Glide.with(getView()).load(items.get(0).appStationIcon.iconAppMap)
                            .apply(new RequestOptions().placeholder(R.drawable.icon_hlht))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                    View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_marker, null);
                                    ImageView markIv = (ImageView) convertView.findViewById(R.id.iv_icon_marker);
                                    markIv.setImageDrawable(resource);

                                    markerCluster.getOptions().icon(BitmapDescriptorFactory.fromView(convertView));

                                    Marker marker = aMap.addMarker(markerCluster.getOptions());
                                    marker.setObject(items);
                                }
                            });
                }
            }
        }

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The half-screen distance is measured from the query center, before it is updated, to the
        // far-left corner of the visible region, in metres.
        LatLng centrPoint = new LatLng(lat, lng);
        LatLng targetPoint = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        double halfScreenLineDistance = AMapUtils.calculateLineDistance(centrPoint, aMap.getProjection().getVisibleRegion().farLeft);
        double moveLineDistance = AMapUtils.calculateLineDistance(centrPoint, targetPoint);
        // The query center follows the camera only after a move of more than 1500 metres, so small
        // pans keep the current station set.
        if (moveLineDistance > 1500) {
            lat = cameraPosition.target.latitude;
            lng = cameraPosition.target.longitude;
        }

        // Rounded kilometres: 23,400 m gives 23, which differs from a radius of 10 by 13, so dis
        // becomes 23; 4,200 m gives 4 and dis is clamped to 10.
        double mdis = Math.round(halfScreenLineDistance / 1000.0);
        double offset = Math.abs(mdis - dis);
        if (offset > 1.5) {
            if (mdis < 10.0) {
                dis = 10.0;
            } else if (mdis > 30.0) {
                dis = 30.0;
            } else {
                dis = mdis;
            }
        }

        // A fetch is scheduled only for a large move, an unclamped radius change or the first
        // call; removing the pending runnable first means rapid pans end in a single fetch one
        // second later.
        if (moveLineDistance > 1500 || (offset > 1.5 && mdis >= 10.0 && mdis <= 30.0) || isFristG) {
            isFristG = false;
            handler.removeCallbacks(Maprunnable);
            handler.postDelayed(Maprunnable, 1000);
        } else if (cameraPosition.zoom != tmpZoom) {
            handler.sendEmptyMessage(5);
            tmpZoom = cameraPosition.zoom;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void Success(List<StationInfo> mStations) {
        // When SystemConfig.isLocked is set, the loading overlay is hidden before the result is
        // processed.
        if (SystemConfig.isLocked) {
            handler.sendEmptyMessage(7);

        }
        // An empty or null result only hides the loading overlay, so the markers already on the
        // map stay.
        if (mStations == null || mStations.isEmpty()) {
            handler.sendEmptyMessage(7);
            return;
        }
        if (stationMap == null) {
            stationMap = new HashMap<>();
        }
        // The local and global station collections are cleared and refilled together so they hold
        // the same set.
        stationMap.clear();
        // 全局存储
        SystemConfig.stationName.clear();
        SystemConfig.stationMap.clear();

        for (StationInfo station : mStations) {
            stationMap.put(station.stationCode, station);
            SystemConfig.stationName.add(station.stationName);
            SystemConfig.stationMap.put(station.stationCode, station);
        }
        if (stationMap == null || stationMap.isEmpty()) {
            return;
        }
        // The map itself goes in the message, and addMarker reads it later on the main thread.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = stationMap;
        handler.sendMessage(message);
    }


    @Override
    public void SuccessSearch(List<StationInfo> mStations) {
        handler.sendEmptyMessage(7);
        // Search results are added to the global search collections, keyed by station name, so a
        // repeated name keeps the last station.
        for (StationInfo station : mStations) {
            SystemConfig.searchStationName.add(station.stationName);
            SystemConfig.SearchStationMap.put(station.stationName, station);
        }
        Intent intent = new Intent(getActivity(), PoleSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void NetworkFail(String errMsg) {
        // Hides the loading overlay and then shows the dialog that offers to open the system
        // settings.
        handler.sendEmptyMessage(7);
        handler.sendEmptyMessage(4);

    }

    @Override
    public void BizFail(String errMsg) {
        // Shows only a failure toast through message 3.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void filterByKeyWord(Map<String, StationInfo> data) {
        // Hides the filter backdrop and panel, then redraws markers from the filtered map;
        // stationMap itself is not replaced here.
        if (filter_background != null && filter_background.getVisibility() == View.VISIBLE) {
            filter_background.setVisibility(View.GONE);
        }
        if (filter_pop != null && filter_pop.getVisibility() == View.VISIBLE) {
            filter_pop.setVisibility(View.GONE);
        }
        Message mg = handler.obtainMessage();
        mg.what = 1;
        mg.obj = data;
        handler.sendMessage(mg);
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
    }

    public View getIconView(int number, int background) {
        // Builds the numbered cluster view that resetMarks turns into a bitmap for the
        // minimum-zoom marker.
        View view = getActivity().getLayoutInflater().inflate(R.layout.my_car_cluster_view, null);
        TextView txtNum = (TextView) view.findViewById(R.id.my_car_num);
        RelativeLayout car_bg = (RelativeLayout) view.findViewById(R.id.my_car_bg);
        car_bg.setBackgroundResource(background);


        txtNum.setText(String.valueOf(number));
        return view;
    }

    public void GetFreePoles(String PoleNo) {
    }

    /**
     * 获取放大视图
     *
     * @param oldBitmap
     * @return
     */
    private Bitmap getBigger(Bitmap oldBitmap) {
        Matrix matrix = new Matrix();
        // Scales both sides by 1.2 with filtering, so a 100x100 icon becomes 120x120.
        matrix.postScale(1.2f, 1.2f); //长和宽放大缩小的比例
        return Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
    }

    /**
     * 获取站点图标
     *
     * @param station
     * @return
     */
    private BitmapDescriptor getIcon(StationInfo station) {
        // Starts from the default icon and picks another by matching the station's company value,
        // ignoring case, against three codes.
        BitmapDescriptor btd = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_hlht);
        if ("bmw".equalsIgnoreCase(station.company)) {
            btd = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_bmw);
        } else if ("313744932".equalsIgnoreCase(station.company)) {
            btd = BitmapDescriptorFactory
                    .fromResource(R.drawable.xingxing_ico);
        } else if ("MA1FP0228".equalsIgnoreCase(station.company)) {
            btd = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_anyue);
        }
        // A station with ownerDetail 3 gets this icon whatever its company.
        if (station.ownerDetail == 3) {
            btd = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_hlht_free);
        }
        return btd;
    }

    /**
     * 显示多子项
     *
     * @param items
     * @param marker
     */
    private void showItme(final List<StationInfo> items, final Marker marker) {

        // The cancellable chooser has one entry per station, and choosing one runs the same popup
        // and detail refresh as a single-station tap.
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
        dialog.setTitle("请选择充电站").setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (final StationInfo item : items) {
            dialog.addSheetItem(item.stationName, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showPop(item, marker);
                            getRemoteDetail(item, marker);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * 获取远程详情、紧急刷新
     *
     * @param item
     * @param marker
     */
    private void getRemoteDetail(final StationInfo item, final Marker marker) {
        // Runs the detail request on a new thread so the network call stays off the main thread; a
        // failed or empty response leaves the popup showing the list data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StationsRequest params = new StationsRequest();
                params.stationCode = item.stationCode;
                params.company = item.company;
                StationDetailResponse response = DelegateFactory.getSvrInstance().getStationDetail(params);
                if (response == null || !ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    return;
                }
                StationInfo tmp = response.data;
                if (tmp == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                // The fresh station and its marker are sent together as message 2, because views
                // may only be changed on the main thread.
                msg.obj = new Object[]{tmp, marker};
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created during field initialization, so it uses the looper of the thread that builds the
     * fragment; any exception in a case is printed and then swallowed.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Map<String, StationInfo> tmp = null;
                switch (msg.what) {
                    case 1:
                        // Case 1 redraws markers from a station map, and case 2 shows the popup
                        // with detail data for a marker.
                        tmp = (Map<String, StationInfo>) msg.obj;
                        addMarker(tmp);
                        break;
                    case 2:
                        Object[] objs = (Object[]) msg.obj;
                        showPop((StationInfo) objs[0], (Marker) objs[1]);
                        break;
                    case 3:
                        ToastUtil.show(App.getContext(), "请求数据失败");
                        break;
                    case 4:
                        // Case 4 offers to open the system settings after a network failure;
                        // choosing later just closes the dialog.
                        new AlertDialog(getActivity()).builder().setTitle("提示信息")
                                .setMsg("网络连接失败，立即去设置？")
                                .setPositiveButton("立即前往", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("以后再说", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case 5:
                        // Case 5 re-clusters the markers, case 6 shows the loading overlay and
                        // case 7 hides it.
                        resetMarks();
                        break;
                    case 6:
                        SysHandler.getInstance().showProgressDialog(img_waiting, ll_loading, getActivity());
                        break;
                    case 7:
                        SysHandler.getInstance().hideProgressDialog(ll_loading);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    };
}
