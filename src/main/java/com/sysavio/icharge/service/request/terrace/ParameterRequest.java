/*
 * Holds appid and uid, with fixed source and version defaults.
 */
package com.sysavio.icharge.service.request.terrace;

public class ParameterRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String appid;
    public String uid;
}
