/*
 * Converts between server date strings, milliseconds and display texts. Text is parsed through the
 * private parse, which turns null, empty or unparseable text into null, so callers fall back to 0
 * or the original text instead of throwing. Minute strings go through toMinutes, which yields 0
 * for anything it cannot read. Methods with a fixed pattern build a new SimpleDateFormat on each
 * call, while methods that take a format use the caller's instance.
 */
package com.sysavio.icharge.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. Server dates come as "yyyy-MM-dd HH:mm:ss"; charging and occupancy
 * durations come as whole minutes in a string.
 */
public class DateTimeUtil {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Formats a time in milliseconds with format. */
    public static String getTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /** Parses text with format into milliseconds; 0 when text is empty or does not match. */
    public static long getTime(String text, SimpleDateFormat format) {
        Date date = parse(text, format);
        // 0 is the error value here, and it is also the epoch instant itself.
        return date == null ? 0 : date.getTime();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return getCurrentDate(new SimpleDateFormat(DATE, Locale.CHINA));
    }

    public static String getCurrentDate(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /** The date seven days before today, as "yyyy-MM-dd". */
    public static String getSevenEarly() {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries.
        c.add(Calendar.DAY_OF_MONTH, -7);
        return new SimpleDateFormat(DATE, Locale.CHINA).format(c.getTime());
    }

    /** Midnight of the first day of the month monthOffset months from this one. */
    public static String getCurrentMonthStartDate(SimpleDateFormat format, int monthOffset) {
        Calendar c = Calendar.getInstance();
        // The month is shifted before the day is set to 1, so day overflow does no harm: from the
        // 31st with offset -1, add clamps the day to the end of the shorter month, and setting day
        // 1 then gives that month's first day.
        c.add(Calendar.MONTH, monthOffset);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return format.format(c.getTime());
    }

    public static int getCurrnetYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1 to 12. */
    public static int getCurrnetMonth() {
        // Calendar.MONTH is zero-based, so January is 0 and the + 1 makes it 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static boolean isleapyear(int year) {
        // This is the Gregorian rule: a year divisible by 100 is a leap year only when it is also
        // divisible by 400.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** "yyyy-MM-dd HH:mm:ss" shortened to "yyyy-MM-dd HH:mm"; other text is returned unchanged. */
    public static String dataOne(String dateTime) {
        Date date = parse(dateTime, new SimpleDateFormat(DATE_TIME, Locale.CHINA));
        return date == null ? dateTime : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" shown with format; other text is returned unchanged. */
    public static String formatTime(String dateTime, SimpleDateFormat format) {
        Date date = parse(dateTime, new SimpleDateFormat(DATE_TIME, Locale.CHINA));
        return date == null ? dateTime : format.format(date);
    }

    /** Minutes as "HH:mm", e.g. "125" gives "02:05". */
    public static String formatTimes(String minutes) {
        long m = toMinutes(minutes);
        // For 125 minutes, 125 / 60 = 2 and 125 % 60 = 5. Hours above 99 print with more digits,
        // so 6000 minutes gives "100:00".
        return String.format(Locale.CHINA, "%02d:%02d", m / 60, m % 60);
    }

    /** Minutes as hours and minutes, e.g. "125" gives "2小时5分钟" and "5" gives "0小时5分钟". */
    public static String formatTimes1(String minutes) {
        long m = toMinutes(minutes);
        return m / 60 + "小时" + m % 60 + "分钟";
    }

    /** Minutes without the zero parts, e.g. "125" gives "2小时5分钟", "60" gives "1小时", "5" gives "5分钟". */
    public static String formatTimes2(String minutes) {
        long m = toMinutes(minutes);
        if (m < 60) {
            return m + "分钟";
        }
        // For 120 the remainder is 0, so only "2小时" is returned.
        return m / 60 + "小时" + (m % 60 == 0 ? "" : m % 60 + "分钟");
    }

    /** Time elapsed since a "yyyy-MM-dd HH:mm:ss" start, as "HH:mm:ss"; "00:00:00" when unknown. */
    public static String chargeDuration(String startDate) {
        Date start = parse(startDate, new SimpleDateFormat(DATE_TIME, Locale.CHINA));
        // Math.max turns a start in the future into 0 instead of a negative duration. For example,
        // 3725 seconds gives 3725 / 3600 = 1, 62 % 60 = 2 and 3725 % 60 = 5, which prints as
        // "01:02:05".
        long seconds = start == null ? 0 : Math.max(0, (System.currentTimeMillis() - start.getTime()) / 1000);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds as a travel time, e.g. 3900 gives "1小时5分钟", 300 gives "5分钟", 40 gives "40秒". */
    public static String secondToTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        if (h > 0) {
            return h + "小时" + m + "分钟";
        }
        // With no hours, an m of 0 means under 60 seconds, so the raw seconds are shown. An exact
        // hour such as 3600 gives "1小时0分钟".
        return m > 0 ? m + "分钟" : seconds + "秒";
    }

    private static Date parse(String text, SimpleDateFormat format) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // The format is lenient by default, so out-of-range fields roll over instead of
            // failing. Extra characters after a valid date are ignored rather than rejected.
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole minutes of a numeric string; 0 when empty or not a number. */
    private static long toMinutes(String minutes) {
        try {
            // The long cast truncates fractions, so "90.7" gives 90, and negative values are
            // clamped to 0. A null string throws on trim, and that exception is caught and returns
            // 0.
            return Math.max(0, (long) Double.parseDouble(minutes.trim()));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
