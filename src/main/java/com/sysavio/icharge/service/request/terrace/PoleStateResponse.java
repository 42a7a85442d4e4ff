/*
 * Pole status data: readings such as SOC, power, voltage and current as text, plus many int state
 * fields.
 */
package com.sysavio.icharge.service.request.terrace;

public class PoleStateResponse {

    public String responsecode;
    public String SOC;
    public String power;
    public String chargeVoltage;
    public String chargeCurrent;
    /**
     * Each int state field from here on is 0 until set, so 0 and an unset value look the same.
     */
    public int isError;
    public int isSupport;
    public int isTakeUp;
    public int isBook;
    public int isOnline;
    public int isDynamic;
    public int isQRCode;
    public int enabled;
    public String poleCode;
    public String priceRemark;
    public int reservable;
    public int isAC;
    public int isDC;
    public String stationCode;
}
