/*
 * Shows one status-filtered, paged list of invoice occupancy records and loads it from the service
 * one page at a time on a pool thread. Each successful page is appended to the `data` list given
 * to the adapter, and the adapter is then notified. Pull-down resets to page 1 and clears the rows
 * before fetching again. Pull-up moves `pageNo` forward and fetches the next page. A failed page
 * load moves `pageNo` back, and an empty-state layout is shown whenever no rows are loaded.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceRecordRequest;
import com.sysavio.icharge.service.response.InvoiceRecordResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.InvoiceOccupancyAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;

public class InvoiceOccupancyListFragment extends Fragment {
    private ListView dataList;
    private PullToRefreshListView invoice_list;
    private LinearLayout layout_no_invoice;
    private ImageView iv_back_top;

    private InvoiceOccupancyAdapter invoiceListAdapter;
    /**
     * Status filter sent as `applyStatus` and passed to the adapter; it stays 1 unless
     * `setArguments` supplies a "type".
     */
    private int type = 1;
    /**
     * Rows from every loaded page, in load order; this list is handed to the adapter in `initView`
     * and changed only on the main thread.
     */
    private ArrayList<InvoiceRecordResponse.InvoiceRecord> data = new ArrayList<>();
    /**
     * One-based page index of the last page requested; `getInvoice` reads it when building each
     * request.
     */
    private int pageNo = 1;
    private int pageSize = 10;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Read here rather than in `onCreateView`, so the filter is set before the first request;
        // `getInt` yields 0 if the key is absent.
        type = args.getInt("type");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_occupancy_list, container, false);
        initView(view);

        // The first page is requested as soon as the views exist, because the adapter and
        // empty-state layout it updates are created in `initView`.
        getInvoice();
        return view;
    }

    private void getInvoice() {

        InvoiceRecordRequest req = new InvoiceRecordRequest();
        req.applyStatus = type;
        // The page number is frozen into the request, so `onPostExecute` can later tell whether
        // `pageNo` has moved on since this call.
        req.pageNumber = pageNo;
        req.pageSize = pageSize;
        req.custId = App.getContext().getUser_2().custId;

        new AsyncTask<Void, Void, InvoiceRecordResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                // The cancelable loading dialog can be dismissed by the user, but that does not
                // stop the request; `onPostExecute` still runs and dismisses it again.
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected InvoiceRecordResponse doInBackground(Void... params) {
                // Runs off the main thread; a null result is handled in `onPostExecute` like a
                // failure.
                return DelegateFactory.getSvrInstance().getInvoiceOccupancyRecordList(req);
            }

            @Override
            protected void onPostExecute(InvoiceRecordResponse invoiceRecordResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (invoiceRecordResponse != null) {
                    String responsecode = invoiceRecordResponse.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Appends rather than replaces, so pages accumulate until a pull-down
                        // clears the list.
                        data.addAll(invoiceRecordResponse.data.infoList);
                        invoiceListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(invoiceRecordResponse.msg);
                    }
                }
                boolean loaded = invoiceRecordResponse != null
                        && ResponseCodeType.Normal.getCode().equals(invoiceRecordResponse.responsecode);
                // Example: `pageNo` is 2, a pull-up makes it 3 and page 3 fails, so it drops back
                // to 2 and the next pull-up asks for 3 again; if a pull-down has reset `pageNo` to
                // 1 in the meantime it no longer equals 3 and is left alone.
                if (!loaded && pageNo == req.pageNumber && pageNo > 1) {
                    pageNo -= 1;
                }
                // Checked after every response, so a failed first load also shows the empty-state
                // layout.
                if (data.size() == 0) {
                    layout_no_invoice.setVisibility(View.VISIBLE);
                } else {
                    layout_no_invoice.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});

    }

    private void initView(View view) {
        invoice_list = (PullToRefreshListView) view.findViewById(R.id.invoice_list);
        layout_no_invoice = (LinearLayout) view.findViewById(R.id.layout_no_invoice);
        iv_back_top = (ImageView) view.findViewById(R.id.iv_back_top);
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.smoothScrollToPosition(0);
            }
        });

        dataList = invoice_list.getRefreshableView();
        dataList.setDividerHeight(0);

        invoiceListAdapter = new InvoiceOccupancyAdapter(getActivity(), data, type);
        invoiceListAdapter.setOnFailListener(new InvoiceOccupancyAdapter.onFailListener() {
            @Override
            public void fail() {
                LogUtils.d("fail--------------");
                // The host activity gets result code 300 when the adapter reports a failure.
                getActivity().setResult(300);
            }
        });


        dataList.setAdapter(invoiceListAdapter);

        invoice_list.setPullLoadEnabled(true);
        invoice_list.setPullRefreshEnabled(true);
        invoice_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                invoice_list.setLastUpdatedLabel(label);

                // The indicator is closed at once, not when the reload finishes; the loading
                // dialog shows progress instead.
                invoice_list.onPullDownRefreshComplete();

                pageNo = 1;
                // Rows are cleared and the adapter notified before the new request, so old rows
                // vanish immediately and page 1 is not appended to them.
                data.clear();
                invoiceListAdapter.notifyDataSetChanged();
                getInvoice();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // As with pull-down, the indicator is closed before the request, not after it.
                invoice_list.onPullUpRefreshComplete();
                // Advances before requesting. Each pull-up asks for the page after the last one
                // loaded.
                pageNo += 1;
                getInvoice();

            }
        });
    }


}
