/*
 * Parses a pattern once into five parallel lists of matchers, with one entry per "|" sub-pattern,
 * and counts the sub-patterns in matcherSize. parse turns each field into the full list of allowed
 * numbers, with value checking each number's range. match then tests a time against every
 * sub-pattern in turn.
 */
package com.taldetra.mob.android.scheduler.cron;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A cron-like pattern: "minute hour day-of-month month day-of-week", fields separated by
 * whitespace, several sub-patterns joined by "|". A field is "*" or a comma list of values and
 * ranges "a-b" (a range with a greater start wraps around), each optionally stepped with "/n".
 * Day of month takes "L" for the last day; day of week is 0-6 from Sunday, 7 is Sunday too.
 */
public class SchedulingPattern {

	private final String asString;

	int matcherSize;

	public List<ValueMatcher> minuteMatchers = new ArrayList<ValueMatcher>();
	public List<ValueMatcher> hourMatchers = new ArrayList<ValueMatcher>();
	public List<ValueMatcher> dayOfMonthMatchers = new ArrayList<ValueMatcher>();
	public List<ValueMatcher> monthMatchers = new ArrayList<ValueMatcher>();
	public List<ValueMatcher> dayOfWeekMatchers = new ArrayList<ValueMatcher>();

	public SchedulingPattern(String pattern) throws InvalidPatternException {
		if (pattern == null) {
			throw new InvalidPatternException("null pattern");
		}
		asString = pattern;
		// The -1 limit keeps empty sub-patterns, so a trailing "|" fails the five-field check
		// instead of being silently dropped.
		for (String sub : pattern.split("\\|", -1)) {
			// The trim comes first because leading whitespace would produce an empty first field.
			String[] fields = sub.trim().split("\\s+");
			if (fields.length != 5) {
				throw new InvalidPatternException("expected 5 fields in [" + sub + "]");
			}
			minuteMatchers.add(new IntArrayValueMatcher(fields[0], parse(fields[0], 0, 59, false)));
			hourMatchers.add(new IntArrayValueMatcher(fields[1], parse(fields[1], 0, 23, false)));
			dayOfMonthMatchers.add(new DayOfMonthValueMatcher(fields[2], parse(fields[2], 1, 31, true)));
			monthMatchers.add(new IntArrayValueMatcher(fields[3], parse(fields[3], 1, 12, false)));
			ArrayList<Integer> days = parse(fields[4], 0, 7, false);
			// Sunday may be written as 7; it is stored as 0, the value match computes. For
			// example, "5-7" becomes 5, 6, 0.
			if (days.remove(Integer.valueOf(7)) && !days.contains(0)) {
				days.add(0);
			}
			dayOfWeekMatchers.add(new IntArrayValueMatcher(fields[4], days));
			// Every list gets exactly one entry per sub-pattern, so index i names the same
			// sub-pattern in all five lists.
			matcherSize++;
		}
	}

	private static ArrayList<Integer> parse(String field, int min, int max, boolean allowLast) {
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (String element : field.split(",")) {
			if (allowLast && "L".equalsIgnoreCase(element)) {
				values.add(DayOfMonthValueMatcher.LAST);
				continue;
			}
			String range = element;
			int step = 1;
			int slash = element.indexOf('/');
			if (slash >= 0) {
				range = element.substring(0, slash);
				step = value(element.substring(slash + 1), 1, max, element);
			}
			int from, to;
			if ("*".equals(range)) {
				from = min;
				to = max;
			} else if (range.indexOf('-') > 0) {
				from = value(range.substring(0, range.indexOf('-')), min, max, element);
				to = value(range.substring(range.indexOf('-') + 1), min, max, element);
			} else {
				from = value(range, min, max, element);
				// A single value with a step runs on to the maximum: minutes "5/20" give 5, 25,
				// 45.
				to = slash >= 0 ? max : from;
			}
			// The distance from start to end, modulo the field width, so a reversed range wraps
			// around. Hours "22-2" give span (2 - 22 + 24) % 24 = 4, and the values 22, 23, 0, 1,
			// 2.
			int span = (to - from + (max - min + 1)) % (max - min + 1);
			for (int i = 0; i <= span; i += step) {
				int v = from + i > max ? from + i - (max - min + 1) : from + i;
				if (!values.contains(v)) {
					values.add(v);
				}
			}
		}
		return values;
	}

	private static int value(String s, int min, int max, String element) {
		int v;
		try {
			v = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new InvalidPatternException("invalid value [" + element + "]");
		}
		// Both bounds are inclusive, and the message quotes the whole element, not just the bad
		// number.
		if (v < min || v > max) {
			throw new InvalidPatternException("value out of range " + min + "-" + max + " [" + element + "]");
		}
		return v;
	}

	/**
	 * True if any sub-pattern matches the given time, read in the default time zone.
	 */
	public boolean match(long millis) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(millis);
		int minute = gc.get(Calendar.MINUTE);
		int hour = gc.get(Calendar.HOUR_OF_DAY);
		int dayOfMonth = gc.get(Calendar.DAY_OF_MONTH);
		int month = gc.get(Calendar.MONTH) + 1;
		// Calendar counts Sunday as 1, so subtracting 1 gives the pattern's 0 for Sunday.
		int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK) - 1;
		boolean leap = gc.isLeapYear(gc.get(Calendar.YEAR));
		for (int i = 0; i < matcherSize; i++) {
			// All five fields of one sub-pattern must match, day of month and day of week alike.
			// The cast holds because the constructor only ever adds DayOfMonthValueMatcher to that
			// list.
			if (minuteMatchers.get(i).match(minute) && hourMatchers.get(i).match(hour)
					&& ((DayOfMonthValueMatcher) dayOfMonthMatchers.get(i)).match(dayOfMonth, month, leap)
					&& monthMatchers.get(i).match(month) && dayOfWeekMatchers.get(i).match(dayOfWeek)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return asString;
	}
}
