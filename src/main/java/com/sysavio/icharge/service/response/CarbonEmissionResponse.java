/*
 * Reply holding a response code and the accumulated carbon reduction as a string.
 */
package com.sysavio.icharge.service.response;

public class CarbonEmissionResponse{
    public String responsecode;
    public String totalce;//	累计减碳
}
