/*
 * Snapshot of a charge in progress: serial number, order time, soc, voltage and intensity, all
 * kept as strings.
 */
package com.sysavio.icharge.service.response;

public class ChargeProcessResponse {
    public String responsecode;
    public String serialNumber;
    public String orderTime;
    public String soc;
    public String voltage;
    public String intensity;


}
