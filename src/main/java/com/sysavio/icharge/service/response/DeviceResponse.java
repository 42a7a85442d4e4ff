/*
 * Reply carrying a response code and a device uid string.
 */
package com.sysavio.icharge.service.response;

public class DeviceResponse {
    public String responsecode;
    public String uid;
}
