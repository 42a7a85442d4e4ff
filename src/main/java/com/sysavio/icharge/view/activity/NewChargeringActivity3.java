/*
 * Shows a live charging session and lets the user end it. On creation it reads the order and
 * device identifiers from the launching intent, fills a six-digit code from the end of the serial
 * number, starts the pulsing animations and posts a Runnable that polls the server every
 * refreshTime milliseconds. Each poll, and each stop request, picks the plain call or the HLHT
 * call depending on whether an operatorId was passed. The call runs on the AsyncTask thread pool,
 * and its reply is handled on the main thread. The shared flags onStop and tmpState, plus the
 * global SystemConfig.isCharge, record whether the session has ended; once onStop is set, polling
 * stops and late replies are dropped.
 */
package com.sysavio.icharge.view.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.sysavio.icharge.utils.StopCharger;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.RoundProgressBar;

import java.util.List;

/**
 * Acts as the click listener for both the stop button and the "switch end mode" text, so onClick
 * must tell them apart by view id.
 */
public class NewChargeringActivity3 extends NewBaseActivity implements View.OnClickListener {
    private ConstraintLayout top_layout;

    private TextView tv_change_end, tv_time_colon, tv_time_hour,tv_time_min, tv_voltage, tv_prower, tv_ampere, tv_station_name, tv_prower_progress;

    private TextView tv_code, tv_code1, tv_code2, tv_code3, tv_code4, tv_code5, tv_code6;

    private Button btn_right;

    private long time = 10000;

