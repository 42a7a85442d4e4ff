/*
 * Shows a charging session in progress and lets the user stop it. The order number, card user,
 * pole code and operator id come from the launching intent, and the order's last six characters
 * are shown as a code the user can save to the gallery. A Handler loop polls charging progress
 * every 20 seconds. When operatorId is empty the plain service calls are used; otherwise the HLHT
 * variants are used. Network calls run in AsyncTasks and pass their replies to the view-update
 * methods on the UI thread. tmpState, onStop and the global SystemConfig.isCharge are shared; a
 * stop or an order-not-found reply moves the screen to state 2, ends polling and clears isCharge.
 */
package com.sysavio.icharge.view.activity;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ScreenUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.StopCharger;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.RoundProgressBar;

import java.util.List;

/**
 * 充电中
 */
public class NewChargeringActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Ring progress driven by the SOC value from a progress reply; it is left unchanged when SOC
     * is missing or marked invalid.
     */
    private RoundProgressBar progress_charger;
    private TextView tv_ampere;
    private TextView tv_voltage;
    private TextView tv_prower;
    private TextView tv_prower_progress;

    private TextView tv_order;
    private Button btn_left;
    private Button btn_right;

    /**
     * Order number from the intent. A progress reply that carries chargeOrderNo overwrites it, and
     * later stop and progress requests use the new value.
     */
    private String tmpSerialNumber;
    private String tmpCardUserID;
    private String deviceNo;
    private String operatorId;

    private TextView tv_time;
    private TimeCountUtil timeCountUtil;
    private TimeCountUtil timeCountUtil_btnStart;
    /**
     * Countdown length in ms for btn_right, 10000 at first. onResume overwrites it with the
     * remaining time read back from the running countdown.
     */
    private long time = 10000;
    //保存验证码
    private TextView tv_code;
    private ConstraintLayout top_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into tv_order and tv_code and
        // starts polling.
        setContentView(R.layout.activity_new_chargering);
        initView();
        initData();
    }

    private void initData() {
        tmpSerialNumber = getIntent().getStringExtra("serialNumber");
        tmpCardUserID = getIntent().getStringExtra("cardUserID");
        deviceNo = getIntent().getStringExtra("poleCode");
        operatorId = getIntent().getStringExtra("operatorId");
        // The order number is shown only when it is non-empty; otherwise tv_order keeps its layout
        // text.
        if(tmpSerialNumber!=null&&!TextUtils.isEmpty(tmpSerialNumber)){
            tv_order.setText(tmpSerialNumber);
        }
        if(tmpSerialNumber!=null&&tmpSerialNumber.length()>5){
            // The code is the last six characters, taken only when the length is at least 6. For
            // example "AB12345678" (length 10) gives substring(4, 10) = "345678".
            String code = tmpSerialNumber.substring(tmpSerialNumber.length() - 6,tmpSerialNumber.length());
            tv_code.setText(code);
        }
        // Offers once per screen creation to save the code image; choosing save goes through
        // InitScreen, which handles the storage permission first.
        new AlertDialog(this).builder().setTitle("保存验证码到图库").setMsg("充电异常时可凭验证码结束充电").
        setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointClickProcessor.getInstance().send("扫码充电","充电中","保存图形验证码-保存");
                InitScreen();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointClickProcessor.getInstance().send("扫码充电","充电中","保存图形验证码-取消");
            }
        }).show();
        // Polling starts at once: uiRefresh runs a first refresh now and then reschedules itself
        // every refreshTime.
        handler = new Handler();
        handler.post(uiRefresh);
    }
    /**
     * Saves tv_code as an image, or asks for storage permission if it is missing. The request is
     * made at most once per 24 hours; the time of the last request is kept under
     * "IntervalWriteTime". Within that window only a hint toast is shown. With the default 0L the
     * first check always passes, so the first attempt always asks.
     */
    private void InitScreen(){

        if (lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            long writeTime = (long) SharedPreferencesUtil.get("IntervalWriteTime", 0L);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
            if ((System.currentTimeMillis() - writeTime) >= 24 * 60 * 60 * 1000) {
                SharedPreferencesUtil.save("IntervalWriteTime", System.currentTimeMillis());
                // Request code 5 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            } else {
                ToastUtil.show("未开启手机储存读取权限，建议在设置中打开");
            }

        } else {
            //保存验证码截图到图库
            ScreenUtils.saveImageToGallery(this,tv_code);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                // The permission is re-checked rather than reading grantResults. When it is
                // granted, InitScreen runs again and now takes the save branch.
                if (!lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    InitScreen();
                } else {
                    ToastUtil.show("未开启手机储存读取权限，建议在设置中打开");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean charge = SystemConfig.isCharge;
        // On the first resume a countdown of time ms with 1000 ms ticks is started on btn_right
        // under the tag "btnStart".
        if (timeCountUtil_btnStart == null) {
            timeCountUtil_btnStart = new TimeCountUtil(time, 1000, btn_right, this, "btnStart");
            timeCountUtil_btnStart.start();
        } else {
            // On a later resume the remaining time is read back. If more than a second is left,
            // the old countdown is cancelled and a new one started with that remainder. With a
            // second or less left, the existing countdown is kept.
            time = timeCountUtil_btnStart.getTime();
            if (time > 1000) {
                timeCountUtil_btnStart.cancel();

                timeCountUtil_btnStart = new TimeCountUtil(time, 1000, btn_right, this,"btnStart");
                timeCountUtil_btnStart.start();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Reports the page view to the click tracker with the flow and page labels.
        PointClickProcessor.getInstance().send("扫码充电","充电中");
        progress_charger = (RoundProgressBar) findViewById(R.id.progress_charger);
        tv_prower_progress = (TextView) findViewById(R.id.tv_prower_progress);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_voltage = (TextView) findViewById(R.id.tv_voltage);
        tv_prower = (TextView) findViewById(R.id.tv_prower);
        tv_ampere = (TextView) findViewById(R.id.tv_ampere);
        tv_code = (TextView) findViewById(R.id.tv_code);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        top_layout = (ConstraintLayout)findViewById(R.id.top_layout);
        // Makes the shared top bar transparent over this screen's background.
        top_layout.setBackgroundResource(R.color.transparent);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                PointClickProcessor.getInstance().send("扫码充电","充电中","返回首页按钮");
                finish();
                break;
            case R.id.btn_right:
                PointClickProcessor.getInstance().send("扫码充电","充电中","停止充电按钮");
                // tmpState 1 means charging is believed active, so the button sends a stop
                // request. In state 2 the session has ended and the button only closes the screen.
                // Any other value does nothing.
                switch (tmpState) {
                    case 1:
                        cancelCharge();
                        break;
                    case 2:
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Sends the stop request off the UI thread. With no operatorId, ChargeFinishRequest is built
     * from card user and order number. Otherwise the HLHT request is built from device, order and
     * operator. Both replies go to stopUpdateView.
     */
    private void cancelCharge() {
        if (TextUtils.isEmpty(operatorId)) {
            new AsyncTask<Void, Void, NeusoftResponse>() {
                @Override
                protected NeusoftResponse doInBackground(Void... voids) {
                    ChargeFinishRequest req = new ChargeFinishRequest();
                    req.cardUserID = tmpCardUserID;
                    req.ChargeOrderNo = tmpSerialNumber;
                    return DelegateFactory.getSvrInstance().chargeFinish(req);
                }

                @Override
                protected void onPostExecute(NeusoftResponse result) {
                    stopUpdateView(result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            // 有运营商编号时走 HLHT 接口结束充电
            final ChargeStartHLHTRequest req = new ChargeStartHLHTRequest();
            req.deviceNo = deviceNo;
            req.orderNo = tmpSerialNumber;
            req.operatorId = operatorId;
            new AsyncTask<Void, Void, NeusoftResponse>() {
                @Override
                protected NeusoftResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().chargeFinishHLHT(req);
                }

                @Override
                protected void onPostExecute(NeusoftResponse result) {
                    stopUpdateView(result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Handles a stop reply. A null reply shows a toast and changes nothing. Success and the two
     * order-not-found codes both end the session in the same order: cancel the button countdown,
     * drop the pending refresh, set onStop, clear isCharge and set tmpState 2. Only then is a
     * closing dialog shown. Any other code shows the server text mapped through ResponseCodeType,
     * and charging state stays as it was.
     */
    private void stopUpdateView(NeusoftResponse resp) {
        if (resp == null) {
            ToastUtil.show(this, "请先扫码,获取桩号");
            return;
        }
        String code = resp.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(code)) {
            if (timeCountUtil_btnStart != null) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = null;
            }

            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            // onStop also stops a refresh that is already running from posting itself again.
            onStop = true;

            SystemConfig.isCharge = false;
            tmpState = 2;
            // State is updated before this check so that it is correct even when no dialog can be
            // shown on a finishing activity.
            if (isFinishing()) return;
            new AlertDialog(this).builder().setTitle("提示")
                    .setMsg("充电订单已结束。")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        } else if (ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(code) ||
                ResponseCodeType.ChargeOrderNoExist.getCode().equals(code)) {
            if (timeCountUtil_btnStart != null) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = null;
            }

            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;

            SystemConfig.isCharge = false;
            tmpState = 2;
            if (isFinishing()) return;
            new AlertDialog(this).builder().setTitle("提示")
                    .setMsg("现在充电已结束。")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        } else {
            String desc = resp.getResponsedesc();
            // getDescByCode gets the reply's own description as the second argument for the code
            // it maps.
            desc = ResponseCodeType.getDescByCode(code, desc);
            ToastUtil.show(this, desc);
        }
    }


    /**
     * Poll period in ms: 20 * 1000 = 20000.
     */
    private int refreshTime = 20 * 1000;
    private Handler handler;
    /**
     * 1 while charging is in progress, 2 after a stop or an order-not-found reply. onClick reads
     * it for btn_right.
     */
    private int tmpState = 1;

    private void refreshUI() {
        // Without a card user id no progress request is sent on either path, but uiRefresh still
        // reschedules the next attempt.
        if (tmpCardUserID == null) return;
        if (TextUtils.isEmpty(operatorId)) {
            final ChargeingProgressRequest req = new ChargeingProgressRequest();
            req.cardUserID = tmpCardUserID;
            req.chargeOrderId = tmpSerialNumber;
            req.deviceNo = deviceNo;
            // The plain progress request also carries the logged-in user's id from the application
            // context.
            req.userID = App.getContext().getUser_2().userID;
            new AsyncTask<Void, Void, ChargeingProgressResponse>() {
                @Override
                protected ChargeingProgressResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().chargeingProgress(req);
                }

                @Override
                protected void onPostExecute(ChargeingProgressResponse result) {
                    updateView(result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            // 有运营商编号时走 HLHT 接口查询进度
            final ChargeStartHLHTRequest req = new ChargeStartHLHTRequest();
            req.orderNo = tmpSerialNumber;
            req.deviceNo = deviceNo;
            req.operatorId = operatorId;
            new AsyncTask<Void, Void, ChargeingProgressHLHTResponse>() {
                @Override
                protected ChargeingProgressHLHTResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().chargeingProgressHLHT(req);
                }

                @Override
                protected void onPostExecute(ChargeingProgressHLHTResponse result) {
                    updateViewHLHT(result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Applies an HLHT progress reply. Its orderGroup holds the same OrderGroup type as the plain
     * reply, so field handling matches updateView. A null reply shows a toast and polling goes on.
     */
    private void updateViewHLHT(ChargeingProgressHLHTResponse resp) {
        if (resp == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        String code = resp.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(code)) {
            // isCharge is set again only while tmpState is 1, so a late success reply cannot mark
            // an ended session as charging.
            if (tmpState == 1) {
                SystemConfig.isCharge = true;
            }
            // 更改 UI数据

            if (timeCountUtil != null) {
                timeCountUtil.cancel();
                timeCountUtil = null;
            }
            // The right button is turned into a visible stop button on every successful reply,
            // even when orderGroup is empty.
            btn_right.setText("停止充电");
            btn_right.setVisibility(View.VISIBLE);

            List<ChargeingProgressResponse.OrderGroup> orderGroup = resp.orderGroup;

            if (orderGroup == null || orderGroup.isEmpty()) {
                return;
            }

            // Only the first group is shown.
            ChargeingProgressResponse.OrderGroup group = orderGroup.get(0);
            // 当前的电流
            if (group.chargeCurrent == null) group.chargeCurrent = "0.0";
            // "FF" from the reply is shown as "N/A". A null current is shown as "0.0".
            if (group.chargeCurrent.equals("FF")) group.chargeCurrent = "N/A";
            tv_ampere.setText(group.chargeCurrent);

            // 充电订单号:
            if (group.chargeOrderNo != null) tmpSerialNumber = group.chargeOrderNo;
            // This placeholder is shown only when neither the intent nor the reply gave an order
            // number.
            if (tmpSerialNumber == null) tmpSerialNumber = "接口数据异常!";
            // 充电时长:
            tv_time.setText(DateTimeUtil.formatTimes(group.chargedTime));

            tv_order.setText(tmpSerialNumber);
            // 当前电压:
            if (group.chargeVoltage == null) group.chargeVoltage = "0.0";
            if (group.chargeVoltage.equals("FF")) group.chargeVoltage = "N/A";
            tv_voltage.setText(group.chargeVoltage);
            // 累计电量:
            tv_prower.setText(group.totalPower + "度");
            // 充电量百分比：
            if (!TextUtils.isEmpty(group.SOC) && !group.SOC.equals("N/A") && !group.SOC.equals("255")) {
                progress_charger.setProgress(Integer.parseInt(group.SOC));
                tv_prower_progress.setText("" + group.SOC);
            }
        } else if (ResponseCodeType.ChargeOrderNoExist.getCode().equals(code) ||
                ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(code)) {
            // An order-not-found reply ends the session as stopUpdateView does. Codes other than
            // success and these two are ignored, with no toast.
            if (timeCountUtil_btnStart != null) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = null;
            }

            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;

            SystemConfig.isCharge = false;
            tmpState = 2;
            if (isFinishing()) return;
            new AlertDialog(this).builder().setTitle("提示")
                    .setMsg("现在充电已结束。")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Applies a plain progress reply in the same way as updateViewHLHT: success refreshes the
     * fields from the first order group, order-not-found ends the session, and other codes are
     * ignored.
     */
    private void updateView(ChargeingProgressResponse resp) {
        if (resp == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        String code = resp.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(code)) {
            if (tmpState == 1) {
                SystemConfig.isCharge = true;
            }

            if (timeCountUtil != null) {
                timeCountUtil.cancel();
                timeCountUtil = null;
            }
            btn_right.setText("停止充电");
            btn_right.setVisibility(View.VISIBLE);

            List<ChargeingProgressResponse.OrderGroup> orderGroup = resp.orderGroup;

            if (orderGroup == null || orderGroup.isEmpty()) {
                return;
            }

            ChargeingProgressResponse.OrderGroup group = orderGroup.get(0);
            // 当前的电流
            if (group.chargeCurrent == null) group.chargeCurrent = "0.0";
            if (group.chargeCurrent.equals("FF")) group.chargeCurrent = "N/A";
            tv_ampere.setText(group.chargeCurrent);

            // 充电订单号:
            if (group.chargeOrderNo != null) tmpSerialNumber = group.chargeOrderNo;
            if (tmpSerialNumber == null) tmpSerialNumber = "接口数据异常!";
            // 充电时长:
            tv_time.setText(DateTimeUtil.formatTimes(group.chargedTime));

            tv_order.setText(tmpSerialNumber);
            // 当前电压:
            if (group.chargeVoltage == null) group.chargeVoltage = "0.0";
            if (group.chargeVoltage.equals("FF")) group.chargeVoltage = "N/A";
            tv_voltage.setText(group.chargeVoltage);
            // 累计电量:
            tv_prower.setText(group.totalPower + "度");
            // 充电量百分比：
            if (!TextUtils.isEmpty(group.SOC) && !group.SOC.equals("N/A") && !group.SOC.equals("255")) {
                progress_charger.setProgress(Integer.parseInt(group.SOC));
                tv_prower_progress.setText("" + group.SOC);
            }

        } else if (ResponseCodeType.ChargeOrderNoExist.getCode().equals(code) ||
                ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(code)) {
            if (timeCountUtil_btnStart != null) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = null;
            }

            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;

            SystemConfig.isCharge = false;
            tmpState = 2;
            if (isFinishing()) return;
            new AlertDialog(this).builder().setTitle("提示")
                    .setMsg("现在充电已结束。")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Set when the session ends or the activity is destroyed. uiRefresh checks it before doing any
     * work.
     */
    private boolean onStop = false;

    /**
     * Self-rescheduling poll. Each run sends one progress request and posts itself again after
     * refreshTime. It stops when onStop is true or handler is null. Replies come back
     * asynchronously, so more than one request can be in flight if the server is slower than 20 s.
     */
    private Runnable uiRefresh = new Runnable() {
        @Override
        public void run() {
            if (onStop) return;
            refreshUI();
            if (handler != null) {
                handler.postDelayed(uiRefresh, refreshTime);
            }
        }
    };

    /**
     * Callback whose onStopCharger sends the same stop request as btn_right in state 1.
     */
    StopCharger stopCharger = new StopCharger() {


        @Override
        public void onStopCharger() {
            cancelCharge();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A uiRefresh already queued on the handler is not removed here. It runs later, sees
        // onStop and returns without posting again.
        onStop = true;
        if (handler != null) {
            // With handler null, a refresh already in progress cannot reschedule itself either.
            handler = null;
        }

        if (timeCountUtil != null) {
            timeCountUtil.cancel();
            timeCountUtil = null;
        }
    }


}
