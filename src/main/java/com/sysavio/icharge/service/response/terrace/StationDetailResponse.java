/*
 * Wraps a single StationInfo in data, which stays null unless set. The displayed message comes
 * from responsedesc, or from msg when responsedesc is empty.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.StationInfo;

/**
 * Details of one station, from getStationDetail.
 */
public class StationDetailResponse {
    public String responsecode;
    public String responsedesc;
    public String msg;
    public StationInfo data;

    /**
     * Falls back to msg when responsedesc is null or empty.
     */
    public String getResponsedesc() {
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
