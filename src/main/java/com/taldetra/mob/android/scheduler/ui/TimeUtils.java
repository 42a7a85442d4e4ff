/*
 * Two time formatters: one follows the device's 12/24-hour setting, the other always gives
 * zero-padded 24-hour digits.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * The time of day of epochMillis in the user's 12/24-hour setting.
	 */
	public static String formatTime(long epochMillis, Context context) {
		return DateFormat.getTimeFormat(context).format(new Date(epochMillis));
	}

	/**
	 * "09:30" for 9 and 30.
	 */
	public static String formatTime(int hour, int minute) {
		// Locale.US keeps the digits ASCII, whatever the default locale is.
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}
}
