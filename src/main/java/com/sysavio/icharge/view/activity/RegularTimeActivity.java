/*
 * Shows a timed-charging screen that either counts down to a charging time already scheduled or
 * lets the user pick a time and schedule one. When the intent carries a non-empty "time" extra,
 * the screen starts in cancel mode and counts down at once; otherwise it reads the charging
 * parameters from the intent and waits for a button press. Scheduling opens ReservationTimeDialog,
 * sends a RegularTimeRequest on a background thread, and on success records the returned timed
 * order through setAppParameter and starts the countdown. The type flag is shared by initData, the
 * button handler and the success callback, and decides whether the button cancels or schedules.
 * startDownTime owns countDownTimer, and onDestroy cancels it.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RegularTimeRequest;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.response.RegualTimeResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.ReservationTimeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegularTimeActivity extends NewBaseActivity {
    private TextView tv_next;
    private String time;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_hh;
    private TextView tv_mm;
    private TextView tv_ss;
    private LinearLayout layout_time;
    private CountDownTimer countDownTimer;
    /**
     * True means a schedule exists, so the button asks to cancel it. initData sets it when a time
     * is passed in, and a successful schedule sets it; nothing here sets it back to false.
     */
    private boolean type = false;//是否可取消
    private String cardUserId;
    private String gunNumber;
    private String unitId;
    private int userType;//用户类型
    private String cardrollInstId;
    private String batteryCode;
    private String ownerDetail;
    /**
     * Passed to ReservationTimeDialog.initTime before the picker opens; it is 0 when the extra is
     * absent or when the screen opened with a time.
     */
    private int fixedSupMinute;
    /**
     * Only the value 1 makes orderId get read and sent as rechargeOrder; other values leave both
     * out of the request.
     */
    private int chargeType;
    private String orderId;
    private String parkNo;
    private String operatorId;
    private String qrCode;
    private String deviceNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_time);
        // initView must run first, because startDownTime (reached from initData when a time is
        // passed) writes to the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        time = getIntent().getStringExtra("time");
        // A non-empty time means a schedule already exists; in that case none of the charging
        // extras are read, and they stay null or 0 because only the scheduling branch of the
        // button uses them.
        if (!TextUtils.isEmpty(time)) {
            type = true;
            startDownTime(time);
        } else {
            cardUserId = getIntent().getStringExtra("cardUserId");
            gunNumber = getIntent().getStringExtra("gunNumber");
            unitId = getIntent().getStringExtra("unitId");
            userType = getIntent().getIntExtra("userType", 0);
            cardrollInstId = getIntent().getStringExtra("cardrollInstId");
            batteryCode = getIntent().getStringExtra("batteryCode");
            ownerDetail = getIntent().getStringExtra("ownerDetail");
            fixedSupMinute = getIntent().getIntExtra("fixedSupMinute", 0);
            parkNo = getIntent().getStringExtra("parkNo");
            // The value "3" also brings in operatorId, qrCode and deviceNo; the same test decides
            // what is copied into the request and the app config later.
            if(ownerDetail.equals("3")){
                operatorId = getIntent().getStringExtra("operatorId");
                qrCode = getIntent().getStringExtra("qrCode");
                deviceNo = getIntent().getStringExtra("deviceNo");
            }
            chargeType = getIntent().getIntExtra("chargeType", 0);
            if(chargeType==1){
                orderId = getIntent().getStringExtra("orderId");
            }

        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("定时充电");
        tv_next = findViewById(R.id.tv_next);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_hh = findViewById(R.id.tv_hh);
        tv_mm = findViewById(R.id.tv_mm);
        tv_ss = findViewById(R.id.tv_ss);
        layout_time = findViewById(R.id.layout_time);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type picks the branch, so one button first schedules and, after a successful
                // schedule, cancels.
                if (type) {
                    //取消
                    new AlertDialog(RegularTimeActivity.this).builder()
                            .setTitle("是否取消定时")
                            .setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cancel request is sent as constructed; no fields are
                                    // assigned to it here.
                                    final RegularTimeRequest req = new RegularTimeRequest();
                                    AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
                                        Dialog progressDialog = null;

                                        @Override
                                        protected void onPreExecute() {
                                            progressDialog = new Dialog(RegularTimeActivity.this,
                                                    R.style.lorsalio_loading_dialog);
                                            progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                            // Cancelable means the user can dismiss the spinner
                                            // with back while the request keeps running;
                                            // onPostExecute still runs and dismisses it again.
                                            progressDialog.setCancelable(true);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected Response doInBackground(Void... arg0) {
                                            return DelegateFactory.getSvrInstance().cancelRegularTime(req);
                                        }

                                        @Override
                                        protected void onPostExecute(Response result) {
                                            if (null != progressDialog)
                                                progressDialog.dismiss();
                                            // A null result shows nothing. Any non-null result
                                            // toasts the server message, and only the Normal code
                                            // closes the screen.
                                            if (null != result) {
                                                ToastUtil.show(result.msg);
                                                if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                                    finish();
                                                }
                                            }

                                        }
                                    };
                                    // THREAD_POOL_EXECUTOR runs this task in parallel instead of
                                    // queuing it behind other AsyncTasks on the default serial
                                    // executor.
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                                }
                            }).show();
                } else {
                    //开始预约
                    LogUtils.d("fixedSupMinute---" + fixedSupMinute);
                    new ReservationTimeDialog(RegularTimeActivity.this).builder()
                            .initTime(fixedSupMinute)
                            .setSubmitListener(new ReservationTimeDialog.onClickListener() {
                                @Override
                                public void onClick(String selectedTime) {
                                    final RegularTimeRequest req = new RegularTimeRequest();
                                    req.gunNumber = gunNumber;
                                    req.timedTime_fe = selectedTime;
                                    // For userType 4 cardrollInstId is left out of the request;
                                    // every other user type sends it.
                                    if (userType != 4) {
                                        req.cardrollInstId = cardrollInstId;
                                    }
                                    req.userType = userType;
                                    req.unitId = unitId;
                                    req.cardUserID = cardUserId;
                                    req.batteryCode = batteryCode;
                                    req.ownerDetail = ownerDetail;
                                    req.parkNo = parkNo;
                                    if(ownerDetail.equals("3")){
                                        req.qrCode = qrCode;
                                        req.operatorId = operatorId;
                                        req.deviceNo = deviceNo;
                                    }
                                    // chargeType and rechargeOrder are only filled for chargeType
                                    // 1; otherwise they keep the request's defaults.
                                    if(chargeType==1){
                                        req.chargeType = chargeType;
                                        req.rechargeOrder = orderId;
                                    }

                                    AsyncTask<Void, Void, RegualTimeResponse> task = new AsyncTask<Void, Void, RegualTimeResponse>() {
                                        Dialog progressDialog = null;


                                        @Override
                                        protected void onPreExecute() {
                                            progressDialog = new Dialog(RegularTimeActivity.this,
                                                    R.style.lorsalio_loading_dialog);
                                            progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                            progressDialog.setCancelable(true);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected RegualTimeResponse doInBackground(Void... arg0) {
                                            return DelegateFactory.getSvrInstance().regularTime(req);
                                        }

                                        @Override
                                        protected void onPostExecute(RegualTimeResponse result) {
                                            if (null != progressDialog)
                                                progressDialog.dismiss();
                                            if (null != result) {
                                                ToastUtil.show(result.msg);
                                                if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                                    // Flipping type here makes the next press of tv_next
                                                    // open the cancel dialog rather than the picker.
                                                    type = true;
                                                    // Both branches send the same CardUserId config with
                                                    // the gun number as deviceNo and result.data as
                                                    // timedOrder; the "3" branch also adds operatorId.
                                                    if(ownerDetail.equals("3")){
                                                        AppParameterRequest.AppConfig config = new AppParameterRequest().new AppConfig();
                                                        config.parameterKey = "CardUserId";
                                                        config.parameterValue = cardUserId + "";
                                                        config.deviceNo = gunNumber;
                                                        config.operatorId = operatorId;
                                                        config.timedOrder = result.data;
                                                        setAppParameter(config);
                                                    }else {
                                                        AppParameterRequest.AppConfig config = new AppParameterRequest().new AppConfig();
                                                        config.parameterKey = "CardUserId";
                                                        config.parameterValue = cardUserId + "";
                                                        config.deviceNo = gunNumber;
                                                        config.timedOrder = result.data;
                                                        setAppParameter(config);
                                                    }

                                                    // selectedTime goes straight to startDownTime, which
                                                    // parses it as "yyyy-MM-dd HH:mm:ss", so the
                                                    // dialog's output has to follow that pattern.
                                                    startDownTime(selectedTime);
                                                }
                                            }

                                        }
                                    };
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                                }
                            }).show();
                }
            }
        });
    }
    /**
     * Sends the given config together with the device IMEI, the current user's userID and a fixed
     * appid. It shows no progress dialog and makes no change to the screen, whatever the response.
     */
    public void setAppParameter(AppParameterRequest.AppConfig config) {
        final AppParameterRequest req = new AppParameterRequest();
        req.IMEI = Utility.getIMEI(getApplicationContext());
        req.uid = App.getContext().getUser_2().userID;
        req.appid = "Charging_Android";
        req.config = config;
        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().SetAppParameter(req);
            }

            @Override
            protected void onPostExecute(Response result) {

                if (result != null) {
                    String respcode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(respcode)) {

                    }
                }

            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Switches the views to countdown mode first, then counts down from now to the given time,
     * ticking once per second.
     */
    private void startDownTime(String time) {
        tv_1.setText("定时充电");
        tv_2.setVisibility(View.INVISIBLE);
        layout_time.setVisibility(View.VISIBLE);
        tv_next.setText("取消定时充电");
        // The pattern is 24-hour; a string that doesn't match it is rethrown as a RuntimeException
        // instead of being handled here.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginDate = null;
        try {
            beginDate = dft.parse(time);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        long date = beginDate.getTime();
        long nowdate = System.currentTimeMillis();

        //距离定时时间的剩余毫秒数
        long l = date - nowdate;
        //计算倒计时 时分秒
        countDownTimer = new CountDownTimer(l, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //下面的处理是将毫秒转换为时分秒的形式
                long hour = millisUntilFinished / (60 * 1000 * 60);
                long minute = millisUntilFinished / (60 * 1000) % 60;
                long second = millisUntilFinished / 1000 % 60;
                // Values under 10 get a leading "0" so each field is always at least two digits.
                tv_hh.setText(hour < 10 ? "0" + hour : hour + "");
                tv_mm.setText(minute < 10 ? "0" + minute : minute + "");
                tv_ss.setText(second < 10 ? "0" + second : second + "");
            }

            @Override
            public void onFinish() {
                //倒计时结束之后不进行任何操作
            }
        };
        // Each call makes a new timer and keeps only the latest one in the field, so onDestroy can
        // only cancel that one.
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so onTick no longer updates views after the activity is destroyed; the
        // null check covers screens where no countdown was ever started.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
