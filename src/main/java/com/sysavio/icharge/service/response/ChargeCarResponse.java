/*
 * Reply holding a message and a CarNoModel as its data payload.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.CarNoModel;

public class ChargeCarResponse {

    public String msg;
    public CarNoModel data;
    private String responseCode;

}
