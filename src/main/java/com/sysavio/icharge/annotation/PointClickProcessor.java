/*
 * Sends page-view and click tracking events to the service through one shared instance. Every send
 * overload fills in defaults and ends in the five-argument send, which builds a SendClickRequest
 * and posts it on a background thread. sendBack maps an activity name to a fixed back-button
 * event.
 */
package com.sysavio.icharge.annotation;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.SendClickRequest;
import com.sysavio.icharge.service.response.Response;

public class PointClickProcessor {

    private static class InstanceHolder {
        private static final PointClickProcessor instance = new PointClickProcessor();
    }

    /**
     * Holder idiom: the instance is created on the first call, when InstanceHolder is loaded.
     */
    public static PointClickProcessor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Uses the page name for both channelTwo and pageArea, with frame 1 and operationType 1, like
     * the two-argument page-view overload.
     */
    public void send(String pageName) {
        send(pageName, pageName, "页面", 1, 1);
    }
    public void sendBack(String activityName) {
        LogUtils.d("activityName" + activityName);

        // Only these four names send an event and any other name sends nothing. A null name throws
        // NullPointerException at the switch.
        switch (activityName) {
            case "view.activity.NewStationDetailActivity":
                send("场站详情页", "场站详情页", "返回按钮");
                break;
            case "view.activity.NewChargeringActivity":
                send("扫码充电", "充电中", "返回");
                break;
            case "view.activity.New_Mine_AccountActivity":
                send("账户充值", "账户充值", "返回");
                break;
            case "view.activity.NewRegisterActivity":
                send("注册登录", "完善城市", "返回");
                break;
            default:
                break;
        }
    }

    /**
     * Page view: location "页面", frame 1, operationType 1.
     */
    public void send(String channelTwo, String pageArea) {
        send(channelTwo, pageArea, "页面", 1, 1);
    }

    /**
     * Click event: frame 1 and operationType 2, so send(a, b, c) is the same as send(a, b, c, 1,
     * 2).
     */
    public void send(String channelTwo, String pageArea, String pageLocation) {
        send(channelTwo, pageArea, pageLocation, 1, 2);
    }

    public void send(String channelTwo, String pageArea, String pageLocation, Integer frame) {
        send(channelTwo, pageArea, pageLocation, frame, 2);
    }

    public void send(String channelTwo, String pageArea, String pageLocation, Integer frame, Integer operationType) {
        final SendClickRequest req = new SendClickRequest();
        req.pageLocation = pageLocation;
        req.channelTwo = channelTwo;
        req.pageArea = pageArea;
        req.frame = frame;
        req.operationType = operationType;
        // The request is built on the caller's thread, and only the service call runs on
        // AsyncTask's shared pool, so several events can be in flight at once. The returned
        // Response is not used.
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... params) {
                Response response = null;
                if (req != null) {
                    response = DelegateFactory.getSvrInstance().sendClickPoint(req);
                }
                return response;
            }

            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
