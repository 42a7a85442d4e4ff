/*
 * Pages an operator group's recharge history. Both paging ints default to 0.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：运营商充值历史参数
 */

public class RechargeHisGroupRequest {

    public int pageNumber;
    public int pageSize;
    public String groupCoding;
}
