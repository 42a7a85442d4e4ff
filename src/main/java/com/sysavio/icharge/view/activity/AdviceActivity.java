/*
 * Collects a suggestion and a contact phone number, checks them, and sends them to the service off
 * the UI thread. initView wires a live character counter and click handling. onClick either copies
 * the phone from the user held by App's context or validates the input and calls submit. submit
 * builds an AdviceRequest and shows a loading dialog while the call runs. On success a dialog
 * appears whose button closes the screen; a non-null failure shows a toast.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AdviceRequest;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.HomeDialog;

/**
 * @description: 使用建议
 */

public class AdviceActivity extends NewBaseActivity implements View.OnClickListener {

    private TextView tv_obtain_phone;
    private TextView tv_sum;

    private EditText edit_content;
    private EditText edit_phone;
    private Button btn_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        // initView has to follow setContentView, because findViewById only finds views in the
        // layout that is already set.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("使用建议");
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_phone = (EditText) findViewById(R.id.edit_phone);

        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_obtain_phone = (TextView) findViewById(R.id.tv_obtain_phone);
        btn_submit = (Button) findViewById(R.id.btn_submit);


        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count against 200, e.g. 37 typed characters display
                // "37/200"; this code only displays the count and applies no limit.
                tv_sum.setText(s.toString().length() + "/200");
            }
        });
        tv_obtain_phone.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_obtain_phone:
                edit_phone.setText(App.getContext().getUser_2().mobilephone);
                break;
            case R.id.btn_submit:
                String content = edit_content.getText().toString();
                String phone = edit_phone.getText().toString();
                // Checks run in order (empty content, empty phone, then phone length), and the
                // first failure shows its message and returns, so no request is sent.
                if (TextUtils.isEmpty(content)){
                    ToastUtil.show("请留下您的建议");
                    return;
                }
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.show("请留下联系您的手机号");
                    return;
                }
                // Only the character count is tested, so any 11-character text passes, and numbers
                // that are too short or too long get the same dialog.
                if (phone.length() != 11){
                    // Both dialogs in this file turn off back-button and outside-touch cancel, so
                    // the user must tap the positive button to close them.
                    final HomeDialog dialog = new HomeDialog(this);
                    dialog.builder().setIcon(R.drawable.pup_pic_def).setTitle("手机号少于11位").setMsg("当前手机号内容不全，请您重新输入手机号").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                submit(content,phone);
                break;
        }
    }
    /**
     * @Description: 调用接口提交
     */
    private void submit(String msg, String mobilePhone) {
        final AdviceRequest req = new AdviceRequest();
        req.suggestCustContent = msg;
        req.suggestCustPhone = mobilePhone;
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel rather than
        // queuing it behind other AsyncTasks on the serial executor.
        new AsyncTask<Void, Void, NewResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(AdviceActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // Cancelling the loading dialog only hides it and does not cancel the task, so
                // onPostExecute still runs and shows the result.
                progressDialog.setCancelable(true);
                progressDialog.show();

            }
            @Override
            protected NewResponse doInBackground(Void... params) {
                // Runs on a background thread; the response may be null, and onPostExecute handles
                // that case.
                return DelegateFactory.getSvrInstance().SuggestRecord(req);
            }

            @Override
            protected void onPostExecute(NewResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A result code of 1 counts as success; a null response gets no message, and only
                // the loading dialog is dismissed.
                if (result != null && result.result == 1) {
                    final HomeDialog dialog = new HomeDialog(AdviceActivity.this);
                    dialog.builder().setIcon(R.drawable.pup_pic_nas).setTitle("提交成功").setMsg("您反馈的问题，目前系统中还没有解答").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming the success dialog closes this activity as well,
                                    // returning the user to the previous screen.
                                    finish();
                                    dialog.dismiss();
                                }
                            }).show();
                } else if (result != null) {
                    ToastUtil.show("提交失败");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

}
