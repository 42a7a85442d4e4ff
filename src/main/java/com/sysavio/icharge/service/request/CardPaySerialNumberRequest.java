/*
 * Requests a card payment serial number, sending the user id, token, card number and key.
 */
package com.sysavio.icharge.service.request;

public class CardPaySerialNumberRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String cardNumber;
    public String key;
}
