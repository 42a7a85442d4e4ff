/*
 * Saved search text paired with a latitude and longitude, both as Strings.
 */
package com.sysavio.icharge.entity.model;

public class SearchModel {
    public String record;
    public String lat;
    public String lng;
}
