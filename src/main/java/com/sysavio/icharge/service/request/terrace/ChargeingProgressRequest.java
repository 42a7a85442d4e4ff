/*
 * Two charge order id fields plus type, user, card user and device, all as text.
 */
package com.sysavio.icharge.service.request.terrace;

public class ChargeingProgressRequest {

    public String chargingOderId;
    public String type;
    public String userID;
    public String chargeOrderId;
    public String cardUserID;
    public String deviceNo;
}
