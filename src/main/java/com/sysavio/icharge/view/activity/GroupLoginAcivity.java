/*
 * Signs in a group account. The trimmed account and password are sent through loginGroupB, with
 * the password passed through Encodes.encodeMD5 first. On success the account is saved to
 * SharedPreferences for prefilling, and the GroupModel singleton is filled with the card number,
 * ids and scan-charging flags that GroupDepositListActivity reads. A six-character password forces
 * a detour to GroupPasswordActivity in reset mode; otherwise the order list opens. This screen
 * finishes in both cases.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.GroupModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginGroupRequest;
import com.sysavio.icharge.service.response.LoginGroupBResponse;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.AlertDialog;

public class GroupLoginAcivity extends NewBaseActivity implements View.OnClickListener {
    private EditText txtaccount, txtPassword;
    private Button btnLogin;
    private TextView labRetrieve;
    private CheckBox chkPwdEye;
    /**
     * Stored as a field so that onPreExecute and onPostExecute of the login task share the same
     * dialog.
     */
    private Dialog progressDialog = null;
    /**
     * Captured when the button is tapped, so the success handler saves the values that were sent,
     * even if the fields are edited while the request runs.
     */
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_login_acivity);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("企业账户登录");
        txtaccount = (EditText) findViewById(R.id.txtLoginName);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        // Prefills the account saved by the last successful login, or nothing if none was saved.
        String name = (String) SharedPreferencesUtil.get("groupUsername", "");
        txtaccount.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // The keyboard is hidden before the checks, so it is gone even when a toast
                // reports an empty field.
                hideImm();
                login();
                break;
        }
    }

    private void login() {
        username = txtaccount.getText().toString().trim();
        password = txtPassword.getText().toString().trim();
        // Input is trimmed first, so an entry of only spaces counts as empty.
        if (username == null || "".equals(username)) {
            ToastUtil.show("集团账号不能为空");
            return;
        }
        if (password == null || "".equals(password)) {
            ToastUtil.show("密码不能为空");
            return;
        }
        LoginGroupRequest loginReq = new LoginGroupRequest();
        loginReq.chargingVoucher = username;
        // Only the encoded value is sent; the plain `password` field is kept for the length check
        // and the reset screen.
        loginReq.password = Encodes.encodeMD5(password);
        loginByPwd(loginReq);
    }

    private void loginByPwd(final LoginGroupRequest req) {
        new AsyncTask<Void, Void, LoginGroupBResponse>() {

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(GroupLoginAcivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected LoginGroupBResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().loginGroupB(req);
            }

            @Override
            protected void onPostExecute(LoginGroupBResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    return;
                }
                String responsecode = response.getResponsecode();
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    SharedPreferencesUtil.save("groupUsername", username);
                    // The account name becomes the card number that the order list sends as its
                    // charging voucher.
                    GroupModel.getInstance().cardNo = username;
                    GroupModel.getInstance().custId = response.getData().getCustId();
                    GroupModel.getInstance().userId = response.getData().getUserId();
                    GroupModel.getInstance().ifScanCodeCharge = response.getData().getGroupCust().getIfScanCodeCharge();
                    GroupModel.getInstance().ifTurnManyCharge = response.getData().getGroupCust().getIfTurnManyCharge();
                    // The check uses the plain password's length: "123456" brings up the
                    // change-password prompt, while "1234567" goes straight to the order list.
                    if (password.length() == 6) {
                        new AlertDialog(GroupLoginAcivity.this).builder()
                                .setTitle("提示")
                                .setMsg("您的初始密码过于简单，请修改密码")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(GroupLoginAcivity.this, GroupPasswordActivity.class);
                                        intent.putExtra("type", "reset");
                                        // The reset screen gets the plain current password along
                                        // with the "reset" type.
                                        intent.putExtra("password", password);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).show();
                    } else {
                        Intent intent = new Intent(GroupLoginAcivity.this, GroupDepositListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // On failure the toast text comes from ResponseCodeType.getDescByCode, given
                    // the code and the server's msg.
                    ToastUtil.show(ResponseCodeType.getDescByCode(responsecode, response.getMsg()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void hideImm() {
        // The focused view supplies the window token that the keyboard is hidden from; nothing is
        // hidden if the input method is not active.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
