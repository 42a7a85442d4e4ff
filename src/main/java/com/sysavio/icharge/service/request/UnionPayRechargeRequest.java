/*
 * Fields for a recharge payment, with the amount kept as text rather than a number.
 */
package com.sysavio.icharge.service.request;

public class UnionPayRechargeRequest {

    public String paymentType;
    public String cardno;
    public String amount;
    public String userID;
    public String groupCoding;
    /**
     * acceptChannel, source and version start with fixed defaults; every other field stays null
     * until set.
     */
    public int acceptChannel = 1;
    public String source = "1";
    public String token;
    public String version = "4.2.24";
    public String key;

}
