/*
 * Holds the bound charging cards returned by the server, with a response code and two optional
 * description fields.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.BindCardInfo;

import java.util.List;

/**
 * 已绑定的充电卡应答
 */

public class BindedCardsResponse {
    public List<BindCardInfo> cards;
    public String responsecode;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public List<BindCardInfo> getCards() {
        return cards;
    }

    public void setCards(List<BindCardInfo> cards) {
        this.cards = cards;
    }

    public String responsedesc;

    public String msg;

    /**
     * Returns msg when responsedesc is null or empty, so callers get whichever description the
     * server filled in. When both are empty, the result is msg, which may itself be null or empty.
     */
    public String getResponsedesc() {
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }else {
            return responsedesc;
        }


    }
}
