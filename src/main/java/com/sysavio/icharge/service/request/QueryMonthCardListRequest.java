/*
 * Lists service windows such as month cards for a user id and a customer id.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：获取服务窗口列表 ，月卡，理赔等
 */
public class QueryMonthCardListRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String custId;
}
