package com.sysavio.icharge.service.request;

public class RegularTimeRequest {

    public String userPhone;//用户电话
    public String unitId;//单元id
    public String batteryCode;//电池号码
    public int custId;//客户ID
    public String operatorId;//运营商id 固定组织 组织id
    public String timedTime_fe;//预约时间
    public int chargeType; //预约的充电类型
    public String rechargeOrder;
    /**
     * Defaults to the string "1", marking a reservation; custId, userId, chargeType and userType
     * are ints that start at 0.
     */
    public String chargeSrc = "1"; //充电来源 1预约
    public String qrCode; //充电桩二维码
    public String ownerDetail;//电卡OR理赔  和cityCode 相等表示 电卡  不等表示理赔
    public int userType; //是否是 理赔用户 0 1
    public int userId;
    public String cardUserID; //理赔用户 就是用电卡的电话
    public String gunNumber;
    public String cardrollInstId; //优惠券ID
    public String parkNo; //车位号
    public String deviceNo;//设备号
}
