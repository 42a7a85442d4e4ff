/*
 * Shows short toasts from any thread. Each show goes through the main looper, cancels the toast
 * still on screen and stores the new one in a static field, so only the latest message is visible.
 * Null contexts fall back to App.
 */
package com.sysavio.icharge.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sysavio.icharge.utils.context.App;

/**
 * Short toasts, callable from any thread. A new toast replaces the one still showing, and a null
 * context falls back to the application.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread, because show always runs the Runnable there.
     */
    private static Toast toast;

    public static void show(String msg) {
        show(App.getContext(), msg);
    }

    public static void show(Context context, int resId) {
        Context c = context != null ? context : App.getContext();
        // The resource is resolved with the given context, before show switches to the application
        // context.
        show(c, c.getString(resId));
    }

    public static void show(Context context, final String msg) {
        // The toast uses the application context, so the stored toast holds no activity.
        final Context c = (context != null ? context : App.getContext()).getApplicationContext();
        Runnable showing = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the toast appears at once; other threads post it, so it appears
            // after the call returns.
            showing.run();
        } else {
            MAIN.post(showing);
        }
    }
}
