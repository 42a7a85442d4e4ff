/*
 * Receives the Alipay result text when AliPayService sees status 9000.
 */
package com.mitatec.app.pay.dto;

/**
 * 用于支付宝支付结果回调
 * 
 */
public interface CallBackListener {

	void callBack(String payMessage);

}
