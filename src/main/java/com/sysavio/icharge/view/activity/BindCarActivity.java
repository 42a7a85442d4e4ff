/*
 * Lists the customer's card records with their bound vehicles and lets the user change or remove a
 * plate. initData fetches car status for the logged-in customer on a background thread, rebuilds
 * the shared list and refreshes the adapter created in initView, so initView must run before
 * initData. Tapping an item opens ChangeBindCarActivity for a result, and every return reloads
 * through initData. The adapter's delete callback reaches deleteCar, which clears the entry's
 * plate locally once the server confirms.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.DeleteCarRequest;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.BindCarAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.NewBindCarAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;

/**
 * @description: 绑定车辆
 */

public class BindCarActivity extends NewBaseActivity {


    private RecyclerView rl_car;
    private BindCarAdapter bindCarAdapter;
    /**
     * Shared by reference with newBindCarAdapter. It is always changed in place (clear, add,
     * remove) and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<BindCarCardModel> list = new ArrayList<>();
    /**
     * Card number from the launching intent. initData blanks it when that card already has a
     * plate, and a value still set after the loop brings up the binding prompt.
     */
    private String cardNo;
    private NewBindCarAdapter newBindCarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_car);
        InitHeader("车辆信息管理");
        // initData needs newBindCarAdapter, which initView creates.
        initView();
        initData();
    }




    private void initData() {
        // Read again on every call, including reloads from onActivityResult, so a value blanked in
        // an earlier pass is restored from the intent.
        cardNo = getIntent().getStringExtra("cardNo");
        final CarStatusRequest statusRequest = new CarStatusRequest();
        statusRequest.custId = App.getContext().getUser_2().custId;
        new AsyncTask<Void, Void, CarStatusResponse>() {

            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(BindCarActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CarStatusResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getCarStatus(statusRequest);
            }
            @Override
            protected void onPostExecute(CarStatusResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    return;
                }
                // Only the normal response code rebuilds the list; any other code just shows
                // response.msg.
                if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    list.clear();
                    for (int i = 0; i < response.userList.size(); i++) {

                        // Entries with userType "3" are dropped and take no part in the cardNo
                        // check. For example, types "1", "3", "2" leave two entries in list.
                        if (response.userList.get(i).userType.equals("3")) {
                            continue;
                        }

                        list.add(response.userList.get(i));
                        // If cardNo matches this entry's cardId and the entry already has a
                        // non-empty carNo, cardNo is blanked and no prompt appears. If no entry
                        // matches, or the match has no plate, the prompt is shown.
                        if(!TextUtils.isEmpty(cardNo)){
                            if(cardNo.equals(response.userList.get(i).cardId)){
                                if(!TextUtils.isEmpty(response.userList.get(i).userCar.carNo)){
                                    cardNo = "";
                                }

                            }
                        }
                    }
                    newBindCarAdapter.notifyDataSetChanged();
                    if(!TextUtils.isEmpty(cardNo)){
                        // The prompt names the card number still held in cardNo.
                        new AlertDialog(BindCarActivity.this).builder().setMsg("绑定"+ cardNo +"账户车牌号后，即可开具占位费发票").setPositiveButton("去绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }

                } else {
                    ToastUtil.show(response.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected void initView() {
        rl_car = (RecyclerView) findViewById(R.id.rl_car);

        rl_car.setLayoutManager(new LinearLayoutManager(this));
        newBindCarAdapter = new NewBindCarAdapter(this ,list,false);
        rl_car.setAdapter(newBindCarAdapter);
        newBindCarAdapter.setOnItemClickListener(new OnItemClickListener<BindCarCardModel>() {
            @Override
            public void onItemClick(ViewHolder holder, BindCarCardModel data, int position) {
                Intent intent = new Intent(BindCarActivity.this, ChangeBindCarActivity.class);
                intent.putExtra("data",data);

                // Request code 300. onActivityResult ignores both request and result codes.
                startActivityForResult(intent,300);
            }
        });

        newBindCarAdapter.setOnDeleteCarListener(new NewBindCarAdapter.OnDeleteCarListener() {
            @Override
            public void onDeleteCar(BindCarCardModel modelCard) {
                deleteCar(modelCard);
            }
        });
    }

    private void deleteCar(BindCarCardModel modelCard) {
        final DeleteCarRequest carRequest = new DeleteCarRequest();
        // The removal is identified by the userCarId of the car attached to this card record.
        carRequest.userCarId = modelCard.userCar.userCarId;
        new AsyncTask<Void, Void, Response>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(BindCarActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().removeLicensePlateBinding(carRequest);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    return;
                }
                if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    // The record stays, but with an empty carNo. Because it is removed and added
                    // back, it moves to the end of the list. remove(Object) finds it by equals.
                    list.remove(modelCard);
                    modelCard.userCar.carNo = "";
                    list.add(modelCard);
                    newBindCarAdapter.notifyDataSetChanged();
                    ToastUtil.show("删除成功");
                }else
                    ToastUtil.show(response.getResponsedesc());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every return from ChangeBindCarActivity, including a cancelled one, so the
        // list reflects server state.
        initData();

    }

    /**
     * Sets up the shared header: the left image closes the activity and the title text is set to
     * str.
     */
    private void InitHeader(String str) {
        ImageView imageView = (ImageView) findViewById(R.id.imageView_left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.textView_title);
        textView.setText(str);
    }
}
