/*
 * Reads typed values from the app's own manifest meta-data with caller-supplied defaults, and
 * checks the app's own package entry for the manifest declarations the scheduler needs. Each check
 * asks PackageManager for this package with one detail flag (permissions, receivers, services or
 * activities) and scans the returned array for expected names. A check logs the missing
 * declarations and returns false when they are not found, and returns true as soon as they are.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

public class MetaDataUtils {
	
	public static String getString(Context context, String key, String def) {
		// The cast sits outside any try block, so a non-string value under the key throws
		// ClassCastException to the caller.
		String value = (String) getValue(context, key);
		if (value == null) { value = def; } 
		return value;
	}
	
	public static Boolean getBoolean(Context context, String key, boolean b) {
		// Manifest values written as true or false arrive in the bundle as Boolean; any other type
		// under the key makes this cast throw ClassCastException.
		Boolean value = (Boolean) getValue(context, key);
		if (value == null) { value = b; }
		return value;
	}
	
	private static Object getValue(Context context, String key)  {
		try {
			// metaData is null when the manifest declares no meta-data entries, which leads to the
			// null return below.
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle != null) return bundle.get(key);
		}
		catch (Throwable t) {
			// Any lookup failure is logged at info level and treated the same as an absent key.
			Log.i("","readKey", t);
		}
		return null;
	}
	
	public static boolean checkSchedulerPermission(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (NameNotFoundException e) {}
        String[] requestedPermissions = packageInfo.requestedPermissions;
        // Each of the three names found adds one, and reaching three returns at once; for example,
        // requests INTERNET, WAKE_LOCK, VIBRATE, ACCESS_NETWORK_STATE give counts 0, 1, 2, 3 and
        // return true at the fourth entry.
        int found = 0;
        // A null array, meaning no permissions are requested, skips the loop and leads to the
        // error log and false.
        for (int i = 0; requestedPermissions != null && i < requestedPermissions.length; i++) {
                if (    "android.permission.WAKE_LOCK".equals(requestedPermissions[i]) ||
                        "android.permission.VIBRATE".equals(requestedPermissions[i]) ||
                        "android.permission.ACCESS_NETWORK_STATE".equals(requestedPermissions[i])
                        ) {
                        ++found;
                }
                if (found == 3) return true;
        }
        if (found != 3) {
			Log.e("Manifest - Permissions Error",
					"You need to include the following permissions in the manifest.xml:\n" +
					"\n" +
					"\tandroid.permission.WAKE_LOCK\n" +
					"\tandroid.permission.VIBRATE\n" +
					"\tandroid.permission.ACCESS_NETWORK_STATE\n"
			);
			return false;
		}
        return true;
	}

	public static boolean checkSchedulerReceivers(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            } catch (NameNotFoundException e) {
                Log.e("scheduler", e.getMessage(), e);
            }
            ActivityInfo[] receivers = packageInfo.receivers;
            int found = 0;
            for (int i = 0; receivers != null && i < receivers.length; i++) {
                    // PackageManager reports receiver names fully qualified, so the comparison
                    // uses the full class name.
                    if ("com.taldetra.mob.android.scheduler.SchedulerReceiver".equals(receivers[i].name)) {
                            ++found;
                    }
                    if (found == 1) return true;
            }
            if (found != 1) {
				Log.e("Manifest - Error",
						"You need to include the following receiver in the manifest.xml:\n" +
						"\n" +
						"\tcom.taldetra.mob.android.scheduler.SchedulerReceiver\n"
				);
				return false;
			}
        } catch (Exception e) {
        	Log.e("scheduler", e.getMessage(), e);
        }
        return true;
	}

	public static boolean checkSchedulerServices(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (NameNotFoundException e) {}
        // services is null when the package declares no services; the loop condition then skips
        // straight to the error log.
        ServiceInfo[] services = packageInfo.services;
        int found = 0;
        for (int i = 0; services != null && i < services.length; i++) {
                if ("com.taldetra.mob.android.scheduler.ScheduledService".equals(services[i].name)) {
                        ++found;
                }
                if (found == 1) return true;
        }
        if (found != 1) {
			Log.e("Manifest - Error",
					"You need to include the following services in the manifest.xml:\n" +
					"\n" +
					"\tcom.taldetra.mob.android.scheduler.ScheduledService\n"
			);
			return false;
		}
        return true;
	}

	/**
	 * activity must be non-null and fully qualified, because it is compared with equals against
	 * each declared activity name.
	 */
	public static boolean checkSchedulerActivity(Context context, String activity) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {}
        ActivityInfo[] activities = packageInfo.activities;
        int found = 0;
        for (int i = 0; activities != null && i < activities.length; i++) {
                if (activity.equals(activities[i].name)) {
                        ++found;
                }
                if (found == 1) return true;
        }
        if (found != 1) {
			// A missing activity is logged only at info level, as a notice that notification
			// history will not be saved, yet the method still returns false.
			Log.i("Manifest - Info",
					"You will not save the notification history\n"
			);
			return false;
		}
        return true;
	}
}
