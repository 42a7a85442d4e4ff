/*
 * Both list fields hold StationInfo, so a caller can take whichever one is non-null.
 * getResponsedesc applies the same message fallback as the other reply classes.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.StationInfo;

import java.util.List;

/**
 * Stations of getNearbyStations, getStationsRound and getCityStations. Callers read the list as
 * data in some places and as stations in others for the same call, so both are declared; each is
 * null unless the reply carries it.
 */
public class StationResponse {
    public String responsecode;
    public String responsedesc;
    public String msg;
    public List<StationInfo> data;
    public List<StationInfo> stations;

    public String getResponsecode() {
        return responsecode;
    }

    /**
     * Falls back to msg when responsedesc is null or empty.
     */
    public String getResponsedesc() {
        // Null and "" both count as empty here, so a blank responsedesc returns msg, which may
        // itself be null.
        if (TextUtils.isEmpty(responsedesc)) {
            return msg;
        }
        return responsedesc;
    }
}
