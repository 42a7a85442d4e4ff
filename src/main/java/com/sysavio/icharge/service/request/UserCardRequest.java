/*
 * Identifies a user card within a user session; source and version start fixed.
 */
package com.sysavio.icharge.service.request;

public class UserCardRequest {
    public String userID;
    public String source = "1";
    public String token;
    public String userCardID;
    public String version = "4.2.24";
}
