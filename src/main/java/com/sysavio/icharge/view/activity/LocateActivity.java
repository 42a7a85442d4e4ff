/*
 * Shows charging stations that match the current search on an AMap map and plans a driving route
 * to the station the user picks. In the "站名" search type one station's detail is fetched and
 * marked. In the "地名" type the coordinates from the intent are marked, and up to 20 nearby
 * stations are fetched and marked. Each station marker stores its list index in its title, and the
 * same index selects the matching card in the pager. Tapping a marker or swiping to a card runs
 * changeMarkerStatus, which highlights the marker, makes it the route end point and starts a drive
 * search whose result fills that card's distance, time and toll fields. Start point, end point,
 * drive mode and the highlighted marker are kept in static SystemConfig fields rather than in the
 * activity.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;
import com.sysavio.icharge.utils.DrivingRouteOverlay;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.PopAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.WrapViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for marker and map taps, location source, geocode and route
 * results, map loading and location updates, so every callback lands on this object and works on
 * its fields.
 */
public class LocateActivity extends NewBaseActivity implements AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        RouteSearch.OnRouteSearchListener,AMap.OnMapLoadedListener,AMapLocationListener {

    private AMap aMap;
    private MapView mapView;
    /**
     * Station markers in the same order as stationsView and the adapter's station list. Marker i
     * carries i as its title, and onMarkerClick, onPageSelected and onDriveRouteSearched all use
     * that number as a position in this list and in stationsView.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Most recent marker added in the "站名" search type.
     */
    private Marker marker_stationName;
    private StationInfo station;
    private Map<String,StationInfo> stationMap ;
    /**
     * Callback the map passes to activate; each fix is handed to it so the location dot moves. It
     * is cleared to null by deactivate.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    public PopupWindow markWindow;
    private WrapViewPager pop_viewpager;
    private MyLocationStyle myLocationStyle;
    /**
     * Boxed so that null means no place coordinates have been assigned yet. addMarkerByAddress
     * checks this before it builds the card adapter.
     */
    private Double latitude,longitude;
    /**
     * One inflated route_pop card per marker, created lazily and only appended to.
     * onDriveRouteSearched writes route figures into the card at the highlighted marker's index.
     */
    private List<View> stationsView;
    private RouteSearch routeSearch;
    /**
     * Zoom used both for the first zoomBy in setUpMap and when centring on a chosen marker.
     */
    private float tmpZoom = 16f;
    /**
     * Start coordinates read as strings from preferences, with a default of "0". They seed
     * SystemConfig.startPoint and are also used by GetDistance.
     */
    private String tmpSLon,tmpSLat;
    private TextView txtPathLength,txtRouteTime,txtRouteCost;
    private DrivingRouteOverlay drivingRouteOverlay = null;
    /**
     * zoomToSpan is only called once the map has loaded. A route drawn earlier is zoomed by
     * onMapLoaded instead.
     */
    private boolean mIsMapLoaded = false;
    /**
     * Radius string sent with the nearby-station request. onCreate appends "000" once, so "20"
     * becomes "20000" before any request is made.
     */
    private String radius = "20";
    //地图mark资源图片集合
    List<BitmapDescriptor> bitmapList = new ArrayList<>();

