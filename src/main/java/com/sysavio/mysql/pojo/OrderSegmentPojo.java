/*
 * Serializable holder for a bookable time segment. It only stores values: nothing here checks that
 * the hours are in range or that startHour comes before endHour.
 */
package com.sysavio.mysql.pojo;

import java.io.Serializable;

/**
 * A bookable segment of the day, from startHour to endHour.
 */
public class OrderSegmentPojo implements Serializable {

	private static final long serialVersionUID = 274670237918110661L;

	private Integer id;
	private Integer startHour;
	private Integer endHour;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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
