/*
 * userId and userID as separate fields, plus type, token and Authorization.
 */
package com.sysavio.icharge.service.request.terrace;

public class QueryUserInfoListRequest {

    public String userId;
    public String userID;
    public String type;
    public String token;
    public String Authorization;
}
