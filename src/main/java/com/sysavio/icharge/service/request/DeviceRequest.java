/*
 * Sends a DeviceInfo model with an app id, plus the default source and version.
 */
package com.sysavio.icharge.service.request;

import com.sysavio.icharge.entity.model.DeviceInfo;

public class DeviceRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String appid;
    public DeviceInfo deviceInfo;
}
