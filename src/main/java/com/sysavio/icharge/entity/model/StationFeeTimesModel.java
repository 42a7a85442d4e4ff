package com.sysavio.icharge.entity.model;

import java.io.Serializable;

/**
 * Serializable link between a station, a fee type and a fee time string.
 */
public class StationFeeTimesModel implements Serializable {

    public String id;
    public String stationId;
    public String feeType;
    public String feeTime;

}
