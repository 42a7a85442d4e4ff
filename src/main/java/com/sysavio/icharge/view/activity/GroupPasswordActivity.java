/*
 * Lets a group-card holder change the group password. initView takes the card number from the
 * shared GroupModel singleton, and an optional type and password from the launching Intent, then
 * prefills the old-password field. onClick checks the three fields in order, stops at the first
 * failure with a toast, and then sends MD5 hashes of the old and new passwords with the card
 * number from a background AsyncTask. A normal response code finishes the screen, first opening
 * the deposit list when type is "reset". Whenever any reply arrives, the server's description is
 * toasted.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.GroupModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginGroupRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.ToastUtil;

public class GroupPasswordActivity extends NewBaseActivity implements View.OnClickListener {

	private EditText edit_oldPassword;
	private EditText edit_newPassword;
	private EditText edit_confirmPassword;
	private Button btn_submit;

	/**
	 * Copied once in initView from GroupModel, so later changes to the singleton never reach a
	 * request.
	 */
	private String cardNo;

	/**
	 * Intent extra; only the exact value "reset" changes what happens after a successful change.
	 */
	private String type;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_password);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initTitle("修改密码");

		edit_oldPassword = (EditText) findViewById(R.id.edit_oldPassword);
		edit_newPassword = (EditText) findViewById(R.id.edit_newPassword);
		edit_confirmPassword = (EditText) findViewById(R.id.edit_confirmPassword);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		cardNo = GroupModel.getInstance().cardNo;

		type = getIntent().getStringExtra("type");
		password = getIntent().getStringExtra("password");

		// A caller that already knows the current password can pass it here and spare the user
		// retyping it; an empty or absent extra leaves the field blank.
		if (!TextUtils.isEmpty(password)) {
			edit_oldPassword.setText(password);
		}
	}

	@Override
	public void onClick(View v) {
		hideImm();
		String oldPassword = edit_oldPassword.getText().toString();
		String newPassword = edit_newPassword.getText().toString();
		String confirmPassword = edit_confirmPassword.getText().toString();

		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtil.show("请输入原密码");
			return;
		}

		if (TextUtils.isEmpty(newPassword)) {
			ToastUtil.show("请输入新密码");
			return;
		}

		// checkPassword shows its own toast, so this branch returns silently.
		if (!checkPassword(newPassword))
			return;

		// Runs after the format rule, so a malformed new password is reported before a mismatch.
		if (!newPassword.equals(confirmPassword)) {
			ToastUtil.show("新密码不一致");
			return;
		}

		final LoginGroupRequest req = new LoginGroupRequest();
		req.chargingVoucher = cardNo;
		// Only hashes are sent, so the server has to compare them with MD5 digests of the same
		// plain strings.
		req.password = Encodes.encodeMD5(oldPassword);
		req.newPassword = Encodes.encodeMD5(newPassword);

		new AsyncTask<Void, Void, Response>() {

			private Dialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(GroupPasswordActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected Response doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().resetGroupPassword(req);
			}

			@Override
			protected void onPostExecute(Response result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A null reply closes the dialog and shows nothing at all.
				if (result == null)
					return;
				String responseCode = result.getResponsecode();
				if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
					// A successful "reset" flow goes on to the deposit list before this screen
					// finishes; any other type just finishes.
					if (!TextUtils.isEmpty(type) && type.equals("reset")) {
						Intent intent = new Intent(GroupPasswordActivity.this, GroupDepositListActivity.class);
						startActivity(intent);
					}
					finish();
				}
				// Runs on both success and failure, so the server text is always shown, even after
				// finish().
				ToastUtil.show(result.getResponsedesc());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	/**
	 * 密码格式校验
	 */
	private boolean checkPassword(String pwd) {
		// The lookaheads demand at least one digit, one lowercase and one uppercase letter, and
		// the class then allows only ASCII letters and digits, 8 to 16 long. "Abcdefg1" passes;
		// "abcdefg1" fails for lack of an uppercase letter, and "Ab1" fails as too short.
		if (pwd.matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]{8,16}$")) {
			return true;
		}
		ToastUtil.show("密码格式错误（8-16大小写字母和数字组成）");
		return false;
	}

	private void hideImm() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean bool = imm.isActive();

		if (bool) {
			// 隐藏软键盘
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
