/*
 * Pairs a card number with a mobile phone for a user session; source and version start fixed.
 */
package com.sysavio.icharge.service.request;

public class UserCardSmsRequest {
    public String cardNumber;
    public String source = "1";
    public String mobilePhone;
    public String token;
    public String userID;
    public String version = "4.2.24";
}
