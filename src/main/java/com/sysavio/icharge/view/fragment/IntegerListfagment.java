/*
 * Lists the current customer's records of one kind in a paged pull-to-refresh list whose host must
 * be IntegralDetailsActivity. The "type" argument indexes types to pick "get", "consume" or
 * "expire" for the request, and is also given to the adapter. initData fetches one page on the
 * thread pool behind a loading dialog. It then appends the results to infoList, hands totalPoints
 * to the host activity and switches the empty-state layout on or off. page is the cursor:
 * pull-down resets it after clearing the list, pull-up advances it, and a failed load moves it
 * back.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.IntegralDetailsActivity;
import com.sysavio.icharge.view.adapter.IntegerRecordAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;

public class IntegerListfagment extends Fragment {

    private PullToRefreshListView integer_list;
    private LinearLayout layout_no_integer;
    private RecyclerView recy_integer;
    private ListView listView;
    private IntegerRecordAdapter integerRecordAdapter;
    /**
     * Shared with the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<IntegerRecordResponse.IntegerRecord> infoList = new ArrayList<IntegerRecordResponse.IntegerRecord>();

    /**
     * Index into types, valid from 0 to 2; it defaults to 0.
     */
    private int type = 0;
    private int page = 1;
    private int pageSize = 10;

    /**
     * Chosen by type, so type 2 sends "expire"; an index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException in initData.
     */
    private String[] types = {"get","consume","expire"};

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // getInt gives 0 when the key is absent, which selects "get".
        type = args.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_integer_list, container, false);
        initView(view);
        initData(page);

        return view;
    }

    private void initData(int pagetemp) {
        final IntegerRecordRequest req = new IntegerRecordRequest();
        // Needs a logged-in user object from App, since its custId is read directly.
        req.custId = App.getContext().getUser_2().custId;
        req.pageNumber = pagetemp;
        req.pageSize = pageSize;
        req.type = types[type];


        AsyncTask<Void,Void,IntegerRecordResponse>task = new AsyncTask<Void, Void, IntegerRecordResponse>() {

            // Each task creates and dismisses its own loading dialog.
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // Cancelable, so the back key can close the dialog while the request keeps
                // running.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected IntegerRecordResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getIntegerRecord(req);
            }

            @Override
            protected void onPostExecute(IntegerRecordResponse response) {
                // Dismissed before the activity check, so the dialog closes even when the fragment
                // has been detached.
                if(null != progressDialog) {
                    progressDialog.dismiss();
                }
                // With no activity, the fragment is detached and the UI is not touched.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    String code = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        ((IntegralDetailsActivity)getActivity()).setpoints(response.totalPoints);
                        // Always appends and never clears; clearing is done by pull-down before it
                        // asks for page 1. For example, two pages of 10 give 20 rows.
                        infoList.addAll(response.infoList);
                        integerRecordAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.show(response.msg);
                    }
                    // The empty layout is switched after any non-null response, including error
                    // codes; a null response leaves it as it was.
                    if (infoList.size()==0){
                        layout_no_integer.setVisibility(View.VISIBLE);
                    }else {
                        layout_no_integer.setVisibility(View.GONE);
                    }
                }
                boolean loaded = response != null
                        && ResponseCodeType.Normal.getCode().equals(response.responsecode);
                // Same rule as pull-up expects: a failed page past the first moves page back by
                // one only if no later pull has moved it, so the next pull-up asks for that page
                // again.
                if (!loaded && page == req.pageNumber && page > 1) {
                    page -= 1;
                }

            }
        };
        // (Void) null passes a one-element array holding null; doInBackground ignores its
        // parameters.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    private void initView(View view) {
        integer_list = (PullToRefreshListView) view.findViewById(R.id.integer_list);
        layout_no_integer = (LinearLayout) view.findViewById(R.id.layout_no_integer);

        listView = integer_list.getRefreshableView();
        integerRecordAdapter = new IntegerRecordAdapter(infoList,type);
        listView.setAdapter(integerRecordAdapter);
        integer_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // The list is emptied and the adapter notified at once, so stale rows disappear
                // before the first page arrives.
                page = 1;
                infoList.clear();
                integerRecordAdapter.notifyDataSetChanged();
                initData(page);
                integer_list.setLastUpdatedLabel(label);
                integer_list.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before the request; onPostExecute moves it back if this page fails.
                page++;
                initData(page);
                integer_list.onPullUpRefreshComplete();
            }
        });
    }
}
