/*
 * Carries a station code with the user id and token for the favorites request.
 */
package com.sysavio.icharge.service.request;

public class StationFavoriteRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String stationCode;
}
