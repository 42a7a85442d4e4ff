/*
 * Detail screen for a points-shop coupon passed in as the "product" extra. initData fills the
 * coupon face from that object, then asks the server in the background whether the customer can
 * redeem it, and updates the rule text and the redeem button from the reply. Pressing the button
 * opens a confirmation dialog; confirming posts a redemption request on a thread-pool AsyncTask
 * and closes the screen on success. initView must run before initData, because initData writes
 * into the views it binds; onClick later reads the product field that initData sets.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.response.IntegerProductInformResponse;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.text.DecimalFormat;

public class IntegerProductActivity extends NewBaseActivity implements View.OnClickListener {

    private ImageView iv_coupon;
    private TextView tv_type;
    private TextView tv_money;
    private TextView tv_money_type;
    private TextView tv_name;
    private TextView tv_integer;
    private TextView tv_time;
    private TextView tv_condition;
    private TextView tv_address;
    private Button btn_submit;
    private IntegerProductResponse.Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integer_product);
        InitHeader("卡券详情");
        initView();
        initData();
    }

    private void initData() {
        // The caller must supply this extra, because everything below reads fields of it.
        product = (IntegerProductResponse.Product) getIntent().getSerializableExtra("product");
        // Value coupons show up to two decimals with trailing zeros dropped (5.50 becomes "5.5"
        // and 5.00 becomes "5"). Discounts always show exactly one decimal.
        DecimalFormat df = new DecimalFormat("0.##");
        DecimalFormat df2  = new DecimalFormat("0.0");
        // Kind 1 is shown as a fixed-amount voucher in yuan with the red picture. Every other kind
        // is shown as a discount with the blue picture.
        if(product.cardrollKind == 1){
            tv_type.setText("抵用券");
            double d = product.fixedValue.doubleValue();
            tv_money.setText(""+df.format(d));
            tv_money_type.setText("元");
            iv_coupon.setImageResource(R.drawable.dtl_pic_red);
        }
        else{
            tv_type.setText("折扣券");
            float f = product.rebatePercent;
            // rebatePercent is divided by 10 to give the discount figure. For example, 85 becomes
            // 8.5 and is shown as "8.5" followed by the discount unit.
            double dd = f/10;
            tv_money.setText(""+df2.format(dd));
            tv_money_type.setText("折");
            iv_coupon.setImageResource(R.drawable.dtl_pic_blue);
        }
        tv_name.setText(product.name);
        tv_integer.setText(product.points+"积分");
        tv_time.setText(product.ruleDesc);
        //获取积分商品积分信息
        final IntegerRecordRequest req = new IntegerRecordRequest();
        req.custId = App.getContext().getUser_2()
                .custId;
        req.productId = "" + product.id;
        // Asks the server whether this customer can redeem the product. The loading dialog covers
        // the request and is dismissed before the reply is examined.
        new AsyncTask<Void, Void, IntegerProductInformResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(IntegerProductActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog
                        .setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected IntegerProductInformResponse doInBackground(
                    Void... arg0) {
                return DelegateFactory.getSvrInstance()
                        .getIntegerProductByKey(req);
            }

            @Override
            protected void onPostExecute(IntegerProductInformResponse resp) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (resp != null) {
                    String code = resp.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        tv_time.setText(resp.ruleDesc);
                        // enough == 2 disables the button under the insufficient-points label. Any
                        // other value enables redemption.
                        if(resp.enough == 2){
                            btn_submit.setText("积分不足");
                            btn_submit.setEnabled(false);
                        }
                        else{
                            btn_submit.setText("兑换");
                            btn_submit.setEnabled(true);
                            btn_submit.setClickable(true);
                        }
                    } else {
                        // A non-normal code shows the server message. A null reply leaves the
                        // button as the layout defines it.
                        ToastUtil.show(resp.msg);
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    protected void initView() {
        iv_coupon = (ImageView) findViewById(R.id.iv_coupon);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_type = (TextView) findViewById(R.id.tv_money_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_integer = (TextView) findViewById(R.id.tv_integer);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        tv_address = (TextView) findViewById(R.id.tv_address);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Binds the shared header: the left icon closes the screen and the title text is replaced with
     * the given string.
     */
    private void InitHeader(String title) {
        ImageView left = (ImageView) findViewById(R.id.imageView_left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The confirmation dialog is marked non-cancelable, so the user answers through its
        // buttons. Cancel does nothing further, and Confirm starts the redemption.
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("兑换说明");
        dialog.setMsg("本次兑换将扣减" + product.points+"积分");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog progressDialog = new Dialog(IntegerProductActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
                // The redemption request carries the customer and user ids, the product id, the
                // points to deduct and the fixed type code "8".
                final IntegerRecordRequest req = new IntegerRecordRequest();
                req.custId = App.getContext().getUser_2().custId;
                req.userId = App.getContext().getUser_2().userID;
                req.productId = product.id+"";
                req.type = "8";
                req.points = product.points+"";
                new AsyncTask<Void, Void, Response>() {

                    @Override
                    protected Response doInBackground(Void... arg0) {
                        return DelegateFactory.getSvrInstance().setProduct(req);
                    }

                    @Override
                    protected void onPostExecute(Response resp) {
                        // On success a toast confirms the exchange and the screen closes. On a
                        // non-normal code the server message is shown and the screen stays open,
                        // so the user can try again.
                        progressDialog.dismiss();
                        if (resp != null) {
                            String code = resp.responsecode;
                            if (ResponseCodeType.Normal.getCode().equals(code)) {
                                ToastUtil.show("兑换成功");
                                finish();
                            } else {
                                ToastUtil.show(resp.msg);
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }
        });

        dialog.show();
    }
}
