/*
 * Write-only holder whose four values are all text, so the amount travels as a string such as
 * "0.01" and no rounding is applied here.
 */
package com.mitatec.app.pay.alipay2;

/**
 * Order of an Alipay recharge: trade number, subject, body and amount in yuan.
 */
public class AlipayOrderInfo {

	private String outTradeNo;
	private String subject;
	private String body;
	private String totalFee;

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
