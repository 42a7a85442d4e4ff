/*
 * Lets the logged-in user change their password. The three password fields are checked in a fixed
 * order, and the first failure marks its field in red and shows a message under it. If all checks
 * pass, an AsyncTask sends the old and new passwords to the service, passing each through
 * Encodes.encodeMD5 first. On a Normal response code, a success dialog appears, and the handler
 * closes the screen two seconds later. The focus listener and onClick share the field layouts and
 * hint labels: onClick turns them to the error state, and gaining focus clears that state again.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ResetPwdRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.entity.model.ResponseCodeType;

/**
 * 修改密码
 */
public class SettingPasswordActivity extends NewBaseActivity implements View.OnFocusChangeListener, View.OnClickListener {

    private TextView tv_user;
    private LinearLayout layout_password_o, layout_password_n, layout_password_c;
    private EditText edit_password_o, edit_password_n, edit_password_c;
    private Button btn_submit;
    private TextView tv_o, tv_n, tv_c;
    /**
     * Read from the "loginName" intent extra. It is shown in tv_user and sent unchanged in the
     * request, so it is null if the caller left the extra out.
     */
    private String loginName;

    private Dialog progressDialog;
    /**
     * Created only after the service returns a success code. The handler dismisses it when message
     * 1 arrives.
     */
    private Dialog successDialog;

    /**
     * Message 1 is only sent after successDialog has been created and shown, so the dismiss never
     * runs before the dialog exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                successDialog.dismiss();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        initView();
        initData();
    }

    /**
     * Must run after initView, because tv_user is only assigned there.
     */
    private void initData() {
        loginName = getIntent().getStringExtra("loginName");
        tv_user.setText(loginName);
    }

    @Override
    protected void initView() {
        super.initView();
        //UI内容
        tv_user = (TextView) findViewById(R.id.tv_user);
        layout_password_o = (LinearLayout) findViewById(R.id.layout_password_o);
        layout_password_n = (LinearLayout) findViewById(R.id.layout_password_n);
        layout_password_c = (LinearLayout) findViewById(R.id.layout_password_c);
        edit_password_o = (EditText) findViewById(R.id.edit_password_o);
        edit_password_n = (EditText) findViewById(R.id.edit_password_n);
        edit_password_c = (EditText) findViewById(R.id.edit_password_c);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_o = (TextView) findViewById(R.id.tv_o);
        tv_n = (TextView) findViewById(R.id.tv_n);
        tv_c = (TextView) findViewById(R.id.tv_c);
        //监听
        edit_password_o.setOnFocusChangeListener(this);
        edit_password_n.setOnFocusChangeListener(this);
        edit_password_c.setOnFocusChangeListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Each field's layout gets the input shape while focused and the password shape when
     * unfocused. Gaining focus also hides that field's hint label. Losing focus leaves the label
     * alone, so an error shown by onClick stays until the user comes back to that field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int bg;
        if (hasFocus) {
            bg = R.drawable.shape_edit_input;
        } else {
            bg = R.drawable.shape_edit_password;
        }
        switch (v.getId()) {
            case R.id.edit_password_o:
                layout_password_o.setBackgroundResource(bg);
                if (hasFocus){
                    tv_o.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_password_n:
                layout_password_n.setBackgroundResource(bg);
                if (hasFocus){
                    tv_n.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_password_c:
                layout_password_c.setBackgroundResource(bg);
                if (hasFocus){
                    tv_c.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 取消EditText的焦点
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        String new_o, new_n, new_c;
        new_o = edit_password_o.getText().toString();
        new_n = edit_password_n.getText().toString();
        new_c = edit_password_c.getText().toString();

        // Only the first failing check is shown. For example, with the old password filled, new
        // "abc12345" and confirm "abc12346", the empty checks pass and the mismatch message
        // appears under the confirm field.
        if (TextUtils.isEmpty(new_o)) {
            layout_password_o.setBackgroundResource(R.drawable.shape_edit_error);
            tv_o.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.isEmpty(new_n)) {
            layout_password_n.setBackgroundResource(R.drawable.shape_edit_error);
            tv_n.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.isEmpty(new_c)) {
            layout_password_c.setBackgroundResource(R.drawable.shape_edit_error);
            tv_c.setVisibility(View.VISIBLE);
            tv_c.setText("请输入确认新密码");
            return;
        } else if (!new_n.equals(new_c)) {
            layout_password_c.setBackgroundResource(R.drawable.shape_edit_error);
            tv_c.setVisibility(View.VISIBLE);
            tv_c.setText("两次输入的密码不一致");
            return;
        } else if (!Utility.chackPassword(new_c)) {
            layout_password_c.setBackgroundResource(R.drawable.shape_edit_error);
            tv_c.setVisibility(View.VISIBLE);
            tv_c.setText("密码格式错误（8-16字母数字组成）");
            return;
        }

        // Only the two passwords are encoded; the login name is sent as read from the intent.
        final ResetPwdRequest req = new ResetPwdRequest();
        req.newPasswordEncrypt = Encodes.encodeMD5(new_c);
        req.oldPasswordEncrypt = Encodes.encodeMD5(new_o);
        req.loginName = loginName;

        new AsyncTask<Void, Void, Response>() {
            @Override
            protected void onPreExecute() {
                // Because the dialog is cancelable, Back only closes it. The request keeps running
                // and onPostExecute still acts on the result.
                progressDialog = new Dialog(SettingPasswordActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                // Runs off the UI thread. A null return is treated as a network failure in
                // onPostExecute.
                return DelegateFactory.getSvrInstance().retrievePwdN(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // On a network failure the user sees no message; only the progress dialog is
                // closed.
                if (response == null) {// 网络出现问题
                    return;
                } else {
                    // Any code other than Normal shows the server's msg in a toast and keeps the
                    // screen open, so the user can retry.
                    if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        successDialog = new Dialog(SettingPasswordActivity.this, R.style.lorsalio_loading_dialog);
                        successDialog.setContentView(R.layout.view_success);
                        // The dialog cannot be dismissed, so it stays up until the delayed message
                        // closes it and the activity.
                        successDialog.setCancelable(false);
                        successDialog.setCanceledOnTouchOutside(false);
                        successDialog.show();
                        // Posts message 1 after 2000 ms, which the handler above turns into
                        // dismiss plus finish.
                        handler.sendEmptyMessageDelayed(1, 2000);
                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
