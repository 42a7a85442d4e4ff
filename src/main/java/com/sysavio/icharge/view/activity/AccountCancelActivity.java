/*
 * Drives the pre-cancellation checklist: six checkboxes stand for conditions the account must
 * meet, and the cancel button is enabled only while all six are ticked. getCards fetches the
 * user's cards and, on finding one with userType 2, stores its ids and starts three parallel
 * background queries (balance, charge progress, refund list). Each of those queries ticks boxes
 * from its result, while check_wx is ticked locally from the stored unionId. Every box shares one
 * change listener, so each tick made by those callbacks re-evaluates the cancel button. The refund
 * button opens the card detail screen, and the cancel button moves on to
 * AccountCancelExplainActivity.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.RefundInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.RefundListRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.RefundListResponse;
import com.sysavio.icharge.service.response.RefundMoneyResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;

import java.math.BigDecimal;

/**@describe 注销
 *
 */
public class AccountCancelActivity extends AccountBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox check_money, check_payment, check_change, check_order, check_refund, check_wx;
    private Button btn_refund, btn_cancel;
    private ConstraintLayout layout_content;
    private TextView tv_no_info;
    /**
     * Filled by getCards from the chosen card; GetCardBalance reads cardUserID and
     * getChargeProgress reads cardId, so both must run only after these are set.
     */
    private String cardUserID, userId, cardId;
    /**
     * The card chosen in getCards; it is handed to the card detail screen and supplies the user id
     * that getRefubdData parses.
     */
    private QueryUserInfoListResponse.UserCards userCards;
    /**
     * First account group of the balance reply; the sign of its mainAcctFee decides which
     * checklist boxes are ticked.
     */
    private BalanceQueryResponse.AcctGroup acctGroup;
    private RefundMoneyResponse refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
        // initView must come first: initData can tick check_wx, whose listener reads btn_cancel
        // and every other box, all of which are null until findViewById has run.
        initView();
        initData();
    }



    @Override
    protected void initView() {
        super.initView();
        initTitle("注销账号");
        setBg(0xff000000);
        check_money = findViewById(R.id.check_money);
        check_payment = findViewById(R.id.check_payment);
        check_change = findViewById(R.id.check_change);
        check_order = findViewById(R.id.check_order);
        check_refund = findViewById(R.id.check_refund);
        check_wx = findViewById(R.id.check_wx);


        // All six boxes share this listener, so ticks made later by the async callbacks also
        // re-evaluate the cancel button.
        check_money.setOnCheckedChangeListener(this);
        check_payment.setOnCheckedChangeListener(this);
        check_change.setOnCheckedChangeListener(this);
        check_order.setOnCheckedChangeListener(this);
        check_refund.setOnCheckedChangeListener(this);
        check_wx.setOnCheckedChangeListener(this);

        btn_refund = findViewById(R.id.btn_refund);
        btn_cancel = findViewById(R.id.btn_cancel);

        layout_content = findViewById(R.id.layout_content);
        tv_no_info = findViewById(R.id.tv_no_info);

        btn_refund.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void initData() {
        getCards();
        // check_wx is ticked only when the stored unionId is empty or holds the literal
        // four-character text "null"; otherwise it keeps the state the layout gives it.
        if (TextUtils.isEmpty(App.getContext().getUser_2().unionId) || App.getContext().getUser_2().unionId.equals("null")){
            check_wx.setChecked(true);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All-or-nothing gate: one unticked box, for example check_refund left false by a pending
        // refund, keeps btn_cancel disabled.
        if (check_money.isChecked() && check_payment.isChecked() &&
                check_change.isChecked() && check_order.isChecked() &&
                check_refund.isChecked() && check_wx.isChecked()){
            btn_cancel.setEnabled(true);
        } else {
            btn_cancel.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refund:
                // Passes the card chosen in getCards, so this branch relies on getCards having
                // found a userType 2 card; concatenating with "" turns each field into text, and a
                // null field becomes the text "null".
                Intent intent = new Intent(this, NewMineCardDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cardType", userCards.userType + "");
                bundle.putString("cardUserID", userCards.cardUserID + "");
                bundle.putString("cityName", userCards.cityName + "");
                bundle.putInt("type", 0);
                bundle.putSerializable("card", userCards);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_cancel:
                startActivity(new Intent(this,AccountCancelExplainActivity.class));
                break;
        }

    }
    @Override
    protected void onDestroy() {
        LogUtils.d("AccountCancelActivity-----------");
        super.onDestroy();
    }



    /**
     * Fetches the logged-in user's card list; the three follow-up queries all depend on the ids
     * this method stores.
     */
    private void getCards() {
        QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        req.userID = App.getContext().getUser_2().userID;
        // Runs on THREAD_POOL_EXECUTOR instead of the default serial executor, so this task and
        // the three it starts can overlap.
        new AsyncTask<Void, Void, QueryUserInfoListResponse>() {

            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Each query shows its own cancelable loading dialog; cancelling it only hides the
                // dialog, while the request keeps running and onPostExecute still applies its
                // result.
                progressDialog = new Dialog(AccountCancelActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected QueryUserInfoListResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryUserInfoList(req);
            }

            @Override
            protected void onPostExecute(QueryUserInfoListResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null reply is treated as a failed call and shows a generic server-error toast.
                if (response != null) {
                    String responsecode = response.responsecode;

                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Only the first card with userType 2 is used: once its ids are stored,
                        // the three follow-up queries start together and the method returns, so
                        // any later cards are ignored.
                        for (QueryUserInfoListResponse.UserCards userCard : response.userCards) {
                            if (userCard.userType == 2) {
                                userCards = userCard;
                                cardUserID = userCard.cardUserID;
                               userId = userCard.userId;
                               cardId = userCard.cardId;
                                GetCardBalance();
                                getChargeProgress();
                                getRefubdData();
                                return;
                            }
                        }
                        // Reached when no card has userType 2; the checklist is hidden, the
                        // no-info text is shown, and no follow-up query runs.
                        layout_content.setVisibility(View.GONE);
                        tv_no_info.setVisibility(View.VISIBLE);
                    } else {
                        // A non-normal code shows the server's own description and leaves the
                        // checklist as it was.
                        ToastUtil.show(response.responsedesc);
                    }
                } else {
                    ToastUtil.show("服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Looks up the chosen card's balance with queryType 1 and cardUserID, which getCards must
     * already have stored. It ticks check_money and/or check_payment from the sign of the main
     * account fee.
     */
    private void GetCardBalance() {
        BalanceQueryRequest req = new BalanceQueryRequest();
        req.queryType = 1;
        req.queryValue = cardUserID;
        new AsyncTask<Void, Void, BalanceQueryResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(AccountCancelActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected BalanceQueryResponse doInBackground(Void... voids) {
                return req != null ? DelegateFactory.getSvrInstance().balanceQuery(req) : null;
            }

            @Override
            protected void onPostExecute(BalanceQueryResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Unlike getCards, a null or non-normal balance reply shows nothing and ticks no
                // box.
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Only the first account group is read.
                        acctGroup = response.acctGroup.get(0);
                        Long balance = Long.valueOf(acctGroup.mainAcctFee);
                        BigDecimal amountB = BigDecimal.valueOf(balance.longValue());
                        // mainAcctFee is scaled as hundredths: 1234 divided by 100 at scale 2 with
                        // half-up rounding gives "12.34", and -5 gives "-0.05".
                        String cardAmount = amountB.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
                        // A zero fee ticks both the money and payment boxes and hides the refund
                        // button. A negative fee ticks only check_money and also hides it. A
                        // positive fee, for example 500, ticks only check_payment and keeps the
                        // refund button visible, so check_money stays unticked and btn_cancel
                        // stays disabled.
                        if (acctGroup.mainAcctFee == 0) {
                            check_money.setChecked(true);
                            check_payment.setChecked(true);
                            btn_refund.setVisibility(View.GONE);
                        }else if (acctGroup.mainAcctFee < 0){
                            check_money.setChecked(true);
                            btn_refund.setVisibility(View.GONE);
                        }else {
                            check_payment.setChecked(true);
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * @describe 充电进度
     */
    private void getChargeProgress() {
        // Queried by the card's cardId. A normal code ticks check_change and check_order together;
        // any other code leaves both unticked and shows the server message.
        QueryCouponRequest req = new QueryCouponRequest();
        req.cardId = cardId;
        new AsyncTask<Void, Void, AccountResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(AccountCancelActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected AccountResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().chargeProgress(req);
            }

            @Override
            protected void onPostExecute(AccountResponse accountResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (accountResponse != null) {
                    // The status comes from the nested data object rather than a top-level
                    // responsecode, as in the other replies.
                    String code = accountResponse.data.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        check_change.setChecked(true);
                        check_order.setChecked(true);

                    }else{
                        ToastUtil.show(accountResponse.data.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    private void getRefubdData(){
        RefundListRequest refundListRequest = new RefundListRequest();
        // The card's userId must be a decimal integer: Integer.parseInt throws
        // NumberFormatException otherwise, before the task is created.
        refundListRequest.userId = Integer.parseInt(userCards.userId);
        new AsyncTask<Void, Void, RefundListResponse>() {

            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(AccountCancelActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected RefundListResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getRefundList(refundListRequest);
            }

            @Override
            protected void onPostExecute(RefundListResponse refundListResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null refund reply only dismisses the dialog and leaves check_refund untouched.
                if (refundListResponse == null) {
                    return;
                }
                String responsecode = refundListResponse.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)){
                    // Any refund with refundStatus 0 or 1 unticks check_refund and stops the scan.
                    // An empty list, or one holding only other statuses, falls through and ticks
                    // it; for example, statuses [2, 1] stop at the 1 and leave the box unticked.
                    if (refundListResponse.data.size() != 0){
                        for (RefundInfo refundInfo : refundListResponse.data){
                            if ((refundInfo.refundStatus == 0 || refundInfo.refundStatus == 1)){
                                check_refund.setChecked(false);
                                return;
                            }
                        }
                    }
                    check_refund.setChecked(true);
                }else if (responsecode.equals("13010")){
                    check_refund.setChecked(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void) null);
    }
}
