/*
 * Single shared, stateless instance that reports the device's API level from
 * Build.VERSION.SDK_INT.
 */
package com.taldetra.mob.android.scheduler;

import android.os.Build;

public class Compatibility {

	private static final Compatibility INSTANCE = new Compatibility();

	public static Compatibility getInstance() {
		return INSTANCE;
	}

	public int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
}
