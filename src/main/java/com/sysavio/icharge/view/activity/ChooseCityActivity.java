/*
 * Shows a city picker and returns or saves the chosen city. The city list is loaded from the
 * service on a background task, each city gets a pinyin initial and a full spelling, and the list
 * is sorted by spelling and shown in a RecyclerView grouped by initial, with a letter index for
 * jumping. The top location label is filled from the "registerCity" extra, a one-shot AMap fix or
 * a location broadcast, and checkCity matches it by substring against the loaded list to preselect
 * a row or report the city as unsupported. Permission requests use request code 7, and a delayed
 * popup check goes through handler and poprun.
 */
package com.sysavio.icharge.view.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.utils.AMapUtil;
import com.sysavio.icharge.utils.NewMyPermissionUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.SystemHelper;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.ChooseCityAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.CustomItemDecoration;
import com.sysavio.icharge.view.widget.FastIndexView;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.sysavio.icharge.view.widget.PermissionsPop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click listener for the location row and the title's right button, and as the
 * AMap listener for the one-shot fix.
 */
public class ChooseCityActivity extends NewBaseActivity implements View.OnClickListener, AMapLocationListener {

    private TextView tv_city, tv_location_city;
    private LinearLayout location_city;
    /**
     * Positions passed to the decoration callbacks, setSelect and the letter scan all index into
     * this list, so it must keep the order the sort in getCity leaves it in.
     */
    private List<CityResponse.CityInfo> city = new ArrayList<>();
    private RecyclerView recy_city;
    private ChooseCityAdapter adapter;

    private PermissionsPop popPermission;
    private ImageView iv_location;
    private Handler handler = new Handler();
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Chooses what confirming does: return the city to the caller, or save it to preferences and
     * open the main screen.
     */
    private boolean isRegister = false;
    private String currentCity;
    private String currentCityCode;
    /**
     * Preferred city from history (saved "currentCity") or from registerCity; while it is empty, a
     * located city match may pick the selected row instead.
     */
    private String cityName;
    /**
     * A non-empty value skips locating entirely and shows this name in the location label.
     */
    private String registerCity = "";

