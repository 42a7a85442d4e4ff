/*
 * Holds the city list reply. Each CityModel carries the server fields plus two sort fields filled
 * through setters. The elements are Serializable; the outer reply class is not.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.List;

/**
 * Cities of getSearchCity. sortId and sortName are not sent by the server; the city screens fill
 * them from the pinyin of cityName to group and sort the list.
 */
public class SearchCityResponse {
    public String responsecode;
    public String msg;
    public List<CityModel> data;

    /**
     * Serializable because the list is handed to ChooseCityCouponActivity as an Intent extra.
     */
    public static class CityModel implements Serializable {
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
