/*
 * Reports a page view. operateName defaults to "pv" and channel to a fixed app label; the page,
 * city, user and phone fields start null.
 */
package com.sysavio.icharge.service.request;

public class SendRequest {


    public String operateName = "pv";
    public String channel = "充电圈APP";
    public String pageName;
    public String cityCode;
    public String cityName;
    public String userId;
    public String pageArea;
    public String phoneNumber;
    public String custId;
}
