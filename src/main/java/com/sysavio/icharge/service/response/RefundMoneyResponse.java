/*
 * Refundable-balance reply. It pairs a top-level balance with a RefundMoney object that splits
 * refundable amounts into offline, online and total, along with a refundability code and message.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import java.io.Serializable;

public class RefundMoneyResponse implements Serializable{
    public String responsecode;
    public String responsedesc;
    public String msg;
    public String balance;//可退余额
    /**
     * Created up front, so data is not null when the object is built through its constructor.
     */
    public RefundMoney data = new RefundMoney();

    public String getResponsedesc() {
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }

    public class RefundMoney implements Serializable{

        /**
         * Amounts are strings starting as "0", so a freshly built object shows zero balances, not
         * null.
         */
        public String offLineRefundableBalance = "0";//线下余额
        public String onLineRefundableBalance = "0";//线上余额
        public String refundableBalance = "0";

        /**
         * Starts as "", while isRefundableMsg below starts as null.
         */
        public String isRefundableCode = "";
        public String isRefundableMsg;
    }


}
