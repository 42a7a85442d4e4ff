/*
 * Bean that pairs a card number with a user card ID through plain getters and setters; neither
 * value is checked.
 */
package com.sysavio.icharge.entity.model;

public class BindCardInfo {
	private String cardNumber;
	private String userCardID;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getUserCardID() {
		return userCardID;
	}

	public void setUserCardID(String userCardID) {
		this.userCardID = userCardID;
	}
	
}
