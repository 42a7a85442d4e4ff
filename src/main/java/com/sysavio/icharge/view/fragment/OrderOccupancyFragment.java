/*
 * Shows the signed-in customer's occupancy orders in a pull-to-refresh list, and opens a detail
 * screen when an order is tapped. Each list load or detail query runs as an AsyncTask on the
 * thread-pool executor. A cancelable loading dialog stays up until the result comes back to the
 * main thread. The fragment and the adapter share one ArrayList, so the fragment changes that list
 * in place and then notifies the adapter. initView must run before initData, because the load's
 * result handler uses the swipe layout and adapter that initView creates.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.OrderOccupancyRequest;
import com.sysavio.icharge.service.response.OrderOccupancyDetailResponse;
import com.sysavio.icharge.service.response.OrderOccupancyResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.OrderOccupancyDetailActivity;
import com.sysavio.icharge.view.adapter.adapterNew.OrderOccupancyAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class OrderOccupancyFragment extends Fragment {

    private RecyclerView recy_occupancy;
    private OrderOccupancyAdapter adapter;
    /**
     * Backing list handed to the adapter by reference. It is cleared and refilled in place, never
     * replaced, so the adapter always sees the same instance.
     */
    private ArrayList<OrderOccupancyResponse.OccupancyBean> data = new ArrayList<>();

    private SwipeRefreshLayout swipe_content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_occupancy, container, false);
        // initView runs first because the load that initData starts reaches swipe_content and
        // adapter in its result handler.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        final OrderOccupancyRequest req = new OrderOccupancyRequest();
        // The customer id is parsed on the calling thread, so a non-numeric custId throws
        // NumberFormatException before any request is sent.
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        // Each call, including every pull-to-refresh, builds and shows its own loading dialog, and
        // each task dismisses only the dialog it created.
        new AsyncTask<Void, Void, OrderOccupancyResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected OrderOccupancyResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryOccupancy(req);
            }

            @Override
            protected void onPostExecute(OrderOccupancyResponse response) {
                // Stops the pull-to-refresh spinner whether the load succeeded or not. For the
                // first load from onCreateView nothing is refreshing, so this step is skipped.
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The list is emptied before the response is checked. A null response, or a code
                // other than Normal, therefore leaves an empty list rather than the previous rows.
                data.clear();
                adapter.notifyDataSetChanged();
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        if (response.data.size() > 0) {
                            data.addAll(response.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void initView(View view) {
        swipe_content = (SwipeRefreshLayout) view.findViewById(R.id.swipe_content);
        swipe_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the full load, which clears every row and fetches them
                // again.
                initData();
            }
        });
        swipe_content.setColorSchemeResources(R.color.hotpink, R.color.lightpink, R.color.pink,
                R.color.peachpuff);
        // Places the refresh spinner between 100 and 200 pixels from the top instead of its
        // default position.
        swipe_content.setProgressViewOffset(false, 100, 200);

        recy_occupancy = (RecyclerView) view.findViewById(R.id.recy_occupancy);
        recy_occupancy.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderOccupancyAdapter(getActivity(), data, false);
        recy_occupancy.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<OrderOccupancyResponse.OccupancyBean>() {
            @Override
            public void onItemClick(ViewHolder holder, OrderOccupancyResponse.OccupancyBean bean, int position) {
                orderDetail(bean);
            }
        });
    }

    private void orderDetail(OrderOccupancyResponse.OccupancyBean bean) {
        final OrderOccupancyRequest req = new OrderOccupancyRequest();
        // The detail query is keyed only by the tapped row's occupancy order number.
        req.occupyOrderNo = bean.occupyOrderNo;
        new AsyncTask<Void, Void, OrderOccupancyDetailResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected OrderOccupancyDetailResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryOccupancyDetail(req);
            }

            @Override
            protected void onPostExecute(OrderOccupancyDetailResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response does nothing beyond closing the dialog. The activity check stops
                // the Intent from being built once the fragment is detached.
                if (response != null && getActivity() != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        Intent intent = new Intent(getActivity(), OrderOccupancyDetailActivity.class);
                        // The detail screen receives the whole response payload under the "detail"
                        // extra key.
                        intent.putExtra("detail", response.data);
                        startActivity(intent);
                    } else {
                        // Any code other than Normal shows the server's msg as a toast and stays
                        // on the list.
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
