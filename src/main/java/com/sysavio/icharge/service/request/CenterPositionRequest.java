/*
 * Searches around a map centre. Latitude, longitude and radius are all strings, and type selects
 * which kind of station to return.
 */
package com.sysavio.icharge.service.request;

public class CenterPositionRequest {

    public String centerLatitude; //地图中心坐标，纬度
    public String centerLongitude;//地图中心坐标，经度
    public String radius;//半径
    public String type;    //搜索类型0:全部，1充电站，2换电站，3光化电站

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

}
