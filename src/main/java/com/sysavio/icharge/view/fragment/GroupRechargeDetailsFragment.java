/*
 * Shows the group main account's recharge history as a paged pull-to-refresh list. initData asks
 * the service for one page of pageSize records for the group id taken from the "login" argument.
 * The request runs on the thread pool, and onPostExecute appends the returned records to the list
 * that backs GroupDepositListAdapter. pageIndex is the page cursor shared by pull-down, which
 * resets it to 1, pull-up, which advances it, and upData. A failed load moves the cursor back, so
 * the next pull-up asks for the same page again.
 */
package com.sysavio.icharge.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RechargeHisGroupRequest;
import com.sysavio.icharge.service.response.LoginGroupResponse;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.GroupDepositListAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 集团主账号充值记录
 */
public class GroupRechargeDetailsFragment extends Fragment {

    private PullToRefreshListView pullList;
    private ListView ChargeList;
    private GroupDepositListAdapter listAdapter;

    /**
     * Handed to the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RechargeHisQueryResponse.RechargeHisGroup> list = new ArrayList<RechargeHisQueryResponse.RechargeHisGroup>();
    private int num = 1;
    private int size = 10;
    private int lastPostion = 0;
    private boolean lastType = false;
    /**
     * 1-based page cursor that is read again when each response arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private LoginGroupResponse loginGroupResponse;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null; the login object supplies the group id for every page request.
        loginGroupResponse=(LoginGroupResponse)args.getSerializable("login");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_group_charge_list, container, false);
        initView(view);
        // Loads whatever page pageIndex currently holds, which is 1 on first creation.
        initData(pageIndex);

        return view;
    }

    private void initData(int pageNumber) {

        final RechargeHisGroupRequest request = new RechargeHisGroupRequest();
        request.groupCoding=loginGroupResponse.groupId;
        // The page asked for is kept in pageNumber, so onPostExecute can compare it with the
        // cursor as it stands when the reply arrives.
        request.pageNumber = pageNumber;
        request.pageSize = pageSize;

        AsyncTask task = new AsyncTask<Void, Void, RechargeHisQueryResponse>() {
            @Override
            protected RechargeHisQueryResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().rechargeHisGroupQuery(request);
            }

            @Override
            protected void onPostExecute(RechargeHisQueryResponse response) {
                boolean loaded = response != null
                        && ResponseCodeType.Normal.getCode().equals(response.responsecode);
                // The cursor moves back only if this load failed, no later pull has moved the
                // cursor off this page, and the page is past the first. For example, a pull-up
                // moves pageIndex to 3; if that request fails, pageIndex drops to 2 and the next
                // pull-up asks for page 3 again.
                if (!loaded && pageIndex == pageNumber && pageIndex > 1) {
                    pageIndex -= 1;
                }
                if (response == null) {
                    ToastUtil.show(GroupRechargeDetailsFragment.this.getActivity(), "服务器响应异常");
                    return;
                }
                String code = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(code)) {

                    // A null or empty record list leaves the list untouched, even for page 1, so a
                    // refresh that returns nothing keeps the old rows.
                    if (null != response.rechargeRecords && response.rechargeRecords.size() > 0) {

                        // Replacement depends on the cursor at response time, not on the page
                        // requested: a first page keeps the list cleared only if pageIndex is
                        // still 1.
                        if (pageIndex == 1) {
                            list.clear();
                        }
                        list.addAll(response.rechargeRecords);
                    }
                    // Called even when nothing was appended.
                    listAdapter.notifyDataSetChanged();
                } else {
                    // A non-normal code shows the server's msg text and leaves the list as it was.
                    ToastUtil.show(GroupRechargeDetailsFragment.this.getActivity(), response.msg);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    private void initView(View view) {
        pullList = (PullToRefreshListView) view.findViewById(R.id.charge_list);
        // The adapter shares the list field, so appending to list is what changes the rows.
        listAdapter = new GroupDepositListAdapter(GroupRechargeDetailsFragment.this.getActivity(), list);
        ChargeList = pullList.getRefreshableView();
        ChargeList.setAdapter(listAdapter);
        ChargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }

        });
        // Without this, pulling up would not reach onPullUpToRefresh.
        pullList.setPullLoadEnabled(true);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time in abbreviated form as the
                // last-updated text.
                String label = DateUtils.formatDateTime(GroupRechargeDetailsFragment.this.getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                pullList.setLastUpdatedLabel(label);
                pageIndex = 1;
                initData(pageIndex);
                // Completion is signalled right after the request starts, so the refresh indicator
                // closes before the data arrives.
                pullList.onPullDownRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor advances before the request; onPostExecute moves it back if this page
                // fails.
                pageIndex++;
                initData(pageIndex);
                pullList.onPullUpRefreshComplete();

            }

        });
    }

    /**
     * Public entry that returns to the first page; old rows are replaced only if page 1 comes back
     * with records.
     */
    public void upData() {
        pageIndex = 1;
        initData(pageIndex);
    }
}
