/*
 * Wraps a single DeviceInfo from the entity model.
 */
package com.sysavio.icharge.service.request.terrace;

import com.sysavio.icharge.entity.model.DeviceInfo;

public class BindUserRequest {

    public DeviceInfo deviceInfo;
}
