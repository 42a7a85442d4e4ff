/*
 * Shows the worker's charging orders in a RecyclerView and lets the worker end one of them.
 * initData fetches the orders on a background thread, refills the shared data list and refreshes
 * the adapter. Pull-to-refresh calls it at most once every 30 seconds, using the is30s flag and a
 * delayed handler message that clears it. Pressing stop on a row opens a confirm dialog;
 * confirming calls stopChange, which posts a finish request and reloads the list when the server
 * reports success. Both requests show the loading dialog held in progressDialog.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ChargerRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.WorkerOrderAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.RecyCustomItemDecoration;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.util.ArrayList;

public class WorkerChargeingFragment extends Fragment {

    /**
     * Shared by both requests; each onPreExecute replaces it with a new dialog, which the matching
     * onPostExecute dismisses.
     */
    private Dialog progressDialog;
    private SwipeRefreshLayout refresh_layout;
    private RecyclerView recy_order;
    private WorkerOrderAdapter adapter;
    /**
     * Refilled in place rather than reassigned, since the adapter was built with this list.
     */
    private ArrayList<ChargeingProgressResponse.OrderGroup> data=new ArrayList<>();
    /**
     * True for 30 seconds after an accepted pull; while it is set, further pulls are refused.
     */
    private boolean is30s=false;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the one scheduled by the refresh listener; it ends the 30 second block.
            if(msg.what==0){
                is30s=false;
            }
        }
    };
    public static WorkerChargeingFragment newInstance(String param1, String param2) {
        WorkerChargeingFragment fragment = new WorkerChargeingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_worker_chargeing, container, false);
        initView(view);
        return view;
    }

    /**
     * Does not check is30s; only the pull gesture is throttled.
     */
    public void initData() {
        ChargerRequest request=new ChargerRequest();
        new AsyncTask<Void, Void, ChargeingProgressResponse>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeingProgressResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getWorkerOrders(request);
            }

            @Override
            protected void onPostExecute(ChargeingProgressResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Stops the pull spinner whatever the outcome.
                refresh_layout.setRefreshing(false);
                // A null response keeps the current list as it is.
                if (response == null) {
                    return;
                }
                data.clear();
                // On a non-normal code the list stays cleared and the server message is shown.
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    data.addAll(response.data);
                } else {
                    ToastUtil.show(response.msg);
                }
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    private void initView(View view) {
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recy_order = (RecyclerView) view.findViewById(R.id.recy_order);
        recy_order.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recy_order.addItemDecoration(new RecyCustomItemDecoration());
        adapter=new WorkerOrderAdapter(getActivity(),data,false);
        // The listener passes the row's OrderGroup, which goes unchanged to stopChange once the
        // user confirms; cancel does nothing.
        adapter.setOnItemStopListener((pos) ->{
            new AlertDialog(getActivity())
                    .builder()
                    .setMsg("确认结束本次充电")
                    .setPositiveButton("结束充电", v -> {
                        stopChange(pos);
                    })
                    .setNegativeButton("取消", v -> {

                    })
                    .show();
        });
        recy_order.setAdapter(adapter);
        refresh_layout.setOnRefreshListener(() -> {
            // A refused pull still needs setRefreshing(false), because the spinner starts with the
            // gesture.
            if(is30s){
                ToastUtil.show("您的操作过于频繁，请30秒后再试");
                refresh_layout.setRefreshing(false);
            }else{
                is30s=true;
                // Schedules message 0 to arrive in 30000 ms and clear is30s.
                handler.sendEmptyMessageDelayed(0,30*1000);
                initData();
            }
        });
    }

    private void stopChange(ChargeingProgressResponse.OrderGroup orderGroup){
        ChargeFinishRequest request=new ChargeFinishRequest();
        // The order is identified by its chargeOrderNo; the worker name comes from
        // App.getContext().getUser_2().
        request.orderNo=orderGroup.chargeOrderNo;
        //群充
        request.chargeSource=1;
        request.workName= App.getContext().getUser_2().workerName;
        new AsyncTask<Void, Void, NeusoftResponse>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected NeusoftResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().GroupChargeFinish(request);
            }

            @Override
            protected void onPostExecute(NeusoftResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response only closes the dialog.
                if (response == null) {
                    return;
                }
                // Success reloads the whole list, so the finished order's new state comes from the
                // server.
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    ToastUtil.show("充电结束");
                    initData();
                } else {
                    ToastUtil.show(response.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }



}
