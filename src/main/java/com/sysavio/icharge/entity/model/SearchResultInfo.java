/*
 * Plain holder of one search hit. Every field has a setter, but the id has no getter, so code
 * reading this object gets only the name, description, distance and coordinates.
 */
package com.sysavio.icharge.entity.model;

/**
 * One POI row of the search screen, filled from an AMap PoiItem. distance is in metres.
 */
public class SearchResultInfo {
    /**
     * Write-only: nothing can read this value back from this class.
     */
    private String poiId;
    private String poiName;
    private String poiDescription;
    /**
     * Whole metres in an int, so 1.2 km is stored as 1200 and any fraction of a metre is lost.
     */
    private int distance;
    private double latitude;
    private double longitude;

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiDescription() {
        return poiDescription;
    }

    public void setPoiDescription(String poiDescription) {
        this.poiDescription = poiDescription;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
