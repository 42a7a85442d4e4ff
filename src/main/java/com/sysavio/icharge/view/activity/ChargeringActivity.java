/*
 * Shows the live progress of one charging order and lets the user stop it. The launching intent
 * supplies the order serial number, card user ID and pole code. The stored "ishlht" preference
 * picks between two back-end APIs for both the progress query and the stop call. uiRefresh polls
 * every 20 s on the main-thread Handler, and each poll runs an AsyncTask whose result updateView
 * applies on the UI thread. The static SystemConfig.isCharge flag and the static button countdown
 * are shared beyond one instance, and tmpState decides what the main button does.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest2;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse.OrderGroup;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.utils.ScreenUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.StopCharger;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.DynamicWave;

import java.util.List;

public class ChargeringActivity extends Activity {
    private TextView txtSerialNumber;
    private TextView txtIntensity;
    private TextView txtVoltage;
    private TextView txtTime;
    private TextView txtPower;
    private TextView txtChargeType;
    private TextView tv_pin;
    private TextView tv_soc;
    private DynamicWave imgChargeing;
    private Button btnStart;
    private TextView txt_hint;
    private String tmpSerialNumber;
    private String tmpCardUserID;
    /**
     * Only the values 1 and 2 are ever assigned in this class, and the button's click handler
     * switches on them.
     */
    private int tmpState = 1;// 1:充电中 2:充电结束
    private Handler handler;
    /**
     * This is a plain flag, not the lifecycle callback. Once true, uiRefresh returns without
     * querying and without rescheduling, which ends polling.
     */
    Boolean onStop = false;
    /**
     * 刷新时间
     */
    private int refreshTime = 20 * 1000;
    /**
     * This is a 180 s countdown shown in txt_hint while charging is not yet confirmed. updateView
     * cancels it and sets it to null on the first normal progress response.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Static, so it outlives this activity instance: onDestroy does not clear it, and onResume in
     * a later instance can pick up its remaining time.
     */
    private static TimeCountUtil timeCountUtil_btnStart;
    /**
     * Starting length in ms of the countdown bound to btnStart. onResume overwrites it with the
     * remaining time of an existing countdown.
     */
    private long time = 10000;
    private String deviceNo;
    /**
     * Compared against "hlht" to choose the progress and stop APIs, and read once in onCreate.
     */
    String ishlht;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chargering);
        // chargeIntent must be set here because onResume re-reads its extras, and onResume runs
        // after onCreate.
        chargeIntent = getIntent();
        tmpSerialNumber = chargeIntent.getStringExtra("serialNumber");
        tmpCardUserID = chargeIntent.getStringExtra("cardUserID");
        deviceNo = chargeIntent.getStringExtra("poleCode");
        ishlht = (String) SharedPreferencesUtil.get("ishlht", "");
        tmpState = 1;
        txtSerialNumber = (TextView) this.findViewById(R.id.chargering_txt_serialNumber);
        txtIntensity = (TextView) this.findViewById(R.id.txtIntensity);
        txtVoltage = (TextView) this.findViewById(R.id.txtVoltage);
        txtTime = (TextView) this.findViewById(R.id.txtTime);
        txtPower = (TextView) this.findViewById(R.id.txtPower);
        txtChargeType = (TextView) this.findViewById(R.id.chargering_type);
        tv_soc = (TextView) this.findViewById(R.id.tv_soc);
        imgChargeing = (DynamicWave) this.findViewById(R.id.chargering_image);
        txt_hint = (TextView) this.findViewById(R.id.txt_hint);
        tv_pin = (TextView) this.findViewById(R.id.tv_pin);
        // InitView also creates the Handler and posts the first poll, so the views found above
        // must already be assigned.
        InitView();
    }

    private void InitScreen() {
        // Saves the tv_pin view, which holds the six-character code, to the gallery.
        ScreenUtils.saveImageToGallery(this, tv_pin);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private Intent intent;

    private Intent chargeIntent;

    @Override
    protected void onResume() {
        super.onResume();
        // This re-reads the same intent kept from onCreate, so these values overwrite any order
        // number that updateView took from the server.
        tmpSerialNumber = chargeIntent.getStringExtra("serialNumber");
        tmpCardUserID = chargeIntent.getStringExtra("cardUserID");
        deviceNo = chargeIntent.getStringExtra("poleCode");
        txt_hint.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.VISIBLE);
        // The 180 s hint countdown starts only if no session is flagged as charging and no
        // countdown is already running. When it is set up, it gets stopCharger, whose callback
        // runs cancelCharge.
        if (SystemConfig.isCharge == false) {
            if (timeCountUtil == null) {
                timeCountUtil = new TimeCountUtil(180 * 1000, 1000, txt_hint, ChargeringActivity.this, "txt_hint");
                timeCountUtil.setStopCharger(stopCharger);
                timeCountUtil.start();
            }
        } else {
            txt_hint.setText("\u5145\u7535\u6570\u636e\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
        }
        // An existing countdown is restarted only when more than 1000 ms remain. For example, with
        // 4000 ms left it is cancelled and recreated for 4000 ms on this instance's btnStart. With
        // 1000 ms or less it is left as is.
        if (timeCountUtil_btnStart == null) {
            timeCountUtil_btnStart = new TimeCountUtil(time, 1000, btnStart, ChargeringActivity.this, "btnStart");
            timeCountUtil_btnStart.start();
        } else {
            time = timeCountUtil_btnStart.getTime();
            if (time > 1000) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = new TimeCountUtil(time, 1000, btnStart, ChargeringActivity.this, "btnStart");
                timeCountUtil_btnStart.start();
            }
        }

    }

    /**
     * 初始化view
     */
    private void InitView() {
        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // tmpState 1 means the order is running, so a click requests a stop. tmpState 2
                // means the order has ended, so a click just closes the screen.
                switch (tmpState) {
                    case 1:// 充电中时,停止充电
                        stopCharge();// 停止充电
                        break;
                    case 2:// 充电结束时,关闭页面
                        finish();
                        break;
                    default:
                        tmpState = 2;
                        btnStart.setText("\u652f\u4ed8");
                        txtChargeType.setText("\u5f02\u5e38\u7ed3\u675f");
                        break;
                }
            }
        });

        if (null != tmpSerialNumber && !TextUtils.isEmpty(tmpSerialNumber)) {
            txtSerialNumber.setText("\u8ba2\u5355\u53f7:" + tmpSerialNumber);
        }
        // The check length > 5 guarantees that at least six characters exist. For example,
        // "ABC1234567" (length 10) gives substring(4, 10) = "234567".
        if (tmpSerialNumber != null && tmpSerialNumber.length() > 5) {
            String pin = tmpSerialNumber.substring(tmpSerialNumber.length() - 6, tmpSerialNumber.length());
            tv_pin.setText("\u9a8c\u8bc1\u7801\uff1a" + pin);
        }
        // The dialog offers to save the code image to the gallery. Cancelling it does nothing.
        new AlertDialog(ChargeringActivity.this)
                .builder()
                .setTitle("\u4fdd\u5b58\u9a8c\u8bc1\u7801\u5230\u56fe\u5e93")
                .setMsg("\u5145\u7535\u5f02\u5e38\u65f6\u53ef\u51ed\u9a8c\u8bc1\u7801\u7ed3\u675f\u5145\u7535").setPositiveButton("\u4fdd\u5b58", new OnClickListener() {
            @Override
            public void onClick(View v) {
                InitScreen();
            }
        }).setNegativeButton("\u53d6\u6d88", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
        handler = new Handler();
        // The first poll runs as soon as the main looper gets to it, and uiRefresh then
        // reschedules itself every refreshTime.
        handler.post(uiRefresh);
    }

    private Runnable uiRefresh = new Runnable() {
        public void run() {
            /**
             *  页面已停止刷新时不再请求接口
             */
            if (onStop) {
                return;
            }
            // The next poll is scheduled right after the async request starts, not after its
            // reply. A reply slower than 20 s can therefore overlap the next request.
            if (ishlht.equals("hlht")) {
                refreshUI2();
            } else {
                refreshUI();
            }
            // onDestroy sets handler to null, which stops this rescheduling.
            if (handler != null) {
                handler.postDelayed(uiRefresh, refreshTime);
            }
        }
    };


    /**
     * 刷新充电进度
     */
    private void refreshUI() {
        // With no card user ID this returns without a request, but uiRefresh still reschedules, so
        // polling keeps ticking with no effect.
        if (tmpCardUserID == null) {
            return;
        }
        final ChargeingProgressRequest request = new ChargeingProgressRequest();
        request.cardUserID = tmpCardUserID;
        request.chargeOrderId = tmpSerialNumber;
        request.deviceNo = deviceNo;
        request.userID = App.getContext().getUser_2().userID;

        AsyncTask<Void, Void, ChargeingProgressResponse> queryAsyncTask = new AsyncTask<Void, Void, ChargeingProgressResponse>() {
            @Override
            protected ChargeingProgressResponse doInBackground(Void... params) {
                // Runs on the thread pool. A null result reaches updateView and shows a toast.
                return DelegateFactory.getSvrInstance().chargeingProgress(request);
            }

            @Override
            protected void onPostExecute(ChargeingProgressResponse result) {
                updateView(result);
            }
        };
        // THREAD_POOL_EXECUTOR lets this query run alongside a stop request instead of queueing
        // behind it on the serial executor.
        queryAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * 刷新充电进度
     *
     */
    private void refreshUI2() {
        if (tmpCardUserID == null) {
            return;
        }
        final ChargeingProgressRequest2 request = new ChargeingProgressRequest2();
        // The progress request carries the card user ID, and the logged-in user's ID goes in
        // CustId.
        request.UserId = tmpCardUserID;
        request.CustId = App.getContext().getUser_2().userID;
        request.ChargeOrderNo = tmpSerialNumber;

        AsyncTask<Void, Void, ChargeingProgressResponse> queryAsyncTask = new AsyncTask<Void, Void, ChargeingProgressResponse>()

        {
            @Override
            protected ChargeingProgressResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().AppHlhtChStQuery(request);
            }

            @Override
            protected void onPostExecute(ChargeingProgressResponse result) {
                updateView(result);
            }
        };
        queryAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void updateView(ChargeingProgressResponse response) {
        // A null response only shows a toast, and polling carries on at the next interval.
        if (response == null) {
            ToastUtil.show(this, "\u670d\u52a1\u5668\u54cd\u5e94\u5f02\u5e38");
            return;
        }
        String responseCode = response.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
            txtChargeType.setText("\u6b63\u5728\u5145\u7535");
            // The shared charging flag is raised only while this screen still treats the order as
            // running. A late progress reply after the order ended does not set it again.
            if (tmpState == 1) {
                SystemConfig.isCharge = true;
            }
            // Confirmed charging ends the 180 s hint countdown, so its stopCharger callback can no
            // longer fire a stop.
            if (timeCountUtil != null) {

                timeCountUtil.cancel();
                timeCountUtil = null;
            }
            txt_hint.setVisibility(View.GONE);
            btnStart.setText("\u505c\u6b62\u5145\u7535");
            btnStart.setVisibility(View.VISIBLE);
            if (imgChargeing != null) {
                imgChargeing.play();
            }
            List<OrderGroup> list = response.orderGroup;
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first order group is shown. An empty or null list leaves the numeric fields
            // unchanged.
            OrderGroup item = list.get(0);
            if (item.chargeCurrent == null) {
                item.chargeCurrent = "0.0";
            }
            // "FF" from the server is shown as "N/A". A missing value is shown as "0.0", and the
            // same applies to voltage below.
            if (item.chargeCurrent.equals("FF")) {
                item.chargeCurrent = "N/A";
            }
            txtIntensity.setText(item.chargeCurrent);// 电流
            // The server's order number replaces tmpSerialNumber, which cancelCharge later sends.
            // If that stays null, a text string is stored in its place.
            if (item.chargeOrderNo != null) {
                tmpSerialNumber = item.chargeOrderNo;
            }
            if (tmpSerialNumber == null) {
                tmpSerialNumber = "\u63a5\u53e3\u6570\u636e\u5f02\u5e38!";
            }
            txtSerialNumber.setText("\u8ba2\u5355\u53f7\uff1a" + tmpSerialNumber);
            if (item.chargeVoltage == null) {
                item.chargeVoltage = "0.0";
            }
            if (item.chargeVoltage.equals("FF")) {
                item.chargeVoltage = "N/A";
            }
            txtVoltage.setText(item.chargeVoltage);// 电压
            txtTime.setText(item.chargedTime + "\u5206\u949f");// 充电时长
            txtPower.setText(item.totalPower + "\u5ea6");
            tv_soc.setText(item.SOC + "");
        } else if (ResponseCodeType.ChargeOrderNoExist.getCode().equals(responseCode)
                || ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(responseCode)) {
            if (timeCountUtil_btnStart != null) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = null;
            }
            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;
            SystemConfig.isCharge = false;
            tmpState = 2;// 充电结束
            txtChargeType.setText("\u5145\u7535\u7ed3\u675f");
            if (imgChargeing != null) {
                imgChargeing.stop();
            }
            new AlertDialog(ChargeringActivity.this).builder().setTitle("\u63d0\u793a").setMsg("\u73b0\u5728\u5145\u7535\u5df2\u7ed3\u675f\u3002").setPositiveButton("\u786e\u5b9a", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeringActivity.this.finish();
                }
            })
                    .show();
        }
    }

    /**
     * 停止充电
     */
    private void stopCharge() {
        // Delegates to cancelCharge, which is also the entry point for stopCharger.
        cancelCharge();
    }

    /**
     * 调用结束充电接口
     */
    private void cancelCharge() {
        AsyncTask<Void, Void, NeusoftResponse> asyncTask = new AsyncTask<Void, Void, NeusoftResponse>() {
            @Override
            protected NeusoftResponse doInBackground(Void... params) {
                // The request is built on the background thread from the current field values, so
                // it uses whatever order number the last progress reply stored.
                if (ishlht.equals("hlht")) {
                    final ChargeFinishRequest2 request = new ChargeFinishRequest2();
                    request.UserId = tmpCardUserID;
                    request.ChargeOrderNo = tmpSerialNumber;
                    return DelegateFactory.getSvrInstance().AppHlhtChargeFinish(request);
                } else {
                    final ChargeFinishRequest request = new ChargeFinishRequest();
                    request.cardUserID = tmpCardUserID;
                    request.ChargeOrderNo = tmpSerialNumber;
                    return DelegateFactory.getSvrInstance().chargeFinish(request);
                }
            }

            @Override
            protected void onPostExecute(NeusoftResponse result) {
                stopUpdateView(result);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * 设置停止充电结束时view变化
     */
    private void stopUpdateView(NeusoftResponse response) {
        // A null result shows a toast, and the screen stays in state 1 so the user can press stop
        // again.
        if (response == null) {
            ToastUtil.show(this, "\u8bf7\u5148\u626b\u7801,\u83b7\u53d6\u6869\u53f7");
            return;
        }
        String responseCode = response.responsecode;
        // Both a successful stop and an "order does not exist" reply move to the ended state. They
        // differ only in the dialog text and button label.
        if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
            if (timeCountUtil_btnStart != null) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = null;
            }
            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;
            SystemConfig.isCharge = false;
            tmpState = 2;// 充电结束
            txtChargeType.setText("\u5145\u7535\u7ed3\u675f");
            if (imgChargeing != null) {
                imgChargeing.stop();
            }
            new AlertDialog(ChargeringActivity.this).builder().setTitle("\u63d0\u793a").setMsg("\u5145\u7535\u8ba2\u5355\u5df2\u7ed3\u675f\u3002").setPositiveButton("\u786e\u8ba4", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeringActivity.this.finish();
                }
            })
                    .show();
        } else if (ResponseCodeType.ChargeOrderNoExistNew.getCode().equals(responseCode)
                || ResponseCodeType.ChargeOrderNoExist.getCode().equals(responseCode)) {
            if (timeCountUtil_btnStart != null) {
                timeCountUtil_btnStart.cancel();
                timeCountUtil_btnStart = null;
            }
            if (handler != null) {
                handler.removeCallbacks(uiRefresh);
            }
            onStop = true;
            SystemConfig.isCharge = false;
            tmpState = 2;// 充电结束
            txtChargeType.setText("\u5145\u7535\u7ed3\u675f");
            if (imgChargeing != null) {
                imgChargeing.stop();
            }
            new AlertDialog(ChargeringActivity.this).builder().setTitle("\u63d0\u793a").setMsg("\u73b0\u5728\u5145\u7535\u5df2\u7ed3\u675f\u3002").setPositiveButton("\u786e\u5b9a", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeringActivity.this.finish();
                }
            })
                    .show();
        } else {
            // For unrecognised codes, the toast text comes from ResponseCodeType, which is given
            // the server's own description as well.
            ToastUtil.show(this, ResponseCodeType.getDescByCode(responseCode, response.getResponsedesc()));
        }
    }

    //异步任务停止充电
    StopCharger stopCharger = new StopCharger() {
        @Override
        public void onStopCharger() {
            cancelCharge();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any uiRefresh still queued returns at its onStop check, and clearing handler prevents
        // further reposts.
        onStop = true;
        if (handler != null) {
            handler = null;
        }
        // Only the hint countdown is cancelled here. The static button countdown keeps running for
        // the next instance.
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
            timeCountUtil = null;
        }
    }
}
