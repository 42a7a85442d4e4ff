/*
 * Reports a device's online state by IMEI. The GPS latitude and longitude are strings, gpsTime is
 * a long, and speed, vector, height and locationType are ints.
 */
package com.sysavio.icharge.service.request;

public class DeviceOnlineRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String appid;
    public String IMEI;
    public String type;
    public String gpsLat;
    public String gpsLng;
    public long gpsTime;
    public int speed;
    public int vector;
    public int height;
    public int locationType;
    public String userID;
    public String token;
}
