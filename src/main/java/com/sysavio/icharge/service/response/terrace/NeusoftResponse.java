/*
 * Minimal reply with a code and two message strings; getResponsedesc returns responsedesc, or msg
 * when responsedesc is null or empty.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

public class NeusoftResponse {

    public String responsecode;
    public String msg;
    public String responsedesc;

    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }
}
