/*
 * Charging progress reply: intensity, voltage, SOC and a status value, all kept as strings.
 */
package com.sysavio.icharge.service.response;

public class CurrentProcessResponse {
    public String responsecode;
    public String intensity;
    public String voltage;
    public String SOC;
    public String status;//&#x4e0b;&#x6865;&#x72b6;&#x6001;
}
