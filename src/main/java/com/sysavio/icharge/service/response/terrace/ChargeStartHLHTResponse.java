/*
 * Holds the same start-charge reply fields as ChargeStartResponse, plus a data object whose
 * OrderNo is separate from the top-level ChargeOrderNo. getResponsedesc falls back to msg.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

public class ChargeStartHLHTResponse {

    public String responsecode;
    public String msg;
    public String responsedesc;
    public String serialNumber;
    public String ChargeOrderNo; //充电订单
    public String orderTime;
    public String polecode;

    public DataBean data;

    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }

    /**
     * Non-static inner class, so each DataBean keeps a reference to its enclosing response.
     */
    public class DataBean {

        public String OrderNo;

    }
}
