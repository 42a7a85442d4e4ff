/*
 * Getter-only holder with no setters and no constructor arguments, so its seven fields are set
 * solely by Gson's reflective parsing. Every value, timeStamp included, is kept as the text the
 * server sent.
 */
package com.mitatec.app.pay.wxpay;

/**
 * The WeChat pay parameters signed by the server, read with Gson from the appSign JSON of the
 * recharge replies and copied into a PayReq.
 */
public class WxAppSign {

	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
