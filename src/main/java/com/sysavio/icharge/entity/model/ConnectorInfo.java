/*
 * Serializable view of one charging connector: its identity, live status flags, locks, fees and
 * booking state. Most flags are Strings in which "1" means yes, as the existing comments note,
 * while supMinute, downLock and bookingTime are numeric.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ConnectorInfo implements Serializable {

    public String polesCode;
    public String polesName;
    public String status;
    public String power;
    public String isAC;
    public String isDC;
    public String isLntelligent;
    public String isAD;//是否支持换电  1：支持
    public String groundLockCode;
    public String lockCode;
    public String isTakeUp;
    public String isOnline;
    public String enabled;
    /**
     * Fee entries for this connector; the field starts as null until it is assigned.
     */
    public ArrayList<StationFeeModel> stationFees;
    public String isQRCode;
    public String reservable;
    public String isError;
    public String ownerDetail;
    public String isDynamic;
    public String parkNo;
    public String longControl;
    public int supMinute; //充电时间
    public int downLock;//正常落锁
    public String deviceCode;//站桩编码
    public String gunNumber;//枪号
    public String soc;//SOC
    public String priceRemark;//价格说明
    public long bookingTime;//预约倒计时
    public String isBookedByCustId;//预约用户特权
    public String occupyStatus; //外网占位状态：“0\1\2”正常状态\成功\失败
    public String isSupport;//是否支持互联互通  1：支持
    public String isChargeDisCharge;//是否支持充电放电 1：支持
    public String isBook;//是否被预约 1：被预约,0：空闲
}
