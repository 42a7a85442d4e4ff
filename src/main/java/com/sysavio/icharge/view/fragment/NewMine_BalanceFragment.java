/*
 * Shows one card's balance page and drives its refund flow, using the card, card type and account
 * selector passed in the fragment arguments. Each onResume picks one of three paths from those
 * arguments: a gift-card detail query, a fixed zero display, or a balance query run alongside a
 * refund-amount query. Results come back on AsyncTask callbacks that fill the text views and store
 * the balance group and refund response in fields. The submit button's confirm dialog reads those
 * two fields to choose which refund screen to open, and the refund-rule check sets whether the
 * button is enabled.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RefundMoneyRequest;
import com.sysavio.icharge.service.request.RuleCheckingRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.response.GiftCardInforResponse;
import com.sysavio.icharge.service.response.RefundMoneyResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.NewMineCardDetailActivity;
import com.sysavio.icharge.view.activity.RefundActivity;
import com.sysavio.icharge.view.activity.RefundApplicationActivity;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * Must be hosted by NewMineCardDetailActivity for the gift-card path, because that path casts
 * getActivity() to it.
 */
public class NewMine_BalanceFragment extends Fragment {

    private TextView tv_card;
    private TextView tv_use;
    /**
     * txt_refund is the label and tv_refund the value of the same row, which shows either the
     * refundable amount or the issuing city.
     */
    private TextView txt_refund, tv_refund;
    private TextView tv_type_account;
    private ImageView iv_type_account;
    private TextView tv_type_money;
    private Button btn_submit;
    /**
     * Set only when the refund query reports the card refundable; until then the confirm button
     * does nothing.
     */
    private RefundMoneyResponse refund;

    private QueryUserInfoListResponse.UserCards userCards;

    /**
     * Replaced from the arguments in initView; the value "3" selects the zero-balance display.
     */
    private String tmpCardType = "1";

