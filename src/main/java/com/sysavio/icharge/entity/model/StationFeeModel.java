/*
 * Serializable fee entry for a station and city. It holds total, power and service fees, their
 * favour counterparts, and the gu, feng, jian and ping groups, each of which has a power part and
 * a server part. Every value is a String, so callers must parse any amounts themselves.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class StationFeeModel implements Serializable {

    public String id;
    public String stationId;
    public String cityCode;
    public String feeTime;
    public String powerFee;
    public String serverFee;
    public String totalFee;
    public String gu;
    public String guPower;
    public String guServer;
    public String feng;
    public String fengPower;
    public String fengServer;
    public String jian;
    public String jianPower;
    public String jianServer;
    public String ping;
    public String pingPower;
    public String pingServer;
    public String favourPowerFee;
    public String favourServerFee;
    public String totalFavourFee;
    public String inDate;
    /**
     * Prints the identity, the base fees and the favour totals only; the gu, feng, jian and ping
     * groups and inDate are left out.
     */
    @Override
    public String toString() {
        return "StationFeeModel{" +
                "id='" + id + '\'' +
                ", stationId='" + stationId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", feeTime='" + feeTime + '\'' +
                ", powerFee='" + powerFee + '\'' +
                ", serverFee='" + serverFee + '\'' +
                ", totalFee='" + totalFee + '\'' +
                ", favourPowerFee='" + favourPowerFee + '\'' +
                ", favourServerFee='" + favourServerFee + '\'' +
                ", totalFavourFee='" + totalFavourFee + '\'' +
                '}';
    }
}
