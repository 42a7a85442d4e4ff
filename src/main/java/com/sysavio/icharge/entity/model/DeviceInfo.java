/*
 * Phone identity fields: local time, uid, IMEI and device type.
 */
package com.sysavio.icharge.entity.model;

public class DeviceInfo {
    public String currentTime; //手机日期时间
    public String uid;
    public String IMEI;
    public String deviceType;
}
