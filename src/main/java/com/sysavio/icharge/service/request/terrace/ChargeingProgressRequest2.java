/*
 * CustId, UserId and ChargeOrderNo, all kept as text.
 */
package com.sysavio.icharge.service.request.terrace;

public class ChargeingProgressRequest2 {
    public String CustId;
    public String UserId;
    public String ChargeOrderNo;
}
