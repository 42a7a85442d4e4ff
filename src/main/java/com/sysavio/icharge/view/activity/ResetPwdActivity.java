/*
 * Changes the user's password in two steps: first the old password is verified with the server,
 * then a new one is entered and confirmed. When the current user's passwordLogo is 0, the verify
 * step is skipped and the new-password fields show right away. btnPwdTest calls CheckPassword and,
 * on success, swaps the layout to the second step. btnResetPwd checks the input on the device (not
 * empty, both entries equal, different from the stored hash, 8–16 letters and digits), then
 * onReset sends a ResetPwdRequest and updateResetPwdView handles the reply. A successful change
 * logs the user out, broadcasts "com.account.finish" and closes the screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.ResetPwdRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.ExitLogin;
import com.sysavio.icharge.utils.SysavioSecurity;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.LorsalioUtil;
import com.sysavio.icharge.utils.context.App;

public class ResetPwdActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * Shared by onReset, which shows it, and onDestroy, which dismisses it if it is still showing.
     */
    protected Dialog progressDialog = null;
    private LinearLayout layoutOldPassWord;
    private LinearLayout layoutNewPassWord;
    private LinearLayout layoutConfirmPassWord;
    private EditText txtNewPassword;
    private EditText txtOldPassword;
    private EditText txtConfirmPassword;
    private Button btnResetPwd;
    private Button btnPwdTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_pwd);
        InitHeader("修改密码");

        layoutOldPassWord = findViewById(R.id.layoutOldPassWord);
        layoutNewPassWord = findViewById(R.id.layoutNewPassWord);
        layoutConfirmPassWord = findViewById(R.id.layoutConfirmPassWord);
        txtNewPassword = findViewById(R.id.txtNewPassword);
        txtOldPassword = findViewById(R.id.txtOldPassword);
        txtConfirmPassword = findViewById(R.id.txtConfirmpassword);
        btnResetPwd = findViewById(R.id.btnResetPwd);
        btnPwdTest = findViewById(R.id.btnPwdTest);
        btnResetPwd.setOnClickListener(this);
        btnPwdTest.setOnClickListener(this);
        // passwordLogo 0 applies the same layout the successful old-password check produces: the
        // new and confirm fields and the reset button show, and the old-password row and test
        // button are hidden.
        if(App.getContext().getUser_2().passwordLogo 
                == 0){
            layoutNewPassWord.setVisibility(View.VISIBLE);
            layoutConfirmPassWord.setVisibility(View.VISIBLE);
            layoutOldPassWord.setVisibility(View.GONE);
            btnResetPwd.setVisibility(View.VISIBLE);
            btnPwdTest.setVisibility(View.GONE);
        }
    }

    private void InitHeader(String Title) {
        ImageView btnQuit = findViewById(R.id.imageView_left);
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = findViewById(R.id.textView_title);
        textView_title.setText(Title);
    }

    @Override
    public void onClick(View v) {
        // All inputs are read and hashed before switching on the button id, so both branches work
        // with the same trimmed values.
        final String newPwd = txtNewPassword.getText().toString().trim();
        final String confirmPwd = txtConfirmPassword.getText().toString()
                .trim();
        // encodeNewPwd is only used to compare with the stored "password" preference, which holds
        // the original password after MD5.
        String encodeNewPwd = SysavioSecurity.stringToMD5(newPwd);
        //原密码 md5后
        String old_real_pwd = (String) SharedPreferencesUtil.get(
                "password", "");
        String oldPwd = txtOldPassword.getText().toString().trim();
        String old_pwd = oldPwd;
        if (!App.isCheck() && !App.isIsRestructure())
            old_pwd = SysavioSecurity.stringToMD5(oldPwd);
        
        switch (v.getId()) {
        case R.id.btnPwdTest:
            // Only the verify branch checks for a network connection before calling the server.
            if (LorsalioUtil.getNetworkType(this) == LorsalioUtil.NETWORK_NONE) {
                ToastUtil.show(this, "当前网络不可用");
                return;
            }
            if (oldPwd == null || "".equals(oldPwd)) {
                ToastUtil.show(this, "请输入密码");
                return;
            }
            final LoginRequest req = new LoginRequest();
            req.custId = App.getContext().getUser_2().custId;
            // The server check uses Encodes.encodeMD5 of the trimmed old password as typed.
            req.passwordEncrypt = Encodes.encodeMD5(oldPwd);
            AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
                @Override
                protected Response doInBackground(Void... arg0) {
                    return DelegateFactory.getSvrInstance().CheckPassword(req);
                }
                @Override
                protected void onPostExecute(Response result) {
                    // A null result means no usable reply; a non-Normal code is always reported as
                    // a wrong password, whatever the cause.
                    if (result == null) {
                        ToastUtil.show("服务器响应异常");
                        return;
                    }
                    if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        layoutNewPassWord.setVisibility(View.VISIBLE);
                        layoutConfirmPassWord.setVisibility(View.VISIBLE);
                        layoutOldPassWord.setVisibility(View.GONE);
                        btnResetPwd.setVisibility(View.VISIBLE);
                        btnPwdTest.setVisibility(View.GONE);
                    }else {
                        ToastUtil.show("密码错误");
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void[]) null);
            
            break;
        case R.id.btnResetPwd:
            // The checks run in order and stop at the first failure, each with its own toast:
            // empty, mismatch, same as the stored hash, then format.
            if (newPwd == null || "".equals(newPwd)) {
                ToastUtil.show(this, "请输入新密码");
                return;
            }
            if (!newPwd.equals(confirmPwd)) {
                ToastUtil.show(this, "密码不一致");
                return;
            }
            // The new password is hashed with SysavioSecurity.stringToMD5 so it can be compared
            // with the stored value; an equal hash means the same password.
            if (encodeNewPwd.equals(old_real_pwd)) {
                ToastUtil.show(this, "新密码与原密码相同，请重新输入");
                return;
            }

            if (!chackPassword(newPwd)) {
                return;
            }

            ResetPwdRequest request = new ResetPwdRequest();
            request.passwordEncrypt = Encodes.encodeMD5(newPwd);
            // The server identifies the account by the current user's mobile phone and type, not
            // by custId.
            request.mobilePhone = App.getContext().getUser_2().mobilephone;
            request.type = App.getContext().getUser_2().type;
            onReset(request);
            break;
        }
    }

    private void onReset(final ResetPwdRequest request) {
        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {

            @Override
            protected void onPreExecute() {
                // Created on each reset and stored in the field, replacing any earlier dialog
                // reference.
                progressDialog = new Dialog(ResetPwdActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().resetPwd(request);
            }

            @Override
            protected void onPostExecute(Response result) {
                if (null != progressDialog)
                    progressDialog.dismiss();
                // The dialog is dismissed before updateResetPwdView runs, so a null result still
                // clears the spinner.
                updateResetPwdView(result);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    private void updateResetPwdView(Response response) {
        if (response == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        String respcode = response.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(respcode)) {
            ToastUtil.show(this, "修改成功");
            // After a successful change the user is logged out, and the "com.account.finish"
            // broadcast lets any receivers registered for that action close themselves before this
            // screen finishes.
            ExitLogin.exitLogin(ResetPwdActivity.this, "");
            Intent intent = new Intent();
            intent.setAction("com.account.finish");
            sendBroadcast(intent);
            finish();
        } else {
            // For failures the toast text comes from ResponseCodeType.getDescByCode, given the
            // response code and the server's description.
            ToastUtil.show(
                    this,
                    ResponseCodeType.getDescByCode(respcode,
                            response.getResponsedesc()));
        }
    }

    private boolean chackPassword(String pwd) {
        // The two lookaheads reject strings made only of digits or only of letters, and the class
        // limits input to 8–16 ASCII letters and digits. Examples: "12345678" and "abcdefgh" fail,
        // "abc12345" passes, and "abc_1234" fails because of the underscore.
        if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
            ToastUtil.show(this, "密码格式错误（8-16字母数字组成）");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a spinner that is still showing from outliving the activity's
        // window.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
