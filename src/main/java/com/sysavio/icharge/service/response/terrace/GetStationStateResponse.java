/*
 * Two public strings, a response code and an unlock code, with no logic.
 */
package com.sysavio.icharge.service.response.terrace;

public class GetStationStateResponse {

    public String responsecode;
    public String unlockCode;
}
