package com.sysavio.icharge.utils;

/**
 * Values set at run time from server answers.
 */
public class Const {
    /** WeChat app id of the current payment, taken from the order's appSign. */
    public static String APP_ID;
}
