/*
 * Serializable card record that adds the owner's userId and a balance to the fields it inherits.
 * Values are stored as given, with no checks, and a null balance means it was never set.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.io.Serializable;

/**
 * Card, keyed by its ic.
 */
public class SecCardPojo extends AbstractPojo implements Serializable {

	private static final long serialVersionUID = -8529456361574997470L;

	private String userId;
	private Double cardBalance;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Double getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(Double cardBalance) {
		this.cardBalance = cardBalance;
	}
}
