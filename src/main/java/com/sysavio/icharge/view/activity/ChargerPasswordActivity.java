/*
 * Lets a charging worker change their password. submit() checks the three fields in order and
 * stops at the first failure with a toast. It then sends the hashed old and new passwords to the
 * service on a background thread while a loading dialog is shown. On a Normal response code the
 * screen closes; any other code shows the server's message.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ChargerRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.entity.model.ResponseCodeType;

public class ChargerPasswordActivity extends NewBaseActivity{

    private EditText edit_old;
    private EditText edit_new;
    private EditText edit_confirm;
    private Button btn_confirm;

    private Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger_password);
        // initView looks up views in the layout set on the line above, so it must run after
        // setContentView.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("修改密码");
        initLeft(R.drawable.icon_back_black);
        setBaseTitleColor(Color.BLACK);
        setBg(Color.WHITE);

        edit_old=findViewById(R.id.edit_old);
        edit_new=findViewById(R.id.edit_new);
        edit_confirm=findViewById(R.id.edit_confirm);
        btn_confirm=findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(view -> submit());
    }

    /**
     * Checks run in a fixed order and only the first failure is reported; for example, an empty
     * old password with mismatched new ones shows only the old-password toast.
     */
    private void submit(){
        String old_password=edit_old.getText().toString();
        String new_password=edit_new.getText().toString();
        String confirm_password=edit_confirm.getText().toString();
        if (old_password.isEmpty()){
            ToastUtil.show("请输入原密码");
            return;
        }
        if (new_password.isEmpty()){
            ToastUtil.show("请输入新密码");
            return;
        }
        if (confirm_password.isEmpty()){
            ToastUtil.show("请确认新密码");
            return;
        }
        if (!new_password.equals(confirm_password)){
            ToastUtil.show("两次输入的密码不一致");
            return;
        }
        // Rejects the same hard-coded initial password that ChargerWorkerLoginActivity tests for
        // at worker login, so a worker sent here cannot set it again.
        if (new_password.equals("Abcd1234")){
            ToastUtil.show("不能修改为初始密码");
            return;
        }
        // The format rule is applied by Utility.chackWorkerPassword; the toast tells the user it
        // is 8 to 16 characters made of upper-case letters, lower-case letters and digits.
        if (!Utility.chackWorkerPassword(new_password)){
            ToastUtil.show("密码格式错误（8-16位大写字母、小写字母和数字组成）");
            return;
        }

        ChargerRequest req=new ChargerRequest();
        // The account is not typed on this screen; it is taken from the workerCode of App's
        // getUser_2().
        req.charger_account=App.getContext().getUser_2().workerCode;
        req.charger_password_old= Encodes.encodeMD5(old_password);
        // confirm_password equals new_password because of the earlier check, so hashing either
        // gives the same request.
        req.charger_password_new=Encodes.encodeMD5(confirm_password);
        new AsyncTask<Void, Void, Response>(){
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(ChargerPasswordActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // Cancelling the dialog only hides it: the request keeps running, and
                // onPostExecute still handles the result and may close the screen.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().changeChargerPassword(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response ends without a toast, and the screen stays open with the fields
                // as typed.
                if (response == null) {
                    return;
                }
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    ToastUtil.show("密码修改成功");
                    finish();
                } else {
                    ToastUtil.show(response.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
