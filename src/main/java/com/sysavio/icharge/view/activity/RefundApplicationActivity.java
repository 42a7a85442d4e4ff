/*
 * Collects bank account details for an offline refund and submits them to the server. onCreate
 * reads the amount, card id and user id passed by RefundActivity. onClick validates the required
 * fields, builds a RefundRequest and sends it through DelegateFactory on a background executor. On
 * success it shows the server's description, sets result code 100 and closes.
 */
package com.sysavio.icharge.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RefundRequest;
import com.sysavio.icharge.service.response.RefundResponse;
import com.sysavio.icharge.utils.ToastUtil;

public class RefundApplicationActivity extends NewBaseActivity implements View.OnClickListener {

    private Button btn_refund;
    private String account;
    private String cardId;
    private EditText edit_card;
    private EditText edit_bank_name;
    private EditText edit_city;
    private EditText edit_content;
    private EditText edit_name;
    private EditText edit_bank;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_application);
        ImageView mIVBack = findViewById(R.id.imageView_left);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundApplicationActivity.this.finish();
            }
        });
        TextView mTVTitle = findViewById(R.id.textView_title);
        mTVTitle.setText("退款账户");
        btn_refund = (Button) findViewById(R.id.btn_refund);
        btn_refund.setOnClickListener(this);
        edit_name = (EditText) findViewById(R.id.edit_name);//姓名
        edit_card = (EditText) findViewById(R.id.edit_card);//银行卡号
        edit_bank = (EditText) findViewById(R.id.edit_bank);//开户行名称
        edit_bank_name = (EditText) findViewById(R.id.edit_bank_name);//支行名称
        edit_city = (EditText) findViewById(R.id.edit_city);//城市
        edit_content = (EditText) findViewById(R.id.edit_content);//备注
        // The three extras are read once and copied into the request unchanged. None of them is
        // validated, so a missing extra becomes a null field in the request.
        account = getIntent().getStringExtra("money");
        cardId = getIntent().getStringExtra("card");
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Only btn_refund uses this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        // Disabled at once to block double submission. Every early return below, and
        // onPostExecute, re-enables it, so no path leaves it switched off.
        btn_refund.setEnabled(false);
        String name = edit_name.getText().toString();
        String card = edit_card.getText().toString();
        String bank = edit_bank.getText().toString();
        String bankName = edit_bank_name.getText().toString();
        String city = edit_city.getText().toString();
        String content = edit_content.getText().toString();
        // Required fields are checked in the order name, card number, city, edit_bank_name,
        // edit_bank, and only the first empty one is reported. The remark is optional.
        // Whitespace-only input passes, since TextUtils.isEmpty tests only for null or zero
        // length.
        if (TextUtils.isEmpty(name)) {
            btn_refund.setEnabled(true);
            ToastUtil.show("持卡人姓名不得为空");
            return;
        }
        if (TextUtils.isEmpty(card)) {
            btn_refund.setEnabled(true);
            ToastUtil.show("银行卡卡号不得为空");
            return;
        }

        if (TextUtils.isEmpty(city)) {
            btn_refund.setEnabled(true);
            ToastUtil.show("开户行城市不得为空");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            btn_refund.setEnabled(true);
            ToastUtil.show("开户行名称不得为空");
            return;
        }

        if (TextUtils.isEmpty(bank)) {
            btn_refund.setEnabled(true);
            ToastUtil.show("开户支行名称不得为空");
            return;
        }
        final RefundRequest refundRequest = new RefundRequest();
        refundRequest.name = name;
        refundRequest.bankCard = card;
        refundRequest.bankCity = city;
        // bank, read from edit_bank, goes into bankName, while the local bankName, read from
        // edit_bank_name, goes into subBranch.
        refundRequest.bankName = bank;
        refundRequest.subBranch = bankName;
        refundRequest.cardId = cardId;
        refundRequest.userId = userId;
        // sumFee is the offline balance string handed over by RefundActivity, sent as it is.
        refundRequest.sumFee = account;
        refundRequest.refundReason = content;
        new AsyncTask<Void, Void, RefundResponse>() {
            @Override
            protected RefundResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().AddRefund(refundRequest);
            }

            @Override
            protected void onPostExecute(RefundResponse response) {
                btn_refund.setEnabled(true);
                // A null response is reported as a server error, and the form stays filled in so
                // the user can retry.
                if (response == null) {
                    ToastUtil.show(RefundApplicationActivity.this, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    ToastUtil.show(response.getResponsedesc());
                    // Result code 100 tells a caller that started this screen for a result that
                    // the application was accepted.
                    setResult(100);
                    finish();
                } else {
                    ToastUtil.show(RefundApplicationActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
