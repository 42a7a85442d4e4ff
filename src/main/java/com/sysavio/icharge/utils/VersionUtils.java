/*
 * Compares app version strings and hands an APK download to the system DownloadManager.
 * compareVersion is static and needs no instance. DownloadUpgradeApp uses the stored context to
 * reach the download service and storage, and the activity for its toasts.
 */
package com.sysavio.icharge.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * App version checks and the download of a newer APK.
 */
public class VersionUtils {
    private final Context context;
    private final Activity activity;

    public VersionUtils(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Compares dotted version numbers part by part as numbers: -1 when local is older than remote,
     * 1 when newer, 0 when equal ("4.2.24" vs "4.2.3" gives 1; "4.2" equals "4.2.0"). A part that is
     * not a number counts as 0, and a missing version compares as equal.
     */
    public static int compareVersion(String local, String remote) {
        if (local == null || remote == null) {
            return 0;
        }
        // The dot is escaped because split takes a regular expression.
        String[] l = local.trim().split("\\.");
        String[] r = remote.trim().split("\\.");
        // The shorter version is padded with zeros: "4.2" vs "4.2.1" compares 0 with 1 in the
        // third part and gives -1.
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            // "4.2.24" vs "4.2.3": 4 equals 4, 2 equals 2, then 24 is greater than 3, so 1. A part
            // such as "1-beta" counts as 0.
            int a = i < l.length ? number(l[i]) : 0;
            int b = i < r.length ? number(r[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Hands the APK at url to the system download manager, which shows the progress as a
     * notification and saves it in the app's download folder.
     */
    public void DownloadUpgradeApp(String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the service or a URL the user sees the failure toast and nothing is queued.
        if (manager == null || url == null || url.isEmpty()) {
            ToastUtil.show(activity, "下载失败");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification shows progress and stays after completion so the user can tap it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The APK MIME type lets the system hand the finished file to the package installer.
        request.setMimeType("application/vnd.android.package-archive");
        // The file goes to the app's own external downloads folder under one fixed name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "NewChargeSysavio.apk");
        manager.enqueue(request);
        ToastUtil.show(activity, "正在后台下载新版本");
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
