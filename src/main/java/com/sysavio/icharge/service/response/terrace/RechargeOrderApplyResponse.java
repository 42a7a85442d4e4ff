/*
 * Holds a recharge order reply whose fields cover two payment flows, plus the order number and
 * time; getResponsedesc returns responsedesc, or msg when that is null or empty.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

public class RechargeOrderApplyResponse {

    public String responsecode;
    public String responsedesc;
    public String msg;

    //微信支付响应
    public String qrauthCode;
    public String appSign;
    public String prePayId;


    //阿里支付响应
    public String notifyUrl;
    public String rechargeOrderNo;
    public String rechargeTime;

    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }
}
