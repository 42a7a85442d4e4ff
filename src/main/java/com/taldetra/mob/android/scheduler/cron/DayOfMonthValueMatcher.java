/*
 * Adds the last-day rule on top of IntArrayValueMatcher's list of values. SchedulingPattern.match
 * calls the three-argument match with the calendar's month and leap year.
 */
package com.taldetra.mob.android.scheduler.cron;

import java.util.ArrayList;

/**
 * Day-of-month matcher that also knows "L", the last day of the month, stored as the value 32.
 */
class DayOfMonthValueMatcher extends IntArrayValueMatcher {

	static final int LAST = 32;

	private static final int[] LAST_DAYS = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	public DayOfMonthValueMatcher(String pAsString, ArrayList<Integer> pValuesList) {
		super(pAsString, pValuesList);
	}

	/**
	 * month is 1-12.
	 */
	public boolean match(int day, int month, boolean isLeapYear) {
		if (super.match(day)) {
			return true;
		}
		// In a leap-year February this gives 29, so an "L" pattern matches the 29th and not the
		// 28th.
		int last = (month == 2 && isLeapYear) ? 29 : LAST_DAYS[month - 1];
		return day == last && super.match(LAST);
	}
}
