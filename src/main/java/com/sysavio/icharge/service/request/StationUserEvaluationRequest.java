/*
 * Pages user evaluations for one station. pageIndex and pageSize are strings here.
 */
package com.sysavio.icharge.service.request;

public class StationUserEvaluationRequest {

    public String pageIndex;
    public String pageSize;
    public String stationCode;
    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";
}
