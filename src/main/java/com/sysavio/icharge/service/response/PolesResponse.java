/*
 * Describes one charging pole and gun as the server returns it: station and device identifiers,
 * fee schedules, electrical readings, capability flags and parking-fee settings, almost all kept
 * as strings. The only method is getResponsedesc, which chooses between two message fields.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationFeeTimesModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PolesResponse implements Serializable {
    /**
     * No initializer, so it stays null when absent, while stationFeeTimes below starts as an empty
     * list.
     */
    public ArrayList<StationFeeModel> stationFees;
    public ArrayList<StationFeeTimesModel> stationFeeTimes = new ArrayList<>();

    public String cityCode;
    public String stationCode;
    public String stationName;
    public String SOC;
    public String deviceCode;
    public String gunNumber;
    public String polesCode;
    public String polesName;
    public String unitId;
    public String isQRCode;
    public String responsecode;
    public String msg;

    public String operatorId;

    public String responsedesc;
    public String payFirstRefundTime;
    public String priceRemark;
    public String qrCode;
    public String status;
    public String power;
    public String voltage;
    public String intensity;
    public String enabled;
    public String openStatus;
    public String isAC;
    public String isDC;
    public String isBook;
    public String isDynamic;
    public String isOnline;
    public String batterychargeType;
    /**
     * A single fee model, held alongside the stationFees list.
     */
    public StationFeeModel stationFee;
    public String parkNo;
    public String isSupport;
    public String occupyStatus;

    public String occupyFeeTop;
    /**
     * Both start at -1 rather than 0, so a value the reply does not set reads as -1.
     */
    public int occupyMinb = -1;
    public int occupyMina = -1;

    public String ownerDetail;
    public String reservable;

    public String isTakeUp;
    public String isError;
    /**
     * Numeric support values; absent ones read as 0.
     */
    public int fixedSup;

    public int fixedSupMinute;
    public int supportType;

    /**
     * 是否可以给停车费充停车费
     */
    public String occupyFee;
    /**
     * 是否可以给停车费充充电费
     */
    public int isOcuSupport;
    /**
     * 停车服务费标准
     */
    public String parkingFeestandard;
    /**
     * 停车时长
     */
    public String parkingServicetime;

    /**
     * 是否支持电桩支持即停即付
     */
    public int settleIsSupport;


    public String getResponsedesc() {
        // TextUtils.isEmpty is true for both null and "", so an empty responsedesc also falls back
        // to msg. For example, responsedesc "" and msg "ok" give "ok"; if both are empty, msg is
        // returned as it is, which may be null.
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        } else {
            return responsedesc;
        }
    }


}
