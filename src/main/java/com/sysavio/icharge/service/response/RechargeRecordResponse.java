/*
 * Recharge-record list reply: a response code, the records, and two message fields read through
 * getResponsedesc.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.RechargeRecord;

import java.util.List;

public class RechargeRecordResponse {
    public String responsecode;
    public String responsedesc;
    public List<RechargeRecord> chargeRecords;
    public String msg;

    public String getResponsedesc() {
        // An empty or null responsedesc falls back to msg, for example "" and "done" give "done".
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
