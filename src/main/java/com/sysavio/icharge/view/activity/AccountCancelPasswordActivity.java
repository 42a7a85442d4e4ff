/*
 * Second step of account cancellation: the user re-enters the account password, which the server
 * checks before the flow moves on to AccountCancelGiveupActivity. The text watcher keeps the right
 * button enabled only while the field has text, and onClick checks for emptiness again.
 * passwordValidation then runs the check on a background task behind a loading dialog.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.entity.model.ResponseCodeType;

public class AccountCancelPasswordActivity extends AccountBaseActivity implements View.OnClickListener {
	private EditText edit_password;
	private Button btn_left, btn_right;
	/**
	 * Holds the text read at the moment of the click. passwordValidation hashes this field, so it
	 * must be set before that call.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_cancel_password);

		initView();
	}

	protected void initView() {
		super.initView();

		initTitle("注销账号");
		setBg(Color.BLACK);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		edit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables the confirm button only while at least one character is entered.
				if (s.toString().length() > 0) {
					btn_right.setEnabled(true);
				} else {
					btn_right.setEnabled(false);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:

			password = edit_password.getText().toString();
			// This guard stays even though the watcher disables the button on empty input, so an
			// empty password never reaches the server.
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show("请输入密码");
				return;
			} else {
				passwordValidation();
			}
			break;
		}
	}

	/**
	 * 密码验证
	 */
	public void passwordValidation() {
		final LoginRequest loginReq = new LoginRequest();
		// The login name is the current user's mobile number, and the password is sent through
		// Encodes.encodeMD5 rather than as typed.
		loginReq.loginName = App.getContext().getUser_2().mobilephone;
		loginReq.passwordEncrypt = Encodes.encodeMD5(this.password);
		new AsyncTask<Void, Void, AccountResponse>() {

			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(AccountCancelPasswordActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected AccountResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().passwordValidation(loginReq);
			}

			@Override
			protected void onPostExecute(AccountResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result != null) {
					// Success is read from the nested data.responsecode, not a top-level code. On
					// a match the give-up screen is pushed and this one stays in the back stack.
					// Any other code shows an incorrect-password toast, and a null response only
					// dismisses the dialog.
					if (result.data.responsecode.equals(ResponseCodeType.Normal.getCode())) {
						Intent intent = new Intent(AccountCancelPasswordActivity.this,
								AccountCancelGiveupActivity.class);
						startActivity(intent);
					} else {

						ToastUtil.show("密码不正确，请输入正确密码");
					}

				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

}
