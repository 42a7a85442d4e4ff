/*
 * Charge order numbers plus user and work name; chargeSource is 0 unless set.
 */
package com.sysavio.icharge.service.request.terrace;

public class ChargeFinishRequest {

    public String ChargeOrderNo;
    public String type;
    public String cardUserID;
    public String orderNo;
    public String workName;
    public int chargeSource;
}
