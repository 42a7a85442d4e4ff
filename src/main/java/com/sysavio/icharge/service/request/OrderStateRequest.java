/*
 * Carries a timed order and a charge order id, both as strings, for creating a work order.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：非预约订单1200工单创建
 */

public class OrderStateRequest {

    public String timedOrder;
    public String chargeOrderId;
}
