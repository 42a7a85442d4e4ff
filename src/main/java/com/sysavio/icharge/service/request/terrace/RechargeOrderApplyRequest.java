/*
 * Recharge order fields for a card user; payMode starts at 7, and rechargeAmount is a long.
 */
package com.sysavio.icharge.service.request.terrace;

public class RechargeOrderApplyRequest {

    public String cardUserID;
    public String rechargeTime;
    public String groupCoding;
    public int paymentMethod;
    public int payMode = 7;
    public int acceptChannel;
    public String type;
    public long rechargeAmount;
}
