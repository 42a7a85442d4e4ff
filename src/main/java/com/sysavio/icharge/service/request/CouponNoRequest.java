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
     * The IDs are primitive ints, so any unset one is 0 rather than null.
     */
    public int grantChannel = 1;
    public int userId;
    public int couponId;
    public int unclaimedId;
    public String custPhone;
}
