/*
 * Shows the signed-in user's cards in a list, opens a card's detail screen on tap and lets the
 * user pick a default card. onCreate binds the RecyclerView, then initData builds the adapter over
 * the shared cards list and starts two background requests: one loads the cards into that list,
 * the other fetches the current default card number for the adapter. Checking a card sends a
 * set-default request, and on success the adapter gets the new card number and result code 3000 is
 * set for the caller. Each request shows its own cancelable loading dialog and touches views only
 * in onPostExecute, on the main thread.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.NewMine_CardAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class New_Mine_CardListActivity extends   NewBaseActivity {
    /**
     * The adapter is built over this same list instance, so loaded cards are appended into it and
     * the adapter notified, rather than the field being replaced.
     */
    private List<QueryUserInfoListResponse.UserCards> cards = new ArrayList<>();
    private NewMine_CardAdapter cardAdapter;
    private RecyclerView recy_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__mine__card_list);
        // initView has to run first because initData sets the layout manager and adapter on
        // recy_card, which stays null until findViewById has run.
        initView();
        initData();

    }

    private void initData() {
        initTitle("我的账户");
        // Falls back to 0 when the starting intent carries no "type" extra; the value is only
        // forwarded unchanged to the detail screen.
        int type = getIntent().getIntExtra("type", 0);
        cardAdapter = new NewMine_CardAdapter(cards);
        recy_card.setLayoutManager(new LinearLayoutManager(this));
        recy_card.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener(new NewMine_CardAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(New_Mine_CardListActivity.this, NewMineCardDetailActivity.class);
                Bundle bundle = new Bundle();
                // Appending "" turns each field into text, so a null field arrives in the detail
                // screen as the string "null".
                bundle.putString("cardType", cards.get(position).userType + "");
                bundle.putString("cardUserID", cards.get(position).cardUserID + "");
                bundle.putString("cityName", cards.get(position).cityName + "");
                bundle.putInt("type",type);
                // The whole card also travels as a Serializable so the detail screen can read any
                // field, not just the three strings above.
                bundle.putSerializable("card", (Serializable) cards.get(position));
                intent.putExtras(bundle);
                New_Mine_CardListActivity.this.startActivity(intent);
            }

            @Override
            public void onCheck(int position, boolean isChecked) {
                // Only a check acts; unchecking a card sends nothing to the server.
                if (isChecked) {
                    // Cards with userType 4 are refused as default with a toast instead of a
                    // request.
                    if (cards.get(position).userType != 4)
                        setDefault(position);
                    else
                        ToastUtil.show("礼品卡不能选为默认卡");

                }


            }
        });


        // Both requests run concurrently on the thread pool, so the default card number may reach
        // the adapter before or after the card list arrives.
        Getcards();
        getDefault();

    }

    @Override
    protected void initView() {
        super.initView();
        recy_card = (RecyclerView) findViewById(R.id.recy_card);
    }



    /**
     * position is read again in onPostExecute to get the card id for the adapter, so it relies on
     * the list not changing while the request is in flight.
     */
    private void setDefault(int position) {
        DefaultRequest defaultRequest = new DefaultRequest();
        defaultRequest.defaultCardNumber = cards.get(position).cardId;

        new AsyncTask<Void, Void, DefaultResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(New_Mine_CardListActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // Cancelling the dialog only hides it; the request keeps running and its result is
                // still applied.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected DefaultResponse doInBackground(Void... params) {
                DefaultResponse response = DelegateFactory.getSvrInstance()
                        .setDefault(defaultRequest);
                return response;
            }

            @Override
            protected void onPostExecute(DefaultResponse result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if (result != null) {
                    if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        // The adapter is updated only after the server accepts the change, not at
                        // the moment the box is checked.
                        cardAdapter.setCardNo(cards.get(position).cardId);
                        // 3000 tells the calling screen the default card changed; it is set only
                        // on a successful response.
                        setResult(3000);
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getDefault() {
        // The request is sent with no fields filled in.
        DefaultRequest defaultRequest = new DefaultRequest();
        new AsyncTask<Void, Void, DefaultResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(New_Mine_CardListActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected DefaultResponse doInBackground(Void... params) {
                DefaultResponse response = DelegateFactory.getSvrInstance()
                        .getDefault(defaultRequest);
                return response;
            }

            @Override
            protected void onPostExecute(DefaultResponse result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if (result != null) {
                    if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        // result.data is handed to the adapter as the default card number, the
                        // same kind of value setDefault sends as cardId.
                        cardAdapter.setCardNo(result.data);
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


    private void Getcards() {
        QueryUserInfoListRequest loginRequest = new QueryUserInfoListRequest();
        // The user id comes from the app-wide user_2 object, so a user must already be signed in
        // when this screen opens.
        loginRequest.userID = App.getContext().getUser_2().userID;

        new AsyncTask<Void, Void, QueryUserInfoListResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(New_Mine_CardListActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected QueryUserInfoListResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryUserInfoList(loginRequest);
            }

            @Override
            protected void onPostExecute(QueryUserInfoListResponse result) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                if (result != null) {
                    String responsecode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // The list is never cleared before addAll, so each successful call appends
                        // its cards after any already shown.
                        cards.addAll(result.userCards);
                        cardAdapter.notifyDataSetChanged();
                    } else {
                        // A non-normal response code shows the server's own description; a null
                        // result shows a generic server error.
                        ToastUtil.show(New_Mine_CardListActivity.this, result.responsedesc);
                    }
                } else {
                    ToastUtil.show(New_Mine_CardListActivity.this, "服务器响应异常");
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


}
