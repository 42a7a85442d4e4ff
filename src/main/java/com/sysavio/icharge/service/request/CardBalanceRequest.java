/*
 * Queries a card's balance, carrying the user id, login token, card number and card password as
 * strings.
 */
package com.sysavio.icharge.service.request;

public class CardBalanceRequest {

    public String userID;
    public String token;
    public String cardNumber;
    public String cardPassword;
    public String source = "1";
    public String version = "4.2.24";
}
