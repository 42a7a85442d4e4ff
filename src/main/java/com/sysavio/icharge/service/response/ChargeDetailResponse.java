/*
 * Describes one finished charging order. The nested DataBean holds station, battery, car, time,
 * energy, money, payment method and coupon details, each as a string, so callers format or parse
 * the values themselves. Both levels are Serializable, so the whole reply can go through Java
 * serialization as one object.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;

public class ChargeDetailResponse implements Serializable{

    public String responsecode;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {

        public String chargeMeth;
        public String money;
        public String batteryName;
        public String userCarNo;
        public String accountNo;
        public String batteryType;
        public String endTime;
        public String stationName;
        public String ownerDetail;
        public String connid;
        public String chargeOrderid;
        public String startTime;
        public String indbDate;
        public String emoney;
        public String chargeLongTime;
        public String smoney;
        public String power;
        public String payWay;
        public String couponFee;
        public String accountInfo;
    }
}
