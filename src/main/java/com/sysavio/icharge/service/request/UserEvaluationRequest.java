/*
 * Paged query for one user; pageIndex and pageSize stay 0 unless set.
 */
package com.sysavio.icharge.service.request;

/**
 * 查询用户评价订单请求信息
 */
public class UserEvaluationRequest {

    public String userID;
    public String source = "1";
    public String token;
    public int pageIndex;
    public String version = "4.2.24";
    public int pageSize;
}
