/*
 * QR-code charge start with user, password and planned power and time as longs.
 */
package com.sysavio.icharge.service.request.terrace;

public class ChargeStartRequest2 {

    public String UserId;
    public String Password;
    public String QRCode;
    public int ChargeMode;
    public long PlanChargePower;
    public long PlanChargeTime;
}
