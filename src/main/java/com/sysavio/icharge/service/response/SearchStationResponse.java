/*
 * Station search reply: the result code and a model with the found stations plus page and record
 * totals.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.StationInfo;

import java.util.ArrayList;

public class SearchStationResponse {
    public int result;
    public SearchStationModel data;
    public String responsecode;

    /**
     * An inner class; infoList has no initializer, so it is null when absent.
     */
    public class SearchStationModel {

        public ArrayList<StationInfo> infoList;

        public int pages;//	true	number		返回的分页后的总页数
        public int total;//	true	number		返回的总记录数

    }
}
