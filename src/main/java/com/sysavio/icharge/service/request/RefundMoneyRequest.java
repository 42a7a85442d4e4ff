/*
 * Queries the refund money for a card, sending the user id and token with the card id.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：退款金额
 */
public class RefundMoneyRequest {
    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String cardId;//卡id

}
