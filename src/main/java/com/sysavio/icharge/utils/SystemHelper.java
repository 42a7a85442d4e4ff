/*
 * Reads the package of the activity that tops the current task, through ActivityManager, for code
 * that has to know whether the app is in front.
 */
package com.sysavio.icharge.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class SystemHelper {

    /**
     * Package of the activity at the top of the current task, or "" when it cannot be read. While a
     * system dialog such as a permission request covers the app, this is not the app's package.
     */
    public static String getTopPkgName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        // Asks only for the one most recent task.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return "";
        }
        ComponentName top = tasks.get(0).topActivity;
        // topActivity can be null, which also gives "".
        return top == null ? "" : top.getPackageName();
    }
}
