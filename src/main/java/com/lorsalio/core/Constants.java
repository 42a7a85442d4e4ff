/*
 * Non-instantiable holder; getDateFormat returns a formatter for timestamps written as
 * year-month-day, then hour:minute:second.
 */
package com.lorsalio.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Constants {

	private Constants() {
	}

	/**
	 * A new instance per call, as SimpleDateFormat is not thread-safe.
	 */
	public static DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
