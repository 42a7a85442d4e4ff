/*
 * One recharge entry: time, card number, type, amount and serial number.
 */
package com.sysavio.icharge.entity.model;

public class RechargeRecord {
    public String datetime;
    public String cardNumber;
    public String chargetype;
    public String amount;
    public String serialNumber;
}
