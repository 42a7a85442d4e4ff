/*
 * Fields that identify a user car to unbind; source and version start with fixed defaults.
 */
package com.sysavio.icharge.service.request;

public class UnBindCarRequest {
    public String userID;
    public String source = "1";
    public String token;
    public String version = "4.2.24";
    public String userCarID;
}
