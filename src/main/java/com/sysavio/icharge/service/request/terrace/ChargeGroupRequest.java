/*
 * Device, operator, card, gun and QR code fields; chargeSrc starts at 1.
 */
package com.sysavio.icharge.service.request.terrace;

public class ChargeGroupRequest {

    public String deviceNo;
    public String operatorId;
    public String cardNo;
    public String gunNum;
    public String qrCode;
    public int chargeSrc = 1;
}
