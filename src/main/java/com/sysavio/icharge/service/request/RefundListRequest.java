/*
 * Lists refunds filtered by refund id, user, card and a date time string. userId is an int that
 * defaults to 0.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：查询退款列表
 */
public class RefundListRequest {
    public String source = "1";
    public String version = "4.2.24";
    public String refundId;//退款ID
    public int userId;
    public String cardId;//卡
    public String dateTime;
}
