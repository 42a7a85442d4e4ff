/*
 * Shows the customer's pay orders in a list loaded ten rows per page, with pull-to-refresh and
 * automatic load-more. initView builds the adapter, wires load-more to raise pageNumber and call
 * initData, and starts the first page load. A refresh resets the adapter, the list field and
 * pageNumber back to 1. initData appends each non-empty page to tmpList, gives the adapter the
 * whole list for page 1 and only the new rows afterwards, and signals the end when a page is empty
 * or fails. Tapping a row whose recordStatus is "2" fetches its payment details and opens
 * OrderInfroActivity.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.PayOrderRequest;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.response.terrace.OrderPayInfoResponse;
import com.sysavio.icharge.service.response.terrace.OrderPayResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.OrderInfroActivity;
import com.sysavio.icharge.view.adapter.adapterNew.OrderPayAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment3 extends Fragment {


    private ImageView iv_back_top;
    private SwipeRefreshLayout swipe_content;
    private RecyclerView recy_content;
    private OrderPayAdapter adapter;
    private TextView tv_no_order;

    /**
     * Collects every row loaded since the last refresh, across pages. Example: pages of 10 and 4
     * rows leave 14 here, and the adapter receives the 4 as load-more data.
     */
    private List<OrderPayResponse.DataBean.InfoListBean> tmpList = new ArrayList<>();
    /**
     * The page the next initData call requests. It starts at 1, rises before each load-more and
     * goes back to 1 on refresh.
     */
    private int pageNumber = 1;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    private void initData(int page) {
        // custId must parse as an int. The page size is fixed at 10, and the page is passed in so
        // the callback can tell page 1 from later pages.
        ChargeHisQueryRequest req = new ChargeHisQueryRequest();
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
       req.pageSize=10;
       req.pageNumber = page;
        new AsyncTask<Void, Void, OrderPayResponse>() {
            Dialog progressDialog ;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(OrderFragment3.this.getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected OrderPayResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryPayOrder(req);
            }

            @Override
            protected void onPostExecute(OrderPayResponse response) {
                // Stops the refresh spinner on every result, including a null response.
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();  
                }
                if(response!=null){
                    String str = response.responsecode;
                    if(ResponseCodeType.Normal.getCode().equals(str)){
                        // A non-empty page is appended to tmpList. Page 1 hands over tmpList
                        // itself, while later pages hand over only the newly received rows.
                        if(response.data.infoList!=null&&response.data.infoList.size()>0){
                            tmpList.addAll(response.data.infoList);
                            if(page==1){
                                adapter.setNewData(tmpList);
                            }else{
                                adapter.setLoadMoreData(response.data.infoList);
                            }
                        }else{
                            // An empty page tells the adapter there is nothing more to load.
                            adapter.loadEnd();
                        }
                    }else{
                        // A non-normal response code is also treated as the end of the data.
                        adapter.loadEnd();
                    }
                    // Only hides the no-order text; this method never shows it.
                    if(tmpList.size()>0){
                        tv_no_order.setVisibility(View.GONE);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public static OrderFragment3 newInstance() {
        return new OrderFragment3();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_order3, container, false);
        initView(mView);

        return mView;
    }

    private void initView(View view) {

        swipe_content = view.findViewById(R.id.swipe_content);
        swipe_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the adapter, the collected rows and the page counter together, so the
                // next load starts again from page 1.
                adapter.reset();
                tmpList.clear();
                pageNumber=1;
                initData(pageNumber);
            }
        });
        swipe_content.setColorSchemeResources(R.color.hotpink, R.color.lightpink, R.color.pink, R.color.peachpuff);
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
        // The adapter is created with null data. The loading, failed and end footers are set
        // before auto load-more is switched on.
        adapter = new OrderPayAdapter(getActivity(), null, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_infor_layout);
        adapter.openAutoLoadMore();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // pageNumber rises before the load, so the first load-more after page 1 asks for
                // page 2.
                pageNumber++;
                initData(pageNumber);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener<OrderPayResponse.DataBean.InfoListBean>() {
            @Override
            public void onItemClick(ViewHolder holder, OrderPayResponse.DataBean.InfoListBean data, int pos) {
                LogUtils.d("data"+data.toString());
                   // Only rows whose recordStatus is "2" fetch payment details; taps on other rows
                   // do nothing.
                   if(data.recordStatus.equals("2")){
                       PayOrderRequest req = new PayOrderRequest();
                       req.chargingOderId = data.orderId;
                       new AsyncTask<Void, Void,  OrderPayInfoResponse>() {
                           Dialog progressDialog ;

                           @Override
                           protected void onPreExecute() {
                               progressDialog = new Dialog(OrderFragment3.this.getActivity(), R.style.lorsalio_loading_dialog);
                               progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                               progressDialog.setCancelable(true);
                               progressDialog.show();
                           }

                           @Override
                           protected OrderPayInfoResponse doInBackground(Void... voids) {
                               return DelegateFactory.getSvrInstance().queryPayOrderInfo(req);
                           }

                           @Override
                           protected void onPostExecute(OrderPayInfoResponse response) {
                               if (progressDialog != null) {
                                   progressDialog.dismiss();
                               }
                               // Stops if the response is missing or the fragment has been
                               // detached, because the Intent and startActivity both need an
                               // attached activity.
                               if(response==null || getActivity()==null){
                                   return;
                               }
                               if(response.responsecode.equals(ResponseCodeType.Normal.getCode())){
                                   Intent intent = new Intent(getActivity(), OrderInfroActivity.class);
                                   // Passes the charge order details, the pay details and a type
                                   // of 1 to OrderInfroActivity.
                                   intent.putExtra("data",response.data.chargeOrderInfo);
                                   intent.putExtra("pay",response.data.PayFirstOrderInfo);
                                   intent.putExtra("type",1);
                                   startActivity(intent);
                               }else{
                                   // On a non-normal code the server message is shown and no
                                   // screen opens.
                                   ToastUtil.show(response.msg);
                               }

                           }
                       }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                   }

            }
        });
        recy_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recy_content.getLayoutManager();
                // Example: when items 3 to 9 are fully visible, 9 is at least 7, so the hidden
                // button appears. It hides again once item 0 is fully visible.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= 7 && iv_back_top.getVisibility() == View.GONE) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    iv_back_top.setVisibility(View.GONE);
                }
            }
        });
        recy_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        recy_content.setAdapter(adapter);
        // The first page loads when the view is built, not in onResume, so returning to this
        // fragment does not fetch again unless the view is recreated.
        initData(pageNumber);
    }

}
