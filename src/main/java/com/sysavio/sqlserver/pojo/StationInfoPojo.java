package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Station summary in which the six charger count getters return 0 for unset values, while every
 * other getter returns null.
 */
public class StationInfoPojo extends AbstractPojo {

    /**
     * This class does not itself implement Serializable, so the value only matters if AbstractPojo
     * does.
     */
    private static final long serialVersionUID = -1681866256432330723L;

    // 当前充电站状态的中文名称
    private String statusName;

    /**
     * @return the statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     * @param statusName the statusName to set
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /*
     * 充电站名称，不存在会为null
     * 充电站详细信息描述，可选，不存在会为null
     * 经纬度信息，可选，数字，不存在为null
     * 当前充电站类型
     * 充电桩数量，可选，不存在为0
     */
    private String stationname;

    private String description;

    /**
     * Longitude and latitude are boxed Doubles that stay null when absent, so unboxing them
     * without a check throws NullPointerException.
     */
    private Double longitude;

    private Double latitude;

    private String stationtypename;

    /**
     * The count fields themselves stay null until set, and only their getters turn null into 0.
     */
    private Integer fixchargercount;

    /**
     * The fault and charging counts are kept apart from the totals, and nothing checks that they
     * do not exceed them.
     */
    private Integer fixchargerfaultcount;

    private Integer fixchargerchargingcount;

    private Integer mobilechargercount;

    private Integer mobilechargerfaultcount;

    private Integer mobilechargerchargingcount;

    /**
     * @return the stationname
     */
    public String getStationname() {
        return stationname;
    }

    /**
     * @param stationname the stationname to set
     */
    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * @return the stationtypename
     */
    public String getStationtypename() {
        return stationtypename;
    }

    /**
     * @param stationtypename the stationtypename to set
     */
    public void setStationtypename(String stationtypename) {
        this.stationtypename = stationtypename;
    }

    /**
     * @return the fixchargercount
     */
    public Integer getFixchargercount() {
        // A null field reads as 0, so callers cannot tell unset from zero; for example, never set
        // gives 0 and set to 5 gives 5. Anything that reads through this getter sees 0, never
        // null.
        return this.fixchargercount == null ? 0 : this.fixchargercount;
    }

    /**
     * @param fixchargercount the fixchargercount to set
     */
    public void setFixchargercount(Integer fixchargercount) {
        // Null is stored as given, because the 0 default is applied by the getter, not the setter.
        this.fixchargercount = fixchargercount;
    }

    /**
     * @return the fixchargerfaultcount
     */
    public Integer getFixchargerfaultcount() {
        return this.fixchargerfaultcount == null ? 0 : this.fixchargerfaultcount;
    }

    /**
     * @param fixchargerfaultcount the fixchargerfaultcount to set
     */
    public void setFixchargerfaultcount(Integer fixchargerfaultcount) {
        this.fixchargerfaultcount = fixchargerfaultcount;
    }

    /**
     * @return the fixchargerchargingcount
     */
    public Integer getFixchargerchargingcount() {
        return this.fixchargerchargingcount == null ? 0 : this.fixchargerchargingcount;
    }

    /**
     * @param fixchargerchargingcount the fixchargerchargingcount to set
     */
    public void setFixchargerchargingcount(Integer fixchargerchargingcount) {
        this.fixchargerchargingcount = fixchargerchargingcount;
    }

    /**
     * @return the mobilechargercount
     */
    public Integer getMobilechargercount() {
        return this.mobilechargercount == null ? 0 : this.mobilechargercount;
    }

    /**
     * @param mobilechargercount the mobilechargercount to set
     */
    public void setMobilechargercount(Integer mobilechargercount) {
        this.mobilechargercount = mobilechargercount;
    }

    /**
     * @return the mobilechargerfaultcount
     */
    public Integer getMobilechargerfaultcount() {
        return this.mobilechargerfaultcount == null ? 0 : this.mobilechargerfaultcount;
    }

    /**
     * @param mobilechargerfaultcount the mobilechargerfaultcount to set
     */
    public void setMobilechargerfaultcount(Integer mobilechargerfaultcount) {
        this.mobilechargerfaultcount = mobilechargerfaultcount;
    }

    /**
     * @return the mobilechargerchargingcount
     */
    public Integer getMobilechargerchargingcount() {
        return this.mobilechargerchargingcount == null ? 0 : this.mobilechargerchargingcount;
    }

    /**
     * @param mobilechargerchargingcount the mobilechargerchargingcount to set
     */
    public void setMobilechargerchargingcount(Integer mobilechargerchargingcount) {
        this.mobilechargerchargingcount = mobilechargerchargingcount;
    }

    /**
     * This reads the raw fields, not the getters, so an unset count prints as <null> here even
     * though its getter returns 0.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString())
                .append("stationtypename", stationtypename)
                .append("fixchargerfaultcount", fixchargerfaultcount)
                .append("statusName", statusName).append("fixchargercount", fixchargercount)
                .append("description", description).append("stationname", stationname)
                .append("mobilechargerchargingcount", mobilechargerchargingcount)
                .append("fixchargerchargingcount", fixchargerchargingcount)
                .append("longitude", longitude).append("latitude", latitude)
                .append("mobilechargercount", mobilechargercount)
                .append("mobilechargerfaultcount", mobilechargerfaultcount).toString();
    }

}
