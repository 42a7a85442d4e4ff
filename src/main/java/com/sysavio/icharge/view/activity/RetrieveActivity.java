/*
 * Drives a staged password recovery screen, which also serves as the set-password screen when the
 * "type" extra is 1. A graphic code image is fetched at start and keyed by a random string. A
 * registration check then gates sending an SMS code, and a valid SMS code swaps the layout to the
 * new-password fields, whose value is MD5-hashed and submitted. Every network call runs in an
 * AsyncTask on the thread-pool executor, and its result is handled on the UI thread in
 * onPostExecute. The fields randomString and type carry values from one request to the next, so
 * the steps must run in order.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.ResetPwdRequest;
import com.sysavio.icharge.service.request.SMScodeRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.VerificationCodeResponse;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.ExitLogin;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码界面
 */
public class RetrieveActivity extends NewBaseActivity implements
        View.OnClickListener {

	/**
	 * Created and shown only by onReset, then dismissed in its onPostExecute; other requests show
	 * no dialog.
	 */
	protected Dialog progressDialog = null; // 读取进度条
	private EditText txtPhoneNum, txtSmsCode, txtNewPassword, txtConfirmPassword;
	private TextView btnGetSmsCode;
	private Button btnComplete, btnResetPwd;
	private ImageView imgPhone, imgPwd,iv_verification_code;
	private LinearLayout layout_verification_code;
	private EditText txt_verification_code;
	/**
	 * Refreshed from the graphic code field on every click, whichever view was clicked.
	 */
	private String verificationCode;
	/**
	 * Starts as "new" and is overwritten by the type returned from checkIsRegister; the validate
	 * and reset requests send whatever value it holds at that moment, so a reset started without
	 * requesting an SMS code sends "new".
	 */
	private String type = "new";
	/**
	 * Read from the "type" extra, -1 when absent; only 1 selects set-password mode, which changes
	 * the header, locks the phone field and changes what happens after success in
	 * updateRetrieveView.
	 */
	private int intentType;
	/**
	 * Regenerated on each image fetch and sent again with the SMS request, pairing that request
	 * with the image most recently loaded.
	 */
	private String  randomString;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_retrieve);
		txtPhoneNum = (EditText) findViewById(R.id.txtPhoneNumber); // 手机号码
		txtSmsCode = (EditText) findViewById(R.id.txtSmsCode); // 短信验证码
		txtNewPassword = (EditText) findViewById(R.id.txtNewPassword); // 新密码

		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmpassword); // 确认密码
		btnGetSmsCode = (TextView) findViewById(R.id.btnGetSmsCode); // 获取验证码按钮
		btnComplete = (Button) findViewById(R.id.btnComplete); // 完成按钮
		btnResetPwd = (Button) findViewById(R.id.btnRetrievePwd); // 重置密码按钮
		imgPhone=(ImageView)findViewById(R.id.imgPhone);
		imgPwd=(ImageView)findViewById(R.id.imgPwd);
		txt_verification_code=(EditText)findViewById(R.id.txt_verification_code);
		iv_verification_code=(ImageView)findViewById(R.id.iv_verification_code);
		layout_verification_code=(LinearLayout)findViewById(R.id.layout_verification_code);



		btnGetSmsCode.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		btnResetPwd.setOnClickListener(this);
		iv_verification_code.setOnClickListener(this);


		intentType = getIntent().getIntExtra("type", -1);

		// In mode 1 the phone field is disabled, so the number can only arrive through the "phone"
		// extra below.
		if (intentType == 1) {
			InitHeader("设置密码");
			btnComplete.setText("完成");
			txtPhoneNum.setEnabled(false);

		} else {
			InitHeader("找回密码");
		}

		String phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			txtPhoneNum.setText(phone);

		}


		// Loads the first image at creation so one is shown before the first SMS request; tapping
		// the image reloads it through onClick.
		getVerificationCode();
	}

	/*
	 * 加载Header部分
	 */
	private void InitHeader(String title) {
		// The back arrow just finishes the activity, discarding any stage reached.
		ImageView imageView = (ImageView) findViewById(R.id.imageView_left);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView textView = (TextView) findViewById(R.id.textView_title);
		textView.setText(title);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// All inputs are read on every click, even when the clicked view does not use them.
		String phone = txtPhoneNum.getText().toString().trim();
		String newPs = this.txtNewPassword.getText().toString().trim();
		String confirmPs = this.txtConfirmPassword.getText().toString().trim();
		String sms = this.txtSmsCode.getText().toString().trim();
		verificationCode = this.txt_verification_code.getText().toString().trim();

		switch (v.getId()) {
			case R.id.btnGetSmsCode: // 获取验证码
				// 点击获取验证码后，从手机号里面取得手机号
				if (phone != null && !phone.equals("")) {
					if(TextUtils.isEmpty(verificationCode)){
						ToastUtil.show("图形验证码不能为空");
						return;
					}
					// Disabled to block repeat taps while checkIsRegister and sendSmsCode run;
					// every failure path in those two re-enables it.
					btnGetSmsCode.setEnabled(false);
					IntentFilter intentFilter = new IntentFilter();
					intentFilter
							.addAction("android.provider.Telephony.SMS_RECEIVED");
					intentFilter.setPriority(Integer.MAX_VALUE);
					MobilePhoneRequest mobilePhone = new MobilePhoneRequest();
					mobilePhone.mobilePhone = phone;
					mobilePhone.IMEI = Utility
							.getIMEI(getApplicationContext());
					mobilePhone.checkCode = verificationCode;
					mobilePhone.randomString = randomString;

					checkIsRegister(mobilePhone);
				} else {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnRetrievePwd: // 重置密码按钮
				// No local check of the SMS code; an empty code is sent and the server's response
				// decides.
				SMScodeRequest smsRequest = new SMScodeRequest(); // 验证验证码
				smsRequest.phoneNum = phone;
				smsRequest.mobilePhone = phone;
				smsRequest.code = sms;
				smsRequest.IMEI = Utility.getIMEI(getApplicationContext());
				// Carries the type stored by the last successful registration check.
				smsRequest.type = type;
				ValidateSmsCode(smsRequest); // 调用验证验证码函数
				break;

			case R.id.btnComplete:
				if (newPs.equals("") || newPs == null) {
					ToastUtil.show(this, "密码不能为空");
				} else {
					if (!newPs.equals(confirmPs)) {
						ToastUtil.show(this, "密码不一致");
					} else {
						// chackPassword shows its own toast on failure, so nothing more is needed
						// in this branch.
						if (chackPassword(newPs)){
							ResetPwdRequest resetPwdRequest = new ResetPwdRequest();
							resetPwdRequest.mobilePhone = phone;
							// Only the MD5 hash of the new password goes into the request, never
							// the plain text.
							resetPwdRequest.passwordEncrypt = Encodes.encodeMD5(newPs);
							resetPwdRequest.type = type;
							onReset(resetPwdRequest);
						}


					}
				}
				break;
			case R.id.iv_verification_code:
				getVerificationCode();
				break;
			default:
				break;
		}
	}
	//获取图形验证码
	private void getVerificationCode(){
		final MobilePhoneRequest req = new MobilePhoneRequest();
		req.IMEI=Utility.getIMEI(App.getContext());
		req.width = "";
		req.height = "";

		// Sets the field and the request in one step, so the previous string is replaced and an
		// older image no longer matches what the SMS request will send.
		req.randomString = randomString = getRandomString(15);
		new AsyncTask<Void, Void, VerificationCodeResponse>() {

			@Override
			protected VerificationCodeResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getcheckCode(req);
			}

			@Override
			protected void onPostExecute(VerificationCodeResponse result) {

				if (result != null) {
					String responsecode = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
						// The response's graphics field is Base64 image data; decodeByteArray
						// returns null for bytes that are not an image, and setImageBitmap(null)
						// then clears the view.
						byte[]bs= Base64.decode(result.graphics, Base64.DEFAULT);
						Bitmap bitmap= BitmapFactory.decodeByteArray(bs,0,bs.length);
						iv_verification_code.setImageBitmap(bitmap);
					} else {
						// Non-normal codes are mapped to a message by ResponseCodeType, falling
						// back to the server's msg.
						ToastUtil.show(getApplicationContext(),
								ResponseCodeType.getDescByCode(responsecode,
										result.msg));
					}

				} else {
					ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}


	/**
	 * 生成固定位数的随机字符串
	 * @param count
	 * @return
	 */
	public static String getRandomString(int count){
		// Draws each character uniformly from these 62 letters and digits, so count 15 gives a
		// 15-character string such as one mixing cases and digits; a count of 0 or less gives an
		// empty string.
		String str ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" ;
		Random random = new Random();
		StringBuffer strBuf = new StringBuffer();
		for( int i =0 ;i <count;i++){
			strBuf.append( str.charAt( random.nextInt( str.length())));
		}
		return strBuf.toString();
	}



	private void onReset(final ResetPwdRequest resetPwdRequest) {

		new AsyncTask<Void, Void, Response>() {

			@Override
			protected void onPreExecute() {
				// A new dialog is built on each call and can be cancelled with back, but
				// cancelling does not stop the task; updateRetrieveView still runs when the
				// response arrives.
				progressDialog = new Dialog(RetrieveActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected Response doInBackground(Void... params) {

				return DelegateFactory.getSvrInstance().retrievePwd(
						resetPwdRequest);
			}

			@Override
			protected void onPostExecute(Response result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				updateRetrieveView(result); // 更新UI
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * A normal response code means the phone is not registered, so recovery stops there, and code
	 * "1003" means the number was cancelled; any other code counts as registered and passes the
	 * server's type on to sendSmsCode with sendWay 1.
	 */
	private void checkIsRegister(final MobilePhoneRequest request) {
		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {

				return DelegateFactory.getSvrInstance().checkIsRegister(
						request);
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result == null) {
					btnGetSmsCode.setEnabled(true);
					ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
					return;
				}
				String responseCode = result.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
					btnGetSmsCode.setEnabled(true);
					ToastUtil.show(RetrieveActivity.this, "该手机还未注册");
				} else if (responseCode.equals("1003")) {//手机号已注销
					btnGetSmsCode.setEnabled(true);
					ToastUtil.show(RetrieveActivity.this, "该手机号已注销");
				} else {
					// Stored in both the request and the field, so the later validate and reset
					// requests send the same type.
					request.type = result.type;
					type = result.type;
					request.sendWay = 1;
					sendSmsCode(request);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 发送重置密码验证码
	 */
	private void sendSmsCode(final MobilePhoneRequest req) {
		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... voids) {
				// Both null and error results are handled by updateToGetSmsCodeView.
				return DelegateFactory.getSvrInstance().sendSmsCode(req);
			}

			@Override
			protected void onPostExecute(Response result) {
				updateToGetSmsCodeView(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 验证验证码的函数
	 */
	private void ValidateSmsCode(final SMScodeRequest req) {
		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance()
						.validateSmsCode(req);
			}

			@Override
			protected void onPostExecute(Response result) {

				// A null response here ends silently with no toast, unlike the other callbacks.
				if(result==null) return;
				String responseCode = result.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
					// The code is checked again inside updateToValidateSmsCodeView, which here
					// always takes its success branch.
					updateToValidateSmsCodeView(result);
				} else {
					ToastUtil.show(
							RetrieveActivity.this,
							ResponseCodeType.getDescByCode(responseCode,
									result.getResponsedesc()));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	public void updateToGetSmsCodeView(Response response) {

		if (response != null) {
			String responsecode = response.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
				// Hands the button to TimeCountUtil with 60 000 ms in total and a 1000 ms tick, so
				// the next request waits out the countdown.
				new TimeCountUtil(60 * 1000, 1000, btnGetSmsCode,
						RetrieveActivity.this, "btnSms").start();
				ToastUtil.show(RetrieveActivity.this, "验证码已发送至您的手机");
			} else {
				btnGetSmsCode.setEnabled(true);
				ToastUtil.show(
						RetrieveActivity.this,
						ResponseCodeType.getDescByCode(responsecode,
								response.getResponsedesc()));
			}
		} else {
			btnGetSmsCode.setEnabled(true);
			ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
		}
	}

	/**
	 * 验证短信验证码后更新界面前台样式
	 */
	public void updateToValidateSmsCodeView(Response response) {

		if (response != null) {
			String responsecode = response.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
				// Moves to the second stage by hiding the graphic code, phone, SMS and get-code
				// views and showing the two password fields and Complete; the phone text stays in
				// its hidden field and is read again when Complete is clicked.
				layout_verification_code.setVisibility(View.GONE);
				imgPhone.setImageResource(R.drawable.icon_pwd_focus);
				imgPwd.setImageResource(R.drawable.icon_pwd_focus);
				txtPhoneNum.setVisibility(View.GONE);
				txtSmsCode.setVisibility(View.GONE);
				txtNewPassword.setVisibility(View.VISIBLE);
				txtConfirmPassword.setVisibility(View.VISIBLE);
				btnGetSmsCode.setVisibility(View.GONE);
				btnComplete.setVisibility(View.VISIBLE);
				btnResetPwd.setVisibility(View.GONE);

			} else {
				ToastUtil.show(
						RetrieveActivity.this,
						ResponseCodeType.getDescByCode(responsecode,
								response.getResponsedesc()));
			}
		} else {
			ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
		}

	}

	public void updateRetrieveView(Response response) {

		if (response != null) {
			String responsecode = response.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
				// Set-password mode logs the user out through ExitLogin and broadcasts
				// "com.account.finish" for any registered receiver before finishing.
				if (intentType == 1) {
					ToastUtil.show(RetrieveActivity.this, "密码设置成功");
					ExitLogin.exitLogin(RetrieveActivity.this,"");
					Intent intent=new Intent();
					intent.setAction("com.account.finish");
				    sendBroadcast(intent);
				} else {
					ToastUtil.show(RetrieveActivity.this, "密码重置成功");
				}

				// The screen closes only on a normal response; on any error it stays open with a
				// toast so the user can retry.
				finish(); // 关闭本窗口
			} else {
				ToastUtil.show(
						RetrieveActivity.this,
						ResponseCodeType.getDescByCode(responsecode,
								response.getResponsedesc()));
			}
		} else {
			ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	// 密码格式验证
	private boolean chackPassword(String password) {
		// Accepts 8 to 16 characters drawn only from letters and digits, and the two lookaheads
		// reject strings made only of digits or only of letters: "abcd1234" passes, while
		// "12345678", "abcdefgh" and "abc12345!" fail.
		Pattern pattern = Pattern
				.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$");
		Matcher matcher = pattern.matcher(password);
		if (matcher.matches()) {
			return true;
		} else {
			ToastUtil.show(this, "密码格式错误（8-16字母数字组成）");
			return false;
		}
	}

	/**
	 * Enables the get-code button once the watched text reaches 4 characters and disables it below
	 * that; a length of 3 disables it and 4 enables it.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() >= 4) {
				btnGetSmsCode.setEnabled(true);
			} else {
				btnGetSmsCode.setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}
	};

}
