/*
 * Account settings screen with three entries: WeChat binding, password and account cancellation.
 * The binding state comes from the current user's unionId, where an empty value or the literal
 * string "null" means unbound. Binding sends a WeChat SendAuth request whose result comes back
 * through onNewIntent, while unbinding runs a background request. Both paths keep the on-screen
 * label, the in-memory user and the saved "unionId" preference in step.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.WXResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class AccountSetupActivity extends AccountBaseActivity implements View.OnClickListener {

	private TextView tv_bind;
	private LinearLayout layout_WX, layout_password, layout_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setup);
		initView();
	}

	protected void initView() {
		super.initView();

		initTitle("账号设置");
		setBaseTitleColor(Color.parseColor("#000000"));
		setBg(Color.parseColor("#F1F1F1"));
		initLeft(R.drawable.icon_back_black);

		tv_bind = (TextView) findViewById(R.id.tv_bind);
		layout_WX = (LinearLayout) findViewById(R.id.layout_WX);
		layout_password = (LinearLayout) findViewById(R.id.layout_password);
		layout_cancel = (LinearLayout) findViewById(R.id.layout_cancel);
		layout_WX.setOnClickListener(this);
		layout_password.setOnClickListener(this);
		layout_cancel.setOnClickListener(this);
		// This is the same unbound test as in onClick; the two must stay identical or the label
		// and the click action will disagree.
		if (TextUtils.isEmpty(App.getContext().getUser_2().unionId)
				|| App.getContext().getUser_2().unionId.equals("null")) {
			tv_bind.setText("立即绑定");
		} else
			tv_bind.setText("已绑定");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_WX:

			// Unbound users start the WeChat authorisation. Bound users get a confirmation dialog
			// whose positive button calls unbind and whose negative button has no action of its
			// own.
			if (TextUtils.isEmpty(App.getContext().getUser_2().unionId)
					|| App.getContext().getUser_2().unionId.equals("null")) {
				loginWX();
			} else {
				new AlertDialog(this).builder().setMsg("解绑微信账号").setNegativeButton("考虑一下", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).setPositiveButton("确认解绑", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						unbind();
					}
				}).show();
			}

			break;

		case R.id.layout_password:

			Intent intent;
			// passwordLogo 0 opens RetrieveActivity with type 1 and the user's phone, and any
			// other value opens ResetPwdActivity.
			if (App.getContext().getUser_2().passwordLogo == 0) {
				intent = new Intent(this, RetrieveActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("phone", App.getContext().getUser_2().mobilephone);
			} else {
				intent = new Intent(this, ResetPwdActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.layout_cancel:

			startActivity(new Intent(this, AccountCancelActivity.class));
			break;

		}
	}

	private void loginWX() {
		SendAuth.Req req = new SendAuth.Req();
		// The state "WXBind" travels with the authorisation request. Nothing waits for the result
		// here; it is read later in onNewIntent.
		req.scope = "snsapi_userinfo";
		req.state = "WXBind";
		App.getContext().getApi().sendReq(req);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The bind result arrives as a WXResponse under the "data" extra, and a missing extra is
		// ignored. On a normal code the returned unionId is stored in memory and in preferences.
		// The server message is toasted whatever the code.
		WXResponse res = (WXResponse) intent.getSerializableExtra("data");
		if (res != null) {
			String code = res.responsecode;

			if (ResponseCodeType.Normal.getCode().equals(code)) {
				tv_bind.setText("已绑定");
				App.getContext().getUser_2().unionId = res.data;
				SharedPreferencesUtil.save("unionId", res.data);
			}
			ToastUtil.show(res.msg);
		}

	}

	private void unbind() {
		LoginRequest req = new LoginRequest();
		// Tells the server which customer and which unionId to unbind.
		req.custId = App.getContext().getUser_2().custId;
		req.unionId = App.getContext().getUser_2().unionId;
		new AsyncTask<Void, Void, Response>() {
			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(AccountSetupActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected Response doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().unBindWX(req);
			}

			@Override
			protected void onPostExecute(Response result) {
				String code = "";
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result == null) {
					return;
				}
				{
					code = result.responsecode;
				}
				// On success the unionId is cleared to an empty string, which the unbound test
				// treats as unbound, and the saved preference is removed. Otherwise the response
				// description is toasted. A null response only dismisses the dialog.
				if (ResponseCodeType.Normal.getCode().equals(code)) {
					tv_bind.setText("立即绑定");
					App.getContext().getUser_2().unionId = "";
					SharedPreferencesUtil.remove("unionId");
					ToastUtil.show("解绑成功");
				} else {
					ToastUtil.show(result.getResponsedesc());
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

}
