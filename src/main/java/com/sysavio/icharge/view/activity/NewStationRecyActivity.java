/*
 * Shows charging stations near the last saved coordinates in a list that the user can narrow by
 * radius, reorder by distance or price, and filter by current type, operator kind and parking
 * terms. loadStationData fetches stations on a background task, fills in each one's distance and
 * price, and stores a sorted full copy in stationsAll. siftStation then rebuilds the visible
 * stations list from that copy on every filter change. An optional station passed in the launching
 * intent is pinned to the top after each sort, and the adapter is told whether it survived
 * filtering. A location-update broadcast and the result of the location permission request both
 * lead back into loading.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.utils.NewMyPermissionUtil;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.SystemHelper;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.adapterNew.HomePoleAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.DistancePop;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.sysavio.icharge.view.widget.PermissionsPop;
import com.sysavio.icharge.view.widget.SiftPop;
import com.sysavio.icharge.view.widget.SortPop;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sets itself as the click listener for the map button, back button, search field, city label and
 * the three filter bars, so onClick dispatches on the view id.
 */
public class NewStationRecyActivity extends NewBaseActivity implements View.OnClickListener{

    private RecyclerView recy_station;
    private HomePoleAdapter adapter;
    private TextView tv_back,tv_city,tv_distance,tv_sort;
    private ImageView btn_map;

    /**
     * Search radius in kilometres, sent to the server as metres; the distance popup overwrites it.
     */
    private int distance = 10;
    private DistancePop pop;
    private LinearLayout layout_distance,layout_sort,layout_condition;
    private SortPop sortPop;
    private SiftPop siftPop;
    private EditText edit_search;

    /**
     * Rows the adapter displays; it is cleared and refilled in place, so the adapter keeps the
     * same list instance.
     */
    private List<StationInfo> stations = new ArrayList<StationInfo>();
    /**
     * Sorted, unfiltered result of the last load, which siftStation copies from before removing
     * rows.
     */
    private List<StationInfo> stationsAll = new ArrayList<StationInfo>();
    private int type = 0;//0为默认排序 1为价格排序
    /**
     * Filter choices from SiftPop; siftStation treats empty as "All".
     */
    private String mode,provision,park;
    private String lon,lat;
    /**
     * Station from the "station" intent extra, or null; when present it is pinned to the top of
     * the list.
     */
    private StationInfo stationInfo;

    private PermissionsPop popPermission;
    /**
     * Main-thread handler used to delay the permission popup and to cancel it.
     */
    private Handler handler = new Handler();
    private boolean isYou;

