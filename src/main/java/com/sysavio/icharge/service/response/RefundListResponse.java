/*
 * Refund list reply with two separate RefundInfo lists, data and refundAuditList, plus messages
 * merged by getResponsedesc.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.RefundInfo;

import java.util.List;

public class RefundListResponse {
    public String responsecode;
    public String responsedesc;
    public List<RefundInfo> data;

    public List<RefundInfo> refundAuditList;
    public String msg;

    public String getResponsedesc() {
        // Returns msg whenever responsedesc is null or empty; otherwise responsedesc.
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
