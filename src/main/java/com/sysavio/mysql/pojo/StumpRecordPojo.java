/*
 * Serializable charge record that links a card, a user and a stump to a time span and the energy
 * delivered. The start and end times are kept as text, so any duration or date comparison needs
 * them parsed first. Compared as plain strings, they sort by time only if their format puts the
 * larger units first.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.io.Serializable;

/**
 * Charge record, keyed by card ic + "_" + formatted start time.
 */
public class StumpRecordPojo extends AbstractPojo implements Serializable {

	private static final long serialVersionUID = -7272984736964521480L;

	private String cardId;
	private String userId;
	private String stumpId;
	private String startTime;
	private String endTime;
	/**
	 * Double, so a record with no quantity reported holds null rather than 0.
	 */
	private Double electricQuantity;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Double getElectricQuantity() {
		return electricQuantity;
	}

	public void setElectricQuantity(Double electricQuantity) {
		this.electricQuantity = electricQuantity;
	}
}
