/*
 * Serializable charging stump record: its name, owning station, status, map position, and charging
 * readings held as numbers. The Double readings are chargingTime, progress, voltage, current, the
 * high and low temperature, and the high and low voltage. A reader therefore has three kinds of
 * value to tell apart: null for a reading never set, -1 for one that could not be read as a
 * number, and any other value as real. Besides the stump's own data, one instance can also serve
 * as a search condition through filterStatus. That field belongs to the query, not to the stump.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.io.Serializable;

/**
 * Charging stump; the readings are -1 where the source text is not a number.
 */
public class StumpPojo extends AbstractPojo implements Serializable {

	private static final long serialVersionUID = -3791018018545744819L;

	private String name;
	/**
	 * Text, while StumpInfoPojo carries the station id as an Integer, so matching the two needs a
	 * conversion.
	 */
	private String stumpStationId;
	// see com.sysavio.constants.Constants.STUMP_STATUS_*
	private Integer status;
	/**
	 * Position as Doubles; null when the source gave none.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * A number here, whereas StumpInfoPojo keeps the same kind of reading as text.
	 */
	private Double chargingTime;
	private Double progress;
	private Double voltage;
	private Double current;
	private Double highTemperature;
	private Double lowTemperature;
	/**
	 * The high and low pairs are stored separately; nothing here checks that the high value is at
	 * least the low one.
	 */
	private Double highVoltage;
	private Double lowVoltage;
	// query only: selectByCondition leaves out stumps with this status
	private Integer filterStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStumpStationId() {
		return stumpStationId;
	}

	public void setStumpStationId(String stumpStationId) {
		this.stumpStationId = stumpStationId;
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

	public Double getChargingTime() {
		return chargingTime;
	}

	public void setChargingTime(Double chargingTime) {
		this.chargingTime = chargingTime;
	}

	public Double getProgress() {
		return progress;
	}

	public void setProgress(Double progress) {
		this.progress = progress;
	}

	public Double getVoltage() {
		return voltage;
	}

	public void setVoltage(Double voltage) {
		this.voltage = voltage;
	}

	public Double getCurrent() {
		return current;
	}

	public void setCurrent(Double current) {
		this.current = current;
	}

	public Double getHighTemperature() {
		return highTemperature;
	}

	public void setHighTemperature(Double highTemperature) {
		this.highTemperature = highTemperature;
	}

	public Double getLowTemperature() {
		return lowTemperature;
	}

	public void setLowTemperature(Double lowTemperature) {
		this.lowTemperature = lowTemperature;
	}

	public Double getHighVoltage() {
		return highVoltage;
	}

	public void setHighVoltage(Double highVoltage) {
		this.highVoltage = highVoltage;
	}

	public Double getLowVoltage() {
		return lowVoltage;
	}

	public void setLowVoltage(Double lowVoltage) {
		this.lowVoltage = lowVoltage;
	}

	public Integer getFilterStatus() {
		return filterStatus;
	}

	public void setFilterStatus(Integer filterStatus) {
		this.filterStatus = filterStatus;
	}
}
