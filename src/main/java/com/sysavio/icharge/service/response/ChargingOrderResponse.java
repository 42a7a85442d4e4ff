/*
 * Reply carrying a response code and a list of ChargingOrder entries.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.ChargingOrder;

import java.util.List;

public class ChargingOrderResponse {

    public String responsecode;



    public List<ChargingOrder> orders;
}
