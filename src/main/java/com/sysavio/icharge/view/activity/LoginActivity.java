/*
 * Runs the sign-in screen. Typed credentials are checked, sent to the service layer on a
 * background AsyncTask, and the reply is handled by updateView, whether it came from the password
 * path or arrived later through onNewIntent. The username, password and autoLogin fields are
 * shared state: initUserName loads them from SharedPreferences, the form and the switch overwrite
 * them, and updateView writes them back on success. The call order matters: onCreate must load the
 * preferences before onResume reads autoLogin, and onResume unchecks the protocol box before any
 * login attempt.
 */
package com.sysavio.icharge.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AccountCancelRequest;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.BindedCardsResponse;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also serves as the TextWatcher for both input fields, so any edit in either field refreshes both
 * clear buttons.
 */
public class LoginActivity extends NewBaseActivity implements TextWatcher {

	private Button btnLogin;
	private CheckBox chkPwdEye;
	private CheckBox cbxProtocol;
	private TextView labRegister, labRetrieve;
	private TextView txtProtocol,txtAgreement;
	private EditText txtaccount, txtPassword;
	private ImageView imageCleanUser, imageCleanPwd;
	/**
	 * One loading dialog shared by checkIsRegister and loginByPwd; each call replaces the
	 * reference, and onDestroy dismisses whatever it currently holds.
	 */
	protected Dialog progressDialog = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Button btn_wx,btn_group;

	// 是否显示密码
	private boolean isDisplay = false;
	/**
	 * Holds the credentials last submitted through login() or loaded from preferences; updateView
	 * persists these values, not the current text of the fields.
	 */
	private String username;
	private String password;
	/**
	 * Written only by the account field's focus listener.
	 */
	private String account;
	/**
	 * Starts from the stored preference, is then toggled by switch_auto, and decides both whether
	 * a successful login stores the password and whether onResume calls login().
	 */
	private boolean autoLogin = false;
	private Switch switch_auto;
	private ConstraintLayout top_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shows bg_head while loading, for an empty URI and on failure, with no memory or disk
		// cache; RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_head)
				.showImageForEmptyUri(R.drawable.bg_head)
				.showImageOnFail(R.drawable.bg_head)
				.resetViewBeforeLoading(false).cacheInMemory(false)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		InitHeader("用户登录");
		// Any non-empty "token" extra passed to this screen is shown to the user as a toast.
		String token = getIntent().getStringExtra("token");
		if(!TextUtils.isEmpty(token)){
			ToastUtil.show(token);
		}
		top_layout = findViewById(R.id.top_layout);
		top_layout.setBackgroundResource(R.color.transparent);
		txtaccount = findViewById(R.id.txtLoginName);
		txtPassword = findViewById(R.id.txtPassword);
		btnLogin = findViewById(R.id.btnLogin);
		btn_wx = findViewById(R.id.btn_wx);
		btn_group = findViewById(R.id.btn_group);
		chkPwdEye =  findViewById(R.id.checkPwdEye);
		cbxProtocol = findViewById(R.id.cbxProtocol);

