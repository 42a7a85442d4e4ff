/*
 * Wraps the charging order id of the order to pay as its only field.
 */
package com.sysavio.icharge.service.request;

public class PayOrderRequest {

    public String chargingOderId;
}
