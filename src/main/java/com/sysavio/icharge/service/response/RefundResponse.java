/*
 * Plain refund reply with a code and two message fields.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

public class RefundResponse {
    public String responsedesc;
    public String responsecode;

    public String msg;

    public String getResponsedesc() {
        // Falls back to msg when responsedesc is null or "".
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
