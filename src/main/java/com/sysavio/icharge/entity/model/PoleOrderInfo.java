/*
 * Serializable summary of one pole charging order: amount, energy, the electricity and service
 * fees, payment state, and the order, start and end times, all as Strings.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class PoleOrderInfo implements Serializable {

    public String address;
    public String amount;
    public String chargeQuantity;
    public String polesCode;
    public String isPaid;
    public String isNeedPay;
    public String chargeTime;
    public String orderTime;
    public String electricityFee;
    public String serviceFee;
    public String ce;
    public String serialNumber;
    public String stationid;
    public String stationname;
    public String orderPrice;
    public String power;
    public String paymentType; // (0:在线支付  1:余额支付)

    public String polesType;
    public String startTime;
    public String endTime;
	
	
}
