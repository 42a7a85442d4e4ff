/*
 * Robolectric unit tests of the app's utility classes. Each test feeds fixed inputs and edge cases
 * to static helpers and asserts the exact strings or values returned. Time-dependent checks
 * compute their expectations from the current clock, so they hold at any time of day.
 * preferences() writes through SharedPreferencesUtil and then reads the same file directly.
 */
package com.sysavio.icharge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.utils.context.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Rules of the app's utilities: dates and durations, prices, masking, hashing, versions, preferences. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void dateTexts() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Parsing and formatting back with the same pattern gives the input again.
        long t = DateTimeUtil.getTime("2023-05-01 08:30:00", f);
        assertEquals("2023-05-01 08:30:00", DateTimeUtil.getTime(t, f));
        // Text that does not match the pattern gives 0 instead of throwing.
        assertEquals(0, DateTimeUtil.getTime("01.05.2023", f));
        // dataOne cuts the seconds; text it cannot parse comes back unchanged.
        assertEquals("2023-05-01 08:30", DateTimeUtil.dataOne("2023-05-01 08:30:59"));
        assertEquals("n/a", DateTimeUtil.dataOne("n/a"));
        assertEquals("2023年05月01日", DateTimeUtil.formatTime("2023-05-01 08:30:00", new SimpleDateFormat("yyyy年MM月dd日")));

        // The expectation is built from the calendar: one month back, first day, midnight,
        // matching the offset -1.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-01 00:00:00").format(c.getTime()),
                DateTimeUtil.getCurrentMonthStartDate(f, -1));
        // 2000 is divisible by 400 and 2024 by 4, so both are leap years. 1900 is divisible by 100
        // but not by 400, and 2023 is not divisible by 4, so neither is.
        assertTrue(DateTimeUtil.isleapyear(2000) && DateTimeUtil.isleapyear(2024));
        assertFalse(DateTimeUtil.isleapyear(1900) || DateTimeUtil.isleapyear(2023));
    }

    @Test
    public void durations() {
        // Minutes as text become HH:mm: 125 is 2 h 5 min, giving "02:05"; empty text gives
        // "00:00".
        assertEquals("02:05", DateTimeUtil.formatTimes("125"));
        assertEquals("00:00", DateTimeUtil.formatTimes(""));
        assertEquals("0小时5分钟", DateTimeUtil.formatTimes1("5"));
        assertEquals("5分钟", DateTimeUtil.formatTimes2("5"));
        // formatTimes2 drops a zero part, so 60 shows only hours and 5 only minutes, while
        // formatTimes1 shows both parts even when hours are 0.
        assertEquals("1小时", DateTimeUtil.formatTimes2("60"));
        assertEquals("2小时5分钟", DateTimeUtil.formatTimes2("125"));
        // 3900 s is 3600 + 300, giving 1 h 5 min; smaller values use the largest nonzero unit,
        // down to seconds.
        assertEquals("1小时5分钟", DateTimeUtil.secondToTime(3900));
        assertEquals("5分钟", DateTimeUtil.secondToTime(300));
        assertEquals("40秒", DateTimeUtil.secondToTime(40));
        // The start lies 3661 s back, which is 1 h 1 min 1 s; only the prefix is checked because a
        // second may pass before the call.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 3661_000);
        assertTrue(DateTimeUtil.chargeDuration(start).startsWith("01:01:0"));
        assertEquals("00:00:00", DateTimeUtil.chargeDuration(null));
    }

    private static StationFeeModel fee(String feeTime, String total, String favour) {
        StationFeeModel fee = new StationFeeModel();
        fee.feeTime = feeTime;
        fee.totalFee = total;
        fee.totalFavourFee = favour;
        return fee;
    }

    private static String hhmm(int minuteOfDay) {
        // Wraps into 0..1439 even for negatives: -1 becomes 1439, giving "23:59".
        minuteOfDay = (minuteOfDay % 1440 + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    @Test
    public void currentPeriodPrice() {
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        StationInfo station = new StationInfo();
        station.stationFees = new ArrayList<>();
        // a period that ended a minute ago and one that has just begun, running past midnight
        station.stationFees.add(fee(hhmm(now - 120) + "-" + hhmm(now - 1), "9.9", null));
        // Runs from now until a minute before now, so it wraps past midnight and covers the
        // current minute; the earlier period ended a minute ago and does not match.
        StationFeeModel current = fee(hhmm(now) + "-" + hhmm(now - 1), "1.5", "1.2");
        station.stationFees.add(current);

        // getPrices returns the matching fee object itself, not a copy.
        assertSame(current, PriceUtils.getPrices(station));
        // The favour fee is used when set, and an empty one falls back to the total; both come out
        // with two decimals.
        assertEquals("1.20", PriceUtils.getPrice(station));
        current.totalFavourFee = "";
        assertEquals("1.50", PriceUtils.getPrice(station));
        // 00:00-24:00 counts as current at any time.
        assertTrue(PriceUtils.compareTime(fee("00:00-24:00", "1", null)));

        station.stationFees.remove(current);
        // With only the expired period left there is no match, giving null and an empty price; a
        // null fee list also gives an empty price.
        assertNull(PriceUtils.getPrices(station));
        assertEquals("", PriceUtils.getPrice(station));
        station.stationFees = null;
        assertEquals("", PriceUtils.getPrice(station));
    }

    @Test
    public void distances() {
        SysHandler h = SysHandler.getInstance();
        // Empty coordinates give "-1".
        assertEquals("-1", h.getDistance("", "", "121.47", "31.23"));
        // 0.005° of longitude at latitude 31.23 is about 0.005 × 111.3 × 0.855 ≈ 0.48 km, shown in
        // 米. 0.1° is about 9.5 km, shown with one decimal in 公里.
        assertTrue(h.getDistance("121.470", "31.230", "121.475", "31.230").endsWith("米"));
        String far = h.getDistance("121.47", "31.23", "121.57", "31.23");
        assertTrue(far, far.matches("\\d+\\.\\d公里"));
    }

    @Test
    public void maskingHashingVersionsPasswords() {
        // For 11 digits, masking keeps the first three and last four; shorter input is returned as
        // is, and null stays null.
        assertEquals("138****5678", StringUtils.phone("13812345678"));
        assertEquals("12345", StringUtils.phone("12345"));
        assertNull(StringUtils.phone(null));

        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));
        assertEquals("0000000018e6137ac2caab16074784a6", Md5Utils.md5("jk8ssl"));
        assertEquals("2cd11ef34e37733bef9bdc0a221df362", Encodes.encodeMD5("充电"));

        // Parts compare as numbers, so 24 > 3; missing parts count as 0, so 4.2 equals 4.2.0.
        assertEquals(1, VersionUtils.compareVersion("4.2.24", "4.2.3"));
        assertEquals(-1, VersionUtils.compareVersion("4.2.24", "4.3"));
        assertEquals(0, VersionUtils.compareVersion("4.2", "4.2.0"));

        // Eight characters with letters and digits pass; letters alone, or only seven characters,
        // fail.
        assertTrue(Utility.chackPassword("abc12345"));
        assertFalse(Utility.chackPassword("abcdefgh") || Utility.chackPassword("abc1234"));
        assertTrue(Utility.chackWorkerPassword("Abcd1234"));
        // The worker check fails the same text when it lacks an upper-case letter.
        assertFalse(Utility.chackWorkerPassword("abcd1234"));
    }

    @Test
    public void preferences() {
        // Each getter returns the given default for a missing key, typed by that default.
        assertEquals("d", SharedPreferencesUtil.get("s", "d"));
        assertEquals(7, SharedPreferencesUtil.get("i", 7));
        assertEquals(true, SharedPreferencesUtil.get("b", true));
        assertEquals(9L, SharedPreferencesUtil.get("l", 9L));

        SharedPreferencesUtil.save("s", "v");
        SharedPreferencesUtil.save("i", 3);
        SharedPreferencesUtil.save("b", false);
        SharedPreferencesUtil.save("l", 1234567890123L);
        assertEquals("v", SharedPreferencesUtil.get("s", ""));
        assertEquals(3, (int) SharedPreferencesUtil.get("i", 0));
        assertFalse((boolean) SharedPreferencesUtil.get("b", true));
        // A long beyond the int range is kept intact.
        assertEquals(1234567890123L, (long) SharedPreferencesUtil.get("l", 0L));
        // the file App and DatabaseHelper read directly
        assertEquals("v", App.getContext().getSharedPreferences("E_CHARGER", Context.MODE_PRIVATE).getString("s", ""));

        // Removing a key, or saving null for it, makes the getter return the default again.
        SharedPreferencesUtil.remove("s");
        SharedPreferencesUtil.save("i", null);
        assertEquals("gone", SharedPreferencesUtil.get("s", "gone"));
        assertEquals(0, SharedPreferencesUtil.get("i", 0));
    }
}
