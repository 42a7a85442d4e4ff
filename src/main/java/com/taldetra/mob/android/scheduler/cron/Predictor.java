package com.taldetra.mob.android.scheduler.cron;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Steps through the times that match a pattern, minute by minute. Each returned time becomes the
 * base for the next call.
 */
public class Predictor {

	
	// The pattern that this predictor uses...
	private SchedulingPattern schedulingPattern;

	// Base time upon which we calculate the match
	private long time;

	/**
	 * Create the predictor to work on a particular scheduling pattern.
	 * 
	 * @param pattern
	 *            the pattern
	 * @throws InvalidPatternException
	 *             if the pattern is Invalid
	 */
	public Predictor(String pattern, long time) throws InvalidPatternException {
		// The base time is truncated to a whole minute, e.g. 125000 becomes 120000. A negative
		// time truncates toward zero.
		schedulingPattern = new SchedulingPattern(pattern);
		// round the Calendar instance to the previous minute
		this.time = (time / 60000L) * 60 * 1000;
	}
	
	/**
	 * Create the predictor to work on a particular scheduling pattern.
	 * 
	 * @param pattern
	 *            the pattern
	 * @throws InvalidPatternException
	 *             if the pattern is Invalid
	 */
	public Predictor(String pattern, Date date) throws InvalidPatternException {
		this(pattern,date.getTime());
	}

	/**
	 * Create the predictor to work on a particular scheduling pattern...and a base date of <b>now</b>.
	 */
	public Predictor(String pattern) throws InvalidPatternException {
		this(pattern,System.currentTimeMillis());
	}

	/**
	 * Create the predictor to work on a particular scheduling pattern.
	 * 
	 * @param pPattern
	 *            the pattern
	 */
	public Predictor(SchedulingPattern pPattern, long time) {
		// Same truncation to the minute as the String constructors.
		schedulingPattern = pPattern;

		// round the Calendar instance to the previous minute
		this.time = (time / 60000L) * 60 * 1000;
	}
	
	/**
	 * Create the predictor to work on a particular scheduling pattern.
	 * 
	 * @param pPattern
	 *            the pattern
	 */
	public Predictor(SchedulingPattern pPattern, Date date) {
		this(pPattern,date.getTime());
	}

	/**
	 * Create the predictor to work on a particular scheduling pattern...and a base date of <b>now</b>.
	 */
	public Predictor(SchedulingPattern pattern) {
		this(pattern,System.currentTimeMillis());
	}

