/*
 * Searches around a centre point, with latitude, longitude and radius held as doubles rather than
 * the strings CenterPositionRequest uses.
 */
package com.sysavio.icharge.service.request;

public class StationRoundRequest {

    public double centerLatitude;
    public double centerLongitude;
    public double radius;
    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";
}