    /**
     * Created with the no-argument constructor during construction, so it is bound to the main
     * looper. It handles two codes: 1 carries a location fix, and 9 asks for a GPS check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                // In the "地名" search type a fix only moves the route start point. In every other
                // type it goes to the map's location dot.
                if ("地名".equalsIgnoreCase(SystemConfig.SearchType)) {
                    AMapLocation location = (AMapLocation) msg.obj;
                    //更新当前起点，切换找桩模式
                    SystemConfig.startPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                } else {
                    AMapLocation location = (AMapLocation) msg.obj;
                    mListener.onLocationChanged(location);// 显示系统小蓝点
                    // Matches the dot's rotation to the current camera bearing.
                    float bearing = aMap.getCameraPosition().bearing;
                    aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
                }
                break;
                case 9:
                    // The dialog appears only when SysHandler reports GPS off. Confirming opens
                    // the system location settings screen; cancelling just dismisses it.
                    SysHandler sysHandler = SysHandler.getInstance();
                    boolean gpsopen = sysHandler.isGpsOpen(LocateActivity.this);
                    if (!gpsopen) {
                        new AlertDialog(LocateActivity.this)
                                .builder()
                                .setTitle("GPS未开启")
                                .setMsg("GPS设备未开启,是否打开GPS设备？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                            }
                        }).show();
                    }
                    break;

                default:
                    break;
            }

        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_locate);
        InitHeader();
        PointClickProcessor.getInstance().send("首页", "搜索结果");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs every activity lifecycle call forwarded to it; this one also passes
        // the saved state so the map can restore itself.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        radius += "000";

        pop_viewpager = (WrapViewPager) findViewById(R.id.pop_viewpager);

        CheckBox trfCheckBox = (CheckBox) findViewById(R.id.main_top_btn_traffic);//路况
        ImageView fra_navi_Btn = (ImageView)findViewById(R.id.fra_navi_btn);
        //定位
        fra_navi_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the GPS check first. Because the message is handled later, the recentring
                // below can happen before any prompt appears.
                handler.sendEmptyMessage(9);
                Location location = aMap.getMyLocation();
                // Without a fix the button does nothing beyond the GPS check.
                if (location==null){
                    return;
                }
                // Recentres on the fix at zoom 16 with no tilt or rotation.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 16f, 0, 0));
                changeCamera(cameraUpdate,null);
            }
        });
        //策略选择
        ((RadioGroup)findViewById(R.id.rgStrategy)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two buttons change DriveModel. Any checked id still re-runs the route
                // search to the current end point.
                switch (checkedId){
                    case R.id.btnStrategyCostnojam:
                        SystemConfig.DriveModel = RouteSearch.DrivingAvoidCongestion;
                        break;

                    case R.id.btnStrategyDistance:
                        SystemConfig.DriveModel = RouteSearch.DrivingShortDistance;
                        break;
                }
                searchRouteResult();
            }
        });
        // The map controller is fetched once and reused for every later call.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Must run before initMarker and any route search, because it creates routeSearch and
        // registers the listeners those steps depend on.
        setUpMap();

        tmpSLon = (String)SharedPreferencesUtil.get("SHARED_LONGITUDE", "0");
        tmpSLat = (String)SharedPreferencesUtil.get("SHARED_LATITUDE", "0");

        // The preference default "0" parses to 0.0. searchRouteResult treats a zero latitude or
        // longitude as no start and skips the search silently. A stored value that is not numeric
        // makes parseDouble throw here.
        SystemConfig.startPoint = new LatLonPoint(Double.parseDouble(tmpSLat),Double.parseDouble(tmpSLon));

        // Runs after the start point is set. It may set SystemConfig.endPoint and starts the
        // station requests.
        initMarker();

        pop_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Swiping to card n selects marker n, keeping the card and the highlighted marker
                // in step.
                changeMarkerStatus(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        //路况触发事件(多状态配置)
        trfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                aMap.setTrafficEnabled(isChecked);// 显示实时路况图层，aMap是地图控制器对象。
            }
        });
    }

    //正页面查找
    private void initMarker() {
        // Only the "站名" and "地名" search types are handled. Any other SearchType leaves the map
        // without station markers.
        if ("站名".equalsIgnoreCase(SystemConfig.SearchType)) {
            stationMap = SystemConfig.SearchStationMap;
            // Looks the station up by the same key shown in the title bar. A missing entry shows a
            // toast and no request is sent.
            station = stationMap.get(SystemConfig.SearchKey);
            if (station != null) {
                StationsRequest request = new StationsRequest();
                request.stationCode = station.stationCode;
                getSationDetail(request);

            } else {
                ToastUtil.show(this, "没有该充电站！");
            }
        }
        else if ("地名".equalsIgnoreCase(SystemConfig.SearchType)){
            // Missing extras default to 0. The place marker is still added, but getNearbyStations
            // returns early for a zero coordinate.
            latitude = getIntent().getDoubleExtra("lat",0);
            longitude = getIntent().getDoubleExtra("long",0);
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(latitude, longitude));
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_zhen2_0));
            options.visible(true);
            aMap.addMarker(options);
            // The place becomes the route end until a station is selected.
            SystemConfig.endPoint = new LatLonPoint(latitude,longitude);
            getNearbyStations(latitude,longitude);
        }
    }

    //站点信息查找
    private void getSationDetail(final StationsRequest req) {
        // Fetches the detail off the main thread; onPostExecute adds the marker on the main
        // thread. A null response or a code other than Normal is dropped without a message.
        new AsyncTask<Void, Void, StationDetailResponse>() {
            protected void onPreExecute() {
            }

            @Override
            protected StationDetailResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getStationDetail(req);
            }

            protected void onPostExecute(StationDetailResponse data) {
                if (data == null) {
                    return;
                }

                String responsecode = data.responsecode;

                if (ResponseCodeType.Normal.getCode().equalsIgnoreCase(responsecode)) {
                    addMarkerByStationName(data.data);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * 查询路径规划的结果
     */
    public void searchRouteResult() {
        // A missing start or end point shows a toast. A start with a zero coordinate, such as the
        // preference default, returns silently instead.
        if (SystemConfig.startPoint == null) {
            ToastUtil.show(this,"缺少起始点参数！");
            return;
        }
        if (SystemConfig.startPoint.getLatitude() ==0 || SystemConfig.startPoint.getLongitude() ==0){
            return;
        }
        if (SystemConfig.endPoint == null) {
            ToastUtil.show(this,"缺少结束点参数！");
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                SystemConfig.startPoint, SystemConfig.endPoint);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, SystemConfig.DriveModel, null,
                null,"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // The result arrives later in onDriveRouteSearched on the main thread.
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * Back icon closes the screen, and the title shows the search key.
     */
    private void InitHeader() {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(SystemConfig.SearchKey);
    }

    /**
     * Marks a single station at index 0 with one card. When the station has a remote icon, the
     * marker is created only inside the Glide callback, so markers stays empty until the image
     * arrives, while the camera and pager are set up at once.
     */
    private void addMarkerByStationName(StationInfo stationinfo) {
        if (stationinfo != null) {
            markers.clear();
            // Coordinates come as strings; a non-numeric value makes parseDouble throw.
            LatLng latLng = new LatLng(Double.parseDouble(stationinfo.latitude),
                    Double.parseDouble(stationinfo.longitude));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.visible(true);
            markerOptions.position(latLng);
            if (stationinfo.appStationIcon != null && !TextUtils.isEmpty(stationinfo.appStationIcon.iconAppMap)) {
                Glide.with(this).load(stationinfo.appStationIcon.iconAppMap)
                        .apply(new RequestOptions().placeholder(R.drawable.icon_hlht))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                View view = LayoutInflater.from(LocateActivity.this).inflate(R.layout.item_marker, null);
                                ImageView imageView = view.findViewById(R.id.iv_icon_marker);
                                imageView.setImageDrawable(resource);
                                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                                marker_stationName = aMap.addMarker(markerOptions);
                                marker_stationName.setObject(stationinfo);
                                // Title "0" matches the only card, which sits at position 0.
                                marker_stationName.setTitle("0");
                                markers.add(marker_stationName);
                            }
                        });
            } else {
                markerOptions.icon(getIcon(stationinfo));
                marker_stationName = aMap.addMarker(markerOptions);
                marker_stationName.setObject(stationinfo);
                marker_stationName.setTitle("0");
                markers.add(marker_stationName);
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16f);
            changeCamera(cameraUpdate,null);
            List<StationInfo> list = new ArrayList<StationInfo>();
            list.add(stationinfo);
            // Cards are appended, so this list keeps any cards added earlier.
            if (stationsView ==null){
                stationsView = new ArrayList<>();
            }

