/*
 * User card reply with a code, the card id and two message fields. The public fields also have
 * accessors, and getResponsedesc picks the message.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

public class UserCardResponse {

    /**
     * responsecode : 2000
     * userCardID : 777777777777777777
     */
    public String responsedesc;

    public String responsecode;
    public String msg;
    public String userCardID;

    /**
     * Plain accessor with no null substitution.
     */
    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getUserCardID() {
        return userCardID;
    }

    public void setUserCardID(String userCardID) {
        this.userCardID = userCardID;
    }

    public String getResponsedesc() {
        // An empty or null responsedesc yields msg; for example, null and "ok" give "ok".
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
