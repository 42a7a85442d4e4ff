/*
 * Holds a card-balance reply as public string fields, and getResponsedesc chooses which of the two
 * message fields to show.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

/**
 * Balance of a charging card, in fen as a string (callers insert the decimal point themselves).
 */
public class CardBalanceResponse {
    public String responsecode;
    public String responsedesc;
    public String msg;
    public String balance;

    public String getBalance() {
        return balance;
    }

    /**
     * Falls back to msg when responsedesc is null or empty.
     */
    public String getResponsedesc() {
        // TextUtils.isEmpty treats both null and "" as empty, so a blank description still yields
        // msg, which may itself be null.
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
