/*
 * Lists charging stations near the saved device position in a pull-to-refresh list, nearest first.
 * loadStationData reads the saved longitude and latitude into the lon and lat fields and sends a
 * nearby-stations request on a background thread. onPostExecute hands the response to updateView,
 * which fills each station's distance through GetDistance, sorts, and binds a fresh adapter.
 * Pulling down reloads with the current radius, and pulling up widens it by one before reloading.
 * Tapping a row opens the detail screen for that station.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.view.adapter.StataionAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 站列表
 */
public class StationListActivity extends NewBaseActivity implements OnItemClickListener {
    private ListView StationList;
    private StataionAdapter adapter;
    private ArrayList<String> stationNameList = new ArrayList<String>();
    /**
     * Stations from the last normal response, sorted by distance, so adapter positions index
     * straight into it.
     */
    private List<StationInfo> list = new ArrayList<StationInfo>();
    protected Dialog progressDialog = null;
    /**
     * Device coordinates as strings from shared preferences; GetDistance uses them as the origin
     * for every station.
     */
    private String lon = "";
    private String lat = "";
    private PullToRefreshListView mypulllist;
    /**
     * When non-empty, onItemClick takes the tapped station from here instead of list; each pull
     * refresh clears it.
     */
    private List<StationInfo> serachList = new ArrayList<StationInfo>();
    private LinearLayout noInfoView;
    /**
     * Radius as a decimal integer string, default "10", replaced by the "myradius" preference; the
     * request appends three zeros, so "10" is sent as "10000".
     */
    private String radius = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window. FEATURE_NO_TITLE);
        setContentView(R.layout.activity_station_list);
        radius = (String)SharedPreferencesUtil.get("myradius","10");
        noInfoView = (LinearLayout) findViewById(R.id.station_noinfo);
        initTitle("附近");
        // Shown before the first load and dismissed in onPostExecute; if no position is saved,
        // loadStationData returns without a request, and the dialog stays until the user cancels
        // it.
        progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.show();
        mypulllist = (PullToRefreshListView)findViewById(R.id.pullStationList);
        mypulllist.setPullLoadEnabled(false);
        mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                mypulllist.setLastUpdatedLabel(label);
                loadStationData();
                // The request runs asynchronously, so this clear happens before its result
                // arrives.
                serachList.clear();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: "10" becomes 11 and then "11", sent as "11000"; a non-numeric
                // preference value makes Integer.valueOf throw NumberFormatException.
                radius =  Integer.valueOf(radius)+1 + "";
                loadStationData();
                serachList.clear();
            }
        });
        // The click listener goes on the inner ListView, so click positions refer to the rows it
        // shows.
        StationList = mypulllist.getRefreshableView();
        StationList.setOnItemClickListener(this);
        loadStationData();
    }

    @Override
    protected void initTitle(String title) {
        TextView tv = (TextView) (findViewById(R.id.textView_title));
        tv.setText(title);
        ImageView img_left = (ImageView) (findViewById(R.id.imageView_left));
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SystemConfig.NavIndex = 0;
        Intent intent = new Intent(StationListActivity.this, StationDetailNewActivity.class);
        // serachList wins whenever it has entries; otherwise the position indexes list, which
        // matches the adapter's order.
        if (serachList.size() > 0) {
            intent.putExtra("stationCode", serachList.get(position).stationCode);
            intent.putExtra("station", serachList.get(position));
        } else {
            intent.putExtra("stationCode", list.get(position).stationCode);
            intent.putExtra("station", list.get(position));
        }
        StationListActivity.this.startActivity(intent);
    }

    private void loadStationData() {
        lon = (String) SharedPreferencesUtil.get(
                "SHARED_LONGITUDE", "");
        lat = (String) SharedPreferencesUtil.get(
                "SHARED_LATITUDE", "");

        // A missing or empty coordinate stops here with a toast, so updateView is not called and
        // any pull indicator is left uncompleted.
        if (lon == null || lon.equals("") || lat == null || lat.equals("")) {
            ToastUtil.show(StationListActivity.this, "系统未能确定您的当期位置,请稍后...");
            return;
        } else {
            // 装载请求对象
            final CenterPositionRequest req = new CenterPositionRequest();
            req.centerLongitude = lon;
            req.centerLatitude = lat;
            req.radius = radius + "000";

            // 异步获取数据，并更新主界面
            new AsyncTask<Void, Void, StationResponse>() {
                @Override
                protected StationResponse doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance()
                            .getNearbyStations(req);
                }

                @Override
                protected void onPostExecute(StationResponse result) {
                    // 删除进度框
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    updateView(result);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    private void updateView(StationResponse response) {
        // Both indicators are completed on every outcome, whichever pull started the load.
        mypulllist.onPullDownRefreshComplete();
        mypulllist.onPullUpRefreshComplete();
        // On a null response the empty view is shown only if nothing was listed before, so a
        // failed refresh leaves the old rows visible.
        if (response == null) {
            ToastUtil.show(StationListActivity.this, "服务器响应异常");
            if (adapter == null || adapter.isEmpty()) {
                checkNoInfoViewState(true);
            } else {
                checkNoInfoViewState(false);
            }
        } else if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
            // A normal response without stations shows the empty view and keeps the previous
            // adapter and list.
            if (response.stations == null) {
                checkNoInfoViewState(true);
                return;
            } else {
                list = response.stations;
            }

            // Distances must be filled before sorting, because the comparator reads them.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).distance = GetDistance(list.get(i).longitude, list.get(i).latitude);
            }
            for (StationInfo info : list) {
                stationNameList.add(info.stationName);
            }
            // Distances are strings, so text order would put "12.50" before "3.10"; comparing
            // Double keys puts 3.10 first.
            Collections.sort(list, new Comparator<StationInfo>() {
                @Override
                public int compare(StationInfo lhs, StationInfo rhs) {
                    // A placeholder text from GetDistance sorts after every numeric distance.
                    Double d1 = StringUtils.distanceSortKey(lhs.distance);
                    Double d2 = StringUtils.distanceSortKey(rhs.distance);
                    return d1.compareTo(d2);
                }

            });
            // A new adapter is built over the sorted list on every successful load.
            adapter = new StataionAdapter(list, StationListActivity.this);
            StationList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                checkNoInfoViewState(true);
            } else {
                checkNoInfoViewState(false);
            }
        } else {
            // Any other response code goes to checkLoginTimeOut with its code and description.
            DelegateFactory.getSvrInstance().checkLoginTimeOut(response.responsecode,
                    response.getResponsedesc(), StationListActivity.this);
        }
    }

    /**
     * The parameters shadow the fields: this.lon and this.lat are the device position, while lon
     * and lat belong to the station. A missing device position is checked first, then a missing
     * station position, each returning a text placeholder. Otherwise the straight-line distance is
     * formatted with two decimals; non-numeric coordinates make Double.parseDouble throw.
     */
    private String GetDistance(String lon, String lat) {
        String distance = "";
        if (this.lon == null || this.lon.equals("") || this.lat == null
                || this.lat.equals("")) {
            distance = "未定位";
        } else if (lon == null || lon.equals("") || lat == null
                || lat.equals("")) {
            distance = "未能获取桩的位置";
        } else {
            LatLng p1 = new LatLng(Double.parseDouble(this.lat),Double.parseDouble(this.lon));
            LatLng p2 = new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
            // 两点之间的直线距离
            float distanceDouble = AMapUtils.calculateLineDistance(p1, p2);
            // US symbols keep the decimal separator a dot in every locale; with no grouping,
            // 1234.5 formats as "1234.50".
            DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
            distance = df.format(distanceDouble);
        }
        return distance;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * true shows the empty-state layout; false sets it to GONE, so it takes no space in the
     * layout.
     */
    private void checkNoInfoViewState(boolean visible) {
        if (visible) {
            noInfoView.setVisibility(View.VISIBLE);
        } else {
            noInfoView.setVisibility(View.GONE);
        }
    }
}
