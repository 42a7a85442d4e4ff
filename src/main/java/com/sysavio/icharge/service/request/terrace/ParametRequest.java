/*
 * Holds two plain strings written only through the setters; the class has no getters or other
 * readers of these fields.
 */
package com.sysavio.icharge.service.request.terrace;

/**
 * Request of selectParameter and selectParameterNew: the app type ("android") and its version.
 * Unlike ParameterRequest, it is filled through setters.
 */
public class ParametRequest {

    private String appType;
    private String version;

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
