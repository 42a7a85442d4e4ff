/*
 * Redeems a voucher code in two server round trips. A click checks the typed code and the optional
 * password, then asks the server in the background which areas the voucher applies to. After the
 * user confirms in a dialog that lists those areas, submit sends the same request object to the
 * exchange call. The password checkbox controls whether the password field is editable and whether
 * its text is sent, and the exchange reply can also tick it. On a successful exchange the activity
 * returns result code 2000 and closes.
 */
package com.sysavio.icharge.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IssueCouponRequest;
import com.sysavio.icharge.service.response.IssueCouponResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.AlertDialog;

public class CouponExchangeActivity extends NewBaseActivity implements View.OnClickListener {
    private EditText edit_coupon;
    private EditText edit_password;
    private CheckBox check_password;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_exchange);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        edit_coupon = findViewById(R.id.edit_coupon);
        edit_password = findViewById(R.id.edit_password);
        check_password = findViewById(R.id.check_password);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // Unchecking both disables and clears the password field. The listener also runs when
        // submit ticks the box in code, which re-enables the field.
        check_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                edit_password.setEnabled(b);
                if (!b) {
                    edit_password.setText("");
                }
            }
        });
    }

    private void initData() {
        initTitle("卡券兑换");
    }

    @Override
    public void onClick(View view) {
        PointProcessor.getInstance().send("", "", "优惠卡券兑换页", "【点击】兑换"); //点位埋点

        final String voucherCode = edit_coupon.getText().toString();
        final String password = edit_password.getText().toString();

        // Both checks need at least four characters; for example a code "ABC" stops here with a
        // toast and sends no request. The password length is checked only while the box is ticked.
        if (voucherCode.length() < 4) {
            ToastUtil.show("请检查兑换码");
            return;
        }
        if (check_password.isChecked() && password.length() < 4) {
            ToastUtil.show("请检查兑换密码");
            return;
        }

        final IssueCouponRequest req = new IssueCouponRequest();
        req.voucherCode = voucherCode;
        // The area query is sent with an empty password. The typed password is copied into this
        // shared request only when the user confirms in the dialog.
        req.voucherPwd = "";

        new AsyncTask<Void, Void, IssueCouponResponse>() {

            @Override
            protected IssueCouponResponse doInBackground(Void... params) {
                // Runs off the UI thread. A null result makes onPostExecute do nothing, so the
                // user sees no message.
                return DelegateFactory.getSvrInstance().queryCouponCity(req);
            }

            @Override
            protected void onPostExecute(IssueCouponResponse response) {
                if (response != null) {
                    final String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Joins the area names with commas and drops the last comma, so areas "A"
                        // and "B" give "A,B". With an empty data list nothing is inserted into the
                        // dialog message.
                        StringBuffer sb = new StringBuffer();
                        for (IssueCouponResponse.DataBean data : response.data) {
                            sb.append(data.area_name);
                            sb.append(",");
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        new AlertDialog(CouponExchangeActivity.this).builder().setTitle("兑换卡券").setMsg("该兑换券兑换的卡券只能在" + sb + "等城市的部分场站使用。是否兑换?").setNegativeButton("否", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The checkbox is read at the moment of confirming, so ticking or
                                // unticking it while the dialog is open changes whether the
                                // password is sent.
                                if (check_password.isChecked()) {
                                    req.voucherPwd = password;
                                }
                                submit(req);
                            }
                        }).show();
                    } else {
                        ToastUtil.show(response.msg);
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});

    }

    /**
     * Sends the exchange request in the background. Every non-null reply shows its message as a
     * toast after the branch below, whether or not it succeeded.
     */
    private void submit(final IssueCouponRequest req) {
        new AsyncTask<Void, Void, IssueCouponResponse>() {

            @Override
            protected IssueCouponResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().exchangeCoupon(req);
            }

            @Override
            protected void onPostExecute(IssueCouponResponse response) {
                if (response != null) {
                    final String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {//兑换成功
                        // On success the fields and the checkbox are reset, and result code 2000
                        // goes back to the caller before finish.
                        edit_coupon.setText("");
                        edit_password.setText("");
                        check_password.setChecked(false);
                        CouponExchangeActivity.this.setResult(2000);
                        finish();
                    } else if (responsecode.equals("1125")) {
                        check_password.setChecked(true);
                    }
                    ToastUtil.show(response.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }
}
