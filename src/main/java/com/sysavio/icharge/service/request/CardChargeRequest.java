/*
 * Carries a card top-up: user id and token, card number, payment type, amount and a key, all as
 * strings.
 */
package com.sysavio.icharge.service.request;

public class CardChargeRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String cardNumber;
    public String paymentType;
    public String amount;
    public String key;
}
