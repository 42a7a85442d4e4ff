/*
 * Connectors of one station together with its phone, price, hours, support and code.
 */
package com.sysavio.icharge.entity.model;

import java.util.List;

public class StationPolesInfo {
    public List<ConnectorInfo> connectors;
    public String phoneNumber;
    public String price;
    public String openingHours;
    public String support;
    public String stationCode;
}
