/*
 * Reply with a response code, a message and a CarNoModel data payload.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.CarNoModel;

public class ChargerCarResponse {

    public CarNoModel data;
    public String msg;
    public String responsecode;
}
