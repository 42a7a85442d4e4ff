/*
 * Picks the fee period that covers the current time of day from a station's, connector's or pole's
 * fee list and formats its price. current walks the list, and compareTime checks each entry's
 * feeTime against the device clock. priceOf then turns the chosen fee into text with two decimals.
 * Results depend on the moment of the call, so the same list can give a different fee an hour
 * later.
 */
package com.sysavio.icharge.utils;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.response.PolesResponse;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * Prices of stations and poles. A fee list holds one StationFeeModel per period of the day, whose
 * feeTime reads "HH:mm-HH:mm" (end exclusive, "24:00" allowed, a period may run past midnight).
 */
public class PriceUtils {

    /** Price per kWh of the station's current period, "" when there is none. */
    public static String getPrice(StationInfo station) {
        return priceOf(getPrices(station));
    }

    /** Price per kWh of the pole's current period, "" when there is none. */
    public static String getPrice(PolesResponse poles) {
        return priceOf(getPriceNew(poles));
    }

    /** The fee of the station's current period, or null. */
    public static StationFeeModel getPrices(StationInfo station) {
        return station == null ? null : current(station.stationFees);
    }

    /** The fee of the connector's current period, or null. */
    public static StationFeeModel getPrices(ConnectorInfo connector) {
        return connector == null ? null : current(connector.stationFees);
    }

    /** The fee of the pole's current period, or null. */
    public static StationFeeModel getPriceNew(PolesResponse poles) {
        return poles == null ? null : current(poles.stationFees);
    }

    /** Whether the current time of day falls in the fee's period. */
    public static boolean compareTime(StationFeeModel fee) {
        if (fee == null || fee.feeTime == null) {
            return false;
        }
        // "08:00-12:00" splits into two parts; a text with no dash or more than one dash matches
        // no time.
        String[] beginAndEnd = fee.feeTime.trim().split("-");
        if (beginAndEnd.length != 2) {
            return false;
        }
        int begin = minuteOfDay(beginAndEnd[0]);
        int end = minuteOfDay(beginAndEnd[1]);
        // A part that does not parse as a number makes the period match nothing.
        if (begin < 0 || end < 0) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        if (begin <= end) {
            // The end minute is excluded: for "08:00-12:00" (480 to 720), 11:59 (719) matches and
            // 12:00 (720) does not. With "24:00" the end is 1440, so 23:59 (1439) still matches.
            return now >= begin && now < end;
        }
        // The period runs past midnight: for "22:00-06:00" (1320 to 360), 23:00 (1380) and 05:00
        // (300) match, and 12:00 (720) does not. Equal begin and end, as in "00:00-00:00", never
        // match.
        return now >= begin || now < end;
    }

    private static StationFeeModel current(List<StationFeeModel> fees) {
        if (fees == null) {
            return null;
        }
        // When periods overlap, the first one in list order wins.
        for (StationFeeModel fee : fees) {
            if (compareTime(fee)) {
                return fee;
            }
        }
        return null;
    }

    /** The discounted total when there is one, else the total, with two decimals. */
    private static String priceOf(StationFeeModel fee) {
        if (fee == null) {
            return "";
        }
        // The discounted total is used whenever it is non-empty, even if it is larger than
        // totalFee.
        String price = TextUtils.isEmpty(fee.totalFavourFee) ? fee.totalFee : fee.totalFavourFee;
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            // Two decimals, rounding half up: "1.005" gives "1.01" and "0.8" gives "0.80".
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is shown as it came, untrimmed and unrounded.
            return price;
        }
    }

    /** Minutes since midnight of "HH:mm", or -1. */
    private static int minuteOfDay(String time) {
        String[] hm = time.trim().split(":");
        try {
            int h = Integer.parseInt(hm[0].trim());
            // A value without minutes such as "8" counts as 480. Hours and minutes are not
            // range-checked, so "25:00" gives 1500.
            int m = hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0;
            return h * 60 + m;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
