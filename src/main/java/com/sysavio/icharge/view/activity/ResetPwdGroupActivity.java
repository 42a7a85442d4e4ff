/*
 * Runs a two-stage password reset for group users. In the first stage the screen asks for a group
 * code, a phone number and an image captcha, requests an SMS code, and then submits that code for
 * validation. When validation succeeds, the same layout switches to new-password fields, and
 * "complete" sends the reset request. Each server call runs in an AsyncTask on the thread pool,
 * and its result comes back on the UI thread through one of the update methods. The captcha image
 * is tied to a 15-character random string made on the client and kept in randomString. Because the
 * SMS request sends that stored string with the typed captcha text, a captcha must be fetched
 * before the SMS request, and each new fetch replaces both the string and the image.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.ResetPwdRequest;
import com.sysavio.icharge.service.request.SMScodeRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.VerificationCodeResponse;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;

import java.util.Random;

/**
 * @Description: 找回密码（集团用户）
 */
public class ResetPwdGroupActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText txtPhoneNum;
    private EditText txtSmsCode;
    private EditText txtNewPassword;
    private EditText txtConfirmPassword;
    private EditText txtGroupCode;
    private Button btnGetSmsCode;
    private Button btnComplete;
    private Button btnResetPwd;
    private ImageView imgPhone;
    private ImageView imgPwd;
    private LinearLayout layout_group;
    private TextView txt_verification_code;//随机数验证码
    private ImageView iv_verification_code;//随机数验证码图片
    private LinearLayout layout_verification_code;//随机数验证码的线性布局
    private String randomString;//要生成的随机数
    /**
     * Created in onReset's onPreExecute and dismissed in its onPostExecute, so a new dialog
     * replaces the field on every reset attempt.
     */
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd_group);
        InitHeader("找回密码");
        initView();
    }

    @Override
    protected void initView() {
        txtPhoneNum = (EditText) findViewById(R.id.txtPhoneNumber);
        txtSmsCode = (EditText) findViewById(R.id.txtSmsCode);
        txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmpassword);
        txtGroupCode = (EditText) findViewById(R.id.txtGroupCode);
        btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
        btnComplete = (Button) findViewById(R.id.btnComplete);
        btnResetPwd = (Button) findViewById(R.id.btnRetrievePwd);
        imgPhone = (ImageView) findViewById(R.id.imgPhone);
        imgPwd = (ImageView) findViewById(R.id.imgPwd);
        layout_group = (LinearLayout) findViewById(R.id.layout_group);
        txt_verification_code = (TextView) findViewById(R.id.txt_verification_code);
        iv_verification_code = (ImageView) findViewById(R.id.iv_verification_code);
        layout_verification_code = (LinearLayout) findViewById(R.id.layout_verification_code);
        btnGetSmsCode.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        btnResetPwd.setOnClickListener(this);
        iv_verification_code.setOnClickListener(this);
        // Fetches a captcha as soon as the views are bound, so randomString is set before the user
        // can first ask for an SMS code.
        getVerificationCode();

    }

    /**
     * 初始化头部titlebar
     */
    private void InitHeader(String str) {
        ImageView leftButton = (ImageView) findViewById(R.id.imageView_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        TextView titleTxt = (TextView) findViewById(R.id.textView_title);
        titleTxt.setText(str);
    }

    @Override
    public void onClick(View v) {
        // All six inputs are read on every click, whichever view was tapped. Trimming means text
        // made only of whitespace counts as empty in the checks below.
        String group = txtGroupCode.getText().toString().trim();
        String phoneNum = txtPhoneNum.getText().toString().trim();
        String pwd = txtNewPassword.getText().toString().trim();
        String repeatpwd = txtConfirmPassword.getText().toString().trim();
        String code = txtSmsCode.getText().toString().trim();
        String checkCode = txt_verification_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btnGetSmsCode:
                // Checks run in order (phone, group code, captcha text), and the first empty one
                // shows its message. The request is sent only when all three are non-empty.
                if (phoneNum == null || phoneNum.equals("")) {
                    ToastUtil.show("手机号码不能为空");
                    return;
                } else if (TextUtils.isEmpty(group)) {
                    ToastUtil.show("集团编码不能为空");
                } else if (TextUtils.isEmpty(checkCode)) {
                    ToastUtil.show("图形验证码不能为空");
                } else {
                    MobilePhoneRequest mobilePhoneRequest = new MobilePhoneRequest();
                    mobilePhoneRequest.mobilePhone = phoneNum;
                    mobilePhoneRequest.IMEI = Utility.getIMEI(getApplicationContext());
                    mobilePhoneRequest.groupCoding = group;
                    // Sends the same random string that produced the captcha currently shown, so
                    // the server can match it against the typed checkCode.
                    mobilePhoneRequest.randomString = randomString;
                    mobilePhoneRequest.checkCode = checkCode;
                    sendSmsCode(mobilePhoneRequest);
                }

                break;
            case R.id.btnRetrievePwd:
                // No local checks here; the phone number goes into both phoneNum and mobilePhone,
                // and the server's response code decides the outcome.
                SMScodeRequest sMScodeRequest = new SMScodeRequest();
                sMScodeRequest.groupCoding = group;
                sMScodeRequest.phoneNum = phoneNum;
                sMScodeRequest.mobilePhone = phoneNum;
                sMScodeRequest.code = code;
                sMScodeRequest.IMEI = Utility.getIMEI(getApplicationContext());
                ValidateSmsCode(sMScodeRequest);
                break;
            case R.id.btnComplete:
                if (pwd == null || pwd.equals("")) {
                    ToastUtil.show("密码不能为空");
                    return;
                } else if (!pwd.equals(repeatpwd)) {
                    ToastUtil.show("密码不一致");
                } else {
                    // chackPassword shows its own format message when it returns false, so this
                    // branch adds no extra message.
                    if (chackPassword(pwd)) {
                        ResetPwdRequest resetPwdRequest = new ResetPwdRequest();
                        resetPwdRequest.mobilePhone = phoneNum;
                        resetPwdRequest.newPassword = pwd;
                        resetPwdRequest.groupCoding = group;
                        // The SMS code is still read from txtSmsCode. The field was hidden after
                        // validation but keeps its text, so the validated code reaches the reset
                        // request.
                        resetPwdRequest.verificationCode = code;
                        onReset(resetPwdRequest);
                    }
                }

                break;
            case R.id.iv_verification_code://获取随机验证码
                getVerificationCode();
                break;
        }
    }

    /**
     * 获取随机验证码
     */
    private void getVerificationCode() {
        MobilePhoneRequest req = new MobilePhoneRequest();
        req.IMEI = Utility.getIMEI(App.getContext());
        // Width and height are sent as empty strings, and the image size is left to the server.
        req.width = "";
        req.height = "";
        // Stores the new string in the field before the request starts, so the SMS request pairs
        // the latest string with the image that is about to load.
        req.randomString = getRandomString(15);
        this.randomString = req.randomString;//要生成的随机验证码
        new AsyncTask<Void, Void, VerificationCodeResponse>() {

            @Override
            protected VerificationCodeResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getcheckCode(req);
            }

            @Override
            protected void onPostExecute(VerificationCodeResponse response) {
                // A null response or missing image data leaves the previous captcha image in
                // place.
                if (response == null || response.graphics == null) {
                    return;
                }
                // The image arrives Base64-encoded. BitmapFactory returns null for bytes it cannot
                // decode, and setImageBitmap(null) then clears the view.
                byte[] bitmapArray = Base64.decode(response.graphics, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                iv_verification_code.setImageBitmap(bmp);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 生成特定长度的随机数
     */
    public static String getRandomString(int length) {
        // Draws each character uniformly from the 62-character alphabet: nextInt(62) yields 0 to
        // 61, so 0 gives 'a', 26 gives 'A' and 52 gives '0'.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(number));
        }
        return sb.toString();
    }

    // 异步重置
    private void onReset(final ResetPwdRequest request) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected void onPreExecute() {
                // The dialog is cancelable, so the user can dismiss it early. The background call
                // still completes and onPostExecute still runs.
                progressDialog = new Dialog(ResetPwdGroupActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().resetGroupPwd(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                // Dismisses the dialog before handling the result, so a failed reset leaves the
                // user free to edit and retry.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                updateRetrieveView(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 异步发送验证码
     */
    private void sendSmsCode(final MobilePhoneRequest request) {
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().sendGroupSmsCode(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                // A null response is passed on, and updateToGetSmsCodeView shows the generic
                // server error for it.
                updateToGetSmsCodeView(response);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 验证手机验证码
     */
    private void ValidateSmsCode(final SMScodeRequest request) {
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().validateSmsCode(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                // A null response here shows no message at all. A non-normal code shows the server
                // description, so updateToValidateSmsCodeView is reached only with the normal
                // code.
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    updateToValidateSmsCodeView(response);
                } else {
                    ToastUtil.show(ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void updateToGetSmsCodeView(Response response) {
        if (response != null) {
            String responsecode = response.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                // On success, starts a TimeCountUtil on the SMS button with a 60000 ms total and
                // 1000 ms ticks before confirming the send.
                TimeCountUtil timer = new TimeCountUtil(60000, 1000, btnGetSmsCode, ResetPwdGroupActivity.this, "btnSms");
                timer.start();
                ToastUtil.show(this, "验证码已发送至您的手机");
            } else {
                ToastUtil.show(this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        } else {
            ToastUtil.show(this, "服务器响应异常");
        }
    }

    public void updateToValidateSmsCodeView(Response response) {
        if (response != null) {
            String responsecode = response.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                // Moves to the second stage by hiding the group code, captcha, phone and SMS
                // fields and buttons and showing the two password fields with the complete button.
                // The hidden fields keep their values, which onClick still reads.
                layout_group.setVisibility(View.GONE);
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
                ToastUtil.show(this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        } else {
            ToastUtil.show(this, "服务器响应异常");
        }
    }

    public void updateRetrieveView(Response response) {
        if (response != null) {
            String responsecode = response.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                // A successful reset closes the activity. Any other code shows the description
                // from ResponseCodeType, falling back to the server's own text.
                ToastUtil.show("密码重置成功");
                finish();
            } else {
                ToastUtil.show(this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        } else {
            ToastUtil.show(this, "服务器响应异常");
        }
    }

    private boolean chackPassword(String input) {
        // The two lookaheads reject strings made only of digits or only of letters. The character
        // class allows only ASCII letters and digits, 8 to 16 of them. So "abc12345" passes, while
        // "12345678", "abcdefgh", "abc1234" (7 characters) and "abc_1234" fail.
        String phoneReg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
        boolean b = input.matches(phoneReg);
        if (b) {
            return true;
        } else {
            ToastUtil.show("密码格式错误（8-16字母数字组成）");
            return false;
        }
    }
}
