/*
 * Shows a customer's charge history in a pull-to-refresh list split into three tabs: all rows,
 * pending rows, and the rest. The "type" value from the arguments sets the query type sent to the
 * server, the pending tab's label, which status field marks a row as pending, and which cancel
 * call a row's cancel button makes. initData fetches on a pool thread, refills the three list
 * fields and gives the adapter the one matching the checked radio button. The radio listener later
 * switches between those same lists without fetching again. Data reloads on every onResume, on
 * pull-to-refresh and after a successful cancel.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RegularTimeRequest;
import com.sysavio.icharge.service.request.ReservRequest;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.RegularTimeActivity;
import com.sysavio.icharge.view.adapter.adapterNew.OrderAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemChildClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderFragment2 extends Fragment {


    private ImageView iv_back_top;
    private SwipeRefreshLayout swipe_content;
    private RecyclerView recy_content;
    private OrderAdapter adapter;
    private RadioGroup radio_type;
    private TextView tv_no_order;

    /**
     * Every row of the last successful non-empty response, in server order. It backs the radio_all
     * tab and decides whether the no-order text is hidden.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpList = new ArrayList<>();
    /**
     * Rows judged pending: bookingStatus 0 when type is 2, otherwise timedStatus 1. It backs the
     * radio_ing tab.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpingList = new ArrayList<>();
    /**
     * Starts as a copy of tmpList and loses each pending row, so it holds everything else.
     * Example: rows with timedStatus 1, 0, 1 leave one row here and two in tmpingList. It backs
     * the radio_finish tab.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpotherList = new ArrayList<>();
    private RadioButton radio_ing;
    /**
     * Defaults to 0 when setArguments is never called, as with newInstance. It is sent as
     * queryType and compared against 2 and 3 in initView and the cancel handler.
     */
    private int type=0;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        type = args.getInt("type");
    }

    private void initData() {
        // custId must parse as an int, or Integer.parseInt throws NumberFormatException. The task
        // runs on AsyncTask.THREAD_POOL_EXECUTOR rather than the default serial executor.
        ChargeHisQueryRequest req = new ChargeHisQueryRequest();
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        req.queryType = type;
        new AsyncTask<Void, Void, ChargeHisQueryResponse>() {
            Dialog progressDialog ;

            @Override
            protected void onPreExecute() {
                // The loading dialog is cancelable, but cancelling it does not stop the task;
                // onPostExecute still runs and dismisses it.
                progressDialog = new Dialog(OrderFragment2.this.getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeHisQueryResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().chargeHisQuery(req);
            }

            @Override
            protected void onPostExecute(ChargeHisQueryResponse response) {
                // Stops the pull-to-refresh spinner whether or not the call succeeded.
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response, a non-normal code or an empty data list leaves the three lists
                // and the adapter as they were.
                if(response!=null){
                    String str = response.responsecode;
                    if(ResponseCodeType.Normal.getCode().equals(str)){
                        if(response.data!=null&&response.data.size()>0){
                            // The tab group appears only after some rows have come back.
                            radio_type.setVisibility(View.VISIBLE);
                            // The lists are refilled in place, so the radio listener, which reads
                            // these same fields, sees the new rows.
                            tmpList.clear();
                            tmpingList.clear();
                            tmpotherList.clear();
                            tmpList.addAll(response.data);
                            tmpotherList.addAll(response.data);
                            // move pending orders from the "other" list into the in-progress list
                            for(ChargeHisQueryResponse.ChargeHisGroup group:tmpList){
                                // With type 2, pending means bookingStatus 0; for any other type
                                // it means timedStatus 1. remove drops the first element equal to
                                // group from the copy.
                                if(type==2){
                                    if(group.bookingStatus==0){
                                        tmpingList.add(group);
                                        tmpotherList.remove(group);
                                    }
                                }else{
                                    if(group.timedStatus== 1){
                                        tmpingList.add(group);
                                        tmpotherList.remove(group);
                                    }
                                }

                            }

                            // Re-applies the currently checked tab, so a reload keeps the user on
                            // the same tab. If no button matches a case, the adapter is not
                            // updated.
                            switch (radio_type.getCheckedRadioButtonId()){
                                case R.id.radio_all:
                                    adapter.setNewData(tmpList);
                                    break;
                                case R.id.radio_ing:
                                    adapter.setNewData(tmpingList);
                                    break;
                                case R.id.radio_finish:
                                    adapter.setNewData(tmpotherList);
                                    break;
                            }
                        }
                    }
                    // In this method the no-order text is only ever hidden, never shown. Showing
                    // it happens in the radio listener.
                    if(tmpList.size()>0){
                        tv_no_order.setVisibility(View.GONE);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sets no arguments, so type stays 0 unless setArguments is called afterwards.
     */
    public static OrderFragment2 newInstance() {
        return new OrderFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_order2, container, false);
        initView(mView);

        return mView;
    }

    private void initView(View view) {
        radio_type = view.findViewById(R.id.radio_type);
        radio_ing = view.findViewById(R.id.radio_ing);
        // Only the pending tab's label depends on type. Values other than 2 and 3 keep the label
        // from the layout.
        if(type ==2){
            radio_ing.setText("已预约");
        }else if(type ==3){
            radio_ing.setText("待充电");
        }
        swipe_content = view.findViewById(R.id.swipe_content);
        swipe_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the adapter and clears the three lists before fetching again. Without the
                // clearing, an empty response after a refresh would leave the old rows in the
                // lists.
                adapter.reset();
                tmpList.clear();
                tmpingList.clear();
                tmpotherList.clear();
                initData();
            }
        });
        swipe_content.setColorSchemeResources(R.color.hotpink, R.color.lightpink, R.color.pink, R.color.peachpuff);
        // The spinner starts at offset 100 and is pulled down to 200 pixels.
        swipe_content.setProgressViewOffset(false, 100, 200);
        tv_no_order = view.findViewById(R.id.tv_no_order);
        iv_back_top = view.findViewById(R.id.iv_back_top);
        recy_content = view.findViewById(R.id.recy_content);
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recy_content.scrollToPosition(0);
                iv_back_top.setVisibility(View.GONE);
            }
        });
        // The adapter is created with null data. Rows arrive later through setNewData, from
        // initData or the radio listener.
        adapter = new OrderAdapter(getActivity(), null, false,type);
        adapter.setOnItemClickListener(new OnItemClickListener<ChargeHisQueryResponse.ChargeHisGroup>() {
            @Override
            public void onItemClick(ViewHolder holder, ChargeHisQueryResponse.ChargeHisGroup data, int pos) {
                // Only rows with timedStatus 1 open RegularTimeActivity, and other rows ignore
                // taps. The extra passes timedTime formatted as yyyy-MM-dd HH:mm:ss;
                // SimpleDateFormat.format(Object) accepts a Date or a Number of epoch milliseconds
                // and throws IllegalArgumentException otherwise.
                if(data.timedStatus== 1){
                    Intent intent = new Intent(getActivity(), RegularTimeActivity.class);
                    intent.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.timedTime));
                    startActivity(intent);
                }

            }
        });
        adapter.setOnItemChildClickListener(R.id.btn_cancel,new OnItemChildClickListener<ChargeHisQueryResponse.ChargeHisGroup>() {
            @Override
            public void onItemChildClick(ViewHolder holder, ChargeHisQueryResponse.ChargeHisGroup data, int pos) {
                // With type 2 the confirmed cancel calls cancelReserv; any other type calls
                // cancelRegularTime. Both identify the target only by the row's poleCode, sent as
                // gunNumber.
                if(type ==2){
                    new AlertDialog(getActivity()).builder()
                            .setTitle("是否取消预约")
                            .setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The request is built when "yes" is tapped, capturing the row
                                    // data that was bound when the button was clicked.
                                    ReservRequest req = new ReservRequest();
                                    req.gunNumber = data.poleCode;
                                    new AsyncTask<Void, Void, Response>() {
                                        Dialog progressDialog = null;

                                        @Override
                                        protected void onPreExecute() {
                                            progressDialog = new Dialog(OrderFragment2.this.getActivity(), R.style.lorsalio_loading_dialog);
                                            progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                            progressDialog.setCancelable(true);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected Response doInBackground(Void... voids) {
                                            return DelegateFactory.getSvrInstance().cancelReserv(req);

                                        }

                                        @Override
                                        protected void onPostExecute(Response response) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            if(response!=null){
                                                if(response.responsecode.equals(ResponseCodeType.Normal.getCode())) {//提交成功

                                                    // On success the whole list is fetched again rather
                                                    // than the row being removed locally. The server
                                                    // message is toasted in either case.
                                                    initData();
                                                }
                                                ToastUtil.show(response.msg);
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});

                                }
                            }).show();
                }else {
                    new AlertDialog(getActivity()).builder()
                            .setTitle("是否取消定时")
                            .setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same flow as the booking cancel, but against the
                                    // timed-charge service.
                                    RegularTimeRequest req = new RegularTimeRequest();
                                    req.gunNumber = data.poleCode;
                                    new AsyncTask<Void, Void, Response>() {
                                        Dialog progressDialog = null;

                                        @Override
                                        protected void onPreExecute() {
                                            progressDialog = new Dialog(OrderFragment2.this.getActivity(), R.style.lorsalio_loading_dialog);
                                            progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                            progressDialog.setCancelable(true);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected Response doInBackground(Void... voids) {
                                            return DelegateFactory.getSvrInstance().cancelRegularTime(req);
                                        }

                                        @Override
                                        protected void onPostExecute(Response response) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            if(response!=null){
                                                // The message is toasted whether or not the cancel
                                                // succeeded. A normal code also triggers a full
                                                // reload.
                                                ToastUtil.show(response.msg);
                                                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {//提交成功
                                                    initData();
                                                }
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                                }
                            }).show();
                }

            }
        });

        recy_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set below. Example: when items 2 to 8
                // are fully visible, 8 is at least 7, so the hidden button appears; it hides once
                // item 0 is fully visible again. Between those states it keeps its current
                // visibility.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recy_content.getLayoutManager();
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= 7 && iv_back_top.getVisibility() == View.GONE) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    iv_back_top.setVisibility(View.GONE);
                }
            }
        });
        recy_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        recy_content.setAdapter(adapter);
        radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                LogUtils.d("checkedId:"+i+","+R.id.radio_ing);
                // Switching tabs only swaps which list the adapter shows and toggles the no-order
                // text; nothing is fetched. The all and finished tabs also jump back to the top,
                // while the pending tab keeps the scroll position.
                switch (i){
                    case R.id.radio_all:
                        adapter.setNewData(tmpList);
                        recy_content.scrollToPosition(0);
                        if(tmpList.size()==0){
                            tv_no_order.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.radio_ing:
                        adapter.setNewData(tmpingList);
                        if(tmpingList.size()==0){
                            tv_no_order.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.radio_finish:
                        adapter.setNewData(tmpotherList);
                        recy_content.scrollToPosition(0);
                        if(tmpotherList.size()==0){
                            tv_no_order.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches again each time the fragment resumes, including its first display, so
        // onCreateView does no load of its own. The lists are not cleared first; initData clears
        // them only when the new response has rows.
        initData();
    }
}
