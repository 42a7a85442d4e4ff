/*
 * Logs a user in with a mobile number and an SMS verification code. One listener asks the server
 * to send a code, and another sends the number and code as a LoginRequest. Both show the shared
 * progressDialog before starting an AsyncTask whose onPostExecute dismisses it. On a Normal login
 * response, the stored user record is replaced before updateView reports the result and closes the
 * screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.SysavioSecurity;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;

public class QuickLoginActivity extends Activity {

    /**
     * Shared by both request paths: each click stores a new dialog here, and a finishing task
     * dismisses whichever dialog the field holds at that time.
     */
    protected Dialog progressDialog = null;

    private EditText accountView;
    private EditText smsCode;
    private TextView btn_retrieve;
    private TextView btn_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_login);

        InitHeader("快速登录");
        accountView = (EditText) findViewById(R.id.txtLoginName);
        smsCode = (EditText) findViewById(R.id.txtSmsCode);

        Button btnLogin = (Button)findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new LoginOnClickListener());
        Button btnSmsCode = (Button) findViewById(R.id.btn_request);
        btnSmsCode.setOnClickListener(new GetSmsCodeOnClickListener());

        btn_retrieve=(TextView)findViewById(R.id.btn_retrieve);
        btn_retrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuickLoginActivity.this, RetrieveActivity.class));
            }
        });
        btn_register=(TextView)findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuickLoginActivity.this, RegisterActivity.class));
            }
        });
    }

    private class GetSmsCodeOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            String mobilePhone = accountView.getText().toString().trim();
            // trim() cannot return null, so in practice this catches empty or all-space input.
            if (mobilePhone == null || "".equals(mobilePhone))
            {
                Toast.makeText(QuickLoginActivity.this, "手机号不能为空。", Toast.LENGTH_SHORT).show();
            }
            else
            {
                progressDialog = new Dialog(QuickLoginActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

                MobilePhoneRequest request = new MobilePhoneRequest();
                request.mobilePhone = mobilePhone;
                // The device IMEI from Utility is sent with the number.
                request.IMEI = Utility.getIMEI(getApplicationContext());

                // sendSmsCode only dismisses the dialog when it finishes; it does not inspect the
                // response.
                sendSmsCode(request);
            }
        }
    }

    private class LoginOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            String loginName = accountView.getText().toString().trim();
            String password = smsCode.getText().toString().trim();

            // The number is checked first, then the code, so only one toast is shown per tap.
            if (loginName == null || "".equals(loginName))
            {
                Toast.makeText(QuickLoginActivity.this, "用户名不能为空。", Toast.LENGTH_SHORT).show();
            }
            else if (password == null || "".equals(password))
            {
                Toast.makeText(QuickLoginActivity.this, "验证码不能为空。", Toast.LENGTH_SHORT).show();
            }
            else
            {
                progressDialog = new Dialog(QuickLoginActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

                LoginRequest request = new LoginRequest();
                request.loginName = loginName;
                // The SMS code goes into the password field and is passed through
                // SysavioSecurity.stringToMD5 before sending.
                request.password = SysavioSecurity.stringToMD5(password);

                loginByPwd(request);
            }
        }
    }

    private void InitHeader(String title)
    {
        ((ImageView) findViewById(R.id.imageView_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.textView_title)).setText(title);
    }

    /**
     * Despite its name, this is the SMS-code login path.
     */
    private void loginByPwd(final LoginRequest req)
    {
        new AsyncTask<Void, Void, LoginResponse>()
        {
            @Override
            protected LoginResponse doInBackground(Void... params)
            {
                return DelegateFactory.getSvrInstance().login(req);
            }

            @Override
            protected void onPostExecute(LoginResponse response)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }

                // On a Normal code, the stored user is cleared, and the App's getUser_2 user is
                // made current with setUser and saved through DatabaseHelper. This happens before
                // updateView closes the screen.
                if (response != null && ResponseCodeType.Normal.getCode().equals(response.responsecode))
                {
                    DatabaseHelper.clearUser();
                    User user = App.getContext().getUser_2();
                    App.getContext().setUser(user);
                    DatabaseHelper.saveUser(user);
                }

                // updateView runs for every outcome, including a null response.
                updateView(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 获取验证码
     */
    private void sendSmsCode(final MobilePhoneRequest req)
    {
        new AsyncTask<Void, Void, Response>()
        {
            @Override
            protected Response doInBackground(Void... params)
            {
                return DelegateFactory.getSvrInstance().sendSmsCode(req);
            }

            @Override
            protected void onPostExecute(Response response)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * A Normal code toasts success and finishes. Any other code shows the text
     * ResponseCodeType.getDescByCode gives for it, with the server's description passed along. A
     * null response gets a generic server-error toast.
     */
    private void updateView(LoginResponse response)
    {
        if (response != null)
        {
            String responsecode = response.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(responsecode))
            {
                ToastUtil.show(QuickLoginActivity.this, "登录成功");
                finish();
            }
            else
            {
                ToastUtil.show(QuickLoginActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        }
        else
        {
            ToastUtil.show(QuickLoginActivity.this, "服务器响应异常");
        }
    }
}
