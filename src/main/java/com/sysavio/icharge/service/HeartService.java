/*
 * Sends a periodic device-online heartbeat carrying the IMEI, the last stored location fields and
 * the current user's token. onHandleIntent schedules the first beat 120 seconds out on a handler
 * created in onCreate. Each beat then sends its request on the thread pool and reschedules itself
 * 90 seconds later. A reply coded as a login elsewhere raises a package-local "com.no.token"
 * broadcast.
 */
package com.sysavio.icharge.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.DeviceOnlineRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;

import java.util.Date;

/**
 * 心跳service
 */
public class HeartService extends IntentService {

    public HeartService() {
        super("HeartService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (handler == null) {
            handler = new Handler();
        }

        // onHandleIntent returns right after posting, so later beats run on the handler's looper
        // and not on the worker thread. Beats land at 120, 210, 300 seconds and so on.
        handler.postDelayed(sendHeart, 120 * 1000);
    }

    //handle实现定时任务
    private Handler handler;
    /**
     * Created once and reused; every beat overwrites all its fields on a pool thread before
     * sending.
     */
    DeviceOnlineRequest req;

    //定时任务所需要实现的方法
    private Runnable sendHeart = new Runnable() {
        public void run() {
            //异步任务去做请求上送
            new AsyncTask<Void, Void, Response>() {

                @Override
                protected Response doInBackground(Void... params) {
                    if (req == null) {
                        req = new DeviceOnlineRequest();
                    }
                    req.IMEI = Utility.getIMEI(getApplicationContext());
                    req.appid = "Charging_Android";//固定字符串

                    req.gpsLat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");//纬度
                    req.gpsLng = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");//经度
                    req.gpsTime = new Date().getTime();//时间戳
                    req.height = (int) SharedPreferencesUtil.get("ALTITUDE", 0);//海拔高度
                    req.locationType = (int) SharedPreferencesUtil.get("LOCATIONTYPE", 0);//定位类型
                    req.speed = (int) SharedPreferencesUtil.get("SPEED", 0);//速度
                    req.vector = (int) SharedPreferencesUtil.get("BEARING", 0);//方向

                    req.token = App.getContext().getUser_2().token;
                    req.userID = App.getContext().getUser_2().userID;
                    req.type = App.getContext().getUser_2().type;

                    return DelegateFactory
                            .getSvrInstance().LabelDeviceOnline(req);
                }

                @Override
                protected void onPostExecute(Response response) {
                    //请求反馈结果

                    if (response != null) {
                        String resCode = response.responsecode;
                        // equalsIgnoreCase on a null code returns false, so a null code enters
                        // this branch but fails the OtherLogin test, and nothing is sent.
                        if (!ResponseCodeType.Normal.getCode().equalsIgnoreCase(resCode)) {
                            //如果在别的终端登陆,发送广播跳转登陆页面
                            if (ResponseCodeType.OtherLogin.getCode().equalsIgnoreCase(resCode)) {
                                Intent intent = new Intent();
                                intent.setAction("com.no.token");
                                // setPackage limits delivery to receivers inside this app.
                                intent.setPackage(HeartService.this.getPackageName());
                                App.getContext().sendBroadcast(intent);
                            }
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            // Rescheduled as soon as the request starts, so the 90-second spacing runs from the
            // start of one beat to the next, whatever the reply.
            if (handler != null) {
                handler.postDelayed(sendHeart, 90 * 1000);
            }
        }
    };
}
