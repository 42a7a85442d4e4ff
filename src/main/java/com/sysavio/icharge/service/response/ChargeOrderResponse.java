/*
 * Reply for charging orders: a response code, a serial number, an order time and a list of
 * PoleOrderInfo orders. These are public fields, and the matching getters and setters read and
 * write them without checks.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.PoleOrderInfo;

import java.util.List;

public class ChargeOrderResponse {
    public String responsecode;
    public String serialNumber;
    public List<PoleOrderInfo> orders;
    public String orderTime;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Returns the list the response holds, not a copy, so changes made through it show up in this
     * object.
     */
    public List<PoleOrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<PoleOrderInfo> orders) {
        this.orders = orders;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
