/*
 * Pairs a response code string with a single Advert; the advert field stays null unless it is set.
 */
package com.sysavio.icharge.service.response.terrace;

public class AdvertResponse {
    public String responsecode;
    public Advert advert;
}
