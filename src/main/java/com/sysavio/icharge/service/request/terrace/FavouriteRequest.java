/*
 * Links a station code to a customer and user, all as text.
 */
package com.sysavio.icharge.service.request.terrace;

public class FavouriteRequest {

    public String custId;
    public String stationCode;
    public String userID;
    public String type;
}
