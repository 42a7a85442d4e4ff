/*
 * Pages the stations taking part in an activity, by city rule code, map centre and station name.
 * pageSize defaults to 10.
 */
package com.sysavio.icharge.service.request;

import java.util.ArrayList;

/**
 * 描述：参与营销推荐活动的站点搜索
 */

public class SearchActivityStationsRequest {

    public int pageSize = 10;
    public int pageNumber;
    public String ruleCityCode;
    public double centerLongitude;
    public double centerLatitude;
    public String stationName;
    /**
     * The coupon id list starts empty rather than null, so ids can be added directly.
     */
    public ArrayList<Integer> cardrollId = new ArrayList<>();

    public int giftCardId;
}
