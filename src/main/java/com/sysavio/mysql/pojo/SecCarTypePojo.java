/*
 * Plain mutable holder pairing a numeric id with a display name; unlike most pojos here it is not
 * Serializable.
 */
package com.sysavio.mysql.pojo;

/**
 * Car type, keyed by the dictionary's numeric sub code.
 */
public class SecCarTypePojo {

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
