/*
 * Starts an Alipay payment on a background thread and returns a success result at once. The real
 * outcome reaches the caller only through the listener.
 */
package com.mitatec.app.pay.alipay2;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.mitatec.app.pay.dto.CallBackListener;
import com.mitatec.app.pay.dto.PayEnum;
import com.mitatec.app.pay.dto.PayResult;

import java.util.Map;

/**
 * 支付宝服务
 * 
 */
public class AliPayService {

	public static boolean isExsit;

	/**
	 * 
	 * @param orderInfo：订单支付信息
	 */
	public static PayResult pay(final String orderInfo, final Activity activity, CallBackListener cListener) {

		// payV2 does not return until the payment finishes, so it runs off the calling thread, and
		// the listener is therefore called on this worker thread.
		Runnable payRunnable = new Runnable() {

			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("alipay2.0", "支付结果："+result.toString());
				
				String resultText = result.toString();
				String resultStatus = result.get("resultStatus");
				// Only resultStatus "9000" reaches the listener, which gets the whole map's
				// toString text rather than the status alone.
				if (resultText != null && "9000".equals(resultStatus)) {
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					// 支付成功
					cListener.callBack(resultText);
				} else if (resultText != null){
					// 这里不验证结果
					resultText.indexOf("4000");
				}
				
				
				
				
				
				
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

		// Built without waiting for the thread, so it reports 成功 even if the payment later fails.
		PayResult payResult = new PayResult();
		payResult.setCode(PayEnum.成功.getCode());
		payResult.setMsg(PayEnum.成功.getDesc());
		return payResult;
	}

}
