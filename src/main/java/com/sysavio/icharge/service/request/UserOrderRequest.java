/*
 * Pairs an order serialNumber with a user session; source and version start fixed.
 */
package com.sysavio.icharge.service.request;

public class UserOrderRequest {
    public String serialNumber;
    public String source = "1";
    public String token;
    public String userID;
    public String version = "4.2.24";
}
