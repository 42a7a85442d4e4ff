/*
 * Holds the reply to a charge-start request: a code, two message strings, and the order
 * identifiers and pole code as strings. getResponsedesc returns responsedesc, or msg when
 * responsedesc is null or empty.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

public class ChargeStartResponse {

    public String responsecode;
    public String msg;
    public String responsedesc;
    public String serialNumber;
    public String ChargeOrderNo; //充电订单
    public String orderTime;
    public String polecode;

    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }
}
