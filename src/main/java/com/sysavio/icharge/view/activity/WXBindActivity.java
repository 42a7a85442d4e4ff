/*
 * Binds a phone number to the account whose openId arrives in the launching Intent. Requesting a
 * code first asks the server whether the number is registered; only a Normal reply leads to
 * sending the SMS and starting a 60-second countdown on the code button, while any other reply
 * shows a blocking dialog that closes the screen. The login button is enabled only while both
 * fields are non-empty and the agreement box is ticked, and the checkbox listener and the text
 * watcher enforce this together. Submitting validates the code and, on success, hands openId,
 * phone and code to NewRegisterActivity.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.SMScodeRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.AlertDialog;

/**
 * Acts as the click listener for three views and as the text watcher for both input fields, so one
 * set of callbacks drives the whole form.
 */
public class WXBindActivity extends NewBaseActivity implements View.OnClickListener, TextWatcher {

    private EditText txtLoginName;
    private EditText txtPassword;
    private TextView btngetsmscode;
    private TextView txtProtocol;
    private ImageView imageCleanUser;
    private Button btnLogin;
    private CheckBox cbxProtocol;

    /**
     * Read from the Intent in initData and forwarded unchanged on success; stays null if the extra
     * was not supplied.
     */
    private String openId;
    /**
     * Written by onClick before each request and read later in the validation callback, so the
     * values forwarded are those from the latest tap.
     */
    private String phone;
    private String sms;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_bind);
        // initView must run before initData, because initData writes into txtProtocol, which
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        SpannableString spanableInfo = new SpannableString("首次登录会自动创建新账号，且代表已阅读并同意《云川能源用户协议》、《云川能源隐私协议》");
        // The literal must keep both bracketed titles, otherwise indexOf returns -1 and setSpan
        // rejects the range.
        int start = spanableInfo.toString().indexOf("《云川能源用户协议》");
        int startOther = spanableInfo.toString().indexOf("《云川能源隐私协议》");
        // Each bracketed title is 10 characters (two brackets plus eight inside), so
        // start..start+10 covers exactly the first title; Click2Span goes on the first title and
        // ClickSpan on the second.
        spanableInfo.setSpan(new Click2Span(), start, start + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickSpan(), startOther, startOther + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtProtocol.setText(spanableInfo);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        openId = getIntent().getStringExtra("openId");
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("绑定手机号");
        txtLoginName = findViewById(R.id.txtLoginName);
        txtPassword = findViewById(R.id.txtPassword);
        btngetsmscode = findViewById(R.id.btngetsmscode);
        txtProtocol = findViewById(R.id.txtProtocol);
        imageCleanUser = findViewById(R.id.imageCleanUser);
        btnLogin = findViewById(R.id.btnLogin);
        cbxProtocol = findViewById(R.id.cbxProtocol);
        imageCleanUser.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // Uses the new checked state b rather than isChecked(), with the same enable rule as
        // afterTextChanged, so ticking or unticking the box updates the button without any text
        // edit.
        cbxProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (txtLoginName.getText().toString().length() > 0 &&
                        txtPassword.getText().toString().length() > 0 &&
                        b) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });
        btngetsmscode.setOnClickListener(this);
        // Both fields share this activity as watcher; afterTextChanged re-evaluates the rule from
        // all three views, so it does not matter which field fired.
        txtLoginName.addTextChangedListener(this);
        txtPassword.addTextChangedListener(this);
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btngetsmscode:
                phone = txtLoginName.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                MobilePhoneRequest req = new MobilePhoneRequest();
                req.mobilePhone = phone;
                // sendWay is set again to the same value before sendSmsCode, so the request object
                // is reused as-is for both calls.
                req.sendWay = 2;
                // No SMS is sent here directly; the code is sent only after the registration check
                // returns Normal.
                checkIsRegisterNew(req);
                break;
            case R.id.imageCleanUser:
                txtLoginName.setText("");
                break;
            case R.id.btnLogin:
                // Phone and code are re-read at tap time, so a number typed after requesting the
                // code is the one validated.
                phone = txtLoginName.getText().toString();
                sms = txtPassword.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(sms)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                SMScodeRequest request = new SMScodeRequest();
                request.phoneNum = phone;
                request.mobilePhone = phone;
                request.code = sms;
                request.type = "new";
                ValidateSmsCode(request);
                break;
        }
    }
    /**
     * Disables the code button while the check is in flight; every failing path re-enables it, and
     * the success path passes the disabled state on to sendSmsCode.
     */
    private void checkIsRegisterNew(final MobilePhoneRequest req) {
        btngetsmscode.setEnabled(false);

        AsyncTask<Void,Void,Response> task = new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                // Runs on a pool thread; a null result is treated as a server error in
                // onPostExecute.
                return DelegateFactory.getSvrInstance().checkIsRegisterNew(req);

            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    String code = response.responsecode;
                    // Calling equals on the constant keeps a null responsecode from throwing; only
                    // Normal counts as an unregistered number, and any other code is taken as
                    // already registered.
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        req.sendWay = 2;
                        sendSmsCode(req);
                    } else {
                        btngetsmscode.setEnabled(true);
                        // The dialog cannot be cancelled by back or an outside touch, so its
                        // single button, which finishes the activity, is the only way out.
                        new com.sysavio.icharge.view.widget.AlertDialog(WXBindActivity.this).builder().setTitle("提示")
                                .setMsg("该手机号已注册，如需与微信账号绑定，请选择验证码登录或密码登录，登录后在 “我的-账号设置-绑定微信” 中绑定微信账号")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .show();
                    }
                } else {
                    btngetsmscode.setEnabled(true);
                    ToastUtil.show("服务器响应异常");
                }
            }
        };
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on the shared pool instead of
        // the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void) null);
    }
    private void sendSmsCode(final MobilePhoneRequest req) {
        btngetsmscode.setEnabled(false);
        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, com.sysavio.icharge.service.response.Response>() {
            @Override
            protected com.sysavio.icharge.service.response.Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().sendSmsCode(req);
            }

            @Override
            protected void onPostExecute(com.sysavio.icharge.service.response.Response response) {
                if (response != null) {
                    String code = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // Runs 60000 ms in 1000 ms ticks, which is 60 ticks. This success path
                        // does not re-enable the button itself; the button is handed to
                        // TimeCountUtil.
                        new TimeCountUtil(60 * 1000, 1000, btngetsmscode, WXBindActivity.this, "btnSms").start();
                        ToastUtil.show("验证码已发送至您的手机");
                    } else {
                        btngetsmscode.setEnabled(true);
                        // Shows the server-supplied message for a non-Normal code and re-enables
                        // the button so the user can retry.
                        ToastUtil.show(response.msg);
                    }
                } else {
                    btngetsmscode.setEnabled(true);
                    ToastUtil.show("服务器响应异常");
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    /**
     * Unlike the code requests, this does not disable btnLogin while the request is pending.
     */
    private void ValidateSmsCode(final SMScodeRequest request) {
        AsyncTask<Void, Void, com.sysavio.icharge.service.response.Response> task = new AsyncTask<Void, Void, com.sysavio.icharge.service.response.Response>() {
            @Override
            protected com.sysavio.icharge.service.response.Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().validateSmsCode(request);
            }

            @Override
            protected void onPostExecute(com.sysavio.icharge.service.response.Response response) {
                if (response == null) {
                    ToastUtil.show("服务器响应异常");
                    return;
                }
                // Unlike the other callbacks, this compares by calling equals on responsecode
                // itself.
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    // Forwards the openId, phone and sms fields captured when login was tapped,
                    // not the current field contents.
                    Intent intent = new Intent(WXBindActivity.this, NewRegisterActivity.class);
                    intent.putExtra("openId", openId);
                    intent.putExtra("phone", phone);
                    intent.putExtra("sms", sms);
                    startActivity(intent);
                } else {
                    ToastUtil.show(response.msg);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Same rule as the checkbox listener: e.g. phone "138…", code "1234" and the box ticked enable
     * the button, while clearing either field disables it again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (txtLoginName.getText().toString().length() > 0 &&
                txtPassword.getText().toString().length() > 0 &&
                cbxProtocol.isChecked()) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * Attached to the first title; tapping it opens ProtocolActivity with the user agreement page
     * URL in the "url" extra.
     */
    public class Click2Span extends ClickableSpan {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WXBindActivity.this, ProtocolActivity.class);
            intent.putExtra("url", "http://appinfo.example/privacyAgreement/userprotocol.html");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Calling super first keeps the default link styling; the color and underline are then
            // overridden.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue)); //设置颜色
            ds.setUnderlineText(false); //去掉下划线
        }

    }

    /**
     * Attached to the second title; opens ProtocolActivity with the privacy agreement page URL.
     */
    public class ClickSpan extends ClickableSpan {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WXBindActivity.this, ProtocolActivity.class);
            intent.putExtra("url", "http://appinfo.example/privacyAgreement/privacyprotocol.html");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue)); //设置颜色
            ds.setUnderlineText(false); //去掉下划线
        }

    }
}
