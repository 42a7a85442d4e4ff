/*
 * A login screen whose one account and password form serves two tabs. Tab 0 logs in a group
 * account and tab 1 a charging worker. The button hides the keyboard, then picks a path by
 * currentTab. Each path checks for blank input, encodes the password and calls the DelegateFactory
 * service on an AsyncTask thread pool, with a cancelable loading dialog shown meanwhile. A
 * successful group login saves the account to SharedPreferences and fills the GroupModel singleton
 * before moving on. Worker success opens ChargeWorkerActivity. Both paths and the tab listener
 * share the username and password fields.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.GroupModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ChargerRequest;
import com.sysavio.icharge.service.request.LoginGroupRequest;
import com.sysavio.icharge.service.response.ChargerResponse;
import com.sysavio.icharge.service.response.LoginGroupBResponse;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.AlertDialog;

public class WorkerLoginActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText edit_account;
    private EditText edit_password;
    private CheckBox checkPwdEye;
    private Button btn_login;
    private TabLayout tab_layout;

    /**
     * Holds the last trimmed account entered on either tab, or the saved group account at start.
     * The tab listener puts it back into the field whenever tab 0 is selected.
     */
    private String username;
    /**
     * Holds the trimmed plain password from the last attempt. The group success path reads its
     * length and may pass it on to the password screen.
     */
    private String password;

    /**
     * A new dialog is created for each request in onPreExecute and dismissed in onPostExecute.
     * Only the latest dialog is referenced here.
     */
    private Dialog progressDialog = null;

    /**
     * Position 0 is the group tab and position 1 the worker tab. The tab listener and onClick both
     * branch on these positions through currentTab.
     */
    private String[] title = {"企业用户", "充电工"};
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_login);

        // initView must run first, because initData writes into edit_account, which initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        // Defaults to empty until a group login has succeeded. Only loginByPwd writes this key,
        // and only on success.
        username = (String) SharedPreferencesUtil.get("groupUsername", "");
        if(currentTab == 0){
            edit_account.setText(username);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        tab_layout = (TabLayout) findViewById(R.id.tabLayout);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_password = (EditText) findViewById(R.id.edit_password);
        checkPwdEye = (CheckBox) findViewById(R.id.checkPwdEye);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_login.setOnClickListener(this);
        checkPwdEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text and unchecked masks it again. Both
                // settings keep TYPE_CLASS_TEXT, because the variation flags apply only together
                // with a text class.
                if (b) {
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Tabs are added in title order, so positions 0 and 1 match the meaning currentTab gives
        // them.
        tab_layout.addTab(tab_layout.newTab().setText(title[0]));
        tab_layout.addTab(tab_layout.newTab().setText(title[1]));
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                // Only the group account is restored. Selecting the worker tab clears the account
                // field and leaves the password field as it is.
                if(currentTab == 0){
                    edit_account.setText(username);
                }else{
                    edit_account.setText("");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        //隐藏软键盘
        hideImm();

        // For example, with currentTab 1 (the worker tab) the click goes to loginWorker.
        if(currentTab == 0){
            login();
        }else{
            loginWorker();
        }

    }

    /**
     * 充电工登陆
     */
    private void loginWorker(){
         username = edit_account.getText().toString().trim();
         password = edit_password.getText().toString().trim();

        // The checks run in order, so with both fields blank only the account message shows and no
        // request is sent.
        if(TextUtils.isEmpty(username)){
            ToastUtil.show("账号不能为空");
            return;
        }else if(TextUtils.isEmpty(password)){
            ToastUtil.show("密码不能为空");
            return;
        }

        final ChargerRequest req = new ChargerRequest();
        req.charger_account = username;
        // The request carries only the encoded form of the password, never the typed text.
        req.charger_password = Encodes.encodeMD5(password);

        new AsyncTask<Void, Void, ChargerResponse>(){

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(WorkerLoginActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargerResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getChargerLogin(req);
            }

            @Override
            protected void onPostExecute(ChargerResponse rsp) {

                if(progressDialog!=null){
                    progressDialog.dismiss();
                }

                // A null response ends quietly once the dialog is closed.
                if(rsp==null)return;

                // Only a Normal code opens the worker screen, and other codes show no message
                // here, unlike loginByPwd. This activity stays on the back stack because finish is
                // not called.
                if(rsp.responsecode.equals(ResponseCodeType.Normal.getCode())){
                    Intent intent = new Intent(WorkerLoginActivity.this, ChargeWorkerActivity.class);
                    startActivity(intent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);

    }

    /**
     * 登陆
     */
    private void login(){
        username = edit_account.getText().toString().trim();
        password = edit_password.getText().toString().trim();

        // The validation order is the same as in loginWorker, but the account message is worded
        // for group accounts.
        if(TextUtils.isEmpty(username)){
            ToastUtil.show("集团账号不能为空");
            return;
        }else if(TextUtils.isEmpty(password)){
            ToastUtil.show("密码不能为空");
            return;
        }

        LoginGroupRequest request = new LoginGroupRequest();
        request.chargingVoucher = username;
        request.password = Encodes.encodeMD5(password);
        loginByPwd(request);
    }
    /**
     * B端账号登录
     */
    private void loginByPwd(final LoginGroupRequest req) {

        // executeOnExecutor with the thread pool lets this request run in parallel rather than
        // wait behind tasks on the default serial executor.
        new AsyncTask<Void, Void, LoginGroupBResponse>(){

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(WorkerLoginActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected LoginGroupBResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().loginGroupB(req);
            }

            @Override
            protected void onPostExecute(final LoginGroupBResponse rsp) {

                if(progressDialog!=null){
                    progressDialog.dismiss();
                }

                if(rsp==null)return;

                String responseCode = rsp.getResponsecode();
                if(ResponseCodeType.Normal.getCode().equals(responseCode)){
                    // The account is saved only after a successful login, and initData reads it
                    // back the next time this screen is created.
                    SharedPreferencesUtil.save("groupUsername", username);

                    // GroupModel is a shared singleton that later screens read. Every successful
                    // group login overwrites these fields.
                    GroupModel.getInstance().cardNo = username;
                    GroupModel.getInstance().custId = rsp.getData().getCustId();
                    GroupModel.getInstance().userId = rsp.getData().getUserId();
                    GroupModel.getInstance().ifScanCodeCharge = rsp.getData().getGroupCust().getIfScanCodeCharge();
                    GroupModel.getInstance().ifTurnManyCharge = rsp.getData().getGroupCust().getIfTurnManyCharge();
                    //6位重置密码
                    if(password.length() == 6){
                        // A trimmed password of exactly six characters brings up a prompt to
                        // change it. For example, "123456" leads to GroupPasswordActivity with
                        // type "reset" and the plain password. Any other length goes straight to
                        // GroupDepositListActivity. Both paths finish this activity, but the first
                        // does so only after the dialog's button is pressed.
                        new AlertDialog(WorkerLoginActivity.this)
                                .builder()
                                .setTitle("提示")
                                .setMsg("您的初始密码过于简单，请修改密码")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(WorkerLoginActivity.this, GroupPasswordActivity.class);
                                        intent.putExtra("type", "reset");
                                        intent.putExtra("password", password);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).show();

                    }else{
                        Intent intent = new Intent(WorkerLoginActivity.this, GroupDepositListActivity.class);
                        startActivity(intent);
                        finish();
                    }


                }else{
                    // ResponseCodeType turns the code into a message, and the server's msg is
                    // passed in as the second argument.
                    ToastUtil.show(ResponseCodeType.getDescByCode(responseCode, rsp.getMsg()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Hides the soft keyboard for the focused view's window. HIDE_NOT_ALWAYS lets a keyboard the
     * user opened explicitly stay open.
     */
    private void hideImm(){
        View view=getCurrentFocus();
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
