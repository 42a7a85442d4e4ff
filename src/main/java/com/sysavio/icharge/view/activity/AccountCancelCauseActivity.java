/*
 * Collects a single cancellation reason and submits it to the server. Seven checkboxes map by view
 * id to reason texts in map and to themselves in checkMap. Ticking one unticks the others through
 * radioCheck, so submitMap holds at most the current choice. Choosing the "other" box reveals a
 * text field whose content replaces that reason's fixed text. A normal reply to the submit logs
 * the user out, broadcasts "com.account.finish" and closes the screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AccountCancelRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.utils.ExitLogin;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;

import java.util.HashMap;

/**@describe 注销原因
 *
 */
public class AccountCancelCauseActivity extends NewBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox check_car, check_pick, check_money, check_off, check_online, check_round, check_other;
    private EditText edit_content;
    private Button btn_submit;
    /**
     * Reason text for each checkbox id, filled in initData.
     */
    private HashMap<Integer, String> map = new HashMap<>();
    /**
     * Reasons currently chosen, keyed by checkbox id and kept in step with the boxes by
     * onCheckedChanged.
     */
    private HashMap<Integer, String> submitMap = new HashMap<>();
    /**
     * Checkbox for each id, so radioCheck can untick every box except the one just chosen.
     */
    private HashMap<Integer, CheckBox> checkMap = new HashMap<>();
    /**
     * Reused buffer that holds the comma-joined reason sent as expMsg.
     */
    private StringBuffer expMsg = new StringBuffer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel_cause);
        initView();
        // initData must follow initView: checkMap stores the CheckBox fields, which stay null
        // until findViewById has run.
        initData();
    }

    private void initData() {
        map.put(R.id.check_car,"不再使用新能源汽车");
        map.put(R.id.check_pick,"停车因素(费用、排队等)");
        map.put(R.id.check_money,"充电价格因素");
        map.put(R.id.check_off,"线下充电体验");
        map.put(R.id.check_online,"线上功能体验");
        map.put(R.id.check_round,"距离太远");
        map.put(R.id.check_other,"其他");

        checkMap.put(R.id.check_car,check_car);
        checkMap.put(R.id.check_pick,check_pick);
        checkMap.put(R.id.check_money,check_money);
        checkMap.put(R.id.check_off,check_off);
        checkMap.put(R.id.check_online,check_online);
        checkMap.put(R.id.check_round,check_round);
        checkMap.put(R.id.check_other,check_other);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("注销原因");
        setBg(0xff000000);
        check_car = findViewById(R.id.check_car);
        check_pick = findViewById(R.id.check_pick);
        check_money = findViewById(R.id.check_money);
        check_off = findViewById(R.id.check_off);
        check_online = findViewById(R.id.check_online);
        check_round = findViewById(R.id.check_round);
        check_other = findViewById(R.id.check_other);
        edit_content = findViewById(R.id.edit_content);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        check_car.setOnCheckedChangeListener(this);
        check_pick.setOnCheckedChangeListener(this);
        check_money.setOnCheckedChangeListener(this);
        check_off.setOnCheckedChangeListener(this);
        check_online.setOnCheckedChangeListener(this);
        check_round.setOnCheckedChangeListener(this);
        check_other.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            // radioCheck runs before the put. Unticking the other boxes fires this listener for
            // each of them and removes their entries, so only the new id remains afterwards.
            radioCheck(buttonView.getId());
            submitMap.put(buttonView.getId(),map.get(buttonView.getId()));
            if (buttonView.getId() == R.id.check_other){
                edit_content.setVisibility(View.VISIBLE);
            }
        }else {
            submitMap.remove(buttonView.getId());
            if (buttonView.getId() == R.id.check_other){
                edit_content.setVisibility(View.GONE);
            }
        }
    }

    private void radioCheck(int id) {
        for (Integer i : checkMap.keySet()){
            // The Integer key is unboxed against the int id, so the comparison is by value;
            // setChecked(false) on a box that is already unticked fires no callback.
            if (i != id){
                checkMap.get(i).setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // rebuild the reason text on every submit
        expMsg.setLength(0);
        // The "other" reason is replaced by the typed text, and an empty field aborts the submit
        // with a prompt. Each part gets a trailing comma, so a single reason "A" gives "A,".
        for (String s : submitMap.values()){
            if (s.equals("其他")){
                String content = edit_content.getText().toString();
                if (TextUtils.isEmpty(content)){
                    ToastUtil.show("请输入其他原因");
                    return;
                }else {
                    expMsg.append(content + ",");
                }
            }else {
            expMsg.append(s + ",");
            }
        }

        // Drops the final comma, turning "A," into "A". If nothing was selected the buffer stays
        // empty, and the submit stops with a prompt.
        if (!TextUtils.isEmpty(expMsg)){
            expMsg.deleteCharAt(expMsg.length()-1);
        }else {
            ToastUtil.show("请选择注销原因");
            return;
        }
        // The request carries the logged-in user's custId and mobile phone together with the
        // joined reason.
        AccountCancelRequest request = new AccountCancelRequest();
        request.custId = App.getContext().getUser_2().custId;
        request.mobilePhone = App.getContext().getUser_2().mobilephone;
        request.expMsg = expMsg.toString();
        new AsyncTask<Void, Void, AccountResponse>() {
            Dialog progressDialog = null;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(AccountCancelCauseActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected AccountResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().AccountCancel(request);
            }

            @Override
            protected void onPostExecute(AccountResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null reply only dismisses the dialog: no message is shown and the screen stays
                // open.
                if (response == null){
                    return;
                }else {
                    // On a normal code the user is logged out and the com.account.finish broadcast
                    // is sent before this screen finishes; the server message is shown as a toast
                    // in either case.
                    if (ResponseCodeType.Normal.getCode().equals(response.data.responsecode)){
                        ExitLogin.exitLogin(AccountCancelCauseActivity.this,"");
                        Intent intent = new Intent();
                        intent.setAction("com.account.finish");
                        sendBroadcast(intent);
                        finish();
                    }
                    ToastUtil.show(response.data.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void) null);
    }
}
