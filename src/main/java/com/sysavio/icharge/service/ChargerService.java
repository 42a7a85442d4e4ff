/*
 * Polls the server for a charging order in progress for the card user passed in the start intent,
 * and shows a system-level dialog offering to open it once one is found. onHandleIntent registers
 * a stop receiver and posts chargerHeart to the handler. It then blocks the worker thread on
 * pollDone so the service stays alive while polling. chargerHeart sends the request on the thread
 * pool, and onPostExecute either shows the dialog and stops or reschedules the poll. Every path
 * that ends polling counts pollDone down, which lets onHandleIntent return.
 */
package com.sysavio.icharge.service;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.MainActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 心跳service
 */
public class ChargerService extends IntentService {
    /**
     * Starts as the "CardUserID" intent extra and is overwritten by the first order group of a
     * normal response, so the dialog buttons use the server's value.
     */
    private String CardUserID;
    private String chargeOrderNo;

    public ChargerService() {
        super("ChargerService");
    }
    /**
     * Remaining poll attempts; each missing or abnormal response decrements it. If every request
     * fails, they go out after 0, 30, …, 210 seconds of delay, and the eighth failure drops count
     * to 0 and releases pollDone.
     */
    private int count = 8;      //心跳接口，防止时间过久

    @Override
    public void onCreate() {
        super.onCreate();

        // Created on the thread running onCreate, so chargerHeart and its reschedules run on that
        // looper rather than on the worker thread that runs onHandleIntent.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    /**
     * 接收响应关闭广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            //关闭广播前把心跳停止
            handler.removeCallbacks(chargerHeart);
            // Releasing the latch lets a blocked onHandleIntent return once the heartbeat has been
            // cancelled.
            pollDone.countDown();
            //停掉service服务
            ChargerService.this.stopSelf();
        }
    };

    @Override
    protected void onHandleIntent(final Intent intent) {

        //广播接收器
        IntentFilter mIntentFilter = new IntentFilter("com.charger.progress");
        // Registered on each handled intent; a broadcast with action "com.charger.progress" ends
        // polling early.
        registerReceiver(receiver, mIntentFilter);

        // A Handler made here would be bound to the worker thread's own looper, which the looper
        // check below detects.
        if (handler == null) {
            handler = new Handler();
        }

        CardUserID = intent.getStringExtra("CardUserID");
        handler.post(chargerHeart);
        //心跳在handler的线程上跑，只在别的线程上等它结束
        if (Looper.myLooper() != handler.getLooper()) {
            try {
                // Waiting on the looper the heartbeat needs would block it forever. The wait ends
                // when the dialog is shown, when attempts run out, or when the stop broadcast
                // arrives.
                pollDone.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    //handle实现定时任务
    private Handler handler;
    //心跳结束前保持service存活
    private final CountDownLatch pollDone = new CountDownLatch(1);
    //定时任务所需要实现的方法
    private Runnable chargerHeart = new Runnable() {
        public void run() {
            //异步任务去做查询请求

            //请求定义
            final ChargeingProgressRequest request = new ChargeingProgressRequest();
            // The card user ID is refreshed after each normal response; the user ID comes from
            // App's current user.
            request.cardUserID = CardUserID;
            request.userID = App.getContext().getUser_2().userID;

            new AsyncTask<Void, Void, ChargeingProgressResponse>() {

                @Override
                protected ChargeingProgressResponse doInBackground(Void... params) {
                    // Runs on a pool thread, and the result, which may be null, is handled on the
                    // main thread in onPostExecute.
                    return DelegateFactory.getSvrInstance().chargeingProgress(request);
                }

                @Override
                protected void onPostExecute(ChargeingProgressResponse result) {

                    if (result != null) {
                        String resCode = result.responsecode;
                        //正常响应
                        if (resCode != null && ResponseCodeType.Normal.getCode().equals(resCode)) {

                            // Only the first order group supplies the IDs carried into the
                            // dialog's actions.
                            List<ChargeingProgressResponse.OrderGroup> orderGroups = result.orderGroup;
                            if (orderGroups != null){
                                CardUserID = orderGroups.get(0).cardUserID;
                                chargeOrderNo = orderGroups.get(0).chargeOrderNo;
                            }

                            SystemConfig.isCharge = true;

                            // The positive button saves the card user and serial number in
                            // preferences and opens MainActivity in a new task with the flag
                            // "PolesDetailActivity". The negative button only closes the dialog.
                            final AlertDialog alertDialog = new AlertDialog.Builder(ChargerService.this)
                                    .setTitle("充电提示")
                                    .setMessage("您有一个正在充电的订单，是否去查看？")
                                    .setPositiveButton // 确定按钮的点击事件
                                            ("立即前往", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(App.getContext(), MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            SharedPreferencesUtil.save("isOnCharge", "true");
                                            intent.putExtra("flag", "PolesDetailActivity");
                                            intent.putExtra("cardUserID", "" + CardUserID);
                                            AppParameterRequest parameterRequest = new AppParameterRequest();
                                            AppParameterRequest.AppConfig appConfig = parameterRequest.new AppConfig();
                                            appConfig.parameterKey = "CardUserId";
                                            appConfig.parameterValue = "" + CardUserID;

                                            //若有流水号，带过去
                                            if (chargeOrderNo != null && !TextUtils.isEmpty(chargeOrderNo)) {
                                                intent.putExtra("serialNumber", chargeOrderNo);
                                            }

                                            SharedPreferencesUtil.save("chargeSerialNumber", chargeOrderNo);
                                            SharedPreferencesUtil.save("chargeCardUserID", CardUserID);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton // 取消按钮的点击事件
                                            ("以后再说", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                            //service 中弹窗需使用系统窗口类型
                            alertDialog.getWindow().setType(
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            alertDialog.show();

                            // Zeroing count, dropping pending callbacks and releasing the latch
                            // together end polling, so onHandleIntent returns.
                            count = 0;
                            handler.removeCallbacks(chargerHeart);
                            pollDone.countDown();

                        } else {

                            // Any non-normal code, including a null one, counts as a failed
                            // attempt and clears the charging flag.
                            SystemConfig.isCharge = false;

                            //非正常结束，且不超过8次
                            count--;

                            if (count > 0) {
                                // The next attempt runs in 30 seconds; once count reaches zero the
                                // latch is released instead.
                                handler.postDelayed(chargerHeart, 30 * 1000);
                            } else {
                                pollDone.countDown();
                            }
                        }

                    } else {
                        // A null response is treated the same as an abnormal code.
                        SystemConfig.isCharge = false;
                        //次数用完后就不再获取了
                        count--;

                        if (count > 0) {
                            handler.postDelayed(chargerHeart, 30 * 1000);
                        } else {
                            pollDone.countDown();
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        }
    };
}
