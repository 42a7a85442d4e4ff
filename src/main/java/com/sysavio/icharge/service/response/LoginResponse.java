/*
 * Holds a user login reply as public fields. It adds accessor pairs for responsecode, userID and
 * token, a short toString, and a description getter that falls back to msg.
 */
package com.sysavio.icharge.service.response;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginResponse implements Serializable {
	public String responsecode;
	public String userID;
	public String token;
	public String responsedesc;
	public String loginName;
	public String custId;
	public String cityCode;
	public String cityName;
	public String mobilePhone;
	public String unionId;
	public int passwordLogo;
	public String msg;
	public String unitId;
	public String type;

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Prints only responsecode, userID and token; all other fields are left out.
	 */
	@Override
	public String toString() {
		return "LoginResponse [responsecode=" + responsecode + ", userID="
				+ userID + ", token=" + token + "]";
	}

	/**
	 * Returns responsedesc unless TextUtils.isEmpty finds it null or "", in which case it returns
	 * msg, even when msg is itself null.
	 */
	public String getResponsedesc() {
		if(TextUtils.isEmpty(responsedesc)) {
			return msg;
		}
		return responsedesc;
	}
}
