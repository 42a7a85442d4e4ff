/*
 * Shows the details of one invoice request, identified by the serialNo extra in the launching
 * intent. onCreate binds the views first, then initData starts a background fetch. The task and
 * its loading dialog are kept in fields so onDestroy can cancel and dismiss them. On a normal
 * response code the result is stored in data and updataview fills the text fields; any other code
 * toasts the server message. Button clicks do nothing until data is set, then open a URL through a
 * browser chooser.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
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

public class InvoiceDetailsActivity extends NewBaseActivity implements View.OnClickListener {
    private String serialNo;
    private TextView tv_title_type,tv_invoice_type,tv_order_id,tv_company_name,tv_company_number,tv_invoice_money;
    private TextView tv_company_tel,tv_company_bank,tv_company_bank_account,tv_company_address,tv_paperContact,tv_paperPhone;
    private TextView tv_paperAddress,tv_email,tv_invoice_remark;
    private LinearLayout layout_email,layout_paper;
    private Button btn_detail,btn_preview,btn_download;
    /**
     * Null until a load succeeds; onClick uses this as its guard, so buttons are inert while
     * loading or after a failed load.
     */
    private InvoiceRecordDetailResponse data;
    /**
     * Held only so onDestroy can cancel the request started in initData.
     */
    private AsyncTask<Void, Void, InvoiceRecordDetailResponse> loadTask;
    /**
     * Set in onPreExecute to the same dialog the task holds, so onDestroy can close it if the
     * activity dies mid-load.
     */
    private Dialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        // 设置头部资源信息
        InitHeader("发票详情");
        // Views are looked up before the load starts, so updataview always finds its targets
        // assigned.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // cancel(false) does not interrupt the running request, but a cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so updataview never runs against a destroyed
            // activity.
            loadTask.cancel(false);
        }
        // Dismissing here keeps a still-visible loading dialog from outliving its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves serialNo null, and it is sent in the request unchanged.
        serialNo = intent.getStringExtra("serialNo");
        final InvoiceRecordRequest req = new InvoiceRecordRequest();
        req.serialNo  = serialNo;
        AsyncTask<Void, Void, InvoiceRecordDetailResponse> art = new AsyncTask<Void, Void, InvoiceRecordDetailResponse>() {
            Dialog progressDialog = null;
            @Override
            protected void onPreExecute() {
                // 在loading过程中，设置loading背景
                progressDialog = new Dialog(InvoiceDetailsActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // The user can close the dialog with back; the task keeps running and its result
                // is still applied.
                progressDialog.setCancelable(true);
                progressDialog.show();
                loadingDialog = progressDialog;
            }
            @Override
            protected InvoiceRecordDetailResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getInvoiceRecord(req);
            }
            @Override
            protected void onPostExecute(InvoiceRecordDetailResponse result) {
                // The dialog is closed before any checks, so it also goes away on a null or error
                // response.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null result, such as a failed call, shows nothing and leaves data null.
                if (result != null) {
                    String responsecode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        data = result;
                        updataview(data);
                    } else {
                        ToastUtil.show(result.msg);
                    }
                }
            }
        };
        loadTask = art;
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        art.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    @Override
    protected void initView() {
        tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_title_type = (TextView) findViewById(R.id.tv_title_type);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_number = (TextView) findViewById(R.id.tv_company_number);
        tv_invoice_money = (TextView) findViewById(R.id.tv_invoice_money);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_company_tel = (TextView) findViewById(R.id.tv_company_tel);
        tv_company_address = (TextView) findViewById(R.id.tv_company_address);
        tv_company_bank = (TextView) findViewById(R.id.tv_company_bank);
        tv_company_bank_account = (TextView) findViewById(R.id.tv_company_bank_account);
        layout_email = (LinearLayout) findViewById(R.id.layout_email);
        layout_paper = (LinearLayout) findViewById(R.id.layout_paper);
        tv_paperContact = (TextView) findViewById(R.id.tv_paperContact);
        tv_paperPhone = (TextView) findViewById(R.id.tv_paperPhone);
        tv_paperAddress = (TextView) findViewById(R.id.tv_paperAddress);
        tv_invoice_remark = (TextView) findViewById(R.id.tv_invoice_remark);
        btn_detail = (Button) findViewById(R.id.btn_detail);
        btn_preview = (Button) findViewById(R.id.btn_preview);
        btn_download = (Button) findViewById(R.id.btn_download);

        btn_detail.setOnClickListener(this);
        btn_preview.setOnClickListener(this);
        btn_download.setOnClickListener(this);
    }
    private  void updataview(InvoiceRecordDetailResponse data){
        tv_order_id.setText(data.serialNo);
        // Only customerType 1 gets the personal label; 0, 2 or any other value is shown as
        // enterprise.
        if (data.customerType ==1 ){
            tv_title_type.setText("个人");
        }else {
            tv_title_type.setText("企业");
        }
        tv_invoice_type.setText(data.invoiceName);
        tv_company_name.setText(data.customerName);
        tv_company_number.setText(data.customerCode);
        // The pattern always gives two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00",
        // before the currency suffix is appended.
        DecimalFormat df = new DecimalFormat("0.00");
        tv_invoice_money.setText(df.format(data.totalAmount) + "元");
        tv_company_tel.setText(data.customerTel);
        tv_company_address.setText(data.customerAddress);
        tv_company_bank.setText(data.customerBankName);
        tv_company_bank_account.setText(data.customerBankAccount);
        // Empty or null paper and email fields leave whatever text the layout already holds.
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
        // Only mode 1 changes visibility, switching to the paper-delivery block and hiding preview
        // and download; every other mode keeps the layout's default visibility.
        if (data.invoiceMode == 1){
            layout_email.setVisibility(View.GONE);
            layout_paper.setVisibility(View.VISIBLE);
            btn_preview.setVisibility(View.GONE);
            btn_download.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.remark)){
            tv_invoice_remark.setText(data.remark);
        }

    }
    /**
     * Wires the back arrow to finish() and sets the header title.
     */
    private void InitHeader(String title) {
        ImageView leftImg = (ImageView) findViewById(R.id.imageView_left);
        leftImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题名称
        TextView name = (TextView) findViewById(R.id.textView_title);
        name.setText(title);
    }

    @Override
    public void onClick(View v) {
        // 详情尚未加载成功时不处理点击
        if (data == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_detail:
                // The detail button builds a server PDF address from the record's serialNo, unlike
                // the other two buttons, which use URLs taken from the response.
                String url = "https://applets.example:9680/chargeService/invoice/getRecordPdfBySerialNo?serialNo="+data.serialNo;
                openBrowser(url);
                break;
            case R.id.btn_preview:
                openBrowser(data.viewUrl);
                break;
            case R.id.btn_download:
                openBrowser(data.pdfUnsignedUrl);
                break;

            default:
                break;
        }
    }
    /**
     * Null or empty URLs are ignored silently, so a response without viewUrl or pdfUnsignedUrl
     * makes that button do nothing.
     */
    private void openBrowser(String url){
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            Intent intent = new  android.content.Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI;
            // in that case a toast is shown instead of starting the chooser.
            if(intent.resolveActivity(getPackageManager()) != null){
                intent.resolveActivity(getPackageManager());
                startActivity(Intent.createChooser(intent,"请选择浏览器"));
            }else{
                Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
