/*
 * Plain record of one charging order: its time, station, pole, power, price, serial number,
 * payment type and address, all as Strings.
 */
package com.sysavio.icharge.entity.model;

public class ChargingOrder {

    public String orderTime;
    public String stationid;
    public String stationname;
    public String orderPrice;
    public String polesCode;
    public String polesName;
    public String power;
    public String polesType;
    public String serialNumber;
    public String paymentType; // （0：透支，1：余额）
    public String address;

}