    private LinearLayoutManager layoutManager;
    private FastIndexView fastIndexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        initTitle("选择城市");
        initTitleRight("确定", this);
        // initView must run before getCity, because onPostExecute reads tv_location_city, cityName
        // and adapter, which initView sets.
        initView();
        getCity();
    }

    @Override
    protected void initView() {
        super.initView();
        initLeft(R.drawable.icon_top_close, null);
        initReceive();
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        registerCity = getIntent().getStringExtra("registerCity");

        popPermission = new PermissionsPop(this);
        recy_city = findViewById(R.id.recy_city);
        tv_city = findViewById(R.id.tv_city);
        iv_location = findViewById(R.id.iv_location);

        fastIndexView = findViewById(R.id.fast_index);

        fastIndexView.setListener(new FastIndexView.OnLetterUpdateListener() {
            @Override
            public void onLetterUpdate(String letter) {
                moveToLetterPosition(letter);
            }
        });

        adapter = new ChooseCityAdapter(this, city,false);
        layoutManager = new LinearLayoutManager(this);
        recy_city.setLayoutManager(layoutManager);

        recy_city.addItemDecoration(new CustomItemDecoration(this, new CustomItemDecoration.TitleDecorationCallback() {
            @Override
            public String getGroupId(int position) {
                // Items sharing an initial are adjacent after the sort, so equal ids here form one
                // header group.
                return city.get(position).sortId;
            }

            @Override
            public String getGroupName(int position) {
                return city.get(position).sortId.toUpperCase();
            }
        }));
        recy_city.setAdapter(adapter);
        // cityName defaults to empty so a missing saved city reads as no history, while
        // currentCity falls back to "北京" for the switch toast.
        cityName = (String) SharedPreferencesUtil.get("currentCity", "");
        currentCity = (String) SharedPreferencesUtil.get("currentCity", "北京");
        currentCityCode = (String) SharedPreferencesUtil.get("currentCityCode", "100308");
        // A tap only updates currentCity, currentCityCode and the adapter's selection; nothing is
        // saved until the right title button is pressed. In register mode the location label
        // mirrors the tap.
        adapter.setOnItemClickListener(new OnItemClickListener<CityResponse.CityInfo>() {
            @Override
            public void onItemClick(ViewHolder holder, CityResponse.CityInfo item, int position) {
                currentCity = item.cityName;
                currentCityCode = item.cityCode;
                adapter.setSelect(position);
                if (isRegister)
                    tv_location_city.setText(item.cityName);
            }
        });

        tv_location_city = findViewById(R.id.tv_location_city);
        location_city = findViewById(R.id.location_city);
        tv_location_city.setText("获取定位城市");
        location_city.setOnClickListener(this);

        // With a registerCity extra the label shows it and the row is disabled, so no location or
        // permission prompt happens; otherwise Location decides whether to ask first.
        if (TextUtils.isEmpty(registerCity)) {
            Location();
        } else {
            cityName = registerCity;
            tv_city.setText("定位/历史城市");
            Glide.with(this).load(R.drawable.icon_locaton_city).into(iv_location);
            location_city.setEnabled(false);
            tv_location_city.setText(cityName);
        }
    }

    /**
     * Scans linearly for the first item whose uppercased sortId equals the letter and scrolls it
     * to the top; with no match the scroll stays put. For "S" and initials [B, S, S] it scrolls to
     * index 1. The index's "▲" entry is mapped to "*".
     */
    private void moveToLetterPosition(String letter) {
        if ("▲".equals(letter)) {
            letter = "*";
        }

        for (int i = 0; i < city.size(); i++) {
            String firstLetter = city.get(i).sortId.toUpperCase(); // 获取每项的第一个字母
            if (firstLetter.equals(letter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }


    //获取城市
    private void getCity() {
        AsyncTask<Void, Void, CityResponse> getStation = new AsyncTask<Void, Void, CityResponse>() {

            @Override
            protected CityResponse doInBackground(Void... params) {
                // Runs off the main thread; a null result is handled in onPostExecute.
                return DelegateFactory.getSvrInstance().GetCityInfo();
            }

            @Override
            protected void onPostExecute(CityResponse result) {
                // A null response shows a toast; a null cityList or a non-normal response code
                // leaves the list empty without a message.
                if (result == null) {
                    ToastUtil.show(ChooseCityActivity.this, "服务器响应异常");
                    return;
                }
                if (result.cityList == null) {
                    return;
                }
                String responsecode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

                    for (CityResponse.CityInfo cityInfo : result.cityList) {
                        try {
                            // Spelling is space-separated and toneless, so "上海" becomes "shang
                            // hai", giving sortId "s" and sortName "shang hai". If conversion
                            // throws, both fields stay unset for that city.
                            String spell = PinyinHelper.convertToPinyinString(cityInfo.cityName, " ", PinyinFormat.WITHOUT_TONE);
                            cityInfo.setSortId(spell.substring(0, 1));
                            cityInfo.setSortName(spell);
                        } catch (PinyinException e) {
                            e.printStackTrace();
                        }
                    }

                    // getCity runs once from onCreate, so the list is appended to only once.
                    city.addAll(result.cityList);
                    // Sorting by full spelling keeps each initial's cities contiguous, which the
                    // header decoration and moveToLetterPosition rely on.
                    Collections.sort(city, new Comparator<CityResponse.CityInfo>() {

                        @Override
                        public int compare(CityResponse.CityInfo o1, CityResponse.CityInfo o2) {
                            return o1.sortName.compareTo(o2.sortName);
                        }
                    });
                    // The label text doubles as state: the placeholder or the failure text mean no
                    // located city yet, and any other text is treated as a located name. This
                    // block covers a location that arrived before the list, since checkCity
                    // returns early while the list is empty.
                    String city_name = tv_location_city.getText().toString();
                    boolean flag = false;
                    if (city_name.equals("获取定位城市") || city_name.equals("定位失败")){

                    } else {
                        flag = true;
                    }
                    boolean selectLocationCity = false;

                    for (int i = 0; i < city.size(); i++) {
                        // Matching is by substring, so a label "北京市" matches "北京". Every match
                        // calls setSelect, so the last matching index wins, and the saved city
                        // outranks the located one, which selects only while cityName is empty.
                        if (cityName.contains(city.get(i).cityName)){
                            adapter.setSelect(i);
                        }
                        if (flag) {
                            if (city_name.contains(city.get(i).cityName)) {
                                selectLocationCity = true;
                                if (TextUtils.isEmpty(cityName))
                                    adapter.setSelect(i);
                            }
                        }

                    }

                    // The unsupported-city toast appears only when a located name exists and no
                    // city matched it.
                    if (!selectLocationCity && flag){
                        ToastUtil.show("抱歉，您所在的城市未开通对应服务");
                    }

                    adapter.notifyDataSetChanged();
                }
            }

        };
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        getStation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_city:
                // When lacksPermission returns true, permission is requested; location starts only when it
                // returns false. Request code 7 must match onRequestPermissionsResult.
                if (lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Records the request time under "IntervalTime" in preferences before asking.
                    SharedPreferencesUtil.save("IntervalTime", System.currentTimeMillis());
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 7);
                    // Schedules poprun 200 ms later; onRequestPermissionsResult cancels it.
                    setPopShow(true);
                }else {
                    startLocation();
                }
                break;
            case R.id.textView_right:
                // With nothing selected the screen closes without a result and without saving.
                CityResponse.CityInfo cityInfo = adapter.getSelectCity();
                if (cityInfo == null){
                    finish();
                    return;
                }
                if (isRegister) {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", cityInfo.cityName);
                    intent.putExtra("cityCode", cityInfo.cityCode);
                    // The caller receives result code 200 with "cityName" and "cityCode" extras.
                    setResult(200, intent);
                } else {
                    SharedPreferencesUtil.save("currentCity", cityInfo.cityName);
                    SharedPreferencesUtil.save("currentCityCode", cityInfo.cityCode);
                    Intent intent = new Intent(ChooseCityActivity.this, NewMainActivity.class);
                    intent.putExtra("flag", "city");
                    startActivity(intent);
                    // The toast uses currentCity, which item taps keep in step with the adapter's
                    // selection.
                    ToastUtil.show("已切换到" + currentCity + "充电站列表");
                }
                finish();
                break;
        }
    }


    /**
     * Without permission, a dialog explains the request first: cancelling marks the label as
     * failed, and confirming requests both location permissions with code 7. With permission,
     * locating starts at once.
     */
    public void Location(){
        if (lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            new AlertDialog(this).builder().setMsg("需要使用您的定位权限获取定位城市，为您查找附近充电站，请您授权").setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_location_city.setText("定位失败");
                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(ChooseCityActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 7);
                    setPopShow(true);
                }
            }).show();
        } else{
            if (!lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
                startLocation();
            }

        }
    }

    /**
     * Creates a new client on each call, set for one high-accuracy fix; the result arrives in
     * onLocationChanged.
     */
    private void startLocation(){
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setOnceLocation(true);//只定位一次
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Called from onLocationChanged, which the client invokes, and from onDestroy behind a null
     * check.
     */
    private void stopLocation(){
        // 停止定位
        if (mlocationClient.isStarted())
            mlocationClient.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();
            String cityCode = "";
            String desc = "";
            Bundle bundle = aMapLocation.getExtras();
            if (bundle != null) {
                cityCode = bundle.getString("citycode");
                desc = bundle.getString("desc");
            }
            LogUtils.d("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + aMapLocation.getAccuracy() + "米"
                    + "\n定位方式:" + aMapLocation.getProvider()
                    + "\n定位时间:" + AMapUtil.convertToTime(aMapLocation.getTime())
                    + "\n城市编码:" + cityCode
                    + "\n位置描述:" + desc
                    + "\n省:" + aMapLocation.getProvince()
                    + "\n市:" + aMapLocation.getCity()
                    + "\n区(县):" + aMapLocation.getDistrict()
                    + "\n区域编码:" + aMapLocation.getAdCode());
            // A non-zero error code means no usable fix: the label shows failure and the client is
            // stopped.
            if (aMapLocation.getErrorCode() != 0) {
                tv_location_city.setText("定位失败");
                stopLocation();
                return;
            }
            // Falls back to the province when the fix carries no city name.
            if (TextUtils.isEmpty(aMapLocation.getCity())) {
                tv_location_city.setText(aMapLocation.getProvince());
            } else {
                tv_location_city.setText(aMapLocation.getCity());
            }

            tv_city.setText("定位/历史城市");
            //获取定位成功
            Glide.with(this).load(R.drawable.icon_locaton_city).into(iv_location);
            // Matches against the loaded list; if the list is still loading, checkCity returns
            // early and getCity's own matching handles the label later.
            checkCity(tv_location_city.getText().toString());
            // Disabling the row stops further taps from starting another fix.
            location_city.setEnabled(false);
            stopLocation();
        }
    }

    /**
     * true posts poprun after 200 ms; false dismisses the popup and drops any pending run.
     */
    public void setPopShow(boolean show) {
        if (show) {
            handler.postDelayed(poprun, 200);
        } else {
            popPermission.dismiss();
            handler.removeCallbacks(poprun);
        }
    }

    Runnable poprun = new Runnable() {

        @Override
        public void run() {

            //检测设置应用弹窗
            String name = SystemHelper.getTopPkgName(ChooseCityActivity.this);
            // The popup, anchored at the right title view, shows only when the top package name is
            // empty or belongs to another package.
            if (TextUtils.isEmpty(name) ||!name.equals("com.sysavio.icharge")){
                popPermission.showPopupwindow(getTextView_right(), 0, 0);
            }
        }
    };

    /**
     * Registered here and unregistered in onDestroy, so each activity instance holds one
     * registration.
     */
    private void initReceive() {
        // 定义过滤器
        IntentFilter filter = new IntentFilter("com.charger.location.UPDATA");
        // 注册广播
        registerReceiver(receiver, filter);
    }

    /**
     * 定义一个广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Fills the label from the "API_CITY" preference, clears cityName so a match may select
        // its row, then checks the name against the list.
        @Override
        public void onReceive(Context context, Intent intent) {
            location_city.setEnabled(false);
            tv_city.setText("定位/历史城市");
            tv_location_city.setText((String) SharedPreferencesUtil.get("API_CITY", "获取定位城市"));
            cityName = "";
            currentCity = (String) SharedPreferencesUtil.get("currentCity", "北京");
            Glide.with(ChooseCityActivity.this).load(R.drawable.icon_locaton_city).into(iv_location);
            checkCity(tv_location_city.getText().toString());

        }
    };



    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            stopLocation();
            mlocationClient.onDestroy();
        }
        // Pairs with the registerReceiver call in initReceive.
        unregisterReceiver(receiver);// 解绑广播
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every request code, so any pending or shown popup is cleared.
        setPopShow(false);
        // Still denied: the label shows "定位失败". When shouldShowRationale returns false, a dialog offers to open
        // the app's settings page.
        if (requestCode == 7){
            if (lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
                tv_location_city.setText("定位失败");
                 // When the rationale check returns false after a denial, a dialog offers to open
                 // the app's settings page; "以后再说" just closes it.
                 if (!shouldShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)){
                     new HomeDialog(this).builder().setIcon(R.drawable.pup_pic_psit).setTitle("没有开启位置权限").setMsg("开启后获取定位信息，用于推荐附近的充电站，提示目的地距离信息").setNegativeButton("以后再说", new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {

                         }
                     }).setPositiveButton("去开启", new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             NewMyPermissionUtil.openAppDetailSetting(ChooseCityActivity.this);
                         }
                     }).show();
                 }
            } else {
                // On grant this does not start locating itself; it sends the
                // "com.charger.location.my" broadcast, while this class's receiver listens on
                // "com.charger.location.UPDATA".
                Intent intent = new Intent();
                intent.setAction("com.charger.location.my");
                sendBroadcast(intent);
            }

        }
    }
    /**
     * Set on the first match and never reset in this class, so after one match later non-matching
     * names skip the toast and label change.
     */
    public boolean temp = false;

    /**
     * Returns early on an empty list. The first city whose name is a substring of the given name
     * stops the scan and is selected only when no history city exists. Otherwise, unless temp is
     * set, the label reads "所在城市未开通服务".
     */
    private void checkCity(String name){
        LogUtils.d(name + "----------");
        if (city.size() == 0)
            return;
        for (int i = 0; i < city.size(); i++) {
            LogUtils.d(name + "----------" + temp);
            if (name.contains(city.get(i).cityName)) {
                temp = true;
                if (TextUtils.isEmpty(cityName))
                    adapter.setSelect(i);
                LogUtils.d(name + "----------" + temp);
                return;
            }
        }
        LogUtils.d(name + "----------" + temp);
        if (!temp){
            ToastUtil.show("抱歉，您所在的城市未开通对应服务");
            tv_location_city.setText("所在城市未开通服务");
        }
    }
}
