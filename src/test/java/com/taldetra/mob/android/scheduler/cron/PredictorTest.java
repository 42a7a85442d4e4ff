/*
 * Checks that Predictor walks cron patterns forward from a start instant, and that
 * SchedulingPattern rejects malformed patterns by throwing InvalidPatternException. t parses
 * expected instants in UTC explicitly, and @Before also makes UTC the JVM default, so the results
 * do not depend on the machine's zone.
 */
package com.taldetra.mob.android.scheduler.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PredictorTest {

	private TimeZone saved;

	@Before
	public void utc() {
		// Kept so restore can put back the JVM-wide default zone, which later tests in the same
		// JVM would otherwise inherit.
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	private static long t(String s) throws Exception {
		// Parses "yyyy-MM-dd HH:mm" as UTC into epoch milliseconds; for example "2025-01-06 07:10"
		// is 07:10 UTC on that Monday.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(s).getTime();
	}

	@Test
	public void predictsTheNextRuns() throws Exception {
		// Monday 2025-01-06 07:10
		Predictor p = new Predictor("0 8-20/2 * * *", t("2025-01-06 07:10"));
		// Each call continues from the previous match: from 07:10 the first even hour in 8-20 is
		// 08:00, then 10:00.
		assertEquals(t("2025-01-06 08:00"), p.nextMatchingTime());
		assertEquals(t("2025-01-06 10:00"), p.nextMatchingTime());

		p = new Predictor("*/15  9-20 * * *", t("2025-01-06 20:50"));
		// 20:50 is past the last quarter of hour 20 (20:45), so the next match rolls over to 09:00
		// the next day.
		assertEquals(t("2025-01-07 09:00"), p.nextMatchingTime());
		assertEquals(t("2025-01-07 09:15"), p.nextMatchingTime());

		// sub-patterns: the earliest of them wins (Monday and Wednesday)
		p = new Predictor("30 9 * * 1,3|0 14 * * 1,3", t("2025-01-06 10:00"));
		// From Monday 10:00, Monday's 09:30 has passed, so the 14:00 sub-pattern comes first and
		// the next 09:30 is Wednesday's.
		assertEquals(t("2025-01-06 14:00"), p.nextMatchingTime());
		assertEquals(t("2025-01-08 09:30"), p.nextMatchingTime());

		// last day of the month, leap year included
		p = new Predictor("0 0 L * *", t("2028-02-01 00:00"));
		assertEquals(t("2028-02-29 00:00"), p.nextMatchingTime());
		assertEquals(t("2028-03-31 00:00"), p.nextMatchingTime());

		// Sunday is 0, and 7 as the settings screen writes it
		assertEquals(t("2025-01-12 09:30"), new Predictor("30 9 * * 7", t("2025-01-06 07:10")).nextMatchingTime());
		assertEquals(t("2025-01-12 09:30"), new Predictor("30 9 * * 0", t("2025-01-06 07:10")).nextMatchingTime());

		// an hour range from 22 to 6 runs through the night
		p = new Predictor("0 22-6/4 * * *", t("2025-01-06 20:00"));
		// The range wraps past midnight: from 22 in steps of 4 the hours are 22, 2 (22+4 = 26) and
		// 6, after which the next run is 22:00 again.
		assertEquals(t("2025-01-06 22:00"), p.nextMatchingTime());
		assertEquals(t("2025-01-07 02:00"), p.nextMatchingTime());
		assertEquals(t("2025-01-07 06:00"), p.nextMatchingTime());
		assertEquals(t("2025-01-07 22:00"), p.nextMatchingTime());
	}

	@Test
	public void refusesMalformedPatterns() {
		// Each string breaks one rule: too few or too many fields, minute 60, hour 24, day 0,
		// month 13, weekday 8, step 0, a non-number, an empty list item, L in the hour field, an
		// empty sub-pattern after |, and an empty pattern.
		String[] bad = { "0 8 * *", "0 8 * * * *", "60 * * * *", "0 24 * * *", "* * 0 * *", "* * * 13 *",
				"* * * * 8", "*/0 * * * *", "x * * * *", "1,,2 * * * *", "0 L * * *", "0 8 * * *|", "" };
		for (String pattern : bad) {
			try {
				new SchedulingPattern(pattern);
				// fail throws AssertionError, which the catch below does not take, so a pattern
				// that is accepted fails the test.
				fail("accepted [" + pattern + "]");
			} catch (InvalidPatternException expected) {
			}
		}
	}
}
