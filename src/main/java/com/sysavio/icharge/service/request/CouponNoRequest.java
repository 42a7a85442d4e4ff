package com.sysavio.icharge.service.request;

/**
 * 描述：兑换优惠券请求
 */

public class CouponNoRequest {

    /**
     * cardrollId : 1
     * custId : 1
     * grantChannel : 1
     * userId : 1
     */

    public int cardrollId;
    public int custId;
    /**
     * The IDs are primitives, so any unset one is 0 rather than null. couponId is a long: coupon
     * ids such as 1104545515044 pass the int range.
     */
    public int grantChannel = 1;
    public int userId;
    public long couponId;
    public int unclaimedId;
    public String custPhone;
}
