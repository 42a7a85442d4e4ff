/*
 * Serializable station record: descriptive text (name, address, car types served, phone, type and
 * status), a map position, and three counts of its stumps. The counts are stored independently of
 * one another. Nothing here keeps availableNumber or faultedNumber within totalNumber, so whoever
 * fills the record must keep them consistent.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.io.Serializable;

/**
 * Charging station, copied from the source station info.
 */
public class StumpStationPojo extends AbstractPojo implements Serializable {

	private static final long serialVersionUID = 2879516581302165275L;

	private String name;
	private String address;
	private String serviceCar;
	private String phone;
	private String type;
	// "服务" when in service
	private String status;
	/**
	 * Position as Doubles; null when the source gave none.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Integer wrappers, so null means unknown, which is different from a count of zero.
	 */
	private Integer totalNumber;
	private Integer availableNumber;
	private Integer faultedNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServiceCar() {
		return serviceCar;
	}

	public void setServiceCar(String serviceCar) {
		this.serviceCar = serviceCar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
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

	public Integer getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(Integer totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Integer getAvailableNumber() {
		return availableNumber;
	}

	public void setAvailableNumber(Integer availableNumber) {
		this.availableNumber = availableNumber;
	}

	public Integer getFaultedNumber() {
		return faultedNumber;
	}

	public void setFaultedNumber(Integer faultedNumber) {
		this.faultedNumber = faultedNumber;
	}
}
