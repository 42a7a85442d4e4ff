/*
 * User feedback entry: message text, contact phone, name and date.
 */
package com.sysavio.icharge.entity.model;

public class FeedBack {
    public String message;
    public String phone;
    public String name;
    public String date;
}
