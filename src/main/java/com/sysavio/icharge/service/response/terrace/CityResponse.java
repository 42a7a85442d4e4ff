/*
 * Holds the city-info reply, whose list sits in cityList rather than data. Each CityInfo has
 * setters only for the two sort fields; its other fields are public and set directly.
 */
package com.sysavio.icharge.service.response.terrace;

import java.util.List;

/**
 * Cities of GetCityInfo. sortId and sortName are not sent by the server; the city screens fill
 * them from the pinyin of cityName to group and sort the list.
 */
public class CityResponse {
    public String responsecode;
    public String msg;
    public List<CityInfo> cityList;

    public static class CityInfo {
        public String cityCode;
        public String cityName;
        public String sortId;
        public String sortName;

        public void setSortId(String sortId) {
            this.sortId = sortId;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }
    }
}
