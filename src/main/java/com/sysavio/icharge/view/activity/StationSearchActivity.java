/*
 * Searches stations usable with the card roll ids passed in the intent, filtered by city and an
 * optional name, and shows them in a paged list. At start the comma-separated ids are parsed, then
 * either the city list loads at once or a single location fix comes first and its callback passes
 * a city name to searchCity. searchCity picks the current city and requests page one through
 * SearchStation. Further pages come from the adapter's load-more callback, which advances
 * pageNumber. Choosing another city or submitting the search field resets the adapter and restarts
 * at page 1.
 */
package com.sysavio.icharge.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.SearchActivityStationsRequest;
import com.sysavio.icharge.service.response.SearchCityResponse;
import com.sysavio.icharge.service.response.SearchStationResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.adapter.adapterNew.HomePoleAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.SearchStationAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnLoadMoreListener;

import java.util.ArrayList;

public class StationSearchActivity extends NewBaseActivity implements AMapLocationListener {
    private String[] starArray;
    private HomePoleAdapter adapter;
    /**
     * Cities returned by searchCity, appended with addAll, and passed whole to the city chooser.
     */
    private ArrayList<SearchCityResponse.CityModel> city = new ArrayList<>();
    private SearchStationAdapter cityAdapter;
    private EditText edit_search;
    private TextView tv_city;
    private RecyclerView recy_search;
    /**
     * One-based page counter: load-more raises it before a request, and a failed later page lowers
     * it again so a retry asks for the same page.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Card roll ids parsed from the intent; both the city request and the station request carry
     * them.
     */
    private ArrayList<Integer> cardList = new ArrayList<>();
    private boolean isFirst = true;

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mlocationClient;
    /**
     * The current city: set by searchCity and onActivityResult, and both searches send cityCode.
     */
    private String cityCode;
    private String cityName;
    /**
     * 声明AMapLocationClientOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_search);
        initView();
        initData();
    }

    private void initData() {
        String instId = getIntent().getStringExtra("cardrollInstId");
        // Example: "3,7" yields [3, 7]; a missing extra throws NullPointerException, and an item
        // with spaces such as " 7" makes parseInt throw NumberFormatException.
        String[] split = instId.split(",");
        for (int i = 0; i < split.length; i++) {
            cardList.add(Integer.parseInt(split[i]));
        }
        // When lacksPermission returns true, the city list loads with no hint and the first city is chosen.
        // Otherwise a location fix comes first, and its callback passes the located city name.
        if (lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            searchCity("");
        } else {
            startLocation();
        }


    }

    /**
     * Loads the cities for the card rolls and, on a normal response with at least one city, picks
     * one and starts the first station search with an empty name. The pick is the last city whose
     * name is contained in tempCity, or index 0 when tempCity is empty or nothing matches.
     * Example: tempCity "ABC City" with entries "AB" and "ABC" matches both, and "ABC" wins as the
     * later one.
     */
    public void searchCity(final String tempCity) {
        SearchActivityStationsRequest request = new SearchActivityStationsRequest();
        request.cardrollId = new ArrayList<>();
        request.cardrollId.addAll(cardList);
        new AsyncTask<Void, Void, SearchCityResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(StationSearchActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected SearchCityResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getSearchCity(request);
            }

            @Override
            protected void onPostExecute(SearchCityResponse searchCityResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (searchCityResponse != null) {
                    String responsecode = searchCityResponse.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode) && searchCityResponse.data.size() > 0) {
                        city.addAll(searchCityResponse.data);
                        int j = 0;
                        if (!TextUtils.isEmpty(tempCity)) {
                            for (int i = 0; i < city.size(); i++) {
                                if (tempCity.contains(city.get(i).cityName)) {
                                    j = i;
                                }
                            }
                        }
                        cityCode = city.get(j).cityCode;
                        cityName = city.get(j).cityName;
                        tv_city.setText(cityName);
                        // pageNumber is not touched here, so the first search runs with the
                        // initial value 1.
                        SearchStation("", cityCode);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the saved device position, defaulting to "0.0" only when nothing is saved; a saved
     * empty or non-numeric string makes parseDouble throw.
     */
    private void SearchStation(String stationName, String ruleCityCode) {
        SearchActivityStationsRequest request = new SearchActivityStationsRequest();
        request.centerLongitude = (Double.parseDouble((String) SharedPreferencesUtil.get(
                "SHARED_LONGITUDE", "0.0")));//当前手机位置
        request.centerLatitude = (Double.parseDouble((String) SharedPreferencesUtil.get(
                "SHARED_LATITUDE", "0.0")));
        request.stationName = stationName;
        request.ruleCityCode = ruleCityCode;
        request.pageNumber = pageNumber;
        request.pageSize = pageSize;
        request.cardrollId = new ArrayList<>();
        request.cardrollId.addAll(cardList);
        new AsyncTask<Void, Void, SearchStationResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(StationSearchActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected SearchStationResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getSearchStation(request);
            }

            @Override
            protected void onPostExecute(SearchStationResponse searchStationResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (searchStationResponse != null) {
                    // Each station's distance is measured from the same center sent in the
                    // request. Page 1 replaces the rows and later pages append. Loading ends once
                    // pageNumber reaches data.pages; for example, with 3 pages, loading ends after
                    // page 3.
                    if (searchStationResponse.result == 1) {//有搜索记录
                        //设置桩离我们当前的距离
                        for (int i = 0; i < searchStationResponse.data.infoList.size(); i++) {
                            searchStationResponse.data.infoList.get(i).distance = SysHandler.getInstance().getDistance(request.centerLongitude
                                    + "", request.centerLatitude
                                    + "", searchStationResponse.data.infoList.get(i).longitude, searchStationResponse.data.infoList.get(i).latitude);
                        }
                        if (pageNumber == 1) {
                            adapter.setNewData(searchStationResponse.data.infoList);
                        } else {
                            adapter.setLoadMoreData(searchStationResponse.data.infoList);
                        }
                        if (pageNumber >= searchStationResponse.data.pages) {
                            adapter.loadEnd();
                        }
                    } else if (searchStationResponse.result == 0) {//搜索失败无记录，重置Adapter
                        // Result 0 clears the list and marks loading finished, whatever page was
                        // requested.
                        adapter.setNewData(new ArrayList<>());
                        adapter.loadEnd();
                    } else if (pageNumber > 1) {
                        pageNumber -= 1;
                        adapter.loadFailed();
                    }
                } else if (pageNumber > 1) {
                    pageNumber -= 1;
                    adapter.loadFailed();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("可用场站");
        edit_search = (EditText) findViewById(R.id.edit_search);
        tv_city = (TextView) findViewById(R.id.tv_city);
        recy_search = (RecyclerView) findViewById(R.id.recy_search);
        // Built with no data; rows arrive through setNewData and setLoadMoreData once a search
        // returns.
        adapter = new HomePoleAdapter(this, null, true, false);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_infor_layout);
        adapter.openAutoLoadMore();
        adapter.setSearch(true);

        cityAdapter = new SearchStationAdapter(this, city, true);
        recy_search.setLayoutManager(new LinearLayoutManager(this));
        // Opens the city chooser with request code 100; onActivityResult only checks for result
        // code 200.
        tv_city.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseCityCouponActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("cityName", cityName);
            startActivityForResult(intent, 100);
        });
        adapter.setOnItemClickListener((baseViewHolder, info, position) -> {
            Intent intent = new Intent(this, NewStationDetailActivity2.class);
            intent.putExtra("station", info);
            startActivity(intent);

        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // isReload is only logged; both a first load and a reload advance the page.
                LogUtils.d("==========onLoadMore==========" + isReload + "=========");
                pageNumber++;
                SearchStation(edit_search.getText().toString(), cityCode);
            }
        });
        recy_search.setAdapter(adapter);

        // Search starts over at page 1 with the current text and city; returning true consumes
        // only the search action, and other actions fall through to default handling.
        edit_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                adapter.reset();
                pageNumber = 1;
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                SearchStation(edit_search.getText().toString(), cityCode);
                return true;
            }
            return false;
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocation ran, so the city-list path without location
        // skips this.
        if ( mlocationClient!= null) {
            stopLocation();
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 carries cityName and cityCode extras; a null data intent would throw
        // here.
        if (resultCode == 200) {
            cityName = data.getStringExtra("cityName");
            cityCode = data.getStringExtra("cityCode");
            tv_city.setText(cityName);
            // 切换城市后从第一页重新搜索
            adapter.reset();
            pageNumber = 1;
            SearchStation(edit_search.getText().toString(), cityCode);
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Callers must ensure mlocationClient is non-null, since this dereferences it directly.
        if (mlocationClient.isStarted()) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        try {
            //初始化client
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setOnceLocation(true);
        // With once-location enabled, the client delivers a single fix to onLocationChanged.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (TextUtils.isEmpty(aMapLocation.getCity())) {
                cityName = aMapLocation.getProvince();
            } else {
                cityName = aMapLocation.getCity();
            }
            searchCity(cityName);
            stopLocation();
        }
    }
}
