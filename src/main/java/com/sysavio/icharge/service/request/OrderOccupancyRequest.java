/*
 * Occupies a reservation order, given its order number and an int customer id.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：预约订单占位
 */

public class OrderOccupancyRequest {

    public String occupyOrderNo;
    public int custId;
}
