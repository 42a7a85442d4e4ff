/*
 * Lets the user create a new invoice title, or edit or delete an existing one, with the mode
 * chosen by the "type" intent extra. onCreate looks up the views in initView and then reads the
 * extras in initData. In edit mode, initData shows the passed title's name and code and starts a
 * background fetch of the full details. Each server call (fetch, add, update, delete) runs in its
 * own AsyncTask on the thread pool behind a cancelable loading dialog. On a normal response code,
 * the fetch fills the form, and the other three set result 300 and finish. The radio group keeps
 * titleType in step with the user's choice, and informLoaded blocks updates until the details have
 * loaded.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceTitleFormRequest;
import com.sysavio.icharge.service.request.InvoiceTitleRequest;
import com.sysavio.icharge.service.response.InvoiceTitleInformResponse;
import com.sysavio.icharge.service.response.InvoiceTitleResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;

/**
 * 编辑/添加抬头
 */
public class InvoiceTitleEditActivity extends NewBaseActivity implements View.OnClickListener {
    private EditText edit_company_name, edit_company_num, edit_company_phone, edit_company_address, edit_company_bank, edit_company_account, edit_email;
    private Switch switch_save;
    private RadioGroup radio_user_type;
    private RadioButton radio_user_company, radio_user_personal;
    private Button btn_left, btn_submit;
    /**
     * Read once in initData. onClick also branches on it, so the left button either closes the
     * screen or deletes the title, and submit either adds or updates.
     */
    private int type;//0为添加抬头，其他为编辑抬头，默认添加
    /**
     * Set only in edit mode, from the "title" serializable extra. Its uid keys the detail, update
     * and delete requests, so those paths depend on edit mode having populated it.
     */
    private InvoiceTitleResponse.title title;
    /**
     * Follows the radio group: 1 for personal, 2 for company. It is sent as typ, and validation
     * asks for a taxpayer number only when it isn't 1.
     */
    private int titleType=1;//默认个人
    /**
     * Set to true only by a normal detail response. After a null or failed response it stays
     * false, so submit retries the fetch instead of sending an update built from a form that was
     * never filled from the server.
     */
    private boolean informLoaded;//编辑模式下详情是否已加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_title_edit);
        // initView must run before initData, because initData writes to btn_left and the edit
        // fields that initView looks up.
        initView();
        initData();
    }

    /**
     * Wires the header's back image to finish the activity and shows the given text as the header
     * title. initData calls it with an add-mode or edit-mode heading.
     */
    private void InitHeader(String text) {
        ImageView tvBack = (ImageView) findViewById(R.id.imageView_left);
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.textView_title);
        tvTitle.setText(text);
    }

    private void initData() {
        // A missing extra yields 0, so an intent without "type" opens in add mode.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            btn_left.setText("取消");
            InitHeader("新增发票抬头");
        } else {
            // Shows name and code from the passed object right away. The detail fetch below later
            // overwrites these and fills the remaining fields.
            title = (InvoiceTitleResponse.title) getIntent().getSerializableExtra("title");
            edit_company_name.setText(title.title);
            edit_company_num.setText(title.customerCode);
            btn_left.setText("删除");
            InitHeader("修改发票抬头");
            getInvoiceTitleinform();
        }

    }

    @Override
    protected void initView() {
        edit_company_name = (EditText) findViewById(R.id.edit_company_name);
        edit_company_num = (EditText) findViewById(R.id.edit_company_num);
        edit_company_phone = (EditText) findViewById(R.id.edit_company_phone);
        edit_company_address = (EditText) findViewById(R.id.edit_company_address);
        edit_company_bank = (EditText) findViewById(R.id.edit_company_bank);
        edit_company_account = (EditText) findViewById(R.id.edit_company_account);
        edit_email = (EditText) findViewById(R.id.edit_email);
        switch_save = (Switch) findViewById(R.id.switch_save);
        radio_user_type = (RadioGroup) findViewById(R.id.radio_user_type);
        radio_user_personal = (RadioButton) findViewById(R.id.radio_user_personal);
        radio_user_company = (RadioButton) findViewById(R.id.radio_user_company);
        // Updates titleType and the taxpayer-number hint whenever the checked button changes,
        // including when the detail fetch checks a button in code.
        radio_user_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            // 获得所选的抬头类型：个人或单位
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                    case R.id.radio_user_personal://个人
                        titleType=1;
                        edit_company_num.setHint("请填写纳税人识别号");
                        // Choosing personal clears the taxpayer number. Choosing company keeps
                        // whatever has been typed.
                        edit_company_num.setText("");
                        break;
                    case R.id.radio_user_company://单位
                        titleType=2;
                        edit_company_num.setHint("请填写纳税人识别号(必填)");
                        break;
                }
            }
        });
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        btn_left.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://取消或删除
                // In add mode the left button just closes the screen. In edit mode it sends a
                // delete request for the current title's uid.
                if (type == 0)
                    finish();
                else {
                    deleteTitle();
                }
                break;
            case R.id.btn_submit:
                if (type == 0) {
                    addTitle();
                } else if (!informLoaded) {
                    ToastUtil.show("抬头详情加载失败，请重试");
                    getInvoiceTitleinform();
                } else {
                    updataTitel();
                }
                break;
        }
    }

    /*
    * 获取编辑界面详情
    *
    * */
    private void getInvoiceTitleinform() {
        // Only the uid is sent. It comes from the title extra, so this runs only in edit mode.
        InvoiceTitleRequest request = new InvoiceTitleRequest();
        request.uid = title.uid;
        new AsyncTask<Void, Void, InvoiceTitleInformResponse>() {
            Dialog nProgressDialog;

            @Override
            protected void onPreExecute() {
                // Built in onPreExecute on the UI thread. Because it is cancelable, the user can
                // dismiss it while the background call keeps running.
                nProgressDialog = new Dialog(InvoiceTitleEditActivity.this, R.style.lorsalio_loading_dialog);
                nProgressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                nProgressDialog.setCancelable(true);
                nProgressDialog.show();
            }

            @Override
            protected InvoiceTitleInformResponse doInBackground(Void... params) {
                // Runs off the UI thread and only returns the service result. All view updates
                // wait for onPostExecute.
                return DelegateFactory.getSvrInstance().getInvoiceTitleinform(request);
            }

            @Override
            protected void onPostExecute(InvoiceTitleInformResponse response) {
                if (nProgressDialog != null) {
                    nProgressDialog.dismiss();
                }
                // A null response, for example from a failed call, is dropped silently. The dialog
                // is still dismissed and informLoaded stays false.
                if (response == null) {
                } else {
                    String code = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        informLoaded = true;
                        edit_company_name.setText(response.customerName);
                        edit_company_num.setText(response.customerCode);
                        edit_company_phone.setText(response.customerTel);
                        edit_company_address.setText(response.customerAddress);
                        edit_company_bank.setText(response.customerBankName);
                        edit_company_account.setText(response.customerBankAccount);
                        edit_email.setText(response.paperContactMail);
                        // Only a value of 1 turns the switch on. Any other value leaves the switch
                        // in its current state.
                        if (response.isDefault==1){
                            switch_save.setChecked(true);
                        }
                        // A typ of 1 selects personal and any other value selects company.
                        // Checking the button fires the group listener, which sets titleType to
                        // match.
                        if (response.typ==1){
                            radio_user_personal.setChecked(true);
                        }else{
                            radio_user_company.setChecked(true);
                        }

                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /*
    * 添加开票抬头
    *
    * */

    private void addTitle() {
        // Checks run in order: name, then the taxpayer number (company only), then email. The
        // first empty field shows a toast and stops without any request being sent.
        String companyName = edit_company_name.getText().toString();
        String companyNum = edit_company_num.getText().toString();
        String email = edit_email.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            ToastUtil.show("发票抬头不能为空");
            return;
        }
        if (titleType!=1){
            if (TextUtils.isEmpty(companyNum)) {
                ToastUtil.show("纳税人识别号不能为空");
                return;
            }
        }

        if (TextUtils.isEmpty(email)) {
            ToastUtil.show("邮箱不能为空");
            return;
        }
        // A new request carries no uid. The company name fills both customerName and title, and
        // the paper-delivery fields are sent as empty strings.
        InvoiceTitleFormRequest request = new InvoiceTitleFormRequest();
        request.typ=titleType;
        request.customerName=companyName;
        request.title = companyName;
        request.customerCode = companyNum;
        request.customerAddress = edit_company_address.getText().toString();
        request.customerTel = edit_company_phone.getText().toString();
        request.customerBankName = edit_company_bank.getText().toString();
        request.customerBankAccount = edit_company_account.getText().toString();
        request.paperContactMail = email;
        request.paperContact = "";
        request.paperContactCode = "";
        request.paperContactTel = "";
        request.paperShippingAddress = "";
        // The default flag is sent as 1 when the switch is on and 0 when it is off.
        if (switch_save.isChecked()){
            request.isDefault = 1;
        }else {
            request.isDefault = 0;
        }

        new AsyncTask<Void, Void, Response>() {
            Dialog nProgressDialog;

            @Override
            protected void onPreExecute() {
                nProgressDialog = new Dialog(InvoiceTitleEditActivity.this, R.style.lorsalio_loading_dialog);
                nProgressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                nProgressDialog.setCancelable(true);
                nProgressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().addInvoiceTitle(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (nProgressDialog != null) {
                    nProgressDialog.dismiss();
                }
                if (response == null) {
                } else {
                    String code = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        ToastUtil.show("添加成功");
                        // Result code 300 tells the calling screen that the title list changed.
                        // The same code is used after update and delete.
                        setResult(300);
                        finish();
                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    /*
* 修改开票抬头
*
* */

    private void updataTitel() {
        // Uses the same validation and field mapping as addTitle. The only differences are that
        // the request carries the existing uid and is sent to the update service.
        String companyName = edit_company_name.getText().toString();
        String companyNum = edit_company_num.getText().toString();
        String email = edit_email.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            ToastUtil.show("发票抬头不能为空");
            return;
        }
        if (titleType!=1){
            if (TextUtils.isEmpty(companyNum)) {
                ToastUtil.show("纳税人识别号不能为空");
                return;
            }
        }

        if (TextUtils.isEmpty(email)) {
            ToastUtil.show("邮箱不能为空");
            return;
        }
        InvoiceTitleFormRequest request = new InvoiceTitleFormRequest();

        // Taken from the intent's title object, not from the detail response, so the update
        // targets the record this screen was opened with.
        request.uid = title.uid;
        request.typ=titleType;
        request.customerName=companyName;
        request.title = companyName;
        request.customerCode = companyNum;
        request.customerAddress = edit_company_address.getText().toString();
        request.customerTel = edit_company_phone.getText().toString();
        request.customerBankName = edit_company_bank.getText().toString();
        request.customerBankAccount = edit_company_account.getText().toString();
        request.paperContactMail = email;
        request.paperContact = "";
        request.paperContactCode = "";
        request.paperContactTel = "";
        request.paperShippingAddress = "";
        if (switch_save.isChecked()){
            request.isDefault = 1;
        }else {
            request.isDefault = 0;
        }

        new AsyncTask<Void, Void, Response>() {
            Dialog nProgressDialog;

            @Override
            protected void onPreExecute() {
                nProgressDialog = new Dialog(InvoiceTitleEditActivity.this, R.style.lorsalio_loading_dialog);
                nProgressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                nProgressDialog.setCancelable(true);
                nProgressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().updataInvoiceTitle(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (nProgressDialog != null) {
                    nProgressDialog.dismiss();
                }
                if (response == null) {
                } else {
                    String code = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        ToastUtil.show("修改成功");
                        setResult(300);
                        finish();
                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /*
* 删除开票抬头
*
* */
    private void deleteTitle() {
        // Only the uid is needed. This is reached from the left button in edit mode, where title
        // has been set.
        InvoiceTitleRequest request = new InvoiceTitleRequest();
        request.uid = title.uid;
        new AsyncTask<Void, Void, Response>() {
            Dialog nProgressDialog;

            @Override
            protected void onPreExecute() {
                nProgressDialog = new Dialog(InvoiceTitleEditActivity.this, R.style.lorsalio_loading_dialog);
                nProgressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                nProgressDialog.setCancelable(true);
                nProgressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().deleteInvoiceTitle(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (nProgressDialog != null) {
                    nProgressDialog.dismiss();
                }
                if (response == null) {
                } else {
                    String code = response.responsecode;
                    // On success the screen closes with result 300. Any other code leaves it open
                    // and shows the server's message.
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        ToastUtil.show("删除成功");
                        setResult(300);
                        finish();
                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
