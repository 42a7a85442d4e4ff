/*
 * Bean holding a charge order number, the order time and the device number. Each is private,
 * starts with a capital letter, and has a plain setter and getter with no checks.
 */
package com.sysavio.icharge.entity.model;

public class TransBody{
    private String ChargeOrderNo;

    public void setChargeOrderNo(String ChargeOrderNo){
        this.ChargeOrderNo = ChargeOrderNo;
    }
    public String getChargeOrderNo(){
        return this.ChargeOrderNo;
    }
    private String ChargeOrderTime;

    public void setChargeOrderTime(String ChargeOrderTime){
        this.ChargeOrderTime = ChargeOrderTime;
    }
    public String getChargeOrderTime(){
        return this.ChargeOrderTime;
    }
    private String DeviceNo;

    public void setDeviceNo(String DeviceNo){
        this.DeviceNo = DeviceNo;
    }
    public String getDeviceNo(){
        return this.DeviceNo;
    }

}
