/*
 * Holds small static helpers for network state, remote-file checks and date text. None of them
 * keeps state, so calls can come in any order. isNetFileAvailable does network I/O and must not
 * run on the main thread, while the others return at once.
 */
package com.sysavio.icharge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LorsalioUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /** date as "yyyy-MM-dd HH:mm:ss". */
    public static String dataTimeFormat(Date date) {
        // A new formatter is made on each call, so calls from several threads share no
        // SimpleDateFormat. Locale.CHINA fixes the digits and separators whatever the device
        // locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** Whether url answers a HEAD request with 200. Blocks: call it off the UI thread. */
    public static boolean isNetFileAvailable(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD asks only for the status and headers, so the file itself is not downloaded.
            connection.setRequestMethod("HEAD");
            // Connect and read time out separately after 5 seconds each, so a dead host blocks for
            // up to about 10 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any other status, for example 404 or 206, gives false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** NETWORK_NONE (0) when not connected, else NETWORK_WIFI or NETWORK_MOBILE. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
