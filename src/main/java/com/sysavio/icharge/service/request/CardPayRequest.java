/*
 * Carries a card payment by serial number, alongside the user id, login token and card number.
 */
package com.sysavio.icharge.service.request;

public class CardPayRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String cardNumber;
    public String serialNumber;
}
