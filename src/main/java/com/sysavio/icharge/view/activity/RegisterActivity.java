/*
 * Runs a two-stage phone registration screen. Stage one loads an image captcha tagged with a
 * random string, checks the number, sends an SMS code and validates it. Stage two swaps the views
 * to collect a city and password and submits the registration. Each server call runs on an
 * AsyncTask in the thread pool and reports back on the UI thread. The fields phoneNum, SmsCode,
 * type, randomString, tmpCitys and tmpCityCode carry values from one step to the next, so the
 * steps must run in this order.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.RegisterRequest;
import com.sysavio.icharge.service.request.SMScodeRequest;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.VerificationCodeResponse;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.service.response.terrace.CityResponse.CityInfo;
import com.sysavio.icharge.utils.AMapUtil;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.OnNoDoubleClickListener;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.sysavio.icharge.view.widget.ActionSheetDialog.SheetItemColor;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.List;
import java.util.Random;

/**
 * The location callback only fills tv_location. It is a separate feature from registration, and
 * registration does not read the location.
 */
public class RegisterActivity extends NewBaseActivity implements AMapLocationListener {

    private RelativeLayout rl_card;
    private ImageView imgPhone,imgPwd,iv_verification_code;
    /**
     * Both stages use these fields, and the updateTo... methods hide and show them. At any time
     * only one stage's inputs are visible.
     */
    private EditText txtMobilePhone, txtSmsCode, txtPassword, txtConfirmPassword, txtAccountnumber, txt_verification_code;
    private TextView btnGetSmsCode,tv_location,btn_location;
    private Button btnRegister, btncomplete;
    protected Dialog progressDialog = null;
    /**
     * type starts as "new" and is replaced by the server's answer in checkIsRegisterNew. phoneNum
     * and SmsCode are captured in register() and reused when the completion button submits.
     */
    private String phoneNum, SmsCode,possword,confirmPassword, type = "new";
    private CheckBox cbxProtocol;
    /**
     * randomString ties the captcha image to the later SMS request. It is replaced on every
     * captcha refresh, so the user must type the code shown for the latest image.
     */
    private String openId, verificationCode,randomString;
    private LinearLayout layout_verification_code,ll_Account,lv_location;
    private TextView txtCityName, txtProtocol, txtAgreement;
    /**
     * tmpCityCode stays null until the user picks a city. The completion button refuses to submit
     * while it is empty.
     */
    private String tmpCityCode;
    /**
     * tmpCitys is filled once by getCity() and indexed by the city picker. It stays null if the
     * city request fails.
     */
    private List<CityInfo> tmpCitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_register);
        InitHeader("用户注册");

        txtMobilePhone = (EditText) findViewById(R.id.txtMobilePhone);
        txtSmsCode = (EditText) findViewById(R.id.txtsmscode);
        txtPassword = (EditText) findViewById(R.id.txtpassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
        txtAccountnumber = (EditText) findViewById(R.id.txtAccountnumber);
        btnGetSmsCode = (TextView) findViewById(R.id.btngetsmscode);
        btnRegister = (Button) findViewById(R.id.btnregister);
        btncomplete = (Button) findViewById(R.id.btncomplete);
        imgPhone = (ImageView) findViewById(R.id.imgPhone);
        imgPwd = (ImageView) findViewById(R.id.imgPwd);
        cbxProtocol = (CheckBox) findViewById(R.id.cbxProtocol);
        txtProtocol = (TextView) findViewById(R.id.txtProtocol);
        txtProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

        txtAgreement = (TextView) findViewById(R.id.txtAgreement);
        txtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        ll_Account=(LinearLayout) findViewById(R.id.ll_Account);
        txtCityName = (TextView) findViewById(R.id.txtCityName);
        // An openId extra puts the screen in a variant with a different title and the button label
        // "下一步". onRegister later attaches the same openId to the registration request.
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        if (!TextUtils.isEmpty(openId)) {
            InitHeader("完善手机号码");
            btnRegister.setText("下一步");
        }
        txtMobilePhone.setText(intent.getStringExtra("mobile"));
        btnGetSmsCode.setOnClickListener(new GetSmsCodeOnClickListener());
        btnRegister.setOnClickListener(new RegisterOnClickListener());
        txtCityName.setText("请选择城市");
        // Stage-two submit. Before building the request it checks, in order: a non-empty phone,
        // protocol consent, a non-empty password, that both passwords match, and that a city is
        // chosen. The first failure shows a toast and stops.
        btncomplete.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // This second fast-click check is added to OnNoDoubleClickListener's own guard, so
                // a quick repeat tap cannot start two registrations.
                if (TimeCountUtil.isFastDoubleClick()) {
                    return;
                }
                possword= txtPassword.getText().toString().trim();
                confirmPassword= txtConfirmPassword.getText().toString().trim();
                // This local phoneNum is read fresh from the hidden phone field and is used only
                // for loginName. mobilePhone takes the field that register() captured in stage
                // one.
                String phoneNum = txtMobilePhone.getText().toString();
                if (phoneNum.equals("") ||  phoneNum==null) {
                    ToastUtil.show(RegisterActivity.this, "手机号不能为空");
                }else if(!cbxProtocol.isChecked()){
                    ToastUtil.show(RegisterActivity.this, "请阅读并同意用户协议和隐私协议");
                }else if(possword.equals("") || possword==null){
                    ToastUtil.show(RegisterActivity.this, "密码不能为空");
                }else if(!possword.equals(confirmPassword)){
                    ToastUtil.show(RegisterActivity.this, "密码不一致");
                }else if(TextUtils.isEmpty(tmpCityCode)){
                    ToastUtil.show(RegisterActivity.this, "请选择城市");
                }else{
                    // chackPassword shows its own toast on failure, so this branch needs no else.
                    if (chackPassword(possword)) {
                        RegisterRequest request = new RegisterRequest();
                        request.mobilePhone = RegisterActivity.this.phoneNum;
                        // Only the encoded password is sent; the plain text is never placed in the
                        // request. shortMsg reuses the SMS code that stage one already validated.
                        request.passwordEncrypt = Encodes.encodeMD5(possword);
                        request.cityCode = tmpCityCode;
                        request.loginName = phoneNum;
                        request.shortMsg=SmsCode;
                        onRegister(request);
                    }
                }
            }
        });
        layout_verification_code = (LinearLayout) findViewById(R.id.layout_verification_code);
        txt_verification_code = (EditText) findViewById(R.id.txt_verification_code);
        iv_verification_code = (ImageView) findViewById(R.id.iv_verification_code);
        iv_verification_code.setOnClickListener(new  OnClickListener() {
            /**
             * 获取图形验证码
             */
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });

        // The first captcha loads as soon as the screen opens. Without it, randomString would be
        // null when the SMS button builds its request.
        getVerificationCode();
        txtProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,
                        ProtocolActivity.class);
                intent.putExtra("url", "http://appinfo.example/privacyAgreement/userprotocol.html");
                startActivity(intent);

            }

        });
        txtAgreement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,
                        ProtocolActivity.class);
                intent.putExtra("url", "http://appinfo.example/privacyAgreement/privacyprotocol.html");
                startActivity(intent);
            }
        });

        rl_card.setOnClickListener(new SetCityOnClickListener());
        // The city list is fetched early so the picker usually has data by the time stage two
        // appears.
        getCity();

        btn_location = (TextView) findViewById(R.id.btn_location);
        tv_location = (TextView) findViewById(R.id.tv_location);
        lv_location=(LinearLayout) findViewById(R.id.lv_location);
        btn_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
        startLocation();
    }
    /**
     *  获取图像验证码
     */
    private void getVerificationCode() {
        // A fresh randomString is generated for every request and stored in the field before the
        // call. The server can then match the captcha answer sent later with the SMS request.
        final MobilePhoneRequest req = new MobilePhoneRequest();
        req.IMEI = Utility.getIMEI(App.getContext());
        req.width="";
        req.height="";
        randomString = getRandomString(15);
        req.randomString = randomString;
        new AsyncTask<Void, Void, VerificationCodeResponse>() {
            @Override
            protected VerificationCodeResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getcheckCode(req);
            }

            @Override
            protected void onPostExecute(VerificationCodeResponse response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // On success the server sends the image as Base64 text. It is decoded to
                        // bytes and then to a Bitmap for the ImageView.
                        byte[] bt = Base64.decode(response.graphics,Base64.DEFAULT);
                        Bitmap bitmapBg= BitmapFactory.decodeByteArray(bt, 0, bt.length);
                        iv_verification_code.setImageBitmap(bitmapBg);
                    }else{
                        ToastUtil.show(getApplicationContext(), ResponseCodeType.getDescByCode(responsecode, response.msg));
                    }
                } else {
                    ToastUtil.show(RegisterActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only the province reaches the UI. Location updates stop after the first non-null fix.
        if (amapLocation != null) {
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                String cityCode = "";
                String desc = "";
                // The extras bundle can be missing, so citycode and desc keep their empty defaults
                // in that case.
                Bundle locBundle = amapLocation.getExtras();
                if (locBundle != null) {
                    cityCode = locBundle.getString("citycode");
                    desc = locBundle.getString("desc");
                }
                String str = ("定位成功" + "(" + geoLng + "," + geoLat + ")"
                        + "\n精    度 ： " + amapLocation.getAccuracy() + "米"
                        + "\n定位方式：" + amapLocation.getProvider() + "\n定位时间："
                        + AMapUtil.convertToTime(amapLocation.getTime()) + "\n城市信息："
                        + amapLocation.getProvince() + amapLocation.getCity()
                        + amapLocation.getDistrict()
                        + "\n城市编码:" + amapLocation.getAdCode());
                tv_location.setText(amapLocation.getProvince());
                stopLocation();
        }
    }

    /**
     * Each call sets a new title and also sets the back button listener again. Calling it on every
     * stage change only replaces the same finish() listener.
     */
    private void InitHeader(String header) {
        ImageView imgBack = (ImageView) findViewById(R.id.imageView_left);
        imgBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setText(header);
    }

    /**
     * 校验手机号注册状态，通过后发送短信验证码
     *
     * @param req
     */
    private void checkIsRegisterNew(final MobilePhoneRequest req) {
        // The button stays disabled through both this check and the SMS send. Every failure path
        // here and in updateToGetSmsCodeView enables it again. On success the countdown takes over
        // the button.
        btnGetSmsCode.setEnabled(false);
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().checkIsRegisterNew(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    // On success, the server's type is written both into the request and into the
                    // field, because register() sends it again with the SMS code. sendWay is set
                    // to 2 before the send.
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        req.type = response.type;
                        type = response.type;
                        req.sendWay = 2;
                        sendSmsCode(req);
                    }else if (responsecode.equals("1003")){
                        btnGetSmsCode.setEnabled(true);
                        ToastUtil.show(RegisterActivity.this, "该手机号已注销");
                    } else {
                        btnGetSmsCode.setEnabled(true);
                        ToastUtil.show(getApplicationContext(), ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                    }
                } else {
                    btnGetSmsCode.setEnabled(true);
                    ToastUtil.show(RegisterActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * This is reached only from the success branch of checkIsRegisterNew, so the request already
     * carries type and sendWay.
     */
    private void sendSmsCode(final MobilePhoneRequest req) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().sendSmsCode(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                updateToGetSmsCodeView(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Its result decides whether the screen moves to stage two, through
     * updateToValidateSmsCodeView(Response).
     */
    private void ValidateSmsCode(final SMScodeRequest req) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().validateSmsCode(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                updateToValidateSmsCodeView(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void onRegister(final RegisterRequest request) {

        // openId is added only when the screen was opened with one. Ordinary registrations leave
        // it unset.
        if (!TextUtils.isEmpty(openId)) {
            request.openId = openId;
        }
        new AsyncTask<Void, Void, LoginResponse>() {
            @Override
            protected void onPreExecute() {
                // The loading dialog is kept in a field so that both onPostExecute and onDestroy
                // can dismiss it. Because it is cancelable, the user can close it while the
                // request keeps running.
                progressDialog = new Dialog(RegisterActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected LoginResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().registerUser(request);
            }

            @Override
            protected void onPostExecute(LoginResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                updateRegisterView(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Success closes the screen. The three SMS-code error codes send the user back to stage one
     * through the dialog. Any other code shows the server's message.
     */
    private void updateRegisterView(LoginResponse response) {
        if (response != null) {
            String responsecode = response.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                ToastUtil.show(RegisterActivity.this, "注册成功");
                RegisterActivity.this.finish();
            } else if (ResponseCodeType.SmsCodeError.getCode().equals(responsecode)
                    || ResponseCodeType.SmsCodeTimeOut.getCode().equals(responsecode)
                    || ResponseCodeType.SmsCodeNotExist.getCode().equals(responsecode)) {
                new AlertDialog(RegisterActivity.this).builder().setTitle("提示").setMsg("验证码已过期，请重新注册").setPositiveButton("确定",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Returning to stage one also loads a new captcha. The user must
                                // then ask for a fresh SMS code before registering again.
                                updateToValidateSmsCodeView();
                            }
                        }).show();
            } else {
                ToastUtil.show(RegisterActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }

        } else {
            ToastUtil.show(RegisterActivity.this, "服务器响应异常");
        }
    }

    /**
     * Called after the SMS send. Success starts TimeCountUtil with 60000 and 1000 on
     * btnGetSmsCode, and only then styles and enables btnRegister.
     */
    public void updateToGetSmsCodeView(Response response) {
        if (response != null) {
            String responsecode = response.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                new TimeCountUtil(60000, 1000, btnGetSmsCode, this, "btnSms").start();
                btnRegister.setEnabled(true);
                btnRegister.setBackgroundResource(R.drawable.shape_dialog_right);
                ToastUtil.show(RegisterActivity.this, "验证码已发送至您的手机");
            } else {
                btnGetSmsCode.setEnabled(true);
                ToastUtil.show(RegisterActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        } else {
            btnGetSmsCode.setEnabled(true);
            ToastUtil.show(RegisterActivity.this, "服务器响应异常");
        }
    }

    /**
     * On a validated code it switches to stage two. It hides the phone, SMS and captcha inputs and
     * shows the password fields, the city row, the location row and the completion button. Any
     * failure leaves stage one as it was.
     */
    public void updateToValidateSmsCodeView(Response response) {
        if (response != null) {
            String responsecode = response.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                layout_verification_code.setVisibility(View.GONE);
                imgPhone.setImageResource(R.drawable.icon_pwd_focus);
                imgPwd.setImageResource(R.drawable.icon_pwd_focus);
                txtMobilePhone.setVisibility(View.GONE);
                txtPassword.setVisibility(View.VISIBLE);
                txtConfirmPassword.setVisibility(View.VISIBLE);
                txtSmsCode.setVisibility(View.GONE);
                btnGetSmsCode.setVisibility(View.GONE);
                btnRegister.setVisibility(View.GONE);
                btncomplete.setVisibility(View.VISIBLE);
                InitHeader("设置所在城市和密码");
                rl_card.setVisibility(View.VISIBLE);
                lv_location.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(RegisterActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        } else {
            ToastUtil.show(RegisterActivity.this, "服务器响应异常");
        }
    }

    /**
     * Reverses every visibility change made for stage two and restores the stage-one icons and
     * title. The final getVerificationCode() call invalidates the old captcha.
     */
    public void updateToValidateSmsCodeView() {
        imgPhone.setImageResource(R.drawable.fdi);
        imgPwd.setImageResource(R.drawable.icon_nike);
        txtMobilePhone.setVisibility(View.VISIBLE);
        txtPassword.setVisibility(View.GONE);
        txtConfirmPassword.setVisibility(View.GONE);
        txtSmsCode.setVisibility(View.VISIBLE);
        btnGetSmsCode.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.VISIBLE);
        btncomplete.setVisibility(View.GONE);
        InitHeader("完善手机号码");
        rl_card.setVisibility(View.GONE);
        lv_location.setVisibility(View.GONE);
        layout_verification_code.setVisibility(View.VISIBLE);
        getVerificationCode();
    }

    /**
     * Captures SmsCode and phoneNum into fields before checking them, because stage two reads both
     * later. It does not check for an empty SMS code before sending; the server decides.
     */
    private void register() {
        SmsCode = txtSmsCode.getText().toString().trim();
        phoneNum = txtMobilePhone.getText().toString().trim();
        if (phoneNum == null || phoneNum.equals("")) {
            ToastUtil.show(RegisterActivity.this, "请输入手机号");
        }else if(!cbxProtocol.isChecked()){
            ToastUtil.show(RegisterActivity.this, "请阅读并同意用户协议和隐私协议");
        }else {
            SMScodeRequest request = new SMScodeRequest();
            request.phoneNum = phoneNum;
            request.mobilePhone = phoneNum;
            request.code = SmsCode;
            // type is whatever checkIsRegisterNew stored. If the SMS step never ran, it is still
            // the default "new".
            request.type = type;
            request.IMEI = Utility.getIMEI(getApplicationContext());
            ValidateSmsCode(request);
        }
    }

    private class GetSmsCodeOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // phoneNum is overwritten here and again in register(). The value used for
            // registration is the one present when the register button was pressed.
            phoneNum = txtMobilePhone.getText().toString().trim();
            verificationCode = txt_verification_code.getText().toString().trim();
            final MobilePhoneRequest req = new MobilePhoneRequest();
            // The phone is checked before the captcha. Only when both are non-empty does the
            // request get the current randomString and go to the registration check.
            if (phoneNum == null || phoneNum.equals("")) {
                ToastUtil.show(RegisterActivity.this, "请输入手机号");
            }else if(TextUtils.isEmpty(verificationCode)){
                ToastUtil.show(RegisterActivity.this, "图形验证码不能为空");
            } else {
                req.mobilePhone = phoneNum;
                req.IMEI = Utility.getIMEI(getApplicationContext());
                req.randomString = randomString;
                req.checkCode = verificationCode;
                checkIsRegisterNew(req);
            }
        }
    }

    private class RegisterOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            register();
        }
    }

    private void getCity() {
        new AsyncTask<Void, Void, CityResponse>() {

            @Override
            protected CityResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().GetCityInfo();
            }

            @Override
            protected void onPostExecute(CityResponse response) {
                // A null response shows an error. A response without a list returns silently. A
                // list is kept only when the code is Normal, so tmpCitys may remain null.
                if (response == null) {
                    ToastUtil.show(RegisterActivity.this, "服务器响应异常");
                } else if (response.cityList == null) {
                    return;
                } else {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        tmpCitys = response.cityList;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }



    /**
     * Builds the city picker from tmpCitys each time it opens. With no list it shows one red
     * placeholder item whose click does nothing.
     */
    private void setDepositCard() {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setTitle("请选择城市");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (tmpCitys == null || tmpCitys.isEmpty()) {
            dialog.addSheetItem("暂无可选城市", SheetItemColor.Red, new OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                }
            });
        } else {
            for (int i = 0; i < tmpCitys.size(); i++) {
                dialog.addSheetItem(tmpCitys.get(i).cityName, SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The listener subtracts one from which, so it treats the sheet's item
                        // numbers as starting at 1. For example, which = 1 selects
                        // tmpCitys.get(0). Every item shares the same logic and looks up the city
                        // by which, not by the loop index.
                        tmpCityCode = tmpCitys.get(which - 1).cityCode;
                        String name = tmpCitys.get(which - 1).cityName;
                        txtCityName.setText(name);
                        // The chosen code goes into tmpCityCode, which the completion button
                        // requires. The name only updates the label.
                        App.setIsRestructure(true);
                    }
                });
            }
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog still showing from outliving the activity's window if the
        // screen closes during registration.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        stopLocation();
    }

    private class SetCityOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            setDepositCard();
        }
    }

    private void startLocation() {
    }

    private void stopLocation() {
    }

    /**
     * 检测密码类型
     * @param pwd
     * @return
     */
    private boolean chackPassword(String pwd) {
        // Accepts 8 to 16 ASCII letters and digits, and the two lookaheads reject a string made
        // only of digits or only of letters. For example, "abc12345" passes, while "12345678",
        // "abcdefgh" and "abc_1234" fail.
        String chkPwd = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
        if (pwd.matches(chkPwd)) {
            return true;
        } else {
            ToastUtil.show(this, "密码格式错误（8-16字母数字组成）");
            return false;
        }
    }

    /**
     * 获取指定长度的随机字符串
     *
     * @param length
     * @return
     */
    public static String getRandomString(int length) {
        //定义一个字符串（A-Z，a-z，0-9）即62位；
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        //由Random生成随机数
        Random random = new Random();
        // Each of the length steps picks one of the 62 characters uniformly. Index 0 gives 'a', 26
        // gives 'A' and 52 gives '0'. With length 15, as getVerificationCode uses, the result
        // always has 15 characters, and a length of 0 gives an empty string.
        StringBuffer sb = new StringBuffer();
        //长度为几就循环几次
        for (int i = 0; i < length; ++i) {
            //产生0-61的数字
            int number = random.nextInt(62);
            //将产生的数字对应的字符追加到sb中
            sb.append(str.charAt(number));
        }
        //将承载的字符转换成字符串
        return sb.toString();
    }
}
