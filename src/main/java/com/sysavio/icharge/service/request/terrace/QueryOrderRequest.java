/*
 * A recharge order number and a source time, both as text.
 */
package com.sysavio.icharge.service.request.terrace;

public class QueryOrderRequest {

    public String sourceTxTime;
    public String rechargeOrderNo;
}
