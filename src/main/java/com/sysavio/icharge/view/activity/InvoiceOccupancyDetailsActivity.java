/*
 * Shows the details of one invoice record, looked up by the serial number passed in the intent,
 * and lets the user open related documents in an external app. onCreate sets the header, binds the
 * views in initView, then calls initData. initData fetches the record on a background AsyncTask
 * behind a loading dialog. On a normal response code it stores the result in `data` and fills the
 * views through updataview; any other code shows the response message as a toast. The click
 * handler does nothing until `data` is set, and each button hands a URL from the record to
 * openBrowser.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceRecordRequest;
import com.sysavio.icharge.service.response.InvoiceRecordDetailResponse;
import com.sysavio.icharge.utils.ToastUtil;

import java.text.DecimalFormat;

public class InvoiceOccupancyDetailsActivity extends NewBaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView tv_invoice_type,tv_invoice_remark,tv_invoice_name,tv_order_id,tv_title_type,tv_form_type,tv_company_name,tv_company_number
    ,tv_invoice_money,tv_email,tv_company_tel,tv_company_address,tv_company_bank,tv_company_bank_account
    ,tv_paperContact,tv_paperPhone,tv_paperAddress;
    private LinearLayout layout_email,layout_paper;
    private Button btn_detail;
    private TextView btn_preview,btn_download;
    /**
     * Read from the "serialNo" intent extra in initData and sent as the lookup key of the detail
     * request.
     */
    private String serialNo;

    /**
     * Stays null until the detail request returns a normal code, so the buttons do nothing before
     * loading finishes or after a failed or null response.
     */
    private InvoiceRecordDetailResponse data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_occupancy_details);
        InitHeader("发票详情");

        // initView must run first because the async callback writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        serialNo = getIntent().getStringExtra("serialNo");

        InvoiceRecordRequest req = new InvoiceRecordRequest();
        req.serialNo = serialNo;

        // Running on THREAD_POOL_EXECUTOR instead of the default serial executor keeps this
        // request from queueing behind other AsyncTasks in the app.
        new AsyncTask<Void, Void, InvoiceRecordDetailResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(InvoiceOccupancyDetailsActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // The user can dismiss the dialog with back, but the request keeps running and its
                // result still fills the views.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected InvoiceRecordDetailResponse doInBackground(Void... parmas) {
                return DelegateFactory.getSvrInstance().getInvoiceRecord(req);
            }

            @Override
            protected void onPostExecute(InvoiceRecordDetailResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null result closes the dialog and leaves the screen as inflated, with no
                // message shown.
                if (result != null) {
                    String code = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        data =result;
                        updataview(data);
                    }else {
                        ToastUtil.show(result.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    @Override
    protected void initView() {
        tv_invoice_type = findViewById(R.id.tv_invoice_type);
        tv_invoice_name = findViewById(R.id.tv_invoice_name);
        imageView = findViewById(R.id.imageView);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_title_type = findViewById(R.id.tv_title_type);
        tv_form_type = findViewById(R.id.tv_form_type);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_company_number = findViewById(R.id.tv_company_number);
        tv_invoice_money = findViewById(R.id.tv_invoice_money);

        tv_email = findViewById(R.id.tv_email);
        tv_company_tel = findViewById(R.id.tv_company_tel);
        tv_company_address = findViewById(R.id.tv_company_address);
        tv_company_bank = findViewById(R.id.tv_company_bank);
        tv_company_bank_account = findViewById(R.id.tv_company_bank_account);

        layout_email = findViewById(R.id.layout_email);
        layout_paper = findViewById(R.id.layout_paper);
        tv_paperContact = findViewById(R.id.tv_paperContact);
        tv_paperPhone = findViewById(R.id.tv_paperPhone);
        tv_paperAddress = findViewById(R.id.tv_paperAddress);
        tv_invoice_remark = findViewById(R.id.tv_invoice_remark);

        btn_detail = findViewById(R.id.btn_detail);
        btn_preview = findViewById(R.id.btn_preview);
        btn_download = findViewById(R.id.btn_download);

        btn_detail.setOnClickListener(this);
        btn_preview.setOnClickListener(this);
        btn_download.setOnClickListener(this);
    }

    private void updataview(InvoiceRecordDetailResponse data) {
        tv_order_id.setText(data.serialNo);
        // Only customerType 1 gives the personal label, and any other value, including 0, gives
        // the enterprise label.
        if (data.customerType == 1){
            tv_title_type.setText("个人");
        }else {
            tv_title_type.setText("企业");
        }
        tv_invoice_name.setText(data.invoiceName);
        tv_company_name.setText(data.customerName);
        tv_company_number.setText(data.customerCode);
        // The "0.00" pattern always prints two decimals with DecimalFormat's default HALF_EVEN
        // rounding: 12.5 gives "12.50", 3 gives "3.00", and 1.005 gives "1.00" or "1.01" depending
        // on its binary value.
        DecimalFormat df = new DecimalFormat("0.00");
        tv_invoice_money.setText(df.format(data.totalAmount)+"元");
        tv_company_tel.setText(data.customerTel);
        tv_company_address.setText(data.customerAddress);
        tv_company_bank.setText(data.customerBankName);
        tv_company_bank_account.setText(data.customerBankAccount);
        // Null or empty fields are skipped, so these rows keep whatever text the layout defines
        // rather than being cleared.
        if (!TextUtils.isEmpty(data.paperContactMail)){
            tv_email.setText(data.paperContactMail);
        }

        if (!TextUtils.isEmpty(data.paperContact)){
            tv_paperContact.setText(data.paperContact);
        }
        if (!TextUtils.isEmpty(data.paperContactTel)){
            tv_paperPhone.setText(data.paperContactTel);
        }
        if (!TextUtils.isEmpty(data.paperShippingAddress)){
            tv_paperAddress.setText(data.paperShippingAddress);
        }
        // Only mode 1 changes the layout: it hides the image and the email row, shows the paper
        // delivery block, and hides preview and download. Every other mode keeps the inflated
        // layout with all buttons visible.
        if (data.invoiceMode == 1){ //纸质发票
            tv_invoice_type.setText("纸质发票");
            tv_invoice_name.setTextColor(Color.BLACK);
            imageView.setVisibility(View.INVISIBLE);
            layout_email.setVisibility(View.GONE);
            layout_paper.setVisibility(View.VISIBLE);

            btn_preview.setVisibility(View.GONE);
            btn_download.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.remark)){ //发票备注
            tv_invoice_remark.setText(data.remark);
        }

    }

    /**
     * The back icon finishes the activity, and the given title goes into the header text view.
     */
    private void InitHeader(String title){
        ImageView back = (ImageView)findViewById(R.id.imageView_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView text = (TextView)findViewById(R.id.textView_title);
        text.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }
        switch(v.getId()) {
            case R.id.btn_preview:
                openBrowser(data.viewUrl);
            break;

            case R.id.btn_download:
                openBrowser(data.pdfUnsignedUrl);
                break;

            case R.id.btn_detail:
                // The detail link is built from a fixed service address with the record's serialNo
                // appended as the query value.
                String url = "https://invoice-service.example:9680/chargeService/invoice/getOccupyPdfBySerialNo?serialNo=" + data.serialNo;
                openBrowser(url);
                break;

            default:
                break;
        }
    }

    /**
     *
     * 本地浏览器打开链接
     *
     * @param url
     */
    private void openBrowser(String url){
        // A null or empty URL is ignored silently, for example when the record has no viewUrl.
        if (TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));

        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI.
        // startActivity would then throw ActivityNotFoundException, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {

            intent.resolveActivity(getPackageManager());

            // Wrapping the intent in a chooser makes the user pick an app on every open rather
            // than going straight to a default.
            startActivity(Intent.createChooser(intent, "请选择浏览器"));

        } else {

            Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();

        }

    }
}
