/*
 * Charging device row: a name, the station id as an Integer, an integer status, a position, and
 * the latest readings kept as raw strings. Because they are text, a reading that is not a number
 * survives exactly as it was read. Code that turns this into a numeric StumpPojo has to parse each
 * reading and decide what to store when parsing fails. It declares a serialVersionUID without
 * naming Serializable itself, so whether it serializes depends on AbstractPojo.
 */
package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

/**
 * Charging device with its latest readings.
 */
public class StumpInfoPojo extends AbstractPojo {

    private static final long serialVersionUID = 3774568645678628454L;

    private String stumpname;
    /**
     * Integer here but String in StumpPojo.stumpStationId, so links between the two need a
     * conversion.
     */
    private Integer stationid;
    private Integer status;
    private Double latitude;
    private Double longitude;
    // readings, as text
    private String chargingTime;
    private String bsSoc;
    private String bsVoltage;
    private String bsCurrent;
    /**
     * High and low values are separate strings; nothing here checks that they are numbers or that
     * high is at least low.
     */
    private String highTemperature;
    private String lowTemperature;
    private String highVoltage;
    private String lowVoltage;

    public String getStumpname() {
        return stumpname;
    }

    public void setStumpname(String stumpname) {
        this.stumpname = stumpname;
    }

    public Integer getStationid() {
        return stationid;
    }

    public void setStationid(Integer stationid) {
        this.stationid = stationid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getChargingTime() {
        return chargingTime;
    }

    public void setChargingTime(String chargingTime) {
        this.chargingTime = chargingTime;
    }

    public String getBsSoc() {
        return bsSoc;
    }

    public void setBsSoc(String bsSoc) {
        this.bsSoc = bsSoc;
    }

    public String getBsVoltage() {
        return bsVoltage;
    }

    public void setBsVoltage(String bsVoltage) {
        this.bsVoltage = bsVoltage;
    }

    public String getBsCurrent() {
        return bsCurrent;
    }

    public void setBsCurrent(String bsCurrent) {
        this.bsCurrent = bsCurrent;
    }

    public String getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(String highTemperature) {
        this.highTemperature = highTemperature;
    }

    public String getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(String lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public String getHighVoltage() {
        return highVoltage;
    }

    public void setHighVoltage(String highVoltage) {
        this.highVoltage = highVoltage;
    }

    public String getLowVoltage() {
        return lowVoltage;
    }

    public void setLowVoltage(String lowVoltage) {
        this.lowVoltage = lowVoltage;
    }
}
