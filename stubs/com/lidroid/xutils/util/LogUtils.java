// Stand-in for xUtils 2's LogUtils (com.lidroid.xutils, not served): debug lines go to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowD = true;

    public static void d(String content) {
        if (!allowD) return;
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        // The tag is only the caller's simple class name, while xUtils also adds the method name
        // and line number.
        Log.d(className.substring(className.lastIndexOf('.') + 1), String.valueOf(content));
    }
}
