/*
 * Collects the details of an invoice request for charging records chosen on an earlier screen, and
 * submits it to the backend. On creation it binds the views, reads the selected records and
 * settings from the launching Intent, shows their summed amount, and fetches the user's saved
 * invoice titles in the background. A default title, or one picked in InvoiceDialog, prefills the
 * form. A text watcher and the radio listeners keep the submit button enabled only while the
 * fields that the chosen mode needs are filled. A successful submit sets result code 300 and
 * closes the screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceSubmitRequest;
import com.sysavio.icharge.service.request.InvoiceTitleFormRequest;
import com.sysavio.icharge.service.request.InvoiceTitleRequest;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.service.response.InvoiceSubmitResponse;
import com.sysavio.icharge.service.response.InvoiceTitleResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.InvoiceDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceApplicationActivity extends NewBaseActivity implements View.OnClickListener{
    private RadioGroup radio_type;
    private RadioGroup radio_company_type;
    private RadioGroup radio_user_type;
    private RadioButton radio_1;
    private RadioButton radio_2;
    private RadioButton radio_company_normal;
    private RadioButton radio_company_purpose;
    private RadioButton radio_user_personal;
    private RadioButton radio_user_company;
    private ConstraintLayout layout_bottom;
    private Button btn_cancel;
    private Button btn_submit;
    private ImageView iv_spinner_company;
    private ImageView image_close;
    private Switch switch_save;
    private TextView tv_user_personal;
    private TextView tv_user_company;
    private TextView tv_company_normal;
    private TextView tv_company_purpose;
    private TextView tv_company_name;
    private TextView tv_money;
    private TextView tv_money_detail;
    private TextView tv_taxes;
    private LinearLayout laout_email;
    private LinearLayout layout_toast;
    private EditText edit_company_name;
    private EditText edit_company_num;
    private EditText edit_email;
    private EditText edit_remark;
    private EditText edit_name;
    private EditText edit_phone;
    private EditText edit_address;
    /**
     * Saved invoice titles from the server. The same list instance is handed to InvoiceDialog and
     * to InvoiceTitleActivity, and is refilled in place rather than replaced.
     */
    private ArrayList<InvoiceTitleResponse.title> title = new ArrayList<>();
    /**
     * Title kind sent as the title's typ: 1 for a person, 2 for a company. Only a company title
     * must have a taxpayer number before submit is enabled.
     */
    private int titleType = 2;
    private String invoiceType = "p";
    private InvoiceDialog invoiceDialog;
    /**
     * Records to invoice, taken from the Intent. calculation() iterates it directly, so the
     * launching screen must supply the "invoices" extra.
     */
    private ArrayList<InvoiceEleRecordResponse.invoiceEle> select;
    private String taxpayerName;//纳税人名称
    /**
     * Invoice mode that is actually submitted, using the same codes as invoiceMode. initData seeds
     * it from invoiceMode, and the radio_type listener updates it.
     */
    private int type = 2;
    /**
     * Title last applied by upDataTitle. submitInvoice uses it to decide whether to attach that
     * title's company address, phone and bank fields.
     */
    private InvoiceTitleResponse.title titleSelect;
    private int invoiceMode = 2;//开票方式：电子 2 纸质 1
    private boolean invoiceOccupancy = false;//true:占位费  false：充电费+服务费
    private String ratText;
    private int online;
    private int taxpayerId;
    private int invoiceOrderType;
    private int invoiceContentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_application);
        InitHeader("发票申请");
        // initView must run before initData, because initData writes into the views and relies on
        // the radio listeners registered there. The title fetch comes last, so that a default
        // title can fill fields that already exist.
        initView();
        initData();
        getinvoiceTitle();
    }

    private void initData() {
        select = (ArrayList<InvoiceEleRecordResponse.invoiceEle>)getIntent().getSerializableExtra("invoices");
        taxpayerName = getIntent().getStringExtra("taxpayerName");
        invoiceOccupancy = getIntent().getBooleanExtra("invoiceOccupancy",false);
        // The fallback value 3 matches neither branch below. In that case type keeps its initial 2
        // and both mode buttons stay enabled.
        invoiceMode = getIntent().getIntExtra("invoiceMode",3);
        invoiceType = getIntent().getStringExtra("invoiceType");
        //税率
        ratText = getIntent().getStringExtra("ratText");
        online = getIntent().getIntExtra("onLine",0);
        taxpayerId = getIntent().getIntExtra("taxpayerId",0);
        invoiceOrderType = getIntent().getIntExtra("invoiceOrderType",0);
        invoiceContentType = getIntent().getIntExtra("invoiceContentType",1);
        // Example: feeElec 10.5 and 3.2 with feeServ 2 and 1.25, and content type 1, gives
        // "￥3.25,服务费:3.25元". split[0] is the headline amount and split[1] is the detail. The
        // occupancy form ends in ", " so that split[1] still exists.
        String money = calculation();
        String[] split = money.split(",");
        tv_company_name.setText(taxpayerName);
        tv_money.setText(split[0]);
        tv_money_detail.setText(split[1]);
        tv_taxes.setText(ratText);
        // Checking a radio in code fires radio_type's listener from initView. That listener also
        // sets the email and paper-address visibility and re-evaluates the submit button.
        // Disabling the other button locks the mode the caller allowed.
        if(invoiceMode == 2){
            type = 2;
            radio_1.setChecked(true);
            radio_2.setEnabled(false);
        }else  if(invoiceMode == 1){
            type = 1;
            radio_1.setEnabled(false);
            radio_2.setChecked(true);
        }
    }

    @Override
    protected void initView() {
        layout_toast = (LinearLayout) findViewById(R.id.layout_toast);
        laout_email = (LinearLayout) findViewById(R.id.laout_email);
        layout_bottom = (ConstraintLayout) findViewById(R.id.layout_bottom);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_normal = (TextView) findViewById(R.id.tv_company_normal);
        tv_company_purpose = (TextView) findViewById(R.id.tv_company_purpose);
        tv_user_personal = (TextView) findViewById(R.id.tv_user_personal);
        tv_user_company = (TextView) findViewById(R.id.tv_user_company);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_detail = (TextView) findViewById(R.id.tv_money_detail);
        tv_taxes = (TextView) findViewById(R.id.tv_taxes);
        radio_type = (RadioGroup) findViewById(R.id.radio_type);
        radio_1 = (RadioButton) findViewById(R.id.radio_1);
        radio_2 = (RadioButton) findViewById(R.id.radio_2);
        radio_company_type = (RadioGroup) findViewById(R.id.radio_company_type);
        radio_user_type = (RadioGroup) findViewById(R.id.radio_user_type);
        radio_company_normal = (RadioButton) findViewById(R.id.radio_company_normal);
        radio_company_purpose = (RadioButton) findViewById(R.id.radio_company_purpose);
        radio_user_personal = (RadioButton) findViewById(R.id.radio_user_personal);
        radio_user_company = (RadioButton) findViewById(R.id.radio_user_company);
        image_close = (ImageView) findViewById(R.id.image_close);
        // Electronic (radio_1) shows the email row. Paper shows the warning and the postal-contact
        // section. Because the required fields change with the mode, checkSubmit runs again.
        radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.radio_1) {
                    type = 2;
                    laout_email.setVisibility(View.VISIBLE);
                    layout_toast.setVisibility(View.GONE);
                    layout_bottom.setVisibility(View.GONE);
                } else {
                    type = 1;
                    laout_email.setVisibility(View.GONE);
                    layout_toast.setVisibility(View.VISIBLE);
                    layout_bottom.setVisibility(View.VISIBLE);
                }
                checkSubmit();
            }
        });
        radio_company_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });
        // Switching title kind changes the hint so the taxpayer number reads as required or
        // optional. It also empties the number field, and that emptying triggers checkSubmit
        // through the watcher.
        radio_user_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_user_personal:
                        titleType = 1;
                        edit_company_num.setHint("请填写纳税人识别号");
                        edit_company_num.setText("");
                        break;
                    case R.id.radio_user_company:
                        titleType = 2;
                        edit_company_num.setHint("请填写纳税人识别号(必填)");
                        edit_company_num.setText("");
                        break;
                }
            }
        });

        edit_company_name = (EditText) findViewById(R.id.edit_company_name);
        edit_company_num = (EditText) findViewById(R.id.edit_company_num);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_address = (EditText) findViewById(R.id.edit_address);

        // Contact details saved by a previous submitInvoice, which writes the email for electronic
        // mode and the name, phone and address for paper mode. They prefill the form here.
        String email = (String) SharedPreferencesUtil.get("invoice_email","");
        edit_email.setText(email);
        String invoice_name = (String) SharedPreferencesUtil.get("invoice_name","");
        edit_name.setText(invoice_name);
        String invoice_phone = (String) SharedPreferencesUtil.get("invoice_phone","");
        edit_phone.setText(invoice_phone);
        String invoice_address = (String) SharedPreferencesUtil.get("invoice_address","");
        edit_address.setText(invoice_address);

        // One watcher serves every field that checkSubmit checks. The remark field is optional, so
        // it is left unwatched.
        MyWatch watch = new MyWatch();
        edit_company_name.addTextChangedListener(watch);
        edit_company_num.addTextChangedListener(watch);
        edit_email.addTextChangedListener(watch);
        edit_name.addTextChangedListener(watch);
        edit_phone.addTextChangedListener(watch);
        edit_address.addTextChangedListener(watch);
        iv_spinner_company = (ImageView) findViewById(R.id.iv_spinner_company);
        iv_spinner_company.setOnClickListener(this);
        switch_save = (Switch) findViewById(R.id.switch_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        image_close.setOnClickListener(this);
    }


    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);

    }

    /**
     * The radio is set before the number is filled on purpose: checking radio_user_personal or
     * radio_user_company clears edit_company_num. Contact fields are overwritten only when the
     * title has a value, so prefilled entries survive empty ones.
     */
    private void upDataTitle(InvoiceTitleResponse.title item) {
        titleSelect = item;
        if(item.typ == 1){
            radio_user_personal.setChecked(true);
        }else{
            radio_user_company.setChecked(true);
        }
        edit_company_name.setText(item.title);
        edit_company_num.setText(item.customerCode);
        if(!TextUtils.isEmpty(item.paperContactMail)){
            edit_email.setText(item.paperContactMail);
        }
        if(!TextUtils.isEmpty(item.paperContact)){
            edit_name.setText(item.paperContact);
        }
        if(!TextUtils.isEmpty(item.paperContactTel)){
            edit_phone.setText(item.paperContactTel);
        }
        if(!TextUtils.isEmpty(item.paperShippingAddress)){
            edit_address.setText(item.paperShippingAddress);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_spinner_company:
                // Built only once. Later fetches push fresh data with setData instead of
                // rebuilding it. The positive button opens title management and expects result 300
                // back. Picking a row applies that title to the form.
                if (invoiceDialog == null) {
                    invoiceDialog = new InvoiceDialog(InvoiceApplicationActivity.this, title);
                    invoiceDialog.builder();
                    invoiceDialog.setCancelable(true);
                    invoiceDialog.setCanceledOnTouchOutside(true);
                    invoiceDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(InvoiceApplicationActivity.this, InvoiceTitleActivity.class);
                            intent.putExtra("titles",title);
                            startActivityForResult(intent, 300);
                        }
                    });
                    invoiceDialog.setOnClickListener(new InvoiceDialog.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            upDataTitle(title.get(position));
                        }
                    });
                }
                invoiceDialog.show();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_submit:
                // Disabled at once so a second tap cannot send a duplicate request. The submit
                // task re-enables it when the call fails or returns null.
                btn_submit.setEnabled(false);
                submitInvoice();
                break;
            case R.id.image_close:
                layout_toast.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Fetches the user's invoice titles while a loading dialog is shown. It runs at creation and
     * again after the title editor returns 300.
     */
    private void getinvoiceTitle() {
        /**
         * 调用http服务
         */
        final InvoiceTitleRequest req = new InvoiceTitleRequest();

        AsyncTask<Void, Void, InvoiceTitleResponse> task = new AsyncTask<Void, Void, InvoiceTitleResponse>() {
            Dialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(InvoiceApplicationActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected InvoiceTitleResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getInvoiceTitles(req);
            }

            @Override
            protected void onPostExecute(InvoiceTitleResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Refilled in place so the dialog and any earlier extras keep seeing the
                        // current titles.
                        title.clear();
                        title.addAll(response.infoList);
                        if(invoiceDialog != null){
                            invoiceDialog.setData(title);
                        }
                        // Each title flagged as default is applied in turn. If several are
                        // flagged, the last one ends up in the form.
                        for(InvoiceTitleResponse.title item : title){
                            if(item.isDefault == 1){
                                upDataTitle(item);
                            }
                        }
                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Builds the request from the form: the records, record-level settings, then the title block.
     * Only the contact fields for the chosen mode are sent and saved to preferences. The result is
     * posted off the main thread.
     */
    private void submitInvoice() {
        final String title = edit_company_name.getText().toString();
        final String content = edit_company_num.getText().toString();
        final InvoiceSubmitRequest req = new InvoiceSubmitRequest();
        req.recordItemsEntityList = select;//需要开票的明细
        req.getRecordEntity().onLine = online;
        req.getRecordEntity().mainId = taxpayerId;
        req.getRecordEntity().invoiceMode = type;//1纸质票 , 2电子票
        req.getRecordEntity().invoiceType = invoiceType;
        req.getRecordEntity().invoiceOrderType = invoiceOrderType;
        req.getRecordEntity().remark = edit_remark.getText().toString();//发票备注 ,非必填

        req.getTaitouEntity().typ = titleType;//1个人 2企业
        req.getTaitouEntity().custId = App.getContext().getUser_2().custId;//当前账号ID
        req.getTaitouEntity().customerName = title;
        req.getTaitouEntity().title = title;
        req.getTaitouEntity().customerCode = content;//纳税人识别号
        // 抬头未被修改时带上所选抬头的企业信息
        if(titleSelect != null && titleSelect.customerCode.equals(content) && titleSelect.customerName.equals(title)){
            req.getTaitouEntity().customerAddress = titleSelect.customerAddress;//企业地址
            req.getTaitouEntity().customerTel = titleSelect.customerTel;//企业电话
            req.getTaitouEntity().customerBankName = titleSelect.customerBankName;//开户银行
            req.getTaitouEntity().customerBankAccount = titleSelect.customerBankAccount;//开户账号
        }
        if(switch_save.isChecked()){
            req.getTaitouEntity().isDefault = 1;//是否设为默认模板 0否 1是
        }else{
            req.getTaitouEntity().isDefault = 0;//是否设为默认模板 0否 1是
        }
        // Paper mode (1) sends the postal contact. Any other mode sends the email. Each branch
        // saves only its own fields, which initView restores next time.
        if (type == 1) {
            req.getTaitouEntity().paperContact = edit_name.getText().toString();//联系人名称
            req.getTaitouEntity().paperContactCode = "";
            req.getTaitouEntity().paperContactTel = edit_phone.getText().toString();//联系人手机
            req.getTaitouEntity().paperShippingAddress = edit_address.getText().toString();//寄送地址

            SharedPreferencesUtil.save("invoice_name", edit_name.getText().toString());
            SharedPreferencesUtil.save("invoice_phone", edit_phone.getText().toString());
            SharedPreferencesUtil.save("invoice_address", edit_address.getText().toString());
        } else {
            req.getTaitouEntity().paperContactMail = edit_email.getText().toString();//邮箱

            SharedPreferencesUtil.save("invoice_email", edit_email.getText().toString());
        }
        /**
         * 调用http服务
         */

        AsyncTask<Void, Void, InvoiceSubmitResponse> task = new AsyncTask<Void, Void, InvoiceSubmitResponse>() {
            Dialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(InvoiceApplicationActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected InvoiceSubmitResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().applyInvoice(req);
            }

            @Override
            protected void onPostExecute(InvoiceSubmitResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Result 300 tells the launching screen that the application went through.
                        setResult(300);
                        ToastUtil.show("发票申请成功");
                        finish();
                    } else {
                        ToastUtil.show(response.msg);
                        btn_submit.setEnabled(true);
                    }
                }else{
                    btn_submit.setEnabled(true);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Only the result code is checked, not the request code. Any child that returns 300
       // triggers a reload of the titles.
       if(resultCode == 300){
           getinvoiceTitle();
       }
    }

    /**
     * Saves the current form as a new title. It sends only the name, number, kind and email, with
     * the postal contact fields as empty strings. No loading dialog is shown, and the result is
     * reported only as a toast.
     */
    private void addTitle() {
        final String title = edit_company_name.getText().toString();
        final String content = edit_company_num.getText().toString();
        final InvoiceTitleFormRequest req = new InvoiceTitleFormRequest();
        req.typ = titleType;
        req.customerName = title;
        req.title = title;
        req.customerCode = content;
        req.paperContactMail = edit_email.getText().toString();//邮箱
        req.paperContact = "";
        req.paperContactCode = "";
        req.paperContactTel = "";
        req.paperShippingAddress = "";
        /**
         * 调用http服务
         */
        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().addInvoiceTitle(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        ToastUtil.show("发票抬头添加成功");
                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


    /**
     * Re-evaluates the submit button after every edit. The other two callbacks are required by
     * TextWatcher and do nothing.
     */
    private class MyWatch implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            checkSubmit();
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start,
                                  int before, int count) {
        }
    }

    /**
     * Electronic mode (2) needs a title name and an email. Paper mode needs a name, contact, phone
     * and address. In both modes a company title (titleType 2) also needs the taxpayer number,
     * while a personal one does not. Any missing field disables submit.
     */
    public void checkSubmit() {
        if (type == 2) {
            if (edit_company_name.length() > 0 && edit_email.length() > 0) {
                if(titleType == 1){
                    btn_submit.setEnabled(true);
                }else if (edit_company_num.length() > 0){
                    btn_submit.setEnabled(true);
                }else{
                    btn_submit.setEnabled(false);
                }
            } else {
                btn_submit.setEnabled(false);
            }
        } else if (edit_company_name.length() > 0 && edit_name.length() > 0
                && edit_phone.length() > 0 && edit_address.length() > 0) {
            if(titleType == 1){
                btn_submit.setEnabled(true);
            }else if (edit_company_num.length() > 0){
                btn_submit.setEnabled(true);
            }else{
                btn_submit.setEnabled(false);
            }
        } else {
            btn_submit.setEnabled(false);
        }
    }

    /**
     * Sums the chosen records with BigDecimal and returns "headline,detail" text, formatted to two
     * decimals, that initData splits on the first comma. money stays zero, so it only anchors the
     * addition chain.
     */
    private String calculation(){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        BigDecimal money = new BigDecimal("0");
        BigDecimal elecMoney = new BigDecimal("0");
        BigDecimal serviceMoney = new BigDecimal("0");
        BigDecimal occupyMoney = new BigDecimal("0");
        // Occupancy invoices sum only feeOccupy. Otherwise the electricity and service fees are
        // summed separately so they can be shown apart. An empty list gives 0.00 throughout.
        for(InvoiceEleRecordResponse.invoiceEle item : select){
            if(invoiceOccupancy){
                occupyMoney = occupyMoney.add(item.feeOccupy);
            }else{
                elecMoney = elecMoney.add(item.feeElec);
                serviceMoney = serviceMoney.add(item.feeServ);
            }
        }
        StringBuffer sb = new StringBuffer();
        if(invoiceOccupancy){
            sb.append("￥"+decimalFormat.format(occupyMoney)+", ");
        }else{
            // Content type 1 invoices only the service fee, so the headline equals serviceMoney.
            // Any other value bills electricity plus service, and the detail lists both on two
            // lines.
            if(invoiceContentType == 1){
                sb.append("￥" + decimalFormat.format(money.add(serviceMoney)) + ",服务费:" + decimalFormat.format(serviceMoney)+"元");
            }else{
                sb.append("￥" + decimalFormat.format(money.add(elecMoney).add(serviceMoney)) + ",电费:"
                        +decimalFormat.format(elecMoney)+"元 " + "\n" + "服务费:" + decimalFormat.format(serviceMoney)+"元");
            }
        }
        return sb.toString();
    }

}
