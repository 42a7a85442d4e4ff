/*
 * Receives WeChat SDK callbacks and routes them. A mini-program launch response becomes a success
 * or fail result shown on a recharge or voucher screen. An authorization response is exchanged on
 * a background thread either for a WeChat binding or for a login. onCreate hands the launching
 * intent to the shared IWXAPI from App, which calls back into onResp. Every path ends by finishing
 * this activity.
 */
package com.sysavio.icharge.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.WXResponse;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.AccountSetupActivity;
import com.sysavio.icharge.view.activity.Mine_AccountVoucherActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.RechargeResultActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (App.getContext().getApi() == null) App.getContext().regToWx(); // WeChat may start the process here
		api = App.getContext().getApi();
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d("onReq-----getType:"+"onResp"+"-----"+"errCode"+resp.getType());
		
		try {
			
			LogUtils.d("onResp-----"+"errCode:"+resp.errCode+",errStr:"+resp.errStr+",transaction:"+resp.transaction+",openId:"+resp.openId);
			  //小程序支付返回（19 为拉起小程序的响应类型）
			if(resp.getType() == 19){
				//获取返回值
				WXLaunchMiniProgram.Resp mResp = (WXLaunchMiniProgram.Resp)resp;
				String extMsg = mResp.extMsg;
				LogUtils.d("onResp-----"+"errCode:"+mResp.errCode+",extMsg"+mResp.extMsg+",errStr:"+mResp.errStr+",transaction:"+mResp.transaction+",openId:"+mResp.openId);
				String result;
				// Success depends only on whether extMsg contains "20" anywhere, so "200" gives
				// success and "10" gives fail. A null extMsg throws here, and the catch block just
				// finishes the activity.
				if(extMsg.indexOf("20") != -1){
					result = "success";
				} else {
					result = "fail";
				}
				Intent intent = new Intent();
				// The global recharge-type flag picks which screen shows the outcome; both screens
				// get the same paymentType and result extras.
				if(App.getContext().isRechargeType()){
					intent.setClass(this, RechargeResultActivity.class);
				} else {
					intent.setClass(this, Mine_AccountVoucherActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("paymentType", 2);
				intent.putExtra("result", result);
				//关闭充值界面
				sendBroadcast(new Intent("com.recharge.close"));
				startActivity(intent);
				finish();
				
				return;
			}
			
			// Every other response type is treated as an authorization response; another class
			// makes this cast throw, which the catch turns into finish().
			SendAuth.Resp mResp = (SendAuth.Resp)resp;
			
			// Only errCode 0 goes on to the server; any other code just finishes.
			if(mResp.errCode==0)
			{
				// The state set when authorization was requested selects the flow: "WXBind" links
				// WeChat to the logged-in customer, anything else logs in. A null state throws and
				// is caught.
				if(mResp.state.equals("WXBind"))
				{
					LoginRequest loginWXRequest = new LoginRequest();
					loginWXRequest.wxCode = mResp.code;
					// getUser_2() must return a user here; otherwise the exception is caught and
					// the activity finishes.
					loginWXRequest.custId = App.getContext().getUser_2().custId;
					// The call runs on the shared thread pool. The dialog is shown before it and
					// dismissed after it on the main thread, then the response is passed unchanged
					// as the "data" extra.
					new AsyncTask<Void, Void, WXResponse>() {

						Dialog progressDialog = null;

						@Override
						protected void onPreExecute() {
							progressDialog = new Dialog(WXEntryActivity.this,
									R.style.lorsalio_loading_dialog);
							progressDialog
									.setContentView(R.layout.lorsalio_loading_dialog);
							progressDialog.setCancelable(true);
							progressDialog.show();
						}

						@Override
						protected WXResponse doInBackground(Void... params) {
							return DelegateFactory.getSvrInstance().bindWX(loginWXRequest);
						}

						@Override
						protected void onPostExecute(WXResponse res) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							Intent logoutWIntent = new Intent(WXEntryActivity.this,AccountSetupActivity.class);
							logoutWIntent.putExtra("data", res);
							WXEntryActivity.this.startActivity(logoutWIntent);
							finish();
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
				}
				else//正常登陆
				{
					LoginRequest loginWXRequest = new LoginRequest();
					// Login sends the code in the code field, whereas binding uses wxCode.
					loginWXRequest.code = mResp.code;
					new AsyncTask<Void, Void, LoginResponse>() {

						Dialog progressDialog = null;

						@Override
						protected void onPreExecute() {
							progressDialog = new Dialog(WXEntryActivity.this,
									R.style.lorsalio_loading_dialog);
							progressDialog
									.setContentView(R.layout.lorsalio_loading_dialog);
							progressDialog.setCancelable(true);
							progressDialog.show();
						}

						@Override
						protected LoginResponse doInBackground(Void... params) {
							return DelegateFactory.getSvrInstance().LoginWX(loginWXRequest);
						}

						@Override
						protected void onPostExecute(LoginResponse res) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// The activity finishes only after the server call returns, so it
							// stays under the loading dialog until then.
							Intent logoutWIntent = new Intent(WXEntryActivity.this,NewLoginActivity.class);
							logoutWIntent.putExtra("data", res);
							WXEntryActivity.this.startActivity(logoutWIntent);
							finish();
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
				}
				
				
			}
			else
			{
				finish();
			}
			
		} catch (Exception e) {
			Log.d("TAG", e.toString());
			finish();
		}
	}
	
}
