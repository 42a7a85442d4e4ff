/*
 * Pages recommended stations for a city rule code. The centre coordinates are boxed Doubles and
 * may be null.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：获取推荐站点列表
 */

public class RecommendedStationRequest {

    public String ruleCityCode;
    public int pageNumber;
    public int pageSize;
    public Double centerLongitude;
    public Double centerLatitude;

}
