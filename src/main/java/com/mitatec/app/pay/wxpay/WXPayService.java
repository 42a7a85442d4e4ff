/*
 * Starts a WeChat payment from server-supplied signing JSON. The JSON is parsed into WxAppSign,
 * and its app ID is registered and kept in APP_ID. The installed WeChat's API level is then
 * checked, and a PayReq built from the signed fields is sent.
 */
package com.mitatec.app.pay.wxpay;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mitatec.app.pay.dto.PayEnum;
import com.mitatec.app.pay.dto.PayResult;

/**
 * 微信支付服务
 * 
 */
public class WXPayService {

	public static String APP_ID;

	/**
	 * 支付微信
	 * 
	 * @param remoteOrderNo 微信支付签名信息（JSON）
	 */
	public static PayResult pay(Context ctx, String orderNum, String remoteOrderNo) {
		try {
			Gson gson = new Gson();
			WxAppSign appSign = gson.fromJson(remoteOrderNo, WxAppSign.class);

			// 注册APP
			IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, appSign.getAppId());
			// Set before the support check, so it keeps the new app ID even when the method
			// returns 未安装.
			APP_ID = appSign.getAppId();
			msgApi.registerApp(appSign.getAppId());

			// 检测是否安装微信
			boolean isPaySupported = (msgApi.getWXAppSupportAPI() >= 0x22000001);

			PayResult payResult = new PayResult();
			if (!isPaySupported) {
				payResult.setCode(PayEnum.未安装.getCode());
				payResult.setMsg(PayEnum.未安装.getDesc());
				return payResult;
			}

			PayReq request = new PayReq();
			request.appId = appSign.getAppId();
			request.partnerId = appSign.getPartnerId();
			request.prepayId = appSign.getPrepayId();
			request.nonceStr = appSign.getNonceStr();
			request.timeStamp = appSign.getTimeStamp();
			request.packageValue = appSign.getPackageValue();
			request.sign = appSign.getSign();

			// The send result is only logged, so 成功 means the request was handed to WeChat, not
			// that payment completed.
			boolean paInfo = msgApi.sendReq(request);
			Log.i("PAY_GET", "调支付结果：" + paInfo);
			payResult.setCode(PayEnum.成功.getCode());
			payResult.setMsg(PayEnum.成功.getDesc());
			return payResult;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PAY_GET", "异常：" + e.getMessage());
			return new PayResult();
		}
	}
}
