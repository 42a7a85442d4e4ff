/*
 * Builds a login screen with two modes chosen by the "type" argument: 1 logs in with an SMS code,
 * and 2 logs in with an account and a password hashed by Encodes.encodeMD5. initView sets up the
 * widgets and listeners for the mode, and initData writes the agreement text with two clickable
 * spans. The text watcher and the protocol checkbox together keep the login button enabled only
 * when both fields are non-empty and the box is ticked. Clicks go through onClick, server calls
 * run on the AsyncTask thread pool, and results come back on the main thread to
 * NewLoginActivity.updateView or to toasts and dialogs. The SMS path checks registration first,
 * then sends the code, then starts a 60-second countdown on the button.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AccountCancelRequest;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.ChargerWorkerLoginActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.ProtocolActivity;
import com.sysavio.icharge.view.activity.RetrieveActivity;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FastLoginFragment extends Fragment implements View.OnClickListener,
        TextWatcher  {

    /**
     * Bundle key under which newInstance stores the mode and onCreate reads it back.
     */
    private static final String TYPE = "type";
    /**
     * Compared only with 1 and 2; the login click treats every value other than 1 as password
     * login.
     */
    private int type;

    private EditText txtLoginName, txtPassword;
    private ImageView imageCleanUser, imageCleanPwd;
    private TextView labRetrieve,btngetsmscode;
    private Button btnLogin;
    /**
     * Written by both the login click and the SMS button, and read later by the
     * revoke-cancellation dialog, so it holds whichever of those ran last.
     */
    private String phoneNum, password;
    private CheckBox checkPwdEye, cbxProtocol;
    private Button btn_wx, btn_group;
    private String randomString;
    private TextView txtProtocol;


    /**
     * 构造
     * @param type 1为快捷登录 2为密码登录
     */
    public  static  FastLoginFragment  newInstance(int type){
        // The mode goes into the arguments bundle, not a constructor, so the system can restore it
        // when it recreates the fragment.
        FastLoginFragment fragment = new FastLoginFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, type keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fast_login, container, false);
        // initView must run before initData, because initData writes into txtProtocol, which
        // initView assigns.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        String str = "";
        // Mode 1 uses the longer prefix, which also states that a first login creates an account;
        // every other mode uses the short prefix.
        if(type==1){
         str = "首次登录会自动创建新账号，且代表已阅读并同意";
        }else {
         str = "阅读并同意";
        }
        SpannableString string = new SpannableString(str
                + "《示例应用用户协议》、"
                + "《示例应用隐私协议》");
        // Span bounds come from indexOf on the built string. For example, the 5-character short
        // prefix puts the 10-character user agreement title at 5 to 15. The separator sits at 15,
        // and the privacy title runs from 16 to 26.
        int user = string.toString().indexOf("《示例应用用户协议》");
        int privite = string.toString().indexOf("《示例应用隐私协议》");
        // Click2Span opens the user agreement and ClickSpan opens the privacy agreement.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        string.setSpan(new Click2Span(), user, user + "《示例应用用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ClickSpan(), privite, privite + "《示例应用隐私协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtProtocol.setText(string);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans.
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void initView(View view) {

        txtLoginName = (EditText) view.findViewById(R.id.txtLoginName);
        txtPassword = (EditText) view.findViewById(R.id.txtPassword);
        imageCleanUser = (ImageView) view.findViewById(R.id.imageCleanUser);
        imageCleanPwd = (ImageView) view.findViewById(R.id.imageCleanPwd);
        btngetsmscode = (TextView) view.findViewById(R.id.btngetsmscode);

        txtProtocol = (TextView) view.findViewById(R.id.txtProtocol);
        labRetrieve = (TextView) view.findViewById(R.id.labRetrieve);
        checkPwdEye = (CheckBox) view.findViewById(R.id.checkPwdEye);
        cbxProtocol = (CheckBox) view.findViewById(R.id.cbxProtocol);
        checkPwdEye = (CheckBox) view.findViewById(R.id.checkPwdEye);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btn_wx = (Button) view.findViewById(R.id.btn_wx);
        btn_group = (Button) view.findViewById(R.id.btn_group);

        // Mode 2 turns the second field into a password field: it hides the SMS button and shows
        // the eye toggle and the retrieve link. Mode 1 keeps the layout defaults.
        if(type==2){
            txtLoginName.setHint("请输入手机号码/账号");
            txtPassword.setHint("请输入密码");
            btngetsmscode.setVisibility(View.GONE);
            imageCleanPwd.setVisibility(View.INVISIBLE);
            checkPwdEye.setVisibility(View.VISIBLE);
            labRetrieve.setVisibility(View.VISIBLE);
        }

        imageCleanUser.setOnClickListener(this);
        imageCleanPwd.setOnClickListener(this);
        btngetsmscode.setOnClickListener(this);
        txtProtocol.setOnClickListener(this);
        labRetrieve.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btn_wx.setOnClickListener(this);
        btn_group.setOnClickListener(this);



        // The eye toggle switches only the input variation, between visible and masked password;
        // the field's text stays as it is.
        checkPwdEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Sends an analytics event for the current mode, then applies the same enabling rule as
        // afterTextChanged. It uses the new isChecked value because the listener runs as the state
        // changes.
        cbxProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(type==1){
                    PointClickProcessor.getInstance().send("注册登录","验证码登录","同意协议");
                }else if(type==2){
                    PointClickProcessor.getInstance().send("注册登录","密码登录","同意协议");
                }

                if (txtLoginName.getText().toString().length() > 0 &&
                        txtPassword.getText().toString().length() > 0 && isChecked) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });
        // In code mode the second field uses the visible-password variation, so the typed code
        // stays readable.
        if(type==1){
            txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Both fields share this watcher, so an edit in either one reruns afterTextChanged and the
        // button check.
        txtLoginName.addTextChangedListener(this);
        txtPassword.addTextChangedListener(this);


        // The password clear icon is handled only in mode 2; in mode 1 it keeps the visibility the
        // layout gives it.
        txtLoginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshClearViewState(txtLoginName, imageCleanUser);
                if (type == 2) {
                    refreshClearViewState(txtPassword, imageCleanPwd);
                }
            }
        });

        if(type==2){
            // Moving focus between the two fields updates both clear icons, so only the focused
            // field shows one.
            txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    refreshClearViewState(txtLoginName, imageCleanUser);
                    refreshClearViewState(txtPassword, imageCleanPwd);
                }
            });
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the user clear icon is refreshed here; the password icon follows the focus listeners.
     * For example, name "138", an empty password and a ticked box leave the button disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {

        refreshClearViewState(txtLoginName, imageCleanUser);

        if (txtLoginName.getText().toString().length() > 0 &&
                txtPassword.getText().toString().length() > 0 && cbxProtocol.isChecked()) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }




    /**
     * The clear button is shown only when the field has focus and its trimmed text is non-empty,
     * so text of only spaces counts as empty. Visibility is written only when it would change.
     */
    private void refreshClearViewState(EditText editText, ImageView clearButton) {
        String text = editText.getText().toString().trim();
        boolean hasFocus = editText.isFocused();
        if (TextUtils.isEmpty(text) || !hasFocus) {
            if (clearButton.getVisibility() != View.INVISIBLE) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Span over the user agreement title. A tap opens ProtocolActivity with the page address in
     * the "url" extra.
     */
    public class Click2Span extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), ProtocolActivity.class);
            intent.putExtra("url", "http://appinfo.example/privacyAgreement/userprotocol.html");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Span over the privacy agreement title; it works the same way as Click2Span but passes the
     * privacy page address.
     */
    public class ClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), ProtocolActivity.class);
            intent.putExtra("url", "http://appinfo.example/privacyAgreement/privacyprotocol.html");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * One dispatcher for every clickable view set up in initView, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageCleanPwd:
                txtPassword.setText("");
                break;
            case R.id.imageCleanUser:
                txtLoginName.setText("");
                break;
            case R.id.btnLogin:

                // The login name is taken untrimmed, while the SMS button trims the same field.
                LoginRequest request = new LoginRequest();
                phoneNum = txtLoginName.getText().toString();
                password = txtPassword.getText().toString();
                request.loginName = phoneNum;
                ((NewLoginActivity)getActivity()).setUser(phoneNum);
                if (type == 1) {
                    PointClickProcessor.getInstance().send("注册登录","验证码登录","登录按钮");
                    request.checkCode = password;
                    noSecretLogin(request);
                } else {
                    PointClickProcessor.getInstance().send("注册登录","密码登录","登录按钮");
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.show("密码不能为空");
                        return;
                    }
                    // Stores the result of Utility.chackPassword on the app context before
                    // hashing. Only the MD5 hash goes into the request.
                    App.getContext().setIsPassword(Utility.chackPassword(password));
                    request.passwordEncrypt = Encodes.encodeMD5(password);
                    loginByPwd(request);
                }

                break;
            case R.id.labRetrieve:
                PointClickProcessor.getInstance().send("注册登录","密码登录","找回密码");
                startActivity(new Intent(getActivity(), RetrieveActivity.class));
                break;
            case R.id.btngetsmscode:
                PointClickProcessor.getInstance().send("注册登录","验证码登录","获取验证码");
                // Trimmed text is used; blank input only shows a toast and sends no request.
                phoneNum = txtLoginName.getText().toString().trim();
                MobilePhoneRequest mRequest = new MobilePhoneRequest();
                if (phoneNum != null && !phoneNum.equals("")) {
                    mRequest.mobilePhone = phoneNum;
                    // sendWay starts at 2; checkIsRegisterNew may change it to 1 before the code
                    // is sent.
                    mRequest.sendWay = 2;
                    checkIsRegisterNew(mRequest);
                } else {
                    ToastUtil.show(getActivity(), "请输入手机号");
                }
                break;
            case R.id.btn_wx:
                if(type==1){
                    PointClickProcessor.getInstance().send("注册登录","验证码登录","微信登录按钮");
                }else {
                    PointClickProcessor.getInstance().send("注册登录","密码登录","微信登录按钮");
                }
                // Third-party login needs the agreement box ticked, unlike btn_group, which opens
                // ChargerWorkerLoginActivity without that check.
                if(!cbxProtocol.isChecked()){
                    ToastUtil.show("请登录前先同意用户协议和隐私协议");
                    return;
                }
                loginWX();
                break;
            case R.id.btn_group:
                if(type==1){
                    PointClickProcessor.getInstance().send("注册登录","验证码登录","企业登录按钮");
                }else {
                    PointClickProcessor.getInstance().send("注册登录","密码登录","企业登录按钮");
                }
                // Opens the enterprise login screen; this screen's fields are not used.
                startActivity(new Intent(getActivity(), ChargerWorkerLoginActivity.class));
                break;
        }
    }

    /**
     * 微信登录请求
     */
    private void loginWX() {
        // Builds a SendAuth request with the "snsapi_userinfo" scope and the "WXLogin" state and
        // sends it through the API object held by App. Nothing here receives the result.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "WXLogin";
        App.getContext().getApi().sendReq(req);
    }

    /**
     * Lets the host clear the password field; the fragment's view must already be created.
     */
    public void clearPassword(){
        txtPassword.setText("");
    }

    /**
     * 检测手机号码是否注册
     */
    private void checkIsRegisterNew(final MobilePhoneRequest req) {
        // Disabled first so repeated taps cannot start more checks. Every branch that does not go
        // on to sendSmsCode enables it again, and on the success path sendSmsCode takes over the
        // button.
        btngetsmscode.setEnabled(false);
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().checkIsRegisterNew(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    // Normal sends the code with sendWay 2, "1002" sends it with sendWay 1, "1003"
                    // opens the cancellation dialog, and any other code shows its description.
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        req.sendWay = 2;
                        sendSmsCode(req);
                    }else if(responsecode.equals("1002")){
                        req.sendWay = 1;
                        sendSmsCode(req);
                    }else if(responsecode.equals("1003")){
                        //显示注销弹框
                        btngetsmscode.setEnabled(true);
                        String time = "";
                        HomeDialog Dialog  = new HomeDialog(getActivity());

                        try {
                            // response.msg is read as "yyyy-MM-dd HH:mm:ss" and shown as a
                            // two-digit-year date. If parsing fails, time stays empty and the
                            // message shows no date.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat formatter = new SimpleDateFormat("yy年MM月dd日");
                            Date date = simpleDateFormat.parse(response.msg);
                            time = formatter.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The dialog can't be dismissed by back or an outside tap. The negative
                        // handler has an empty body, and the positive one sends the
                        // revoke-cancellation request.
                        Dialog.builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setIcon(R.drawable.pup_pic_tips)
                                .setTitle("温馨提示")
                                .setMsg("您的账号已于"+time+"注销，30天内可撤回注销申请")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton("撤销注销", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AccountCancelRequest accountCancelRequest = new AccountCancelRequest();
                                        // Uses the phoneNum field, which holds the trimmed number
                                        // from this SMS click unless a later click overwrote it.
                                        accountCancelRequest.mobilePhone = phoneNum;
                                        new AsyncTask<Void,Void,AccountResponse>(){
                                            Dialog progressDialog = null;
                                            @Override
                                            protected void onPreExecute() {
                                                // A cancelable loading dialog is shown while the
                                                // revoke request runs.
                                                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                                                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                                progressDialog.setCancelable(true);
                                                progressDialog.show();
                                            }

                                            @Override
                                            protected AccountResponse doInBackground(Void... params) {
                                                return DelegateFactory.getSvrInstance().UnAccountCancel(accountCancelRequest);
                                            }

                                            @Override
                                            protected void onPostExecute(AccountResponse res) {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                // A null result only closes the loading dialog;
                                                // otherwise the server's message text is shown.
                                                if (res == null) {
                                                    return;
                                                }
                                                ToastUtil.show(res.data.msg);
                                            }
                                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                    }
                                }).show();

                    } else {

                        btngetsmscode.setEnabled(true);
                        ToastUtil.show(getActivity(), ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                    }
                } else {
                    btngetsmscode.setEnabled(true);
                    ToastUtil.show(getActivity(), "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(final MobilePhoneRequest req) {
        // Runs only after the registration check, with a sendWay that the check has already set.
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().sendSmsCode(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    String responseCod = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responseCod)) {
                        // On success the button is not enabled here; it goes to TimeCountUtil with
                        // 60000 ms in total and 1000 ms ticks, which is 60 ticks.
                        new TimeCountUtil(60000, 1000, btngetsmscode, getActivity(), "btnSms").start();
                        ToastUtil.show(getActivity(), "验证码已发送至您的手机");

                    } else {

                        // Any failure enables the button again so the user can retry.
                        btngetsmscode.setEnabled(true);
                        ToastUtil.show(getActivity(), ResponseCodeType.getDescByCode(responseCod, response.getResponsedesc()));
                    }

                } else {
                    btngetsmscode.setEnabled(true);
                    ToastUtil.show(getActivity(), "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Logs in with the SMS code, showing a cancelable loading dialog while the call runs. The
     * result, null included, goes unchecked to NewLoginActivity.updateView with false.
     */
    private void noSecretLogin(final LoginRequest req) {
        new AsyncTask<Void, Void, LoginResponse>() {

            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected LoginResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().noSecretLogin(req);
            }

            @Override
            protected void onPostExecute(LoginResponse loginResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ((NewLoginActivity)getActivity()).updateView(loginResponse,false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    private void loginByPwd(final LoginRequest req) {
        new AsyncTask<Void, Void, LoginResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected LoginResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().login(req);
            }

            @Override
            protected void onPostExecute(LoginResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ((NewLoginActivity)getActivity()).updateView(response, false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