	/**
	 * Gets the next time which will match the pattern.
	 * 
	 * @return the next matching time for this predictor.
	 */
	public synchronized long nextMatchingTime() {
		// Start one minute from the currently set time...
		time += 60000L;

		// Check to see if we match
		if (schedulingPattern.match(time)) {
			// The search starts one minute after the base, so a base that already matches is never
			// returned again.
			return time;
		} else {
			// Since we do not yet match, find the next match of every
			// matcher, then pick out the lowest one.

			int sz = schedulingPattern.matcherSize;
			// store the value with the earliest next match
			long[] matches = new long[sz];

			// Each index is a separate alternative of the pattern. Each gets its own search, and
			// the earliest result wins.
			for (int i = 0; i < sz; i++) {
				// time in the future we inspect for a match.
				
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTimeInMillis(time);
				
				// Fields are read in the default time zone. MONTH is 0-11.
				int minuteInt, hourInt, dayOfMonthInt, monthInt, yearInt;
				minuteInt = gc.get(Calendar.MINUTE);
				hourInt = gc.get(Calendar.HOUR_OF_DAY);
				dayOfMonthInt = gc.get(Calendar.DAY_OF_MONTH);
				monthInt = gc.get(Calendar.MONTH);
				yearInt = gc.get(Calendar.YEAR);

				// Matchers for this matcher index.
				ValueMatcher minuteMatcher = schedulingPattern.minuteMatchers.get(i);
				ValueMatcher hourMatcher = schedulingPattern.hourMatchers.get(i);
				ValueMatcher dayOfMonthMatcher = schedulingPattern.dayOfMonthMatchers.get(i);
				ValueMatcher dayOfWeekMatcher = schedulingPattern.dayOfWeekMatchers.get(i);
				ValueMatcher monthMatcher = schedulingPattern.monthMatchers.get(i);

				// The loop exits only through the break, once minute, hour, day, month and weekday
				// all match.
				while (true) {

					// If the minute does not match our pattern, move the time forward until it does.
					if (minuteMatcher.match(minuteInt)) {
						// past the last hour of the day: go to the next day.
						if (hourInt > 23) {
							// Hour 24 rolls into the next day. A day past 31 is only carried into
							// the month once the hour matches.
							dayOfMonthInt++;
							hourInt = 0;
						}
						if (hourMatcher.match(hourInt)) {
							// first, advance if we are past the 31st of the month.
							if (dayOfMonthInt > 31) {
								monthInt++;
								dayOfMonthInt = 1;
							}

							// second, advance if we are past the 11th month {0-11} of the year
							if (monthInt > 11) {
								yearInt++;
								monthInt = 0;
							}

							// now, check the day-of-month match
							boolean dayOfMonthMatches;
							if (dayOfMonthMatcher instanceof DayOfMonthValueMatcher) {
								DayOfMonthValueMatcher v = (DayOfMonthValueMatcher) dayOfMonthMatcher;
								// The matcher takes a 1-based month and the leap status of the
								// year being tried.
								dayOfMonthMatches = v.match(dayOfMonthInt, monthInt+1, gc.isLeapYear(yearInt));
							} else {
								dayOfMonthMatches = dayOfMonthMatcher.match(dayOfMonthInt);
							}
							// If not the day-of-month match, advance one day and start again at midnight.
							if (!dayOfMonthMatches) {
								dayOfMonthInt++;
								minuteInt = 0;
								hourInt = 0;
								continue;
							}

							// If this month is not a month-of-year match, advance
							// to the first day of the next month and check again.
							int monthIntPlusOne = monthInt+1;
							// Month matchers use 1-12, while monthInt is 0-11. Assigning
							// monthIntPlusOne moves to the next month, and 12 rolls into the next
							// year on the next pass.
							if (!monthMatcher.match(monthIntPlusOne)) {
								monthInt = monthIntPlusOne;
								minuteInt = 0;
								hourInt = 0;
								dayOfMonthInt = 1;
								continue;
							}

							// We have a match on month and day of month. Build the
							// date; if the calendar normalizes it (e.g. 31st of a
							// shorter month), continue from the normalized date.
							gc = new GregorianCalendar();
							// This calendar starts at the current instant, so seconds and
							// milliseconds are carried over. The calendar is lenient, so an
							// impossible date rolls forward: day 30 of February in a non-leap year
							// becomes March 2.
							gc.set(Calendar.MINUTE, minuteInt);
							gc.set(Calendar.HOUR_OF_DAY, hourInt);
							gc.set(Calendar.DAY_OF_MONTH, dayOfMonthInt);
							gc.set(Calendar.MONTH, monthInt);
							gc.set(Calendar.YEAR, yearInt);
							
							int temp_dayOfMonthInt = gc.get(Calendar.DAY_OF_MONTH);
							int temp_monthInt = gc.get(Calendar.MONTH);
							int temp_yearInt = gc.get(Calendar.YEAR);
							// After normalization, the search resumes from the rolled date at the
							// same hour and minute.
							if ((temp_monthInt != monthInt) || (temp_dayOfMonthInt != dayOfMonthInt) || (temp_yearInt != yearInt)) {
								monthInt = temp_monthInt;
								dayOfMonthInt = temp_dayOfMonthInt;
								yearInt = temp_yearInt;
								continue;
							}

							// We have determined that we have a complete match. Return
							// the time as millis
							if (dayOfWeekMatcher.match((gc.get(Calendar.DAY_OF_WEEK) + 6) % 7)) {
								// The weekday check maps DAY_OF_WEEK with (d+6)%7, so Sunday 1
								// becomes 0 and Saturday 7 becomes 6. The result is truncated to
								// the minute, dropping the carried-over seconds.
								matches[i] = (gc.getTimeInMillis() / 60000L) * 60 * 1000;
								break;
							} else {
								// We have a month and day of month match but day-of-week does not
								// match. Add one to the day of the month and start all over at
								// midnight, then if that value is too big, we bump in the next month.
								dayOfMonthInt = temp_dayOfMonthInt + 1;
								monthInt = temp_monthInt;
								yearInt = temp_yearInt;
								// Only days past 31 roll over here. Days beyond a shorter month
								// are rolled by the calendar check above.
								if (dayOfMonthInt > 31) {
									dayOfMonthInt = 1;
									monthInt++;
									if (monthInt > 11) {
										monthInt = 0;
										yearInt++;
									}
								}
								minuteInt = 0;
								hourInt = 0;
								continue;
							}
						}
					} else if (++minuteInt <= 59) {
						continue;
					}
					// minute overflowed or hour did not match: move to the next hour
					hourInt++;
					// This is reached on minute overflow or an hour mismatch. The hour may reach
					// 24 here.
					minuteInt = 0;
				}
			}

			// With no alternatives, this returns Long.MAX_VALUE and stores it as the base.
			long soonest = Long.MAX_VALUE;
			for (int i = 0; i < matches.length; i++) {
				long l = matches[i];
				if (l < soonest) {
					soonest = l;
				}
			}
			time = soonest;
			return soonest;
		}
	}

	/**
	 * Gets the next date which will match the pattern.
	 * 
	 * @return the next matching time for this predictor.
	 */
	public synchronized Date nextMatchingDate() {
		return new Date(nextMatchingTime());
	}
}
