/*
 * Each constant carries a fixed code and a user message: "0" when the payment was launched, "1"
 * when WeChat is missing or too old.
 */
package com.mitatec.app.pay.dto;

/**
 * Outcome of starting a payment, with its code and text.
 */
public enum PayEnum {
	成功("0", "支付已发起"),
	未安装("1", "未安装微信或版本过低");

	private String code;
	private String desc;

	private PayEnum(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