		imageCleanUser = findViewById(R.id.imageCleanUser);
		imageCleanPwd = findViewById(R.id.imageCleanPwd);
		txtProtocol = findViewById(R.id.txtProtocol);// 《用户协议》
		// setFlags replaces every paint flag with the underline flag rather than adding it, so any
		// flags set earlier on this paint are cleared.
		txtProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txtAgreement = findViewById(R.id.txtAgreement);// 《隐私政策》
		txtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txtProtocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
				intent.putExtra("url","http://appinfo.example/privacyAgreement/userprotocol.html");
				startActivity(intent);
			}
		});
		txtAgreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
				intent.putExtra("url","http://appinfo.example/privacyAgreement/privacyprotocol.html");
				startActivity(intent);
			}
		});
		// The activity's own TextWatcher methods run for both fields, keeping the clear icons in
		// sync with the text as it is typed.
		txtaccount.addTextChangedListener(this);
		txtPassword.addTextChangedListener(this);
		btnLogin.setOnClickListener(new LoginOnClickListener());

		btn_group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,GroupLoginAcivity.class);
				startActivity(intent);
			}
		});

		btn_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gate as login(): neither login path starts until the protocol box is
				// checked.
				if(!cbxProtocol.isChecked()){
					ToastUtil.show("请登录前先同意用户协议和隐私协议");
				}else{
					loginWX();
				}
			}
		});
		labRetrieve = findViewById(R.id.labRetrieve);
		labRetrieve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RetrieveActivity.class);
				startActivity(intent);
			}
		});
		labRegister = (TextView) findViewById(R.id.labRegister);
		labRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});

		// 密码可见开关
		chkPwdEye
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					// Changing the input type switches the same field between masked and plain
					// text; the entered text itself is kept.
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							// 显示密码
							txtPassword.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							// 不显示密码
							txtPassword.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});

		imageCleanUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtaccount.setText("");
			}
		});
		imageCleanPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtPassword.setText("");
			}
		});
		// Applies the same rule as refreshClearViewState (show the icon only when the field is
		// focused and non-empty) and also stores the trimmed text in account.
		txtaccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				account = txtaccount.getText().toString().trim();
				if (account.length() > 0 && hasFocus) {
					imageCleanUser.setVisibility(View.VISIBLE);
				} else {
					imageCleanUser.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Refreshes both icons because a focus change on the password field usually goes with the
		// account field gaining or losing focus.
		txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				refreshClearViewState(txtaccount, imageCleanUser);
				refreshClearViewState(txtPassword, imageCleanPwd);
			}
		});

		switch_auto = findViewById(R.id.switch_auto);
		// Must run before the autoLogin check below, which otherwise would always see the default
		// false.
		initUserName();
		if(autoLogin){
			switch_auto.setChecked(autoLogin);
			// 第一步：将用户名和密码显示在输入框中
			txtaccount.setText(username);
			txtPassword.setText(password);
			// App.setIsRestructure(true) is called only on this prefilled path.
			App.setIsRestructure(true);
		}
		// The listener is attached after setChecked, so that programmatic check does not go
		// through it; from here on, the switch alone drives autoLogin.
		switch_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				autoLogin = isChecked;
			}
		});
	}

	private void initUserName(){
		// The casts assume the stored values have these types; missing keys yield false and empty
		// strings.
		autoLogin = (boolean) SharedPreferencesUtil.get("autoLogin", false);
		username = (String) SharedPreferencesUtil.get("username", "");
		password = (String) SharedPreferencesUtil.get("password", "");
	}
	/**
	 * 获取城市数据
	 */
	private void getCity() {

		// Fetches city data off the main thread; onPostExecute ignores the result.
		AsyncTask<Void, Void, CityResponse> task = new AsyncTask<Void, Void, CityResponse>() {
			@Override
			protected CityResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().GetCityInfo();
			}

			@Override
			protected void onPostExecute(CityResponse response) {
			}
		};
		// THREAD_POOL_EXECUTOR lets this task run in parallel with the other tasks on this screen
		// instead of queueing behind them on the serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 初始化标题
	 *
	 * @param title
	 *            标题
	 */
	private void InitHeader(String title) {

		// 后退
		ImageView imgBack = findViewById(R.id.imageView_left);
		imgBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		TextView txtTitle = findViewById(R.id.textView_title);
		txtTitle.setText(title);

	}

	private class LoginOnClickListener implements OnClickListener {

		public void onClick(View v) {
			login();
		}
	}

	private class LoginGroupOnClickListener implements OnClickListener {

		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,GroupLoginAcivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Checks run in order: protocol box, then the trimmed username, then the trimmed password. For
	 * example, an account of "  " trims to "" and stops at the empty-username toast. Because
	 * trimming also applies to passwords, leading and trailing spaces are never sent.
	 */
	private void login() {
		if(!cbxProtocol.isChecked()){
			ToastUtil.show("请登录前先同意用户协议和隐私协议");
			return;
		}

		username = txtaccount.getText().toString().trim();
		password = txtPassword.getText().toString().trim();
		if (username == null || "".equals(username)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password == null || "".equals(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final LoginRequest req = new LoginRequest();
		req.loginName = username;
		req.password = password;
		loginByPwd(req);
	}

	/**
	 * Only dispatches the authorization request with state "WXLogin"; the resulting LoginResponse
	 * comes back as the "data" extra handled in onNewIntent.
	 */
	private void loginWX() {
		SendAuth.Req loginsfh=new SendAuth.Req();
		loginsfh.scope="snsapi_userinfo";
		loginsfh.state="WXLogin";
		App.getContext().getApi().sendReq(loginsfh);
	}

	/**
	 * Asks the server whether the phone number in req is registered, and either offers
	 * registration or continues with the password login in loginReq.
	 */
	private void checkIsRegister(final MobilePhoneRequest req,final LoginRequest loginReq) {
		AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().checkIsRegister(req);
			}

			@Override
			protected void onPostExecute(final Response response) {
				if(response!=null){
					String responsecode = response.responsecode;
					// Here the Normal code means "not registered", unlike in updateView where it
					// means a successful login; the positive button opens RegisterActivity with
					// the login name as "mobile".
					if(ResponseCodeType.Normal.getCode().equals(
							responsecode)){//未注册，提示是否注册
						new AlertDialog(LoginActivity.this).builder().setTitle("提示信息").setMsg("手机号码未注册,是否进行用户注册？").setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("mobile", loginReq.loginName);
								intent.setClass(LoginActivity.this,
										RegisterActivity.class);
								startActivity(intent);

							}
						}).show();//未注册
					}else if(ResponseCodeType.CustomRegistered.getCode().equals(
							responsecode)||ResponseCodeType.MobileRegistered.getCode().equals(
							responsecode)){
						progressDialog = new Dialog(LoginActivity.this,
								R.style.lorsalio_loading_dialog);
						progressDialog
								.setContentView(R.layout.lorsalio_loading_dialog);

						progressDialog.setCancelable(true);
						progressDialog.show();//已注册任意方式
						loginByPwd(loginReq);
					}
				}else{
					ToastUtil.show(LoginActivity.this, "服务器响应异常");
				}

			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

	}
	/**
	 * 通过账号密码登陆
	 *
	 * @param req
	 */
	private void loginByPwd(final LoginRequest req) {

		// onPreExecute runs on the main thread before doInBackground, so the dialog is visible for
		// the whole network call.
		AsyncTask<Void, Void, LoginResponse> task = new AsyncTask<Void, Void,LoginResponse>() {
			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(LoginActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected LoginResponse doInBackground(Void... params) {

				return DelegateFactory.getSvrInstance().login(req);
			}

			@Override
			protected void onPostExecute(LoginResponse response) {
				// The dialog is dismissed before updateView so it does not stay open when a
				// successful login finishes the activity.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				updateView(response,false);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * Branches on the response code: Normal logs in and leaves this screen; "1013" shows the
	 * cancellation notice with an undo option; any other code either opens registration (when
	 * isWXUnregister is true) or shows the server message. A null response produces the generic
	 * server-error toast.
	 */
	private void updateView(final LoginResponse response,boolean isWXUnregister) {
		if (response != null) {
			String responsecode = response.responsecode;


			if (ResponseCodeType.Normal.getCode().equals(responsecode)
					){
				ToastUtil.show(this, "登录成功");
				// With autoLogin on, all three keys are saved. Otherwise only the flag is cleared
				// and the password is blanked, so the stored username stays available.
				if(autoLogin){
					SharedPreferencesUtil.save("username", username);
					SharedPreferencesUtil.save("password", password);
					SharedPreferencesUtil.save("autoLogin", autoLogin);
				}else{
					SharedPreferencesUtil.save("autoLogin", false);
					SharedPreferencesUtil.save("password", "");
				}
				Intent intent = new Intent(this, NewMainActivity.class);
				intent.putExtra("flag", "login");
				startActivity(intent);
				// The "com.month.close" broadcast is sent after the main screen starts and before
				// this activity finishes.
				Intent intent_close = new Intent();
				intent_close.setAction("com.month.close");
				sendBroadcast(intent_close);
				finish();
			} else if (responsecode.equals("1013")) {
				// response.msg is read as a "yyyy-MM-dd HH:mm:ss" timestamp and reformatted with a
				// two-digit year and 年/月/日 markers. If parsing fails, dateStr stays empty and the
				// notice shows no date.
				String dateStr = "";
				try {
					SimpleDateFormat logDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date dateFormat = logDate.parse(response.msg);
					SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日");
					dateStr = sdf.format(dateFormat);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				HomeDialog dialog = new HomeDialog(LoginActivity.this);
				dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false).setIcon(R.drawable.pup_pic_tips)
						.setTitle("温馨提示").setMsg("您的账号已于" + dateStr + "" + "注销，30天内可撤回注销申请").setNegativeButton("我知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setPositiveButton("撤销注销", new OnClickListener() {
					@SuppressLint("StaticFieldLeak")
					@Override
					public void onClick(View v) {

						final AccountCancelRequest request = new AccountCancelRequest();
						// The undo request uses the username field, so it targets the login name
						// that produced this response.
						request.mobilePhone = username;

						AsyncTask<Void, Void, AccountResponse> task = new AsyncTask<Void, Void,AccountResponse>() {
							// This local dialog shadows the activity's progressDialog field, so
							// onDestroy never dismisses it; only this task's onPostExecute does.
							Dialog progressDialog = null;
							@Override
							protected void onPreExecute() {
								progressDialog = new Dialog(LoginActivity.this,
										R.style.lorsalio_loading_dialog);
								progressDialog
										.setContentView(R.layout.lorsalio_loading_dialog);
								progressDialog.setCancelable(true);
								progressDialog.show();
							}

							@Override
							protected AccountResponse doInBackground(Void... params) {
								return DelegateFactory.getSvrInstance().UnAccountCancel(request);
							}

							@Override
							protected void onPostExecute(AccountResponse response) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (response == null){
									return;
								}
								ToastUtil.show(response.data.msg);
							}
						};
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
					}
				}).show();
			} else {
				// isWXUnregister is true only when the response arrives through onNewIntent, so
				// only that path forwards the unionId to RegisterActivity as "openId".
				if(isWXUnregister){
					Intent intent = new Intent(this,RegisterActivity.class);
					intent.putExtra("openId",response.unionId);
					startActivity(intent);
				}else{
					ToastUtil.show(response.msg);
				}

			}
		} else {
			ToastUtil.show(this, "服务器响应异常");
		}
	}

	@Override
	public void onBackPressed() {
		// Calls finish() directly, so back always closes this screen.
		this.finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields are refreshed because the watcher receives only the text, not which field
		// changed.
		refreshClearViewState(txtaccount, imageCleanUser);
		refreshClearViewState(txtPassword, imageCleanPwd);
	}

	@Override
	public void afterTextChanged(Editable s) {
		refreshClearViewState(txtaccount, imageCleanUser);
		refreshClearViewState(txtPassword, imageCleanPwd);
	}

	/**
	 * Shows clearView only when the field is focused and its trimmed text is non-empty;
	 * whitespace-only text counts as empty. INVISIBLE keeps the icon's layout space, so the fields
	 * do not shift, and visibility is set only when it actually changes.
	 */
	private void refreshClearViewState(EditText editText, ImageView clearView) {
		String userid = editText.getText().toString().trim();
		boolean isAcivity = editText.isFocused();
		// 输入框有内容且获得焦点时显示清除按钮
		if (!TextUtils.isEmpty(userid) && isAcivity) {
			if (clearView.getVisibility() != View.VISIBLE) {
				clearView.setVisibility(View.VISIBLE);
			}
		} else {
			if (clearView.getVisibility() != View.INVISIBLE) {
				clearView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void haveCard() {
		final CurrentUserRequest req = new CurrentUserRequest();

		AsyncTask<Void, Void, BindedCardsResponse> task = new AsyncTask<Void, Void, BindedCardsResponse>() {
			@Override
			protected BindedCardsResponse doInBackground(Void... params) {
				if (req != null) {

					return DelegateFactory.getSvrInstance().getUserCards(req);

				}
				return null;
			}

			@Override
			protected void onPostExecute(BindedCardsResponse response) {
				if (response != null) {

					if (ResponseCodeType.Normal.getCode().equals(
							response.responsecode)) {
						if (response.cards != null && response.cards.size() > 0) {
							SharedPreferencesUtil.save(SystemConfig.CARD,
									SystemConfig.HAVE_CARD);
						} else {
							SharedPreferencesUtil.save(SystemConfig.CARD,
									SystemConfig.NO_HAVE_CARD);
						}
					}
				}

			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("onResume----------");
		// Unchecks the protocol box on every resume. login() returns at its protocol check
		// whenever the box is unchecked, and that includes the call just below.
		cbxProtocol.setChecked(false);
		if(autoLogin){
			login();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d("onNewIntent----------");
		LoginResponse loginResquest = (LoginResponse) intent.getSerializableExtra("data");
		if(loginResquest!=null){
			updateView(loginResquest,true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the shared dialog here keeps a still-open loading dialog from outliving its
		// window when the activity is destroyed mid-request.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
}
