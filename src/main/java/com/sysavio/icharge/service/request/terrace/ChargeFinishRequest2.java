/*
 * Pairs a UserId with a ChargeOrderNo, both as text.
 */
package com.sysavio.icharge.service.request.terrace;

public class ChargeFinishRequest2 {

    public String UserId;
    public String ChargeOrderNo;

}
