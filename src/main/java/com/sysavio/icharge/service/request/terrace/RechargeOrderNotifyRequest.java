/*
 * Payment result for a recharge order: pay time, result code and pay id.
 */
package com.sysavio.icharge.service.request.terrace;

public class RechargeOrderNotifyRequest {

    public String payTime;
    public int resultCode;
    public String payId;
    public String rechargeOrderNo;
}
