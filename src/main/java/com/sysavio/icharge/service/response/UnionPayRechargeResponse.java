/*
 * Payment reply with a transaction number and order number, plus messages chosen through
 * getResponsedesc.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

public class UnionPayRechargeResponse {
    /**
     *银联支付订单号
     */
    public String tn;

    /**
     * 订单号
     */
    public String orderno;
    public String responsedesc;
    public String responsecode;
    public String msg;

    public String getResponsedesc() {
        // Returns msg when responsedesc is null or "", else responsedesc.
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