    /**
     * Created in initData and used to run uiRefresh on the main thread. It is set to null in
     * onDestroy, which is why every use is null-checked.
     */
    private Handler handler;
    /**
     * Comes from the "cardUserID" intent extra. While it is null, refreshUI sends no progress
     * request, although the polling loop keeps rescheduling itself.
     */
    private String tmpCardUserID;
    /**
     * Starts as the "serialNumber" intent extra. Each successful poll that carries a chargeOrderNo
     * overwrites it, so a later finish request uses the order number the server last reported.
     */
    private String tmpSerialNumber;
    /**
     * Switched to 2 by stopUpdateView or by a poll reporting the order gone. After that, the stop
     * button closes the screen instead of sending another finish request.
     */
    private int tmpState = 1;//1是充电中，2是充电结束
    /**
     * 刷新界面间隔
     */
    private int refreshTime = 20000;
    private Animation animation_alpha, animation_alpha_time, animation_charge_alpha;
    private LinearLayout layout_code_num;
    private ImageView icon_car, iv_progress_lightning;
    private RoundProgressBar progress_charger;
    /**
     * isShow tracks which end mode the next click reveals. onStop, once true, makes uiRefresh and
     * both progress callbacks return without touching the UI.
     */
    private boolean isShow = true, onStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chargering3);
        initView();
        initData();
    }

    /**
     * Taken from the "poleCode" extra and sent in both the progress and the finish requests.
     */
    private String deviceNo;
    /**
     * Its emptiness selects the plain service calls; a non-empty value selects the HLHT calls,
     * everywhere in this class.
     */
    private String operatorId;//运营商id

    /**
     * Must run after initView, because it writes into the code and animation views that initView
     * looks up.
     */
    private void initData() {
        tmpSerialNumber = getIntent().getStringExtra("serialNumber");
        tmpCardUserID = getIntent().getStringExtra("cardUserID");
        deviceNo = getIntent().getStringExtra("poleCode");
        operatorId = getIntent().getStringExtra("operatorId");
        // Needs at least six characters; a null or shorter serial leaves the six code views
        // untouched. Example: "A1234567890" yields the last six, "567890", one character per view.
        if (tmpSerialNumber != null && tmpSerialNumber.length() > 5) {
            String substring = tmpSerialNumber.substring(tmpSerialNumber
                    .length() - 6, tmpSerialNumber.length());
            String[] split = substring.split("");
            // Indexes above 5 match no case and are ignored, so at most six views are ever
            // written.
            for (int i = 0; i < split.length; i++) {
                switch (i) {
                    case 0:
                        tv_code1.setText(split[i]);
                        break;
                    case 1:
                        tv_code2.setText(split[i]);
                        break;
                    case 2:
                        tv_code3.setText(split[i]);
                        break;
                    case 3:
                        tv_code4.setText(split[i]);
                        break;
                    case 4:
                        tv_code5.setText(split[i]);
                        break;
                    case 5:
                        tv_code6.setText(split[i]);
                        break;
                }
            }
        }

        animation_alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        //时间,冒号
        animation_alpha_time = AnimationUtils.loadAnimation(this, R.anim.alpha_chargetime_anim);
        //充电图片
        animation_charge_alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_charge_anim);
        tv_time_colon.setAnimation(animation_alpha_time);
        icon_car.startAnimation(animation_charge_alpha);
        iv_progress_lightning.startAnimation(animation_charge_alpha);
        // post, rather than postDelayed, makes the first poll run on the next main-loop turn
        // instead of after a full refreshTime wait.
        handler = new Handler();
        handler.post(uiRefresh);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("正在充电");
        setBaseTitleColor(Color.WHITE);
        setBg(Color.parseColor("#FF18273A"));

        //充电百分比
        progress_charger = findViewById(R.id.progress_charger);
        //车
        icon_car = findViewById(R.id.icon_car);
        iv_progress_lightning = findViewById(R.id.iv_progress_lightning);

        tv_prower_progress = findViewById(R.id.tv_prower_progress);
        //时间冒号
        tv_time_colon = findViewById(R.id.tv_time_colon);
        //时间小时
        tv_time_hour = findViewById(R.id.tv_time_hour);
        //时间分钟
        tv_time_min = findViewById(R.id.tv_time_min);
        //电压
        tv_voltage = findViewById(R.id.tv_voltage);
        //电量
        tv_prower = findViewById(R.id.tv_prower);
        //电流
        tv_ampere = findViewById(R.id.tv_ampere);
        //点击结束
        tv_change_end = findViewById(R.id.tv_change_end);
        //验证码view
        layout_code_num = findViewById(R.id.layout_code_num);
        //充电桩名称
        tv_station_name = findViewById(R.id.tv_station_name);

        //验证码
        tv_code = findViewById(R.id.tv_code);
        tv_code1 = findViewById(R.id.tv_code1);
        tv_code2 = findViewById(R.id.tv_code2);
        tv_code3 = findViewById(R.id.tv_code3);
        tv_code4 = findViewById(R.id.tv_code4);
        tv_code5 = findViewById(R.id.tv_code5);
        tv_code6 = findViewById(R.id.tv_code6);

        btn_right = findViewById(R.id.btn_right);
        // Both views share this activity as listener; any other id reaching onClick returns before
        // the mode toggle.
        btn_right.setOnClickListener(this);
        tv_change_end.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                // The tracking event is sent on every stop-button click, before the state check
                // decides what the click does.
                PointClickProcessor.getInstance().send("扫码充电","充电中","停止充电按钮");
                // In state 1 the click sends a finish request; in state 2 the session is already
                // over and the screen just closes.
                switch (tmpState) {
                    case 1:
                        //终止充电
                        cancelCharge();
                        break;
                    case 2:
                        finish();
                        break;
                }
                break;
            case R.id.tv_change_end:
                // This text only switches between the two end modes, via the toggle below.
                break;
            default:
                return;
        }
        // isShow starts true, so the first click on either view shows the code panel, hides the
        // stop button and offers switching back to app mode. The next click reverses this, because
        // isShow flips at the end. A stop-button click therefore also hides the button after
        // sending its request.
        if (isShow) {
            layout_code_num.setVisibility(View.VISIBLE);
            tv_code.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            tv_change_end.setText("点击App方式结束充电  >");
        } else {
            layout_code_num.setVisibility(View.GONE);
            tv_code.setVisibility(View.GONE);
            btn_right.setVisibility(View.VISIBLE);
            tv_change_end.setText("验证码方式结束充电  >");
        }
        isShow = !isShow;
    }

    /**
     * 终止充电
     */
    private void cancelCharge() {
        // With no operator id, the finish goes out as a ChargeFinishRequest keyed by card user and
        // serial number. Otherwise the HLHT request below is keyed by device, order and operator.
        if (TextUtils.isEmpty(operatorId)) {
            new AsyncTask<Void, Void, NeusoftResponse>() {
                @Override
                protected NeusoftResponse doInBackground(Void... params) {
                    ChargeFinishRequest request = new ChargeFinishRequest();
                    request.cardUserID = tmpCardUserID;
                    // Reads tmpSerialNumber when the background task runs, so it picks up any
                    // order number a poll has stored since.
                    request.ChargeOrderNo = tmpSerialNumber;

                    return DelegateFactory.getSvrInstance().chargeFinish(request);
                }

                @Override
                protected void onPostExecute(NeusoftResponse response) {
                    // Runs on the main thread, so stopUpdateView may change views and show
                    // dialogs.
                    stopUpdateView(response);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            // Built on the main thread before the task starts, so the HLHT finish captures
            // deviceNo, order number and operatorId at click time.
            ChargeStartHLHTRequest request = new ChargeStartHLHTRequest();
            request.deviceNo = deviceNo;
            request.orderNo = tmpSerialNumber;
            request.operatorId = operatorId;

            new AsyncTask<Void, Void, NeusoftResponse>() {
                @Override
                protected NeusoftResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().chargeFinishHLHT(request);
                }

                @Override
                protected void onPostExecute(NeusoftResponse response) {
                    stopUpdateView(response);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    private void stopUpdateView(NeusoftResponse response) {
        // A null reply only shows a toast; state stays at 1, so the user can press stop again.
        if (response == null) {
            ToastUtil.show(NewChargeringActivity3.this, "请先扫码,获取桩号");
            return;
        }
        String responsecode = response.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
            // Removing the queued poll alone is not enough, because a request may already be in
            // flight; onStop also makes that request's onPostExecute discard its reply.
            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;
            // Clears the app-wide charging flag that successful polls set while tmpState is 1.
            SystemConfig.isCharge = false;
            tmpState = 2;
            // State is already torn down here, so an activity that is closing still ends polling
            // but shows no dialog.
            if (isFinishing()) return;
            //提示已结束
            new AlertDialog(this).builder().setTitle("提示").setMsg("充电订单已结束。")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        } else if (ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(responsecode)||ResponseCodeType.ChargeOrderNoExist.getCode().equals(responsecode)) {
            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;
            //充电状态
            SystemConfig.isCharge = false;
            tmpState = 2;
            if (isFinishing()) return;
            new AlertDialog(this).builder().setTitle("提示").setMsg("现在充电已结束。")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();

        } else {
            // Any other code leaves the session running and polling continues. The toast text
            // comes from the code together with the server's own description.
            String desc = ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc());
            ToastUtil.show(this, desc);
        }
    }

    /**
     * 实时刷新所有显示的信息
     */
    private Runnable uiRefresh = new Runnable() {

        @Override
        public void run() {
            // Checked first, so a run still queued after stop or destroy does nothing and does not
            // reschedule.
            if (onStop) return;
            refreshUI();
            if (handler != null) {
                // Reschedules even when refreshUI returned early. The interval counts from when
                // the request was started, not from when its reply arrived.
                handler.postDelayed(uiRefresh, refreshTime);
            }
        }
    };

    private void refreshUI() {
        // Without a card user id no request is made in either branch, but uiRefresh still reposts
        // itself.
        if(tmpCardUserID == null) return;
        if (TextUtils.isEmpty(operatorId)) {
            final ChargeingProgressRequest request = new ChargeingProgressRequest();
            request.cardUserID = tmpCardUserID;
            request.chargeOrderId = tmpSerialNumber;
            request.deviceNo = deviceNo;
            // Reads the userID of the user held by App.getContext(), so the plain branch expects a
            // user to be available there.
            request.userID = App.getContext().getUser_2().userID;
            new AsyncTask<Void, Void, ChargeingProgressResponse>() {
                @Override
                protected ChargeingProgressResponse doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance().chargeingProgress(request);
                }

                @Override
                protected void onPostExecute(ChargeingProgressResponse response) {
                    //Response数据到UI界面的展示
                    if (onStop) return;
                    updateView(response);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            final ChargeStartHLHTRequest request = new ChargeStartHLHTRequest();
            request.orderNo = tmpSerialNumber;
            request.deviceNo = deviceNo;
            request.operatorId = operatorId;

            new AsyncTask<Void, Void, ChargeingProgressHLHTResponse>() {
                @Override
                protected ChargeingProgressHLHTResponse doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance().chargeingProgressHLHT(request);
                }

                @Override
                protected void onPostExecute(ChargeingProgressHLHTResponse response) {
                    //Response数据到UI界面的展示
                    if (onStop) return;
                    updateViewHLHT(response);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Mirrors updateView for the HLHT reply type; the two must be changed together.
     */
    private void updateViewHLHT(ChargeingProgressHLHTResponse response) {
        if (response == null) {
            ToastUtil.show(NewChargeringActivity3.this, "服务器响应异常");
            return;
        }

        String responsecode = response.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
            // Only a session still in state 1 re-marks the app as charging, so a late Normal reply
            // cannot undo an end.
            if (tmpState == 1) SystemConfig.isCharge = true;

            List<ChargeingProgressResponse.OrderGroup> orderGroup = response.orderGroup;
            // With no order group, nothing on screen changes, although isCharge may already have
            // been set above.
            if (orderGroup == null || orderGroup.isEmpty()) return;

            ChargeingProgressResponse.OrderGroup order = orderGroup.get(0);

            //电流
            if (TextUtils.isEmpty(order.chargeCurrent)) {
                // The empty default is applied before the "FF" check, so equals is never called on
                // null.
                order.chargeCurrent = "0.0A";
            }
            if (order.chargeCurrent.equals("FF")) {
                order.chargeCurrent = "N/A";
            }
            tv_ampere.setText(order.chargeCurrent);

            if (order.chargeOrderNo != null) {
                tmpSerialNumber = order.chargeOrderNo;
            }
            // If neither the intent nor the server supplied an order number, this placeholder text
            // becomes the number sent in later requests.
            if (tmpSerialNumber == null) {
                tmpSerialNumber = "接口数据异常!";
            }

            //充电设备名
            if (!TextUtils.isEmpty(order.station)) {
                tv_station_name.setText("" + order.station);
            }

            //时间
            if (TextUtils.isEmpty(order.chargedTime) || order.chargedTime.equals("0")) {
                tv_time_hour.setText("计算中...");
                tv_time_colon.setText("");
                tv_time_min.setText("");
            } else {
                tv_time_colon.setText(":");
                String times = DateTimeUtil.formatTimes(order.chargedTime);
                // Relies on the text returned by DateTimeUtil.formatTimes having at least two
                // colon-separated parts: index 0 goes to hours, index 1 to minutes.
                String[] split = times.split(":");
                tv_time_hour.setText(split[0]);
                tv_time_min.setText(split[1]);
            }

            //电压
            if (TextUtils.isEmpty(order.chargeVoltage)) {
                order.chargeVoltage = "0.0V";
            }
            if (order.chargeVoltage.equals("FF")) {
                order.chargeVoltage = "N/A";
            }
            tv_voltage.setText(order.chargeVoltage);

            //电量
            if (!TextUtils.isEmpty(order.totalPower)) {
                tv_prower.setText(order.totalPower + " 度");
            }

            // Empty, "N/A" and "255" leave the progress bar as it was. Any other value goes
            // through Integer.parseInt, so it must be integer text; for example "67" sets the bar
            // to 67 and the label to "67".
            if (!TextUtils.isEmpty(order.SOC) && !order.SOC.equals("N/A") && !order.SOC.equals("255")) {
                progress_charger.setProgress(Integer.parseInt(order.SOC));
                tv_prower_progress.setText("" + order.SOC);
            }

        } else if (ResponseCodeType.ChargeOrderNoExist.getCode().equals(responsecode) || ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(responsecode)) {
            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;
            SystemConfig.isCharge = false;
            tmpState = 2;
            if (isFinishing()) return;
            new AlertDialog(NewChargeringActivity3.this).builder().setTitle("提示").setMsg("现在充电已结束。")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Handles the plain progress reply, with the same field rules as updateViewHLHT.
     */
    private void updateView(ChargeingProgressResponse response) {
        if (response == null) {
            ToastUtil.show(NewChargeringActivity3.this, "服务器响应异常");
            return;
        }

        String responsecode = response.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
            if (tmpState == 1) SystemConfig.isCharge = true;

            List<ChargeingProgressResponse.OrderGroup> orderGroup = response.orderGroup;
            if (orderGroup == null || orderGroup.isEmpty()) return;

            // Only the first order group is shown; any further entries are ignored.
            ChargeingProgressResponse.OrderGroup order = orderGroup.get(0);

            //电流
            if (TextUtils.isEmpty(order.chargeCurrent)) {
                order.chargeCurrent = "0.0A";
            }
            if (order.chargeCurrent.equals("FF")) {
                order.chargeCurrent = "N/A";
            }
            tv_ampere.setText(order.chargeCurrent);

            if (order.chargeOrderNo != null) {
                tmpSerialNumber = order.chargeOrderNo;
            }
            if (tmpSerialNumber == null) {
                tmpSerialNumber = "接口数据异常!";
            }

            //充电设备名
            if (!TextUtils.isEmpty(order.station)) {
                tv_station_name.setText("" + order.station);
            }

            //时间
            if (TextUtils.isEmpty(order.chargedTime) || order.chargedTime.equals("0")) {
                tv_time_hour.setText("计算中...");
                tv_time_min.setText("");
                tv_time_colon.setText("");
            } else {
                tv_time_colon.setText(":");
                String times = DateTimeUtil.formatTimes(order.chargedTime);
                String[] split = times.split(":");
                tv_time_hour.setText(split[0]);
                tv_time_min.setText(split[1]);
            }

            //电压
            if (TextUtils.isEmpty(order.chargeVoltage)) {
                order.chargeVoltage = "0.0V";
            }
            if (order.chargeVoltage.equals("FF")) {
                order.chargeVoltage = "N/A";
            }
            tv_voltage.setText(order.chargeVoltage);

            //电量
            if (!TextUtils.isEmpty(order.totalPower)) {
                tv_prower.setText(order.totalPower + " 度");
            }

            if (!TextUtils.isEmpty(order.SOC) && !order.SOC.equals("N/A") && !order.SOC.equals("255")) {
                progress_charger.setProgress(Integer.parseInt(order.SOC));
                tv_prower_progress.setText("" + order.SOC);
            }

        } else if (ResponseCodeType.ChargeOrderNoExist.getCode().equals(responsecode) || ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(responsecode)) {
            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;
            SystemConfig.isCharge = false;
            tmpState = 2;
            if (isFinishing()) return;
            new AlertDialog(NewChargeringActivity3.this).builder().setTitle("提示").setMsg("现在充电已结束。")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting onStop first means a uiRefresh still queued on the handler returns at its first
        // check, and replies still in flight are discarded.
        onStop = true;
        tv_time_colon.clearAnimation();
        icon_car.clearAnimation();
        iv_progress_lightning.clearAnimation();
        if (handler != null) {
            // The handler is dropped without removing its callbacks, which is why the onStop check
            // in uiRefresh matters after destroy.
            handler = null;
        }
    }

    /**
     * A StopCharger callback whose onStopCharger sends the same finish request as the stop button,
     * through cancelCharge.
     */
    StopCharger stopCharger = new StopCharger() {
        @Override
        public void onStopCharger() {
            cancelCharge();
        }
    };
}
