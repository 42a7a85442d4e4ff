/*
 * Carries a user id, token, time range and paging for the current user. pageIndex and pageSize are
 * 0 unless set.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：当前用户
 */
public class CurrentUserRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String stime;
    public String etime;
    public int pageIndex;
    public int pageSize;
}
