/*
 * Identifies an app install by appid, IMEI and uid, with an optional nested config of device and
 * parameter fields.
 */
package com.sysavio.icharge.service.request.terrace;

public class AppParameterRequest {

    public String appid;
    public String IMEI;
    public AppConfig config;
    public String source = "1";
    public String version = "4.2.24";
    public String uid;

    /**
     * An inner class, not static, so it is built as request.new AppConfig() and keeps a reference
     * to its outer request.
     */
    public class AppConfig {
        public String deviceNo;
        public String operatorId;
        public String chargeOrderId;
        public String parameterKey;
        public String parameterValue;
        public String timedOrder;
    }
}
