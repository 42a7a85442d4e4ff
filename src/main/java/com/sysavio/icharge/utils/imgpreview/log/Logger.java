/*
 * Logging contract shaped like android.util.Log, with verbose, debug, info, warn and error levels,
 * each optionally taking a Throwable and returning an int.
 */
package com.sysavio.icharge.utils.imgpreview.log;

public interface Logger {


    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
