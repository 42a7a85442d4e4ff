/*
 * Holds the generic reply fields; result is a primitive int, so it stays 0 when never set, which
 * differs from the success value 1.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

/**
 * The plain reply of the calls that carry no payload of their own: a code and a message, a String
 * data, the int result of the newer calls (1 is success) and the registration type.
 */
public class Response {
    public String responsecode;
    public String responsedesc;
    public String msg;
    public String data;
    public int result;
    public String type;

    public String getResponsecode() {
        return responsecode;
    }

    /**
     * Falls back to msg when responsedesc is null or empty.
     */
    public String getResponsedesc() {
        // isEmpty covers both null and the empty string; when both fields are empty the result is
        // msg, which is possibly null.
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
