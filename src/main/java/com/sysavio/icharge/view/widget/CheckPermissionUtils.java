/*
 * Reports whether notifications are enabled for this app, by asking NotificationManagerCompat for
 * the given context.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Check permission status utility class
 */
public class CheckPermissionUtils {

    public static boolean checkNotificationPermission(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }
}
