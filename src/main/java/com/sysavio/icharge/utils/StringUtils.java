/*
 * Holds display helpers for masking phone numbers and sorting distance texts.
 */
package com.sysavio.icharge.utils;

/**
 * Display helpers for strings.
 */
public class StringUtils {

    /**
     * Masks the middle of a phone number, keeping the first 3 and last 4 digits:
     * "13812345678" gives "138****5678". Null and numbers shorter than 8 characters are returned
     * unchanged.
     */
    public static String phone(String number) {
        if (number == null || number.length() < 8) {
            return number;
        }
        // Always four stars, whatever the length: "12345678" gives "123****5678", so the mask can
        // be longer than what it hides.
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /**
     * A distance text such as "1234.57" as a number for sorting. A text marker such as "未定位", or
     * null, sorts after every number.
     */
    public static double distanceSortKey(String distance) {
        if (distance == null) {
            return Double.MAX_VALUE;
        }
        try {
            // parseDouble ignores leading and trailing spaces, so " 12.5 " sorts as 12.5.
            return Double.parseDouble(distance);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
