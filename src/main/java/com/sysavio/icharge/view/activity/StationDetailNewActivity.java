/*
 * Shows one charging station's details in a two-tab pager and lets the user favourite the station
 * or start navigation to it. onCreate sets up the header, then looks up the views, then initData
 * reads the intent extras, builds the pager and calls setData, getPoleInfo and initStation in that
 * order. Each server call runs on an AsyncTask and applies its result on the UI thread in
 * onPostExecute. initStation refills the views through setData, getPoleInfo hands the connectors
 * to the pole tab, and the favourite calls update isColloction and the star icon. isColloction is
 * the state that decides whether a tap on the star adds or removes the favourite.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.navi.model.NaviLatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.request.terrace.FavouriteRequest;
import com.sysavio.icharge.service.request.terrace.UserFavourite;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.StationPolesResponse;
import com.sysavio.icharge.service.response.terrace.FavouriteResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.fragment.StationDetailFragment;
import com.sysavio.icharge.view.fragment.StationFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 场站详情
 * StationDetailNewActivity
 */

public class StationDetailNewActivity extends FragmentActivity {
    private ImageView iv_station, iv_Nav,imgCollect;
    private TextView tv_StationName, tv_OpenState, tv_Scann, tv_Address, tv_Distance, tv_DC, tv_num_DC, tv_AC, tv_num_AC;
    private TabLayout tabs;
    private ViewPager viewPager;
    private StationFragment stationFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private StationInfo stationInfo;
    private String stationCode;
    private String company;
    /**
     * Favourite state of this station for the logged-in user. It starts false, so the star shows
     * unchecked until isCollect answers. Only isCollect and a successful collocatStation or
     * removeColloction change it.
     */
    private boolean isColloction=false;

