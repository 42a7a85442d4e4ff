/*
 * Holds a group login reply, including a token and balance strings, as public fields.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginGroupResponse implements Serializable {
    public String responsecode;
    public String msg;
    public String custId;
    public String custName;
    public String groupId;
    public String token;
    public String responsedesc;
    public String balance1;
    public String balance2;
    public String balance3;
    public String sumBalance;

    /**
     * TextUtils.isEmpty is true for null and for an empty string. So with responsedesc "" and msg
     * "ok" this returns "ok", and if both are null it returns null.
     */
    public String getResponsedesc() {
        if(TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
