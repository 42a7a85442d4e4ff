package com.sysavio.icharge.service.request;

/**
 * 描述：领取营销推荐活动的服务券
 */

public class CouponActivityRequest {

    /**
     * grantChannel : 1  服务券下发渠道 1：卡券服务  2：积分兑换
     */
    public String couponId;
    /**
     * Defaults to 1, so requests that leave it unset use the card-coupon channel.
     */
    public int grantChannel = 1;
    public String custId;
}
