/*
 * Queries either exchange records or points log records, chosen by type. It filters by city,
 * customer, user, unit, status, coupon, points and product. The boxed paging and coupon values
 * start null.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：积分兑换记录请求参数
 */

public class IntegerRecordRequest {

    public String cityCode;
    public String custId;
    public String userId;
    public Integer pageNumber;
    public Integer pageSize;
    public String unitId;
    public String statusCd;
    public Integer couponId;
    public String type;//兑换记录-payment  , 积分纪录-log
    public String points;
    public String productId;
}
