/*
 * Single occupancy-order reply: code, message and one OccupancyBean, reusing the element type of
 * the list reply.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;

public class OrderOccupancyDetailResponse implements Serializable {

    public OrderOccupancyResponse.OccupancyBean data;
    public String responsecode;
    public String msg;


}
