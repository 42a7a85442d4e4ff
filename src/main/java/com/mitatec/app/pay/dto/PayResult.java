/*
 * Write-only pair of result code and message; both stay null until set, and nothing here reads
 * them.
 */
package com.mitatec.app.pay.dto;

/**
 * What AliPayService.pay and WXPayService.pay return: a PayEnum code and its text.
 */
public class PayResult {

	private String code;
	private String msg;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
