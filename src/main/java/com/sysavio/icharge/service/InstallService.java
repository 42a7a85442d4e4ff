/*
 * Downloads an update APK into the app's private files directory and reports progress through a
 * custom notification and an optional listener. It can be started with "url" and "version" extras,
 * or bound through MsgBinder so a client can set the listener and call startDownLoad. Both entry
 * points build the notification in InitData before update starts, because the progress callback
 * writes into mNotification and posts it through mNotificationManager.
 */
package com.sysavio.icharge.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.NewMainActivity;

import java.io.File;

/**
 * 安装服务
 */

public class InstallService extends IntentService {
    private String version;

    /**
     * Set by a bound client; onLoading calls it on each progress step and skips it while it is
     * null.
     */
    public void setListener(upGradeProgress listener) {
        this.listener = listener;
    }

    public interface upGradeProgress {
        void onProgress(long current, long total);
    }

    private upGradeProgress listener;

    public InstallService() {
        super("InstallService");
    }

    private Notification mNotification;
    private NotificationManager mNotificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a binder whose getService gives back this service instance.
        return new MsgBinder();
    }

    public class MsgBinder extends Binder {
        public InstallService getService() {
            return InstallService.this;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InitData();
        String updateUrl = intent.getStringExtra("url");
        version = intent.getStringExtra("version");
        // URLUtil.isNetworkUrl accepts only http and https addresses, so anything else, including
        // a missing extra, shows a toast and downloads nothing.
        if (!URLUtil.isNetworkUrl(updateUrl)) {
            ToastUtil.show("服务器地址异常，请拨打客服电话！");
        } else {
            update(updateUrl);
        }
    }

    /**
     * Entry point for bound clients; it applies the same URL check as onHandleIntent to a URL
     * passed in directly.
     */
    public void startDownLoad(String updateUrl) {
        InitData();
        if (!URLUtil.isNetworkUrl(updateUrl)) {
            ToastUtil.show("服务器地址异常，请拨打客服电话！");
        } else {
            update(updateUrl);
        }
    }

    private void InitData() {
        try {
            Intent intent = new Intent(this, NewMainActivity.class);
            // Tapping the notification opens NewMainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification needs a registered channel, so the channel is
            // created under the same id the builder uses below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建NotificationChannel
                NotificationChannel mNotificationChannel = new NotificationChannel("com.sysavio.icharge", "充电圈", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(mNotificationChannel);//通道创建好后，剩下的和8.0之前一样
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.sysavio.icharge");
            mBuilder.setChannelId("com.sysavio.icharge");
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            // This custom layout holds the text and progress views that onLoading updates by id.
            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.content_view);
            mBuilder.setCustomContentView(remoteView);
            mBuilder.setContentIntent(pendingIntent);
            mNotification = mBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void update(String updateUrl) {
        String state = Environment.getExternalStorageState();
        // The download runs only when external storage reports mounted; otherwise update returns
        // without any message.
        if (state.equals(Environment.MEDIA_MOUNTED)) {//如果挂载上
            // 第一步，创建HttpUtils对象。
            HttpUtils httpUtils = new HttpUtils();
            // 第二步，调用download()方法。
            String target = getFilesDir().getAbsolutePath() + "/NewChargeSysavio.apk";
            LogUtils.d("result::file:" + target);
            httpUtils.download(updateUrl, target, new RequestCallBack<File>() {
                /**
                 * 文件下载成功，回调该方法
                 */
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                }

                /**
                 * 文件下载失败，回调该方法
                 */
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("result::::e:" + e);
                    ToastUtil.show("下载失败");
                }

                /**
                 * 文件下载进度发生变化，回调该方法
                 *
                 * @param total     文件总长度
                 * @param current   当前已经下载了多少
                 * @param isUploading 是否正在下载
                 */
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);

                    // 文件总大小，已下载的字节数current，字节数所占百分比
                    LogUtils.d(current + "::::::" + total);
                    // The percentage is computed in long arithmetic and then widened to double, so
                    // it truncates: 512 of 2048 bytes gives 51200 / 2048 = 25, shown as 25%.
                    double persent = (current * 100) / total;
                    int progress = (int) persent;
                    if (listener != null) {
                        listener.onProgress(current, total);
                    }
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, progress + "%");
                    mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) total, (int) current, false);
                    // Notifying with the fixed id 0 replaces the same notification at each step
                    // instead of stacking new ones.
                    mNotificationManager.notify(0, mNotification);
                }
            });
        }
    }

}
