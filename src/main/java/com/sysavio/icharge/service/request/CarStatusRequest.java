/*
 * Requests the car check results for one customer id, with the default source and version.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：车辆检测结果
 */

public class CarStatusRequest {
    public String source = "1";
    public String version = "4.2.24";
    public String custId;
}
