/*
 * Shows the user's charging orders in a list with three tabs: every order, the paged history
 * records, and the orders currently charging. History pages come from chargeHisQuery through
 * initData, which appends each page to both tmpList and tmpChargeList. initChargeing runs on every
 * resume and refresh, fetches the in-progress orders and puts them at the front of tmpList in
 * place of the previous set. Switching tabs only swaps which list the adapter shows, so it makes
 * no request. Tapping an order either loads its details and opens the order screen or, when it
 * carries a status, broadcasts and opens the charging screen.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.response.ChargeDetailResponse;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.NewChargeringActivity3;
import com.sysavio.icharge.view.activity.OrderInfroActivity;
import com.sysavio.icharge.view.adapter.adapterNew.New_Mine_ChargeAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment {


    private New_Mine_ChargeAdapter adapter;
    private RadioGroup radio_type;
    private RadioButton radio_ing;
    private SwipeRefreshLayout swipe_content;
    private RadioButton radio_finish;
    private ImageView iv_back_top;
    private RecyclerView recy_content;
    private TextView tv_no_order;
    /**
     * Backs the "all" tab: the current in-progress orders first, then every history page loaded so
     * far in request order.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpList = new ArrayList<>();
    /**
     * History records from chargeHisQuery only, appended page by page, shown in the radio_finish
     * tab.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpChargeList = new ArrayList<>();
    /**
     * In-progress orders from queryAllChargeOrder, replaced as a whole on each initChargeing call
     * and shown in the radio_ing tab.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpChargeingList = new ArrayList<>();
    /**
     * 1-based number of the history page most recently requested: load-more advances it, a swipe
     * refresh resets it to 1, and a failed page steps it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    public OrderFragment() {
        // Required empty public constructor
    }


    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    /**
     * The parameter shadows the pageIndex field, so the page this request asked for stays fixed
     * even if the field changes before the response arrives.
     */
    private void initData(final int pageIndex){
        final ChargeHisQueryRequest req = new ChargeHisQueryRequest();
        // Integer.parseInt throws NumberFormatException if the stored customer id is not a plain
        // integer.
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        req.pageSize = pageSize;
        req.pageIndex = pageIndex;
        // The result is handled on the UI thread, so the shared lists are only changed there.
        // THREAD_POOL_EXECUTOR lets this request run alongside initChargeing instead of queuing
        // behind it.
        new AsyncTask<Void, Void, ChargeHisQueryResponse>() {
            Dialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // Being cancelable lets the user dismiss the dialog, but the request keeps running
                // and its result is still applied.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeHisQueryResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().chargeHisQuery(req);
            }

            @Override
            protected void onPostExecute(ChargeHisQueryResponse rsp) {
                // Either this task or initChargeing may finish a swipe refresh, so each one stops
                // the spinner if it is still showing.
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                if(rsp != null) {
                    String responsecode = rsp.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        if (rsp.chargeRecords != null && rsp.chargeRecords.size() > 0) {
                            radio_type.setVisibility(View.VISIBLE);
                            // Each page is added to both lists, so the "all" tab and the history
                            // tab grow together regardless of which tab is checked.
                            tmpChargeList.addAll(rsp.chargeRecords);
                            tmpList.addAll(rsp.chargeRecords);
                            // On the first page the adapter is pointed at the whole list for the
                            // current tab. Later pages hand only the new records to
                            // setLoadMoreData, which appends them to what is shown.
                            if (pageIndex == 1) {
                                if(radio_type.getCheckedRadioButtonId() == R.id.radio_all){
                                    adapter.setNewData(tmpList);
                                }else {
                                    adapter.setNewData(tmpChargeList);
                                }
                            } else {
                                adapter.setLoadMoreData(rsp.chargeRecords);
                            }
                        } else {
                            // An empty page means the server has no more records, so the adapter
                            // shows its end footer and stops asking for more.
                            adapter.loadEnd();
                        }
                    } else {
                        adapter.loadEnd();
                    }
                    // The empty-state text is only hidden here; showing it is left to the tab
                    // listener and initChargeing.
                    if (tmpList.size() > 0) {
                        tv_no_order.setVisibility(View.GONE);
                    }
                }
                // A null response or any code other than Normal counts as a failed page.
                boolean loaded = rsp != null
                        && ResponseCodeType.Normal.getCode().equals(rsp.responsecode);
                // Rolls the page number back so the next load-more asks for the same page again.
                // For example, if page 3 fails the field goes back to 2, and the next load-more
                // requests page 3. The equality check skips the rollback when a refresh has
                // already reset the field to 1 meanwhile, and page 1 is never lowered.
                if (!loaded && OrderFragment.this.pageIndex == pageIndex && pageIndex > 1) {
                    OrderFragment.this.pageIndex -= 1;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        initView(view);
        // Only the first history page is requested here; in-progress orders arrive from onResume,
        // which runs after the view is created.
        initData(pageIndex);
        return view;
    }

    private void initView(View v) {
        radio_type = (RadioGroup) v.findViewById(R.id.radio_type);
        radio_ing = (RadioButton) v.findViewById(R.id.radio_ing);
        radio_finish = (RadioButton) v.findViewById(R.id.radio_finish);
        radio_ing.setText("充电中");
        radio_finish.setText("已完成");
        swipe_content = (SwipeRefreshLayout) v.findViewById(R.id.swipe_content);
        swipe_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Outside the in-progress tab a refresh starts over: the adapter, the page number
                // and all three lists are cleared, then both requests run again. In the
                // in-progress tab only that list is refetched and the history pages are kept.
                if (radio_type.getCheckedRadioButtonId() != R.id.radio_ing) {
                    adapter.reset();
                    pageIndex = 1;
                    tmpList.clear();
                    tmpChargeList.clear();
                    tmpChargeingList.clear();
                    initChargeing();
                    initData(pageIndex);
                } else {
                    initChargeing();
                }

            }
        });
        swipe_content.setColorSchemeResources(R.color.hotpink, R.color.lightpink, R.color.pink, R.color.peachpuff);
        swipe_content.setProgressViewOffset(false, 100, 200);
        tv_no_order = (TextView) v.findViewById(R.id.tv_no_order);
        iv_back_top = (ImageView) v.findViewById(R.id.iv_back_top);
        recy_content = (RecyclerView) v.findViewById(R.id.recy_content);
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recy_content.scrollToPosition(0);
                iv_back_top.setVisibility(View.GONE);
            }
        });

        adapter = new New_Mine_ChargeAdapter(getActivity(), null, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_infor_layout);
        adapter.openAutoLoadMore();
        adapter.setOnItemClickListener(new OnItemClickListener<ChargeHisQueryResponse.ChargeHisGroup>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, final ChargeHisQueryResponse.ChargeHisGroup item, int position) {
                // An order without a status is looked up in full before its detail screen opens;
                // any status sends the user to the live charging screen.
                if (TextUtils.isEmpty(item.orderStatus)) {// no status: open the order details
                    getInform(item.orderNo, item.channelId);
                } else {// order in progress: open the charging screen
                    // The broadcast and the activity intent carry the same extras, and the
                    // broadcast is sent before the activity starts.
                    Intent broadcastIntent = new Intent("com.changer.start");
                    Intent intent = new Intent(getActivity(), NewChargeringActivity3.class);
                    intent.putExtra("serialNumber", item.orderNo);
                    intent.putExtra("cardUserID", item.cardNo);
                    intent.putExtra("poleCode", item.poleCode);
                    broadcastIntent.putExtra("serialNumber", item.orderNo);
                    broadcastIntent.putExtra("cardUserID", item.cardNo);
                    broadcastIntent.putExtra("poleCode", item.poleCode);
                    // The operator id is added to both intents only for orders whose type is "2".
                    if (item.orderType.equals("2")) {
                        intent.putExtra("operatorId", item.operatorId);
                        broadcastIntent.putExtra("operatorId", item.operatorId);
                    }
                    getActivity().sendBroadcast(broadcastIntent);
                    startActivity(intent);
                }
            }
        });
        recy_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recy_content.getLayoutManager();
                // The back-to-top button appears once the eighth row (position 7) or a later one
                // is fully visible, and hides again when the first row is fully visible.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= 7 && iv_back_top.getVisibility() == View.GONE) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    iv_back_top.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // The page number is advanced before the request, and stepped back when that page
                // fails.
                pageIndex = pageIndex + 1;
                initData(pageIndex);
            }
        });
        recy_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        recy_content.setAdapter(adapter);
        radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtils.d("checkedId:" + checkedId + ",2131297352");
                switch (checkedId) {
                    case R.id.radio_all:
                        adapter.reset();
                        adapter.setNewData(tmpList);
                        recy_content.scrollToPosition(0);
                        // Fewer than 10 entries means less than one full page of pageSize was
                        // fetched, so the end footer is shown instead of asking for another page.
                        // For example, 7 entries show the end footer at once.
                        if (tmpList.size() < 10) {
                            adapter.loadEnd();
                        }
                        if (tmpList.size() == 0) {
                            tv_no_order.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.radio_finish:
                        adapter.reset();
                        adapter.setNewData(tmpChargeList);
                        recy_content.scrollToPosition(0);
                        if (tmpChargeList.size() < 10) {
                            adapter.loadEnd();
                        }
                        if (tmpChargeList.size() == 0) {
                            tv_no_order.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.radio_ing:
                        // The in-progress list comes from one unpaged request, so auto load-more
                        // and the loading footers are turned off for this tab.
                        adapter.closeAutoLoadMoreEnd();
                        adapter.clearLoadView();
                        adapter.setNewData(tmpChargeingList);
                        if (tmpChargeingList.size() == 0) {
                            tv_no_order.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    public void initChargeing() {
        new AsyncTask<Void, Void, ChargeHisQueryResponse>() {

            @Override
            protected ChargeHisQueryResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryAllChargeOrder();
            }

            @Override
            protected void onPostExecute(ChargeHisQueryResponse rsp) {
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                // Removes the entries equal to the previous in-progress set before the new one is
                // added, so repeated resumes do not pile up duplicates in tmpList. If the request
                // fails, the in-progress list stays empty and tmpList keeps only history records.
                tmpList.removeAll(tmpChargeingList);
                tmpChargeingList.clear();
                if (rsp != null && rsp.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    tmpChargeingList.addAll(rsp.data);
                    // The new in-progress orders go to index 0, ahead of all the history pages.
                    tmpList.addAll(0, tmpChargeingList);
                }
                // Only the tabs that show in-progress orders are redrawn; the history tab is left
                // as it is.
                if (radio_type.getCheckedRadioButtonId() == R.id.radio_all) {
                    adapter.setNewData(tmpList);
                    if (tmpList.size() == 0) {
                        tv_no_order.setVisibility(View.VISIBLE);
                    } else {
                        radio_type.setVisibility(View.VISIBLE);
                        tv_no_order.setVisibility(View.GONE);
                    }
                } else if (radio_type.getCheckedRadioButtonId() == R.id.radio_ing) {
                    adapter.setNewData(tmpChargeingList);
                    if (tmpChargeingList.size() == 0) {
                        tv_no_order.setVisibility(View.VISIBLE);
                    } else {
                        radio_type.setVisibility(View.VISIBLE);
                        tv_no_order.setVisibility(View.GONE);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    private void getInform(final String chargingOderId, final int channelId) {
        final ChargeingProgressRequest req = new ChargeingProgressRequest();
        req.chargingOderId = chargingOderId;
        new AsyncTask<Void, Void, ChargeDetailResponse>() {
            @Override
            protected ChargeDetailResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryChargeDetail(req);
            }

            @Override
            protected void onPostExecute(ChargeDetailResponse rsp) {
                // Stops when there is no response or the fragment is no longer attached, since the
                // intent needs a live activity.
                if(rsp == null || getActivity() == null)
                    return;

                if (rsp.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    Intent intent = new Intent(getActivity(), OrderInfroActivity.class);
                    intent.putExtra("data", rsp.data);
                    intent.putExtra("channelId", channelId);
                    startActivity(intent);
                } else {
                    // On any code other than Normal the server's message is shown and no screen
                    // opens.
                    ToastUtil.show(rsp.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume------------OrderFragment");
        // In-progress orders are refetched each time the fragment resumes, so returning from the
        // charging screen shows their current state.
        initChargeing();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("onPause------------OrderFragment");
        // Runs on every pause and pairs with the refetch that onResume starts.
        adapter.clearTime();
    }
}
