package com.sysavio.icharge.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.RegisterRequest;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.utils.AMapUtil;
import com.sysavio.icharge.utils.ToastUtil;

import java.util.List;

public class NewRegisterActivity extends NewBaseActivity implements AMapLocationListener {

    /**
     * City code returned by ChooseCityActivity; it is null until the user picks a city, and
     * register refuses to proceed while it is empty.
     */
    private String tmpCityCode;
    private TextView tv_location, btn_location;


    private TextView txtCityName;
    private RelativeLayout layout_city;
    /**
     * Filled by getCity only when the server answers Normal with a non-null list.
     */
    private List<CityResponse.CityInfo> tmpCitys;

    /**
     * Phone number, open id and SMS code copied from the launching intent; each is null if its
     * extra is absent.
     */
    private String phone;
    private String openId;
    private String sms;

    private Button btnregister;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Current location client; startLocation replaces it, and onDestroy releases it and leaves the
     * field null.
     */
    public AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        initView();
        initData();
    }

    private void initData() {
        phone = getIntent().getStringExtra("phone");
        openId = getIntent().getStringExtra("openId");
        sms = getIntent().getStringExtra("sms");
        getCity();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("完善城市");
        // Records a page-view event; the click handlers below send the same two labels plus the
        // name of the clicked item.
        PointClickProcessor.getInstance().send("注册登录", "完善城市");
        tv_location = findViewById(R.id.tv_location);
        txtCityName = findViewById(R.id.txtCityName);
        btn_location = findViewById(R.id.btn_location);
        layout_city = (RelativeLayout) findViewById(R.id.layout_city);
        btnregister = (Button) findViewById(R.id.btnregister);
        txtCityName.setText("请选择城市");


        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PointClickProcessor.getInstance().send("注册登录", "完善城市", "立即登录");

                // This check runs first, so no request is sent until a city has come back from the
                // chooser.
                if (TextUtils.isEmpty(tmpCityCode)) {
                    ToastUtil.show("请选择城市");
                    return;
                }
                    // An empty or null openId selects the request without an SMS code; otherwise
                    // the request also carries phone as loginName and the sms code.
                    if (TextUtils.isEmpty(openId)) {
                        RegisterRequest regiester = new RegisterRequest();
                        regiester.mobilePhone = phone;
                        regiester.cityCode = tmpCityCode;
                        new AsyncTask<Void, Void, LoginResponse>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected LoginResponse doInBackground(Void... v) {
                                return DelegateFactory.getSvrInstance().noSecretRegister(regiester);
                            }

                            @Override
                            protected void onPostExecute(LoginResponse res) {
                                if (res == null) {
                                    ToastUtil.show("服务器响应异常");
                                    return;
                                }
                                // On a Normal code the screen launches the main activity,
                                // broadcasts com.month.close and finishes; any other code shows
                                // the server message.
                                if (res.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                    ToastUtil.show(NewRegisterActivity.this, "登录成功");
                                    Intent intent = new Intent(NewRegisterActivity.this, NewMainActivity.class);
                                    intent.putExtra("flag", "login");
                                    startActivity(intent);
                                    Intent smsIntent = new Intent();
                                    smsIntent.setAction("com.month.close");
                                    sendBroadcast(smsIntent);
                                    finish();
                                } else {
                                    ToastUtil.show(res.msg);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    } else {
                        RegisterRequest regiester = new RegisterRequest();
                        regiester.mobilePhone = phone;
                        regiester.cityCode = tmpCityCode;
                        regiester.loginName = phone;
                        regiester.shortMsg = sms;
                        NewRegisterActivity.this.onRegister(regiester);
                    }

            }
        });

        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointClickProcessor.getInstance().send("注册登录", "完善城市", "重新定位");
                startLocation();
            }
        });

        layout_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointClickProcessor.getInstance().send("注册登录", "完善城市", "选择城市");
                Intent intent = new Intent(NewRegisterActivity.this, ChooseCityActivity.class);
                intent.putExtra("isRegister", true);

                String city = txtCityName.getText().toString();
                // The placeholder text means no city has been chosen yet, so it is not passed to
                // the chooser as the preselected city.
                if (!city.equals("请选择城市"))
                    intent.putExtra("registerCity", city);
                // Request code 1200; the reply is handled in onActivityResult.
                NewRegisterActivity.this.startActivityForResult(intent, 1200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 200 is taken as a city pick, whatever the request code; other
        // results keep the previous choice and the button state.
        if (resultCode == 200) {
            tmpCityCode = data.getStringExtra("cityCode");
            String cityName = data.getStringExtra("cityName");
            txtCityName.setText(cityName);
            btnregister.setEnabled(true);
        }
    }


    // 点击注册按钮，执行注册
    @SuppressLint("StaticFieldLeak")
    private void onRegister(RegisterRequest request) {
        // Set only when non-empty; the register button calls this method only in that case, so
        // requests from there always carry openId.
        if (!TextUtils.isEmpty(openId))
            request.openId = openId;

        new AsyncTask<Void, Void, LoginResponse>() {

            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                // A cancelable loading dialog is shown during the call and dismissed first thing
                // in onPostExecute, whatever the outcome.
                progressDialog = new Dialog(NewRegisterActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected LoginResponse doInBackground(Void... v) {
                return DelegateFactory.getSvrInstance().registerUser(request);
            }

            @Override
            protected void onPostExecute(LoginResponse res) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                // A null result means no usable response; a Normal code leads to the same
                // main-screen switch as the path without an SMS code.
                if (null == res) {
                    ToastUtil.show("服务器响应异常");
                } else if (res.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    LoginRequest login = new LoginRequest();
                    ToastUtil.show("登录成功");
                    Intent intent = new Intent(NewRegisterActivity.this, NewMainActivity.class);
                    intent.putExtra("flag", "login");
                    startActivity(intent);
                    Intent smsIntent = new Intent();
                    smsIntent.setAction("com.month.close");
                    sendBroadcast(smsIntent);
                    finish();

                } else {
                    ToastUtil.show(res.msg);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @SuppressLint("StaticFieldLeak")
    private void noSecretLogin(LoginRequest req) {
        new AsyncTask<Void, Void, LoginResponse>() {

            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewRegisterActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected LoginResponse doInBackground(Void... v) {
                return DelegateFactory.getSvrInstance().noSecretLogin(req);
            }

            @Override
            protected void onPostExecute(LoginResponse res) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                if (res == null) {
                    ToastUtil.show("服务器响应异常");
                    return;
                }
                if (res.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    ToastUtil.show("登录成功");
                    Intent intent = new Intent(NewRegisterActivity.this, NewMainActivity.class);
                    intent.putExtra("flag", "login");
                    startActivity(intent);
                    Intent smsIntent = new Intent();
                    smsIntent.setAction("com.month.close");
                    sendBroadcast(smsIntent);
                    finish();
                } else {
                    ToastUtil.show(res.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }


    /**
     * 获取城市列表信息
     */
    @SuppressLint("StaticFieldLeak")
    private void getCity() {
        new AsyncTask<Void, Void, CityResponse>() {
            @Override
            protected CityResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().GetCityInfo();
            }

            @Override
            protected void onPostExecute(CityResponse cityResponse) {
                // A null response shows an error toast; a null list or a non-Normal code is
                // ignored without a message, leaving tmpCitys unchanged.
                if (cityResponse == null) {
                    ToastUtil.show(NewRegisterActivity.this, "服务器响应异常");
                    return;
                }

                if (cityResponse.cityList == null) {
                    return;
                }
                String resCode = cityResponse.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(resCode)) {
                    tmpCitys = cityResponse.cityList;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    //启动定位
    private void startLocation() {
        // A new client is built on every call, i.e. on each onResume and each relocate tap,
        // replacing the previous field value after releasing it.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        // Creating the client can throw; on failure the method returns with mlocationClient still
        // null, so stopLocation and onDestroy skip it.
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //只是定位一次。区别于启动定位
        mLocationOption.setOnceLocation(true);
        //高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置仅定位一次。
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    private void stopLocation() {
        // Stops only a client that exists and is running; it does not release it, which onDestroy
        // or the next startLocation does.
        if (null != mlocationClient && mlocationClient.isStarted()) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        // A null location leaves both the label and the client untouched.
        if (amapLocation != null) {
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            Bundle bundle = amapLocation.getExtras();
            String cityCode = "";
            String desc = "";
            // Without extras, cityCode and desc stay empty strings.
            if (bundle != null) {
                cityCode = bundle.getString("citycode");
                desc = bundle.getString("desc");
            }
            String str = ("定位成功           : (" + geoLng + "," + geoLat + ")"
                    + "\n精    度    : " + amapLocation.getAccuracy() + "米"
                    + "\n定位方式 : " + amapLocation.getProvider() + "\n定位时间 : " + AMapUtil.convertToTime(amapLocation.getTime())
                    + "\n省            : " + amapLocation.getProvince() + "\n市            : " + amapLocation.getCity()
                    + "\n城市编码 : " + cityCode + "\n区            : " + amapLocation.getDistrict()
                    + "\n区域码    : " + amapLocation.getAdCode() + "\n详细地址 : " + desc);
            // Falls back to the province name when the city name is empty.
            if (TextUtils.isEmpty(amapLocation.getCity())) {
                tv_location.setText(amapLocation.getProvince());
            } else {
                tv_location.setText(amapLocation.getCity());
            }
            // The lookup is one-shot, so stopping after the first result keeps the client idle
            // until the next startLocation.
            stopLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs a fresh lookup each time the screen returns to the foreground, including after the
        // city chooser closes.
        startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops first, then releases the client and clears the field, so no later call reaches a
        // destroyed client.
        stopLocation();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }
}