    /**
     * Chooses which sub-account the second row shows: 0 for the main (funds) account, anything
     * else for the gift account.
     */
    private int type;
    /**
     * First account group of the balance response; the dialog needs it for the card number, so it
     * stays null until GetCardBalance succeeds.
     */
    private BalanceQueryResponse.AcctGroup acctGroup;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them; all inputs
     * arrive through getArguments().
     */
    public NewMine_BalanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_mine__balance, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds views, wires the submit dialog and reads the arguments; data loading waits for
     * onResume, which runs after this.
     */
    private void initView(View view) {
        tv_card = (TextView) view.findViewById(R.id.tv_card);
        tv_use = (TextView) view.findViewById(R.id.tv_use);
        txt_refund = (TextView) view.findViewById(R.id.txt_refund);
        tv_refund = (TextView) view.findViewById(R.id.tv_refund);
        tv_type_account = (TextView) view.findViewById(R.id.tv_type_account);
        iv_type_account = (ImageView) view.findViewById(R.id.iv_type_account);
        tv_type_money = (TextView) view.findViewById(R.id.tv_type_money);

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog asks the user to confirm the refund, warning that the gifted amount
                // will be cleared.
                AlertDialog alertDialog = new AlertDialog(getActivity());
                alertDialog.builder()
                        .setTitle("温馨提示")
                        .setMsg("退款后，赠送金额将清零，是否确认退款？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The refund and balance results arrive from separate async tasks,
                                // so both must have landed before either screen can be built.
                                if (refund == null || acctGroup == null) {
                                    return;
                                }
                                // An online-refundable balance of zero sends the user to the
                                // application form with the total refundable amount; any other
                                // value opens the direct refund screen with the whole refund
                                // response. Both use request code 100.
                                if (Double.parseDouble(refund.data.onLineRefundableBalance) == 0) {
                                    Intent intent = new Intent(getActivity(), RefundApplicationActivity.class);
                                    intent.putExtra("money", refund.data.refundableBalance);
                                    intent.putExtra("card", acctGroup.cardNo);
                                    intent.putExtra("userId", userCards.userId);
                                    startActivityForResult(intent, 100);
                                } else {
                                    Intent intent =
                                            new Intent(getActivity(), RefundActivity.class);
                                    intent.putExtra("cardId", acctGroup.cardNo);
                                    intent.putExtra("refund", refund);
                                    intent.putExtra("card", userCards);
                                    startActivityForResult(intent, 100);
                                }
                            }
                        })
                        .setNegativeButton("否", new View.OnClickListener() {
                            // Choosing "No" runs no action of its own.
                            @Override
                            public void onClick(View v) {
                            }
                        });
                // With both flags off, back and outside taps do not close the dialog, so the user
                // must answer it.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });


        // Expects keys "card" (a serialized UserCards), "cardType" and "type".
        Bundle bundle = getArguments();



        userCards = (QueryUserInfoListResponse.UserCards) bundle.getSerializable("card");
        tmpCardType = bundle.getString("cardType");
        type = bundle.getInt("type");

    }

    /**
     * Runs on every resume, so the page reloads when the user comes back from a refund screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // User type 4 is the gift-card layout: the rows are relabelled to issuing city and
        // validity, and the gift-card service is queried by card id.
        if (userCards.userType == 4) {
            txt_refund.setText("发卡城市");
            tv_type_account.setText("有效期    ");
            iv_type_account.setImageResource(R.drawable.icon_card_time);
            tv_refund.setText(userCards.cityName);
            BalanceQueryRequest balanceQueryRequest = new BalanceQueryRequest();
            balanceQueryRequest.cardId = userCards.cardUserID;
            getGifAccount(balanceQueryRequest);

        } else if (tmpCardType.equals("3")) {
            tv_use.setText("¥0.00元");
            tv_type_money.setText("¥0.00元");
            tv_refund.setText("¥0.00元");
            btn_submit.setVisibility(View.GONE);
        } else {
            // The balance and refund queries start together; the refund rule check follows only
            // after the refund query succeeds.
            BalanceQueryRequest request = new BalanceQueryRequest();
            request.queryType = 1;
            request.queryValue = userCards.cardUserID;
            GetCardBalance(request);
            getRefund();
        }
    }

    /**
     * The req null check in doInBackground makes the task return null, which onPostExecute skips
     * without touching the views.
     */
    public void getGifAccount(final BalanceQueryRequest req) {
        AsyncTask<Void, Void, GiftCardInforResponse> task = new AsyncTask<Void, Void, GiftCardInforResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // The user can close the loading dialog with back; the request still runs and its
                // result still fills the views.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected GiftCardInforResponse doInBackground(Void... values) {
                GiftCardInforResponse response = null;
                if (req != null) {
                    response = DelegateFactory.getSvrInstance().getGiftCardDetail(req);
                }

                return response;
            }

            @Override
            protected void onPostExecute(GiftCardInforResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // giftBalance is in hundredths and is rounded half-up to two places, e.g.
                        // 12345 becomes "123.45" and 5 becomes "0.05".
                        String mBalance = response.data.giftBalance.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                .toString();
                        tv_card.setText(response.data.cardId);
                        tv_use.setText("¥" + mBalance + "元");
                        tv_refund.setText(response.data.cityName);
                        // Passes the usage instructions up to the host activity only while the
                        // fragment is still attached.
                        if (getActivity() != null) {
                            ((NewMineCardDetailActivity) getActivity()).setUseInstruction(response.data.useInstruction);
                        }
                        // validTime is parsed with the "yyyy-MM-dd HH:mm:ss" pattern; a time
                        // earlier than now shows the expired text, otherwise the date is
                        // reformatted into year-month-day form.
                        if (System.currentTimeMillis() > DateTimeUtil.getTime(response.data.validTime,
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))) {
                            tv_type_money.setText("已过期");
                        } else {
                            String cardType = DateTimeUtil.formatTime(response.data.validTime, new SimpleDateFormat("yyyy年MM月dd日"));
                            tv_type_money.setText(cardType);
                        }

                    }
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run in parallel with the other queries instead of
        // waiting on AsyncTask's serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Only the first account group of the response is used.
     */
    private void GetCardBalance(final BalanceQueryRequest req) {
        AsyncTask<Void, Void, BalanceQueryResponse> task = new AsyncTask<Void, Void, BalanceQueryResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected BalanceQueryResponse doInBackground(Void... values) {
                BalanceQueryResponse response = null;
                if (req != null) {
                    response = DelegateFactory.getSvrInstance().balanceQuery(req);
                }

                return response;
            }

            @Override
            protected void onPostExecute(BalanceQueryResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        acctGroup = response.acctGroup.get(0);
                        // All three fees are in hundredths, e.g. a realFee of 1999 is shown as
                        // "¥19.99元".
                        Long mRealFee = Long.valueOf(acctGroup.realFee);
                        Long mMainFee = Long.valueOf(acctGroup.mainAcctFee);
                        Long mOtherFee = Long.valueOf(acctGroup.otherAcctFee);

                        String mRealBalance = BigDecimal.valueOf(mRealFee).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                .toString();
                        String mMianBalance = BigDecimal.valueOf(mMainFee).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                .toString();
                        String mOtherBalance = BigDecimal.valueOf(mOtherFee).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                .toString();

                        tv_card.setText(acctGroup.cardNo);
                        tv_use.setText("¥" + mRealBalance + "元");

                        // The card number and usable balance always show; type decides whether the
                        // second row is the main account or the gift account.
                        if (type == 0) {
                            tv_type_account.setText("资金账户");
                            iv_type_account.setImageResource(R.drawable.icon_card_account);
                            tv_type_money.setText("¥" + mMianBalance + "元");


                        } else {
                            tv_type_account.setText("赠送账户");
                            iv_type_account.setImageResource(R.drawable.icon_card_gift);
                            tv_type_money.setText("¥" + mOtherBalance + "元");
                        }

                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }



    /**
     * Runs without a loading dialog, since GetCardBalance already shows one for the same refresh.
     */
    private void getRefund() {
        final RefundMoneyRequest req_refund = new RefundMoneyRequest();
        req_refund.cardId = userCards.cardUserID;
        req_refund.userID = userCards.userId;
        AsyncTask<Void, Void, RefundMoneyResponse> task
                = new AsyncTask<Void, Void, RefundMoneyResponse>() {
            @Override
            protected RefundMoneyResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getRefundMoney(req_refund);
            }

            @Override
            protected void onPostExecute(RefundMoneyResponse response) {
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // Only a refundable card stores the response and goes on to the rule check;
                    // otherwise the refund row keeps its layout text.
                    if (response.data.isRefundableCode.equals("1")) {
                        refund = response;
                        getRefundRule(response.data.refundableBalance);
                        // refundableBalance is shown as the server sends it, without the division
                        // by 100 used for the fee fields.
                        tv_refund.setText("¥" + response.data.refundableBalance + "元");
                    }
                } else {
                    // A non-normal response code shows the server's message as a toast.
                    ToastUtil.show(response.msg);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Checks whether a refund of the given amount is allowed for this card and user, and sets the
     * submit button from the answer.
     */
    private void getRefundRule(String account) {
        final RuleCheckingRequest ruleCheckingRequest = new RuleCheckingRequest();
        ruleCheckingRequest.cardId = userCards.cardUserID;
        ruleCheckingRequest.account = account;
        ruleCheckingRequest.userId = userCards.userId;

        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().ruleChecking(ruleCheckingRequest);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // Enables the button only on a normal response; any other code disables it and
                    // toasts the reason, while a null response leaves the button as it was.
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setEnabled(false);
                    ToastUtil.show(response.msg);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