    /**
     * Posted on the main thread after onCreate returns, so popPermission, which initPop creates
     * after initView, is set by the time it runs.
     */
    Runnable poprun = new Runnable() {
        @Override
        public void run() {
            String topPkgName = SystemHelper.getTopPkgName(NewStationRecyActivity.this);
            // The popup is shown only when SystemHelper reports a foreground package other than
            // this app's own; otherwise nothing happens.
            if(!TextUtils.isEmpty(topPkgName)&&topPkgName.equals("com.sysavio.icharge")){
            }else{
                popPermission.showPopupwindow(edit_search, 0,0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_station_recy);
        stationInfo = (StationInfo) getIntent().getSerializableExtra("station");
        initView();
        initPop();
        // Registers the location-update receiver; onDestroy unregisters it, and the two calls must
        // stay paired.
        initReceive();
    }

    private void initReceive(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.charger.location.UPDATA");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initPop() {
        popPermission = new PermissionsPop(this);
        pop = new DistancePop(this);
        // Picking a radius updates the label and reloads from the server, because the radius is a
        // request parameter rather than a local filter.
        pop.setBtn_pos(new DistancePop.onPopClickListener() {
            @Override
            public void onClickListener(int data) {
                LogUtils.d("distance:"+data+"km");
                tv_distance.setText("距离"+data+"km");
                distance = data;
                loadStationData();
            }
        });
        // Choosing a sort order only reorders the rows already held locally.
        sortPop = new SortPop(this);
        sortPop.setBtn_pos(new SortPop.onSortPopClickListener() {
            @Override
            public void onClickListener(int data) {
                type = data;
                sortStation();
            }
        });
        // New filter values replace the old ones, and siftStation recomputes the list from
        // stationsAll.
        siftPop = new SiftPop(this);
        siftPop.setBtn_pos(new SiftPop.onPopClickListener() {
            @Override
            public void onClickListener(String mode, String provision, String park) {
                NewStationRecyActivity.this.mode = mode;
                NewStationRecyActivity.this.provision = provision;
                NewStationRecyActivity.this.park = park;
                siftStation();
            }
        });
    }

    /**
     * Sorts stations in place by the order in type, moves the pinned station to index 0, and
     * refreshes the adapter.
     */
    private void sortStation(){
        if(type==0){//排序
            tv_sort.setText("离我最近");
            Collections.sort(stations, new Comparator<StationInfo>() {
                @Override
                public int compare(StationInfo o1, StationInfo o2) {
                    Double dis1;
                    Double dis2;
                    // Distances are strings ending in 米 or 公里, and metres are divided by 1000 so
                    // both compare in kilometres: "850米" gives 0.85, which sorts before "1.2公里" at
                    // 1.2. Any other form makes Double.valueOf throw.
                    if(o1.distance.contains("米")){
                        dis1 = Double.valueOf(o1.distance.replace("米",""))/1000;
                    }else{
                        dis1 = Double.valueOf(o1.distance.replace("公里",""));
                    }
                    if(o2.distance.contains("米")){
                        dis2 = Double.valueOf(o2.distance.replace("米",""))/1000;
                    }else{
                        dis2 = Double.valueOf(o2.distance.replace("公里",""));
                    }
                    return dis1.compareTo(dis2);
                }
            });
        }else{//价格
            tv_sort.setText("价格最低");
            Collections.sort(stations, new Comparator<StationInfo>() {
                @Override
                public int compare(StationInfo o1, StationInfo o2) {
                    String p1 = new String();
                    String p2 = new String();
                    // A missing price is treated as 100, so unpriced stations sort after any
                    // cheaper priced ones.
                    p1 = TextUtils.isEmpty(o1.price)?"100":o1.price;
                    p2 = TextUtils.isEmpty(o2.price)?"100":o2.price;
                    return Double.valueOf(p1).compareTo(Double.valueOf(p2));
                }
            });
        }
        // contains uses StationInfo.equals. The pinned station stays first whatever the sort
        // order, but only if it is already in the list.
        if(stationInfo!=null&&stations.contains(stationInfo)){
            stations.remove(stationInfo);
            stations.add(0,stationInfo);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Filters are applied cumulatively: a row stays only if it passes the current type, operator
     * kind and parking checks. The first failing check removes the row.
     */
    private void siftStation() {
        if(TextUtils.isEmpty(mode))mode="All";
        if(TextUtils.isEmpty(provision))provision="All";
        if(TextUtils.isEmpty(park))park="All";
            // The list is restored from the full copy and re-sorted before filtering, so an
            // earlier filter never hides rows from a later, looser one.
            stations.clear();
            stations.addAll(stationsAll);
            sortStation();
        for(int i=0;i<stations.size();i++){
            // totalDCs and totalACs are parsed as integers, so a null or non-numeric count throws
            // here.
            if(mode.equals("DC")&&Integer.parseInt(stations.get(i).totalDCs)==0){//DC
                stations.remove(i);
            }else if(mode.equals("AC")&&Integer.parseInt(stations.get(i).totalACs)==0){//AC
                stations.remove(i);
            }
            else if(provision.equals("OWN")&&stations.get(i).ownerDetail!=1){//OWN
                stations.remove(i);
            }else if(provision.equals("OPERATE")&&stations.get(i).ownerDetail!=2){//OPERATE
                stations.remove(i);
            }else if(provision.equals("HLHT")&&stations.get(i).ownerDetail!=3){//HLHT
                stations.remove(i);
            }else if(!TextUtils.isEmpty(stations.get(i).parkingServicetime)){
                if(park.equals("free")&&!stations.get(i).parkingServicetime.contains("限时减免")){
                    stations.remove(i);
                }else if(park.equals("charge")&&stations.get(i).parkingServicetime.contains("限时减免")){
                    stations.remove(i);
                }else{
                    continue;
                }
            }else if(TextUtils.isEmpty(stations.get(i).parkingServicetime)&&park.equals("free")){
                stations.remove(i);
            }else{
                continue;
            }
            //移除后下标回退
            i--;
        }
        // Tells the adapter whether the pinned station survived filtering. With no pinned station,
        // contains(null) is false unless the list holds a null element.
        if(stations.contains(stationInfo)){
            adapter.setType(true);
        }else{
            adapter.setType(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        layout_distance = (LinearLayout)findViewById(R.id.layout_distance);
        layout_sort = (LinearLayout)findViewById(R.id.layout_sort);
        layout_condition = (LinearLayout)findViewById(R.id.layout_condition);
        btn_map = (ImageView)findViewById(R.id.btn_map);
        edit_search = (EditText)findViewById(R.id.edit_search);
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_city = (TextView)findViewById(R.id.tv_city);
        tv_distance = (TextView)findViewById(R.id.tv_distance);
        tv_sort = (TextView)findViewById(R.id.tv_sort);
        recy_station = (RecyclerView)findViewById(R.id.recy_station);
        // The adapter's last flag records whether a pinned station was passed in.
        if(stationInfo==null){
            adapter = new HomePoleAdapter(NewStationRecyActivity.this,stations,false,false);
        }else{
            adapter = new HomePoleAdapter(NewStationRecyActivity.this,stations,false,true);
        }

        // When launched with "home" true, the back button is shown and the map button is hidden.
        if(getIntent().getBooleanExtra("home",false)){
            tv_back.setVisibility(View.VISIBLE);
            btn_map.setVisibility(View.INVISIBLE);
        }

        recy_station.setLayoutManager(new LinearLayoutManager(this));
        recy_station.setAdapter(adapter);
        // Touching the list closes any open popup. Returning false lets the RecyclerView still
        // scroll on the same touch.
        recy_station.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(pop.isShow()||sortPop.isShow()||siftPop.isShow()){
                    pop.dismiss();
                    sortPop.dismiss();
                    siftPop.dismiss();
                }
                return false;
            }
        });
        // The stationInfo parameter shadows the field, and the row is read from stations by
        // position instead.
        adapter.setOnItemClickListener(new OnItemClickListener<StationInfo>() {
            @Override
            public void onItemClick(ViewHolder holder, StationInfo stationInfo, int position) {
                // While a popup is open, a tap only closes it and does not open the detail screen.
                if(pop.isShow()||sortPop.isShow()||siftPop.isShow()){
                    pop.dismiss();
                    sortPop.dismiss();
                    siftPop.dismiss();
                }else{
                    Intent intent = new Intent(NewStationRecyActivity.this, NewStationDetailActivity2.class);
                    intent.putExtra("station", (Serializable) stations.get(position));
                    startActivity(intent);
                }
            }
        });

        btn_map.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        edit_search.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        layout_distance.setOnClickListener(this);
        layout_sort.setOnClickListener(this);
        layout_condition.setOnClickListener(this);
        String currentCity = (String) SharedPreferencesUtil.get("currentCity", "全国");
        tv_city.setText(currentCity);
        // The first load runs during onCreate, before initPop, so this call must not reach code
        // that uses the popups synchronously.
        loadStationData();
    }

    /**
     * Passing true shows the permission popup after 200 ms. Passing false hides it and cancels a
     * pending show, so a quick permission answer prevents it from appearing.
     */
    public void setPopShow(boolean isShow){
        if (isShow){
            handler.postDelayed(poprun,200);
        }else{
            popPermission.dismiss();
            handler.removeCallbacks(poprun);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the map button and the back button close this screen.
            case R.id.btn_map:
            case R.id.tv_back:
                finish();
                break;
            case R.id.edit_search:
                startActivity(new Intent(this,PoleSearchActivity.class));
                break;
            case R.id.tv_city:
                startActivity(new Intent(this,ChooseCityActivity.class));
                break;
            // Each filter bar closes the other two popups before opening its own, so at most one
            // is visible.
            case R.id.layout_distance:
                sortPop.dismiss();
                siftPop.dismiss();
                pop.showPopupwindow(v);
                break;
            case R.id.layout_sort:
                pop.dismiss();
                siftPop.dismiss();
                sortPop.showPopupwindow(v);
                break;
            case R.id.layout_condition:
                pop.dismiss();
                sortPop.dismiss();
                siftPop.showPopupwindow(v);
                break;
        }
    }

    /**
     * Reads the saved coordinates and then either prompts for location, starts the station
     * request, or shows a "no location yet" toast.
     */
    private void loadStationData(){
        lon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        lat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        long intervalTime = (long) SharedPreferencesUtil.get("IntervalTime", 0L);
        // The prompt appears at most once every 24 hours (1000*60*60*24 = 86,400,000 ms). Inside
        // that window, a missing permission falls through and still loads if coordinates are
        // saved.
        if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION")&&(System.currentTimeMillis()-intervalTime>=1000*60*60*24)) {
            SharedPreferencesUtil.save("IntervalTime", System.currentTimeMillis());
            // Request code 7 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(NewStationRecyActivity.this, new
                    String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 7);
            setPopShow(true);
        }else if (lon != null && !lon.equals("") && lat != null && !lat.equals("")) {
            final CenterPositionRequest req = new CenterPositionRequest();
            req.centerLongitude = lon;
            req.centerLatitude = lat;
            // Appending "000" converts kilometres to metres as text: a distance of 10 gives
            // "10000".
            req.radius = distance + "000";
            AsyncTask<Void, Void, StationResponse> task = new AsyncTask<Void, Void, StationResponse>() {
                // A cancelable loading dialog shown before the request and dismissed when a
                // response or null arrives.
                Dialog progressDialog = new Dialog(NewStationRecyActivity.this, R.style.lorsalio_loading_dialog);

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }

                @Override
                protected StationResponse doInBackground(Void... params) {
                    // Runs off the main thread; the lists and views are touched only in
                    // onPostExecute.
                    return DelegateFactory.getSvrInstance().getNearbyStations(req);
                }

                @Override
                protected void onPostExecute(StationResponse response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null response, an abnormal code or null data leaves the current list
                    // unchanged.
                    if (response == null) {
                        return;
                    }
                    if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                        if (response.data == null) {

                            return;
                        }
                        stations.clear();
                        stationsAll.clear();
                        stations.addAll(response.data);
                        // Each server row gets a distance string and price for sorting. Rows with
                        // the pinned station's stationCode are removed, stepping the index back so
                        // the next row is not skipped.
                        for(int i=0;i<stations.size();i++){
                            stations.get(i).distance = SysHandler.getInstance().getDistance(lon,lat,stations.get(i).longitude,stations.get(i).latitude);
                            stations.get(i).price = PriceUtils.getPrice(stations.get(i));
                            if(stationInfo!=null&&stations.get(i).stationCode.equals(stationInfo.stationCode)){
                                stations.remove(i);
                                i--;
                            }
                        }
                        // The pinned object from the intent replaces the server copy, so its
                        // distance and price are the values it arrived with.
                        if(stationInfo!=null){
                            isYou = true;
                            stations.add(0,stationInfo);
                        }
                        // The sort runs before the snapshot so stationsAll is already ordered.
                        // siftStation then filters a copy of it using the current filters.
                        sortStation();
                        stationsAll.addAll(stations);
                        siftStation();
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            // Runs on the thread pool, so it does not queue behind other AsyncTasks on the default
            // serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }else{
            ToastUtil.show(this,"系统未能确定您的当期位置,请稍后...");
        }
    }
    /**
     * Returns the straight-line distance from the saved position to the given point, or a
     * placeholder text when either position is missing.
     */
    private String GetDistance(String longitude, String latitude) {
        if (lon != null && !lon.equals("") && lat != null && !lat.equals("")) {
            if (longitude != null && !longitude.equals("") && latitude != null && !latitude.equals("")) {
                // LatLng takes latitude first, so the saved lat and lon are swapped relative to
                // this method's parameter order.
                LatLng startSite = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                LatLng endSite = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                // calculateLineDistance returns metres. With pattern "##0.00", 1234.5 is formatted
                // as "1234.50", with no unit appended.
                float distance = AMapUtils.calculateLineDistance(startSite, endSite);
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                return decimalFormat.format(distance);
            }else{
                return "未能获取桩的位置";
            }
        } else {
            return "未定位";
        }
    }

    /**
     * On each location-update broadcast, refreshes the city label from preferences and reloads
     * stations with the current radius.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String currentCity = (String) SharedPreferencesUtil.get("currentCity", "全国");
            tv_city.setText(currentCity);
            loadStationData();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer has arrived, so any pending or visible permission popup is removed.
        setPopShow(false);
        if(requestCode==7){
            // When lacksPermission still holds after the request, a notice is shown. If shouldShowRationale(...) is also
            // false, a dialog offers the app's settings page.
            if(lacksPermission("android.permission.ACCESS_COARSE_LOCATION")){
                // Shown whenever coarse location is still missing after the request.
                ToastUtil.show(this,"没有查询到相关场站，建议开启定位或扩大筛选范围");
                if(!shouldShowRationale("android.permission.ACCESS_COARSE_LOCATION")){
                    new HomeDialog(this).builder()
                            .setIcon(R.drawable.pup_pic_psit)
                            .setTitle("没有开启位置权限")
                            .setMsg("开启后获取定位信息，用于推荐附近的充电站，提示目的地距离信息")
                            .setNegativeButton("以后再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each dialog button sends a tracking event before acting;
                                    // "去开启" then opens this app's system settings page.
                                    PointClickProcessor.getInstance().send("列表页", "定位托盘", "以后再说");
                                }
                            })
                            .setPositiveButton("去开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PointClickProcessor.getInstance().send("列表页", "定位托盘", "去开启");
                                    NewMyPermissionUtil.openAppDetailSetting(NewStationRecyActivity.this);
                                }
                            }).show();
                }
            }else{
                // Once permission is granted, this broadcast is sent with no extras.
                Intent intent = new Intent();
                intent.setAction("com.charger.location.my");
                sendBroadcast(intent);
            }
        }
    }
}