            View markPop = View.inflate(this,R.layout.route_pop,null);

            stationsView.add(markPop);
            pop_viewpager.setAdapter(new PopAdapter(stationsView,list,LocateActivity.this));
        } else {
            ToastUtil.show(this, "此充电站不存在");
        }
    }

    /**
     * Adds one marker and one card per station in list order. Each marker's title holds its loop
     * index, so marker, card and adapter entry all share position i. An empty or null list does
     * nothing.
     */
    private void addMarkerByAddress(List<StationInfo> staList) {
        if (staList != null && staList.size() != 0) {

            if (stationsView ==null){
                stationsView = new ArrayList<>();
            }
            markers.clear();
            for (int i = 0; i < staList.size(); i++) {
                View markPop = View.inflate(this,R.layout.route_pop,null);
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.title(staList.get(i).stationName);
                LatLng latLng = new LatLng(Double.parseDouble(staList.get(i).latitude), Double.parseDouble(staList.get(i).longitude));
                markerOptions.position(latLng);
                markerOptions.visible(true);
                // Here the marker is added at once with the getIcon icon and upgraded when the
                // image loads. This keeps markers and stationsView aligned even while images are
                // still loading.
                if (staList.get(i).appStationIcon != null && !TextUtils.isEmpty(staList.get(i).appStationIcon.iconAppMap)) {
                    final int finalI = i;
                    markerOptions.icon(getIcon(staList.get(i)));
                    final Marker addMarker = aMap.addMarker(markerOptions);
                    addMarker.setObject(staList.get(finalI));
                    addMarker.setTitle(finalI + "");
                    // The page view and marker are added in loop order. The loaded image
                    // replaces the placeholder icon later.
                    stationsView.add(markPop);
                    markers.add(addMarker);
                    Glide.with(this).load(staList.get(i).appStationIcon.iconAppMap)
                            .apply(new RequestOptions().placeholder(R.drawable.icon_hlht))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    View view = LayoutInflater.from(LocateActivity.this).inflate(R.layout.item_marker, null);
                                    ImageView imageView = view.findViewById(R.id.iv_icon_marker);
                                    imageView.setImageDrawable(resource);
                                    // Replaces only the icon. If this marker is already
                                    // highlighted, the icon saved in SystemConfig.oldBitmap is
                                    // still the earlier one.
                                    addMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                                }
                            });
                } else {
                    markerOptions.icon(getIcon(staList.get(i)));
                    Marker addMarker = aMap.addMarker(markerOptions);
                    addMarker.setObject(staList.get(i));
                    addMarker.setTitle(i + "");
                    stationsView.add(markPop);
                    markers.add(addMarker);
                }
            }
            // Both paths that reach this method assign latitude and longitude first, so the toast
            // appears only if they were never set.
            if (latitude!=null&&longitude!=null){
                pop_viewpager.setAdapter(new PopAdapter(stationsView,staList,LocateActivity.this));
            }else{
                ToastUtil.show(this,"此地点不存在，请重新尝试");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 此方法必须重写
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state alongside the activity's.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 点击地图时隐藏站点弹窗
     */

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map hides the station cards.
        if(pop_viewpager != null && pop_viewpager.getVisibility() == View.VISIBLE){
            pop_viewpager.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The place marker is added without an object, so it returns false here and the map's
        // default marker handling applies.
        if (marker == null) {
            return false;
        }
        StationInfo stationInfo = (StationInfo) marker.getObject();
        if (stationInfo == null) {
            return false;
        }
        if(pop_viewpager != null && pop_viewpager.getVisibility() == View.GONE){
            pop_viewpager.setVisibility(View.VISIBLE);
        }

        // The title is the station's index, used for both the card position and the marker lookup.
        pop_viewpager.setCurrentItem(Integer.parseInt(marker.getTitle()));

        changeMarkerStatus(Integer.parseInt(marker.getTitle()));

    return true;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // The fix is handed to the dot here, then posted as message 1 so the handler applies the
        // rules for the current search type.
        if (mListener != null && location != null) {
            mListener.onLocationChanged(location);// 显示系统小蓝点
        }
        Message message = handler.obtainMessage();

        message.what = 1;
        message.obj = location;

        handler.sendMessage(message);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only when none exists. deactivate sets it back to null, so the next
        // activate builds a fresh one.
        if (mlocationClient == null) {
            try{
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e){
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // Asks for a single high-accuracy fix rather than continuous updates.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Called from both onPause and onDestroy. It stops and destroys the client, then drops the
        // reference.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        // Posts the GPS check before the map is configured.
        locate();
        // 设置定位监听
        aMap.setLocationSource(this);
        // The built-in location button is turned off in favour of the layout's own button.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(1);
        //禁止地图旋转手势
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        // Map taps hide the cards, and marker taps select the station.
        aMap.setOnMapClickListener(this);
        //设置marker 点击事件
        aMap.setOnMarkerClickListener(this);

        // zoomBy is relative, so this adds tmpZoom to the map's starting zoom rather than setting
        // it.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(tmpZoom));

        if (myLocationStyle ==null){
            myLocationStyle =  new MyLocationStyle();
        }
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);

        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e1) {
            e1.printStackTrace();
        }
        // All drive search results come back to this activity.
        routeSearch.setRouteSearchListener(this);
    }

    private void locate(){
        //检查GPS是否开启，未开启时提示用户打开
        handler.sendEmptyMessage(9);
    }

    /**
     * A zero value for either coordinate skips the request, which matches the 0 defaults of the
     * intent extras.
     */
    private void getNearbyStations(final double latitude, final double longitude) {

        if (latitude == 0 || longitude == 0) {
            return;
        }
        new AsyncTask<Void, Void, StationResponse>() {
            @Override
            protected StationResponse doInBackground(Void... params) {
                CenterPositionRequest centerPositionRequest = new CenterPositionRequest();
                centerPositionRequest.centerLatitude = String.valueOf(latitude);
                centerPositionRequest.centerLongitude = String.valueOf(longitude);
                centerPositionRequest.radius = radius;
                return DelegateFactory.getSvrInstance().getNearbyStations(
                        centerPositionRequest);
            }

            protected void onPostExecute(StationResponse data) {
                if (data == null) {
                    return;
                }
                String responsecode = data.responsecode;
                // The camera moves to the centre whenever any response arrives, even when the code
                // is not Normal.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(latitude, longitude), 16f);
                changeCamera(cameraUpdate,null);

                if (ResponseCodeType.Normal.getCode().equalsIgnoreCase(responsecode)) {
                    List<StationInfo> list = data.data;
                    if (list != null && list.size() >= 1) {

                        int staSize;
                        // Lists longer than 20 are cut to 19, while a list of exactly 20 is kept
                        // whole. For example, 25 stations give 19 markers and 20 stations give 20.
                        if (list.size() > 20) {
                            staSize = 19;
                        } else {
                            staSize = list.size();
                        }
                        // subList returns a view backed by the response list.
                        list = list.subList(0, staSize);

                        addMarkerByAddress(list);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }



    /**
     * Draws the first path returned, replacing any earlier route overlay, and writes its figures
     * into the card of the highlighted marker.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final DrivePath drivePath = result.getPaths().get(0);
                    // Removes the previous route first so only one route is on the map.
                    if(drivingRouteOverlay != null){
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay = null;
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null){
                        @Override
                        protected BitmapDescriptor getEndBitmapDescriptor() {
                            // The route's end icon is the highlighted marker's saved original
                            // icon.
                            return SystemConfig.oldBitmap;
                        }
                    };
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setThroughPointIconVisibility(false);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    // Before the map has loaded, onMapLoaded does this zoom instead.
                    if (mIsMapLoaded){
                        drivingRouteOverlay.zoomToSpan();
                    }

                    //计算距离，花费时间，过路费

                    double dis = (int)((drivePath.getDistance()/1000.0)*10)/(double)10;
                    // The distance above turns metres into kilometres cut to one decimal place.
                    // For example, 12345 m gives 12.345, which times 10 is 123.45, is cast to 123
                    // and divided by 10 to give 12.3.
                    float tool = drivePath.getTolls();
                    // Seconds are rounded up to whole minutes. For example, 61 s gives (61+59)/60
                    // = 2, and 60 s gives 1.
                    long sec = (drivePath.getDuration()+59)/60;

                    // The route is still drawn, but the cards are only updated when the
                    // highlighted marker belongs to this screen's markers list.
                    if (!markers.contains(SystemConfig.ClickMarker)) {
                        return;
                    }
                    // The marker's title index picks the card that receives the figures.
                    int index = Integer.valueOf(SystemConfig.ClickMarker.getTitle());
                    txtPathLength = (TextView) stationsView.get(index).findViewById(R.id.navi_route_distance);
                    txtRouteTime = (TextView) stationsView.get(index).findViewById(R.id.navi_route_time);
                    txtRouteCost = (TextView) stationsView.get(index).findViewById(R.id.navi_route_cost);

                    txtPathLength.setText(dis+"");
                    txtRouteTime.setText(sec+"");
                    txtRouteCost.setText(tool+"");

                } else {
                    ToastUtil.show(this, R.string.no_result);
                }
            } else {
                ToastUtil.show(this, R.string.no_result);
            }
        } else if (errorCode == 27) {
            ToastUtil.show(this, R.string.error_network);
        } else if (errorCode == 32) {
            ToastUtil.show(this, R.string.error_key);
        } else {
            // Any other code shows the generic error text with the code appended.
            ToastUtil.show(this,
                    getString(R.string.error_other) + errorCode);
        }

    }

    /**
     * Uses the first geocode match the same way the "地名" branch of initMarker uses the intent
     * coordinates: place marker, route end point, then a nearby-station request.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
            latitude = address.getLatLonPoint().getLatitude();
            longitude = address.getLatLonPoint().getLongitude();

                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(latitude, longitude));
                options.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_zhen2_0));
                options.visible(true);
                aMap.addMarker(options);
                SystemConfig.endPoint = new LatLonPoint(latitude,longitude);
                getNearbyStations(latitude,longitude);
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }

    /**
     * Returns the straight-line distance in metres, as AMapUtils computes it, from the stored
     * start to the given point, formatted to two decimals (1234.5678 gives "1234.57"). If either
     * coordinate pair is null or empty, a message string is returned instead.
     */
    private String GetDistance(String lon,String lat){
        String distance = "";
        if (tmpSLon==null ||tmpSLon.equals("")||tmpSLat==null||tmpSLat.equals("")){
            return "未定位";
        }
        else{
            if (lon==null||lon.equals("")||lat==null||lat.equals("")){
                return "未能获取桩的位置";
            }else{
                float dir = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(tmpSLat), Double.parseDouble(tmpSLon)),new LatLng(Double.parseDouble(lat),Double.parseDouble(lon)));
                DecimalFormat df = new DecimalFormat("##0.00");
                distance = df.format(dir);
                return distance;
            }
        }

    }

    /**
     * 方法必须重写*/
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the MapView as it requires.
        mapView.onResume();
    }
    /**
     * 方法必须重写*/
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping the location client here ends location updates whenever the screen is paused.
        deactivate();
    }
    /**
     * 方法必须重写*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
        // Recycles every icon getIcon produced, then empties the list.
        for (BitmapDescriptor bitmap: bitmapList) {
            if (bitmap!=null){
                bitmap.recycle();
            }
        }
        System.gc();
        bitmapList.clear();
    }

    /**
     *用来判断界面返回键行为*/
    @Override
    public void onBackPressed() {
        // The first back press hides the cards; the next one closes the screen.
        if(pop_viewpager != null && pop_viewpager.getVisibility() == View.VISIBLE){
            pop_viewpager.setVisibility(View.GONE);
        }else{
            this.finish();
        }
    }

    /**
     * 改变Marker的状态，用于当报点改变对应state
     * */
    private void changeMarkerStatus(int index) {
        // Restores the previous highlight's saved icon and z-index 0, saves this marker's first
        // icon, raises the marker to z-index 1, animates the camera to it and routes to it. The
        // index must be valid for markers.
        if (markers == null){
            return;
        }
        Marker marker = markers.get(index);
        //将之前点击的marker恢复原图标
        if (SystemConfig.ClickMarker !=null&& SystemConfig.oldBitmap !=null){
            SystemConfig.ClickMarker.setIcon(SystemConfig.oldBitmap);
            SystemConfig.ClickMarker.setZIndex(0);
        }
        // The saved icon is used both to restore this marker later and as the route overlay's end
        // icon.
        SystemConfig.oldBitmap = marker.getIcons().get(0);
        SystemConfig.ClickMarker = marker;
        marker.setZIndex(1);
        LatLng l = marker.getPosition();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(l, tmpZoom);
        aMap.animateCamera(cameraUpdate, 350, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }
            @Override
            public void onCancel() {
            }
        });

        // The selected station becomes the route end before the search starts.
        SystemConfig.endPoint = new LatLonPoint(l.latitude,l.longitude);
        searchRouteResult();
    }

    @Override
    public void onMapLoaded() {
        // Marks the map as loaded and applies the zoomToSpan that onDriveRouteSearched skipped.
        mIsMapLoaded = true;
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.zoomToSpan();
        }
    }

    /**
     * Returns the free icon when ownerDetail equals 3 and the default icon otherwise. It also
     * writes "0" into a null or empty freeACs or freeDCs on the given StationInfo, changing that
     * object for any later reader.
     */
    private BitmapDescriptor getIcon(StationInfo info) {

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_hlht);
        if (info.freeACs == null || info.freeACs.equals("")) {
            info.freeACs = "0";
        }
        if (info.freeDCs == null || info.freeDCs.equals("")) {
            info.freeDCs = "0";
        }
        if (info.ownerDetail == 3) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_hlht_free);
        }
        bitmapList.add(icon);
        return icon;
    }
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // Every programmatic camera move in the screen except changeMarkerStatus goes through this
        // 500 ms animation.
        aMap.animateCamera(update, 500, callback);
    }

}
