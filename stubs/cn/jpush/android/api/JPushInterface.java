// Stand-in for JPush's JPushInterface (cn.jpush, not served). The push service is a remote server that
// is not rebuilt: these calls only log, and no push message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * Starts nothing, unlike JPush's init, which connects to the push service; it only logs, and
     * only after setDebugMode(true).
     */
    public static void init(Context context) {
        if (debugMode) Log.d(TAG, "init (no push service)");
    }

    public static void deleteAlias(Context context, int sequence) {
        if (debugMode) Log.d(TAG, "deleteAlias " + sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        if (debugMode) Log.d(TAG, "cleanTags " + sequence);
    }
}
