/*
 * Serializable booking record. The first five fields say who booked which stump, at which station,
 * for which segment and when. The four after them carry the stump and station names and the
 * segment's hours, so a reader can show a whole booking without looking up the segment again. All
 * fields are wrapper or reference types, so any of them may be null until set.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.io.Serializable;
import java.util.Date;

/**
 * A user's booking of a stump for one order segment.
 */
public class StumpOrderPojo extends AbstractPojo implements Serializable {

	private static final long serialVersionUID = -449265961579199096L;

	private String userId;
	private String stumpId;
	private String stumpStationId;
	/**
	 * Names the booked segment; when filled in, startHour and endHour below carry that segment's
	 * hours.
	 */
	private Integer segmentId;
	/**
	 * Date is mutable and the setter keeps the reference it is given, so if a caller later changes
	 * that Date, this order's time changes too.
	 */
	private Date orderTime;
	// filled in on read, not columns
	private String stumpName;
	private String stationName;
	private Integer startHour;
	private Integer endHour;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStumpId() {
		return stumpId;
	}

	public void setStumpId(String stumpId) {
		this.stumpId = stumpId;
	}

	public String getStumpStationId() {
		return stumpStationId;
	}

	public void setStumpStationId(String stumpStationId) {
		this.stumpStationId = stumpStationId;
	}

	public Integer getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(Integer segmentId) {
		this.segmentId = segmentId;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public String getStumpName() {
		return stumpName;
	}

	public void setStumpName(String stumpName) {
		this.stumpName = stumpName;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public Integer getStartHour() {
		return startHour;
	}

	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}

	public Integer getEndHour() {
		return endHour;
	}

	public void setEndHour(Integer endHour) {
		this.endHour = endHour;
	}
}
