/*
 * Holds a single stationCode string.
 */
package com.sysavio.icharge.service.request.terrace;

public class PolesFreeRequest {

    public String stationCode;
}
