/*
 * Unpaid-orders reply: a code, the orders and two message fields. Its getters and setters work on
 * the same public fields with no null handling, except getResponsedesc.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.PoleOrderInfo;

import java.util.List;

public class WaitPayOrderResponse {
    public String responsecode;
    public String responsedesc;
    public List<PoleOrderInfo> orders;
    public String msg;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public List<PoleOrderInfo> getOrders() {
        // Returns the stored reference itself, null included.
        return orders;
    }

    public void setOrders(List<PoleOrderInfo> orders) {
        this.orders = orders;
    }

    public String getResponsedesc() {
        // Falls back to msg when responsedesc is null or empty.
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
