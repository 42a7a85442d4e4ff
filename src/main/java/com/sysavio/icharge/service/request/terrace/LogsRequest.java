/*
 * Device and app details for one log entry; appid, logType and mobileOS start with fixed values,
 * and the rest stay null.
 */
package com.sysavio.icharge.service.request.terrace;

public class LogsRequest {
    public String appid = "NewCharging_Android";
    public String IMEI;
    public String mobileName;
    public String mobileModel;
    public String OSVersion;
    public String appVersion;
    public String logType = "0";
    public String logContent;
    public String mobileOS = "0";

}
