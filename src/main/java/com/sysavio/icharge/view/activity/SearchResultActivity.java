/*
 * Lists charging stations near a searched place, or stations whose name matches, depending on the
 * "search_type" extra. For the "地名" (place name) type, initData geocodes the saved keyword, and
 * onGeocodeSearched stores the first match in point. loadStationData then fetches stations within
 * radius on a background task, and updateView appends them, fills each distance from the saved
 * device position and sorts them nearest first. For any other type, queryStationInfotoDB replaces
 * the list with database matches. list is the adapter's only backing store, so every loader edits
 * it in place and then notifies the adapter. A pull-down reloads the same way, and a pull-up
 * widens radius before reloading.
 */
package com.sysavio.icharge.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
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

public class SearchResultActivity extends NewBaseActivity implements
        GeocodeSearch.OnGeocodeSearchListener,AdapterView.OnItemClickListener {
    private ListView StationList;
    private PullToRefreshListView mypulllist;
    private GeocodeSearch geocoderSearch;
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled, never
     * reassigned.
     */
    private List<StationInfo> list=new ArrayList<>();
    private StataionAdapter adapter;
    private TextView txtLocAddress;
    private ProgressDialog progDialog = null;
    private LatLonPoint point;
    public String keyWord;
    /**
     * Search radius in metres, kept as text and sent as it is; initData overwrites it from
     * preferences and each pull-up grows it.
     */
    private String radius = "10000";
    private String cityCode = "";
    /**
     * Device longitude and latitude from preferences; if either is empty, GetDistance returns its
     * "未定位" text instead of a number.
     */
    private String lon = "";
    private String lat = "";
    private String search_Type="地名";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_result);
        InitHeader("附近桩群");
        initView();
        search_Type=getIntent().getStringExtra("search_type");
        // The adapter must exist before initData, because both loaders notify it.
        adapter=new StataionAdapter(list,this);
        StationList.setAdapter(adapter);
        initData();

    }

    private void InitHeader(String title)
    {
        ImageView imgLeft = (ImageView)findViewById(R.id.imageView_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle=(TextView)findViewById(R.id.textView_title);
        txtTitle.setText(title);
    }

    private void initData()
    {
        keyWord= (String) SharedPreferencesUtil.get("keyWord","");
        radius= (String) SharedPreferencesUtil.get("myradius", "10000");
        cityCode= (String) SharedPreferencesUtil.get("API_CITY", "");
        lon=(String)SharedPreferencesUtil.get("SHARED_LONGITUDE","");
        lat=(String)SharedPreferencesUtil.get("SHARED_LATITUDE","");

        // Place-name branch: the geocode runs asynchronously and its result arrives in
        // onGeocodeSearched.
        if(search_Type.equals("地名")){
            try {
                geocoderSearch=new GeocodeSearch(this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            geocoderSearch.setOnGeocodeSearchListener(this);
            // progDialog is created only in this branch; showDialog uses it without a check, while
            // dismissDialog tolerates null.
            progDialog = new ProgressDialog(this);

            showDialog("正在加载数据");
            // The city code saved under "API_CITY" narrows the geocode lookup to that city.
            GeocodeQuery query = new GeocodeQuery(keyWord,cityCode);
            geocoderSearch.getFromLocationNameAsyn(query);
        }
        else{
            queryStationInfotoDB(keyWord);
        }
    }

    @Override
    protected void initView() {
        txtLocAddress = (TextView) findViewById(R.id.txtLocAddress);
        mypulllist=(PullToRefreshListView)findViewById(R.id.searchStationList);
        mypulllist.setPullLoadEnabled(false);
        mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE
                                |DateUtils.FORMAT_ABBREV_ALL);
                mypulllist.setLastUpdatedLabel(label);
                // Clearing before a reload stops updateView's addAll from listing stations twice.
                list.clear();
                adapter.notifyDataSetChanged();
                if(search_Type.equals("地名")){
                    // Reuses the last geocoded point instead of geocoding again.
                    loadStationData();
                }
                else{
                    queryStationInfotoDB(keyWord);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up widens the radius by 1000 m, for example "10000" becomes 11000.0,
                // sent as "11000.0". The wider radius holds the stations already listed, so the
                // list is cleared before they come again.
                Double ddr=Double.valueOf(radius);
                ddr=ddr+1000;
                radius=ddr+"";
                mypulllist.setHasMoreData(true);
                if(search_Type.equals("地名")){
                    list.clear();
                    adapter.notifyDataSetChanged();
                    loadStationData();
                }else
                {
                    // queryStationInfotoDB does not use radius, so in this branch a pull-up reruns
                    // the same name query.
                    queryStationInfotoDB(keyWord);
                }
            }
        });
        StationList=mypulllist.getRefreshableView();
        StationList.setOnItemClickListener(this);

    }

    public void showDialog( String message) {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(message);
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // 0 means success, and only the first match is used: a keyword that matches three
        // addresses centres the search on the first.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                txtLocAddress.setText("地址:" + address.getFormatAddress());
                point = address.getLatLonPoint();
                loadStationData();
            } else {
                ToastUtil.show(SearchResultActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(SearchResultActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(SearchResultActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(SearchResultActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    private void loadStationData() {
        // point is set only by a geocode result, so without one there is nothing to load.
        if (point == null) {
            mypulllist.onPullDownRefreshComplete();
            mypulllist.onPullUpRefreshComplete();
            return;
        }
        // Coordinates go as strings; for example, a longitude of 121.5 is sent as "121.5".
        final CenterPositionRequest req = new CenterPositionRequest();
        req.centerLongitude = "" + point.getLongitude();
        req.centerLatitude = "" + point.getLatitude();
        req.radius = radius;

        AsyncTask<Void, Void, StationResponse> task = new AsyncTask<Void, Void, StationResponse>() {
            @Override
            protected StationResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getNearbyStations(req);
            }

            @Override
            protected void onPostExecute(StationResponse result) {
                // The dialog is dismissed before updateView, so the spinner closes even for a null
                // or error response.
                dismissDialog();
                updateView(result);
            }
        };
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    private void updateView(StationResponse response) {
        if (response==null){
            ToastUtil.show(this,"服务器响应异常");
            return;
        }
        
        // Stations are added only for a Normal response code; a null station list leaves list as
        // it was.
        if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
            if(response.stations==null) return;
            List<StationInfo> data=response.stations;
            // This appends rather than replaces, so callers clear list first.
            list.addAll(data);

            // The distance is recomputed for every entry, including any added earlier.
            for(int i=0;i<list.size();++i)
            {
                list.get(i).distance=GetDistance(list.get(i).longitude,list.get(i).latitude);
            }

            // Nearest first. distance holds the text produced by GetDistance and is compared as a
            // number; entries without a numeric distance sort last.
            Collections.sort(list, new Comparator<StationInfo>() {
                @Override
                public int compare(StationInfo o1, StationInfo o2) {
                    return Double.compare(StringUtils.distanceSortKey(o1.distance), StringUtils.distanceSortKey(o2.distance));
                }
            });
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            mypulllist.onPullDownRefreshComplete();
            mypulllist.onPullUpRefreshComplete();
        }
        else {
            ToastUtil.show(this, ResponseCodeType.getDescByCode(response.responsecode, response.getResponsedesc()));
        }
    }

    /**
     * Straight-line metres between the saved device position and the given station, formatted with
     * two decimals: 1234.567 becomes "1234.57". US symbols keep a dot as the decimal separator in
     * any device locale. If either position is missing, fixed text is returned instead of a
     * number.
     */
    private String GetDistance(String SLon,String SLat)
    {
        if(this.lon==null || this.lon.equals("") ||
                this.lat==null || this.lat.equals(""))
        {
            return "未定位";
        }
        if(SLon==null || SLon.equals("") ||
                SLat==null || SLat.equals(""))
        {
            return "未能获取桩的位置";
        }

        // LatLng takes latitude first, which is the reverse of this method's parameter order.
        LatLng lodLatLng=new LatLng(Double.parseDouble(this.lat),Double.parseDouble(this.lon));
        LatLng latLng=new LatLng(Double.parseDouble(SLat),Double.parseDouble(SLon));

        float distance = AMapUtils.calculateLineDistance(lodLatLng, latLng);
        DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        return df.format(distance);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes both the station code and the whole StationInfo; position i indexes list
        // directly.
        Intent intent=new Intent(this, NewStationDetailActivity2.class);
        intent.putExtra("stationCode", list.get(i).stationCode);
        intent.putExtra("station", list.get(i));
        this.startActivity(intent);
    }


    private void queryStationInfotoDB(String keyWord)
    {
        // A null keyword skips the query, but the adapter is still notified and both refresh
        // indicators are ended.
        if (keyWord!=null){
            list.clear();

            // Matches on station name; unlike the network path, these results are not sorted by
            // distance.
            List<StationInfo> stationInfoList=DatabaseHelper.queryStationInfoByName(keyWord);

            list.addAll(stationInfoList);

            if(list!=null){
                for(int i=0;i<list.size();++i){
                    list.get(i).distance=GetDistance(list.get(i).longitude,list.get(i).latitude);
                }
            }
        }
        adapter.notifyDataSetChanged();
        mypulllist.onPullDownRefreshComplete();
        mypulllist.onPullUpRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity window.
        dismissDialog();
    }
}
