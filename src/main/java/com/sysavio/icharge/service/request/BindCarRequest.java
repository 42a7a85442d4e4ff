package com.sysavio.icharge.service.request;

/**
 * 描述：绑车请求
 */
public class BindCarRequest {
    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

    /**
     * 用户ID（查询设备类型为APP时必填）
     */
    public String userID;
    public String token;    //登录令牌
    public String plateNumber;  //车牌号
    public String batteryCapacity; //电池容量
    public String modelName;    //车型号
    public String vendorName;   //车厂商
    /**
     * Both flags are the text "0" or "1", not booleans, so compare them as strings.
     */
    public String isDCAvailable;//是否支持直流充电 0：不支持 1：支持
    public String isACAvailable;//是否支持交流充电 0：不支持 1：支持
}
