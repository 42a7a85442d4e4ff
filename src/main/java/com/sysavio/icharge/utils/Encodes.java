/*
 * Gives request code the MD5 hex of a text by passing it to Md5Utils.md5, so null gives null.
 */
package com.sysavio.icharge.utils;

/**
 * Password hashing for requests; the same MD5 as Md5Utils.
 */
public class Encodes {

    public static String encodeMD5(String text) {
        return Md5Utils.md5(text);
    }
}
