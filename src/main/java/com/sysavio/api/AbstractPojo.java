/*
 * Gives every subclass a String id; toString prints only that id, so subclass fields never show in
 * it.
 */
package com.sysavio.api;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base of the pojos that are keyed by a String id; Serializable, as they travel over RMI.
 */
public abstract class AbstractPojo implements Serializable {

	/**
	 * A fixed value keeps earlier serialized forms readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4378120527761094537L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", id).toString();
	}
}
