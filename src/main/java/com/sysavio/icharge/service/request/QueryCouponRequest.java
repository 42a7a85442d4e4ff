/*
 * Queries coupons by battery code, customer, user, card and coupon ids. day defaults to 1, and
 * getStatus defaults to 0, which selects unclaimed coupons.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：查询优惠券
 */

public class QueryCouponRequest {

    public String batteryCode;
    public int day = 1;
    public String custId;
    public String userId;
    public String cardrollInstId;
    public int getStatus;//过滤获取状态之为 未领取的优惠券状态(0：未领取；1：已领取)
    public String cardId;
    public String unclaimedId;
}
