/*
 * Reply with a response code, a data string, and an order number with its state.
 */
package com.sysavio.icharge.service.response;

public class OrderStateResponse {
    public String responsecode;
    public String data;

    public String orderState;
    public String orderNo;
}
