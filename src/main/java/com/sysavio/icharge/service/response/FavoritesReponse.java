/*
 * Reply listing StationInfo favourites with a response code.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.StationInfo;

import java.util.List;

public class FavoritesReponse {
    public List<StationInfo> stations;
    public String responsecode;
}