    //起点终点
    private double StartLon, StartLat;
    /**
     * Destination coordinates, set by the navigation button's handler just before nav() reads
     * them. If parsing fails, the value from an earlier tap stays; before any tap both are 0.
     */
    private double EndLon,EndLat=0;
    private NaviLatLng mNaviStart= null;
    private NaviLatLng mNaviEnd = null;
    /**
     * Kept as ArrayList so that nav() can pass the lists through Bundle.putSerializable to
     * GPSNaviActivity.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

    /**
     * The order matters: InitHeader and initView must find the views before initData, because
     * setData writes into them straight away.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail_new);
        InitHeader("场站详情");
        initView();
        initData();
    }

    private void InitHeader(String title) {
//返回按钮
        ImageView imageView = (ImageView) findViewById(R.id.imageView_left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.textView_title);
        textView.setText(title);

        //右侧收藏按钮
        imgCollect = (ImageView) findViewById(R.id.imageView_right);
        imgCollect.setImageResource(R.drawable.star_unchecked);
        imgCollect.setVisibility(View.VISIBLE);
        // The star toggles the favourite. The request carries only stationCode, and isColloction
        // picks whether the cancel call or the add call is sent.
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userID = App.getContext().getUser_2().userID;
                // An empty userID is treated as not logged in, and the user is asked to log in
                // instead.
                if (!"".equals(userID)) {
                    FavouriteRequest req = new FavouriteRequest();
                    req.stationCode = stationCode;
                    if (isColloction == true) {
                        removeColloction(req);
                    } else if (isColloction == false) {
                        collocatStation(req);
                    }
                } else {
                    ToastUtil.show("请先登录！");
                }

            }
        });
    }

    private void initView() {
        tv_StationName = (TextView) findViewById(R.id.tv_StationName);
        tv_OpenState = (TextView) findViewById(R.id.tv_OpenState);
        tv_Scann = (TextView) findViewById(R.id.tv_Scann);
        tv_Address = (TextView) findViewById(R.id.tv_Address);
        tv_Distance = (TextView) findViewById(R.id.tv_Distance);
        iv_Nav = (ImageView) findViewById(R.id.iv_Nav);
        tv_DC = (TextView) findViewById(R.id.tv_free_DC);
        tv_num_DC = (TextView) findViewById(R.id.tv_num_DC);
        tv_AC = (TextView) findViewById(R.id.tv_free_AC);
        tv_num_AC = (TextView) findViewById(R.id.tv_num_AC);


        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        });
    }

    private void initData() {
        //获取传过来的对象数据
        stationCode = getIntent().getStringExtra("stationCode");
        company = getIntent().getStringExtra("company");
        stationInfo = (StationInfo) getIntent().getSerializableExtra("station");

        // The detail tab receives the station from the intent under "station". A later server
        // refresh through setData updates only this activity's views, not this bundle.
        StationDetailFragment stationDetailFragment = new StationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("station", stationInfo);
        stationDetailFragment.setArguments(bundle);
        fragments.add(stationDetailFragment);

        stationFragment = new StationFragment();
        fragments.add(stationFragment);

        // The titles must follow the order of fragments, because getPageTitle and getItem both
        // index by the same pager position.
        titles.add("站点");
        titles.add("桩详情");

        // The adapter hands out the same two fragment instances from the list, so the pager shows
        // whatever state those objects hold.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Builds one tab per adapter page, using the adapter's getPageTitle for each tab's label.
        tabs.setupWithViewPager(viewPager);
        //初始化数据
        setData(stationInfo);
        getPoleInfo();
        initStation();


    }

    /**
     * Can run twice: once with the intent's station and once with the server's. Each run installs
     * a new navigation listener bound to that run's station and, for a logged-in user, re-checks
     * the favourite state.
     */
    private void setData(final StationInfo stationInfo) {
        //开放状态
        if (stationInfo.openStatus != null) {
            // Maps openStatus "public", "protect" and "private" to their labels. Any other value
            // leaves the label unchanged.
            if (stationInfo.openStatus.equals("public")) {
                tv_OpenState.setText("公有");
            } else if (stationInfo.openStatus.equals("protect")) {
                tv_OpenState.setText("特定用户");
            } else if (stationInfo.openStatus.equals("private")) {
                tv_OpenState.setText("私有");
            }
        }
        //是否支持扫码充电

        if (stationInfo.isQRCode != null) {
            // isQRCode "3", "2" and "1" select full, partial or no QR-code charging. At most one
            // branch matches, and any other value leaves the text unchanged.
            if (stationInfo.isQRCode.equals("3")) {
                tv_Scann.setText("全部支持扫码充电");
            }
            if (stationInfo.isQRCode.equals("2")) {
                tv_Scann.setText("部分支持扫码充电");
            }
            if (stationInfo.isQRCode.equals("1")) {
                tv_Scann.setText("不支持扫码充电");
            }
        }
        //导航
        iv_Nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty coordinate is replaced with "0" on the station object itself,
                // so the parse below yields 0.0. That written "0" is also what later distance
                // reads see.
                if (stationInfo.longitude == null || stationInfo.longitude.equals("")) {
                    stationInfo.longitude="0";
                }
                // A parse failure is swallowed, so EndLon keeps its previous value, which is 0
                // before the first tap.
                try{
                    EndLon=Double.parseDouble(stationInfo.longitude);
                }catch (Exception E){}
                if (stationInfo.latitude == null || stationInfo.latitude.equals("")) {
                    stationInfo.latitude="0";
                }
                try {
                    EndLat = Double.parseDouble(stationInfo.latitude);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                nav();
            }
        });

        tv_StationName.setText(stationInfo.stationName);
        tv_Address.setText(stationInfo.address);
        // The start position comes from stored preferences, defaulting to "" when absent. The raw
        // strings go to SysHandler.getDistance together with the station's coordinates.
        String startLog = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        String startLat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        String distance = SysHandler.getInstance().getDistance(startLog, startLat, stationInfo.longitude, stationInfo.latitude);
        tv_Distance.setText(distance);
        // Appending "" turns each count into text, so the CharSequence overload of setText is
        // used.
        tv_DC.setText(stationInfo.freeDCs + "");
        tv_AC.setText(stationInfo.freeACs + "");
        tv_num_DC.setText(stationInfo.totalDCs + "");
        tv_num_AC.setText(stationInfo.totalACs + "");
        String userID = App.getContext().getUser_2().userID;
        // The request is sent empty: isCollect fetches the user's whole favourites list and
        // searches it for this stationCode.
        UserFavourite req = new UserFavourite();
        if(!"".equals(userID)){
            isCollect(req);
        }
    }

    /**
     * 初始化station
     */
    private void initStation() {
        //基本信息请求
        StationsRequest req = new StationsRequest();
        req.stationCode = stationCode;
        req.company = company;
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this request run alongside the pole and
        // favourite requests, instead of queuing behind them on AsyncTask's default serial
        // executor.
        new AsyncTask<Void, Void, StationDetailResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(StationDetailNewActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
            }

            @Override
            protected StationDetailResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getStationDetail(req);
            }

            @Override
            protected void onPostExecute(StationDetailResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On a null response or null data, a server-error toast is shown and the screen
                // keeps the values from the intent.
                if (response == null || response.data == null) {
                    ToastUtil.show(StationDetailNewActivity.this, "服务器响应异常");
                    return;
                }
                // Refills every view with the server's station, including a fresh navigation
                // listener and another favourite check.
                setData(response.data);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * 判断是否收藏
     */
    private void isCollect(final UserFavourite req) {
        new AsyncTask<Void, Void, FavouriteResponse>() {
            @Override
            protected FavouriteResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().GetFavorites(req);
            }

            @Override
            protected void onPostExecute(FavouriteResponse response) {
                if (response == null) {
                    ToastUtil.show(StationDetailNewActivity.this, "服务器响应异常");
                    return;
                }
                // A null response code ends the check silently. A normal code leads to scanning
                // the returned stations, and any other code shows an error toast.
                String responsecode = response.responsecode;
                if (responsecode != null) {
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        List<StationInfo> data = response.data;
                        if (data == null) {
                            return;
                        }
                        // Collects the station codes of all favourites, then tests for this
                        // station. For example, with favourites A1 and B2 and stationCode B2,
                        // isColloction becomes true and the star turns checked.
                        Iterator<StationInfo> iterator = data.iterator();
                        List<String> myStationIdList = new ArrayList<>();
                        if (iterator == null) {
                            return;
                        }
                        while (iterator.hasNext()) {
                            String next = iterator.next().stationCode;
                            myStationIdList.add(next);

                        }
                        if (myStationIdList.contains(stationCode)) {
                            isColloction = true;
                            imgCollect.setImageResource(R.drawable.star_checked);
                        } else {
                            isColloction = false;
                            imgCollect.setImageResource(R.drawable.star_unchecked);
                        }
                    } else {
                        // Shows the text that ResponseCodeType.getDescByCode builds from the code
                        // and the server's own description.
                        ToastUtil.show(StationDetailNewActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 收藏
     */
    private void collocatStation(final FavouriteRequest req) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().AddFavourite(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (responsecode != null) {
                        // Only a normal code marks the station as favourite. On failure
                        // isColloction stays false, so the next tap tries to add again.
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            isColloction = true;
                            ToastUtil.show(StationDetailNewActivity.this, "收藏成功");
                            imgCollect.setImageResource(R.drawable.star_checked);
                        } else {
                            ToastUtil.show(StationDetailNewActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                        }
                    }
                } else {
                    ToastUtil.show(StationDetailNewActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 取消收藏
     */
    private void removeColloction(final FavouriteRequest req) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().CancelFavourite(req);
            }

            @Override
            protected void onPostExecute(com.sysavio.icharge.service.response.Response response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (responsecode != null) {
                        // Only a normal code clears the favourite flag. On failure the flag stays
                        // true, so the next tap tries to cancel again.
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            isColloction = false;
                            ToastUtil.show(StationDetailNewActivity.this, "收藏已取消");
                            imgCollect.setImageResource(R.drawable.star_unchecked);
                        } else {
                            ToastUtil.show(StationDetailNewActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                        }
                    }
                } else {
                    ToastUtil.show(StationDetailNewActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void getPoleInfo() {
        StationsRequest request = new StationsRequest();
        // The station code and company are read from the intent's station object, not from the
        // separate stationCode and company extras.
        request.stationCode = stationInfo.stationCode;
        request.company = stationInfo.company;
        new AsyncTask<Void, Void, StationPolesResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(StationDetailNewActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                // This dialog is shown while the pole request runs and is dismissed in
                // onPostExecute, whatever the result.
                progressDialog.show();
            }

            @Override
            protected StationPolesResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getStationPoles(request);
            }

            @Override
            protected void onPostExecute(StationPolesResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                // Only a normal code passes the connector list to the pole tab under "connectors".
                // A null response or any other code leaves that tab without it.
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("connectors", response.connectors);
                    stationFragment.setArguments(bundle);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    //导航
    private void nav() {
        // Without a stored start position, nav returns and nothing happens.
        String startLog = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        String startLat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        if (startLog.equals("") || startLog == null) {
            return;
        }
        if (startLat.equals("") || startLat == null) {
            return;
        }
        try {
            // If either value fails to parse, StartLon and StartLat keep their earlier values,
            // which are 0 before any successful parse.
            StartLon = Double.parseDouble(startLog);
            StartLat = Double.parseDouble(startLat);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // NaviLatLng takes latitude first, so each pair is built as (lat, lon).
        mNaviStart = new NaviLatLng(StartLat, StartLon);
        mNaviEnd = new NaviLatLng(EndLat, EndLon);
        if (mNaviStart == null) {
            return;
        }
        mStartPoints.add(mNaviStart);
        mEndPoints.add(mNaviEnd);
        // Hands the start and end points to GPSNaviActivity under the keys "mStartPoints" and
        // "mEndPoints".
        Intent gpsintent = new Intent(StationDetailNewActivity.this, GPSNaviActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("mStartPoints", mStartPoints);
        b.putSerializable("mEndPoints", mEndPoints);
        gpsintent.putExtras(b);
        startActivity(gpsintent);
    }
}
