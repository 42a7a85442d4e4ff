/*
 * Carries a balance query result: a response code, two message strings and a list of AcctGroup
 * entries, with getResponsedesc choosing which message to show.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

import java.util.List;

public class BalanceQueryResponse {

    public String responsecode;
    public String msg;
    public String responsedesc;

    public List<AcctGroup> acctGroup;

    /**
     * Returns responsedesc unless it is null or has length zero, in which case it returns msg; for
     * example, null responsedesc with msg "x" gives "x".
     */
    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }

    /**
     * Non-static inner class, so every AcctGroup holds a reference to an enclosing
     * BalanceQueryResponse.
     */
    public class AcctGroup {
        public String acctId;
        public String cardNo;
        /**
         * The fee fields are boxed Long, so they are null when unset, and unboxing a null one to
         * long throws NullPointerException.
         */
        public Long mainAcctFee;
        public Long otherAcctFee;
        public Long realFee;

    }
}
