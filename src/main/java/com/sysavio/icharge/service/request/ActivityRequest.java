/*
 * Holds the city and advertisement filters for the activity list query. All three strings default
 * to null.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：营销推荐活动列表
 */

public class ActivityRequest {
    public String cityName;
    public String advertiseCity;
    public String advertiseStatus;
}
