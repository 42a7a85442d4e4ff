/*
 * Reply to an owner status switch, carrying bound car and card records plus code and description
 * fields.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.BindCarCardModel;

import java.util.ArrayList;

/**
 * 车主状态切换应答
 */

public class CarStatusResponse {

    /**
     * Starts as an empty list, so a newly constructed response never has a null userList.
     */
    public ArrayList<BindCarCardModel> userList= new ArrayList<BindCarCardModel>();

    public String responsecode;

    public String msg;

    public String responsedesc;

    public String getResponsedesc() {
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }else {
            return responsedesc;
        }

    }
}
