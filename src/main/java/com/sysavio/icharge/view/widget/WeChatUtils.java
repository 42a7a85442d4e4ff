/*
 * Checks whether the app with package WECHAT_PACKAGE is installed and starts it. Both methods ask
 * the given activity's package manager each time and keep no state, so they can be called in any
 * order.
 */
package com.sysavio.icharge.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks for and opens the WeChat app.
 */
public class WeChatUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isWeChatInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openWeChat(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // entry, so the call then does nothing and reports nothing to the caller.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
