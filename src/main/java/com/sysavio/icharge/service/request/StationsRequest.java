/*
 * Queries stations by type, company and station code. mark defaults to 1.
 */
package com.sysavio.icharge.service.request;

public class StationsRequest {
    public String type;    //搜索类型0:全部，1充电站，2换电站，3光化电站
    public int mark = 1;
    public String company;
    public String stationCode;

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";
}
