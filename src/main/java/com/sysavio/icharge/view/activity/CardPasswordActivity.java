/*
 * Lets the user set a new six-character password for one card. It shows the card number from the
 * launching intent in groups of four and enables submit only while both password fields hold text.
 * On submit it checks the entries and asks for identity details in a ResetPwdDialog. The dialog's
 * confirm button sends a ResetCardPwdRequest on the thread pool and reports the server's reply as
 * a toast.
 */
package com.sysavio.icharge.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ResetCardPwdRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.ResetPwdDialog;

/**
 * Description: 修改卡密码
 */
public class CardPasswordActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText edit_password;
    private EditText edit_confirmPassword;
    private TextView tv_cardNo;
    private Button btn_submit;

    /**
     * Card passed in as the "card" extra; its cardId is both displayed and sent with the reset
     * request.
     */
    private QueryUserInfoListResponse.UserCards userCards;

    /**
     * Set by the two text watchers to whether each field is non-empty; setBtn_submit reads both.
     */
    private boolean type_password = false, type_confirm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_password);
        initView();
        initData();
    }

    private void initData() {
        initTitle("修改充电密码");

        userCards = (QueryUserInfoListResponse.UserCards) getIntent().getSerializableExtra("card");
        // The extra must be present with a non-null cardId. A space goes before every fourth
        // character, and each insert lengthens the buffer by one, so the step is 5. For 16 digits,
        // inserts land at 4, 9 and 14, giving "1234 5678 9012 3456"; the loop then stops at 19, so
        // no space trails.
        StringBuffer stringBuffer = new StringBuffer(userCards.cardId);
        for (int i = 4; i < stringBuffer.length(); i += 5) {
            stringBuffer.insert(i, " ");
        }
        tv_cardNo.setText(stringBuffer);
        
    }

    @Override
    protected void initView() {
        super.initView();

        edit_password = findViewById(R.id.edit_password);
        edit_confirmPassword = findViewById(R.id.edit_confirmPassword);
        tv_cardNo = findViewById(R.id.tv_cardNo);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness matters here; length and equality are checked on submit.
                if (s.length() > 0) {
                    type_password = true;
                } else {
                    type_password = false;
                }
                setBtn_submit();
            }
        });
        edit_confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    type_confirm = true;
                } else {
                    type_confirm = false;
                }
                setBtn_submit();

            }
        });
    }

    /**
     * Enables submit only while both fields hold at least one character. It is not called before
     * the first edit, so the button keeps whatever state it started with until a field changes.
     */
    private void setBtn_submit() {
        if (type_password && type_confirm) {
            btn_submit.setEnabled(true);
        } else {
            btn_submit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        String password = edit_password.getText().toString();
        String confirmPassword = edit_confirmPassword.getText().toString();
        // Only the length is tested; the characters themselves are not checked here.
        if (password.length() != 6) {
            ToastUtil.show("请输入6位数字密码");
            return;
        }
        if (!password.equals(confirmPassword)) {
            ToastUtil.show("请确认新密码和确认密码一致");
            return;
        }

        // password is read once at click time, so the request sends that value even if the fields
        // change while the dialog is open.
        ResetPwdDialog dialog = new ResetPwdDialog(this);
        dialog.builder()
                .setPositiveButton(new ResetPwdDialog.onClickListener() {
                    @Override
                    public void onClick() {
                        // The identity field must be exactly four characters; the phone field is
                        // passed on unchecked.
                        if (dialog.getEdit_card().length() != 4) {
                            ToastUtil.show("请输入身份证号码后四位");
                            return;
                        }
                        final ResetCardPwdRequest request = new ResetCardPwdRequest();
                        request.cardNo = userCards.cardId;
                        request.mobilePhone = dialog.getEdit_phone();
                        request.newPassword = password;
                        request.certNumber = dialog.getEdit_card();

                        // The reset call runs on the shared thread pool, and onPostExecute runs
                        // back on the main thread to show the toast and close the dialog.
                        new AsyncTask<Void, Void, Response>() {
                            @Override
                            protected Response doInBackground(Void... voids) {
                                return DelegateFactory.getSvrInstance().resetPwd(request);
                            }

                            @Override
                            protected void onPostExecute(Response response) {
                                // A null response is reported as a failed request.
                                if (response == null) {
                                    ToastUtil.show("请求失败");
                                    return;
                                }

                                // result 1 means success and closes the dialog. Otherwise the
                                // dialog stays open and response.data is shown as the error text,
                                // so the user can retry.
                                if (response.result == 1) {
                                    ToastUtil.show("密码修改成功");
                                    dialog.dismiss();
                                } else {
                                    ToastUtil.show(response.data);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                });
        dialog.show();

    }

}
