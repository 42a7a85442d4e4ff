/*
 * Shows a card's refundable balances and starts one of two refund paths. onCreate finds the views
 * and then calls initData. initData reads the card id, the balance response and the user card from
 * the launching Intent, and hides whichever section has a zero balance. The offline button runs a
 * server rule check on a background executor. If the check passes, it hands the offline balance,
 * card id and user id to RefundApplicationActivity, where bank details are entered. The online
 * button submits a refund of the online balance directly, with the typed reason, and closes the
 * screen on success.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.RefundInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RefundRequest;
import com.sysavio.icharge.service.request.RuleCheckingRequest;
import com.sysavio.icharge.service.response.RefundListResponse;
import com.sysavio.icharge.service.response.RefundMoneyResponse;
import com.sysavio.icharge.service.response.RefundResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.RefundAdapter;
import com.sysavio.icharge.view.widget.RefundDialog;

import java.util.ArrayList;
import java.util.List;

public class RefundActivity extends NewBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private List<RefundInfo> list = new ArrayList<>();
    private RefundAdapter recycleAdapter;
    private LinearLayout layout_on;
    private LinearLayout layout_off;
    private Button btn_refund;
    private Button btn_online_refund;
    private TextView tv_money;
    private EditText edit_content;
    /**
     * These four fields are set only from Intent extras in initData. Every request in onClick
     * reads cardId, refund.data and userCards.userId from them, so initData must have run before
     * any button is tapped.
     */
    private String cardId;
    private RefundMoneyResponse refund;
    private RefundListResponse refundResponse;
    private QueryUserInfoListResponse.UserCards userCards;
    private RefundDialog dialog;
    private TextView tv_time_money;
    private TextView tv_rule;
    private TextView tv_on;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        ImageView mIVBack = findViewById(R.id.imageView_left);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundActivity.this.finish();
            }
        });
        TextView mTVTitle = findViewById(R.id.textView_title);
        mTVTitle.setText("退款");

        recyclerView = findViewById(R.id.recyclerView);

        layout_on = (LinearLayout) findViewById(R.id.layout_on);
        layout_off = (LinearLayout) findViewById(R.id.layout_off);
        btn_refund = (Button) findViewById(R.id.btn_refund);
        tv_on = (TextView) findViewById(R.id.tv_on);
        btn_refund.setOnClickListener(this);
        btn_online_refund = (Button) findViewById(R.id.btn_online_refund);

        btn_online_refund.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        edit_content = findViewById(R.id.edit_content);
        tv_time_money = findViewById(R.id.tv_time_money);
        tv_rule = findViewById(R.id.tv_rule);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider));
        recyclerView.addItemDecoration(decoration);
        recycleAdapter = new RefundAdapter(list);
        recyclerView.setAdapter(recycleAdapter);

        // Runs after every view above has been found, because initData hides and relabels some of
        // them.
        initData();

    }

    private void initData() {
        cardId = getIntent().getStringExtra("cardId");
        // The "refund" extra is required. refund.data is dereferenced straight away below, so a
        // missing extra fails here with a NullPointerException.
        refund = (RefundMoneyResponse) getIntent().getSerializableExtra("refund");
        userCards = (QueryUserInfoListResponse.UserCards) getIntent().getSerializableExtra("card");
        // Balances arrive as decimal strings, and parseDouble throws on null or non-numeric text.
        // Only an exact zero hides the online section and button: "0.00" parses to 0.0 and hides
        // them, while "0.01" keeps them.
        if (Double.parseDouble(refund.data.onLineRefundableBalance) == 0) {
            layout_on.setVisibility(View.GONE);
            btn_online_refund.setVisibility(View.GONE);
        }
        // With no offline balance, online refund is the only option left, so its label becomes a
        // plain amount label and its button a confirm button. If both balances are zero, neither
        // button remains visible. Otherwise the rules text explaining the two channels is shown.
        if (Double.parseDouble(refund.data.offLineRefundableBalance) == 0) {
            layout_off.setVisibility(View.GONE);
            btn_refund.setVisibility(View.GONE);
            tv_on.setText("可退金额：");
            btn_online_refund.setText("确定");
        } else {
            tv_rule.setText("1、由于各充值渠道(支付宝、微信、银联)对原渠道退款的支付时效限制，在充电圈APP未超过3个月的充值未消费金额为原渠道可退金额；\n" +
                    "2、原渠道可退金额，可支持原渠道退款，到账快，0-4天可到账。建议使用原渠道退款；\n" +
                    "3、超期可退余额只支持线下退款，可以通过在线填写账户信息进行退款;\n" +
                    "4、线下退款在申请成功后3-15个工作日内退还到提交的账户;\n" +
                    "5、退款期间，充值、充电等行为将受到限制;\n" +
                    "6、实体卡用户退款请退回充电卡。\n" +
                    "7、如有疑问，请联系400-000-0000。");
        }
        // The raw balance strings are shown unformatted with a yuan suffix, so "12.5" displays as
        // 12.5元.
        tv_money.setText(refund.data.onLineRefundableBalance + "元");
        tv_time_money.setText(refund.data.offLineRefundableBalance + "元");
    }

    @Override
    public void onClick(View v) {

        // Only the two refund buttons register this listener; the back arrow has its own.
        switch (v.getId()) {
            case R.id.btn_refund:
                // Offline path: the whole offline balance is checked against the server's refund
                // rules before any bank details are collected.
                final RuleCheckingRequest ruleCheckingRequest = new RuleCheckingRequest();
                ruleCheckingRequest.cardId = cardId;
                ruleCheckingRequest.account = refund.data.offLineRefundableBalance + "";
                ruleCheckingRequest.userId = userCards.userId;
                // Runs on AsyncTask.THREAD_POOL_EXECUTOR, so it can run in parallel with other
                // tasks instead of queueing on the serial default executor.
                new AsyncTask<Void, Void, Response>() {
                    @Override
                    protected Response doInBackground(Void... params) {
                        return DelegateFactory.getSvrInstance().ruleChecking(ruleCheckingRequest);
                    }

                    @Override
                    protected void onPostExecute(Response response) {
                        // A null result from the service is reported as a server error, and the
                        // screen stays open.
                        if (response == null) {
                            ToastUtil.show(RefundActivity.this, "服务器响应异常");
                            return;
                        }
                        String responsecode = response.responsecode;
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            // The extra keys money, card and userId must match the keys
                            // RefundApplicationActivity reads in onCreate. This screen then
                            // finishes, so back navigation from the form skips it.
                            Intent intent = new Intent(RefundActivity.this, RefundApplicationActivity.class);
                            intent.putExtra("money", refund.data.offLineRefundableBalance + "");
                            intent.putExtra("card", cardId);
                            intent.putExtra("userId", userCards.userId);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other code is turned into a message by
                            // ResponseCodeType.getDescByCode, which also receives the server's own
                            // description.
                            ToastUtil.show(RefundActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.btn_online_refund:
                // Stays disabled until onPostExecute, so repeated taps cannot submit the same
                // online refund twice while the request is in flight.
                btn_online_refund.setEnabled(false);
                final RefundRequest refundRequest = new RefundRequest();
                refundRequest.cardId = cardId;
                // The online refund always asks for the full online balance; the reason text may
                // be empty.
                refundRequest.sumFee = refund.data.onLineRefundableBalance;
                refundRequest.refundReason = edit_content.getText().toString();
                refundRequest.userId = userCards.userId;
                new AsyncTask<Void, Void, RefundResponse>() {
                    @Override
                    protected RefundResponse doInBackground(Void... params) {
                        return DelegateFactory.getSvrInstance().AddnolineRefund(refundRequest);
                    }

                    @Override
                    protected void onPostExecute(RefundResponse response) {
                        // Re-enabled before any other check, so every outcome, including a null
                        // response, lets the user try again.
                        btn_online_refund.setEnabled(true);
                        if (response == null) {
                            ToastUtil.show("服务器响应异常");
                            return;
                        }
                        String responsecode = response.responsecode;
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            // A server-supplied msg takes precedence over the built-in success
                            // text.
                            if (TextUtils.isEmpty(response.msg)) {
                                ToastUtil.show("提交成功，您的资金将于0-4天内退还!");
                            } else {
                                ToastUtil.show(response.msg);
                            }
                            finish();
                        } else {
                            ToastUtil.show(ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }
}
