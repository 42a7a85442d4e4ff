/*
 * Shows a paged, pull-to-refresh list of invoice records for the current customer, with the type
 * from the arguments sent as the request's apply status. onCreateView resets paging and calls
 * getInvoice. getInvoice builds a request from the shared pageNo, pageSize and type, fetches it on
 * a thread-pool AsyncTask and appends the results to the list the adapter reads. Pull-down goes
 * back to page 1 and clears the list before fetching, and pull-up moves pageNo forward. A failed
 * load rolls pageNo back, and the empty-state layout is updated after every response.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.sysavio.icharge.view.activity.InvoiceDetailsActivity;
import com.sysavio.icharge.view.adapter.InvoiceListAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;

public class InvocieFragment extends Fragment {

    /**
     * Stays 1 until setArguments replaces it; it also goes to the adapter and decides whether rows
     * are clickable.
     */
    private int type = 1;
    /**
     * The adapter is built on this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<InvoiceRecordResponse.InvoiceRecord> data = new ArrayList<>();
    private InvoiceListAdapter invoiceListAdapter;
    private ListView dataList;
    private PullToRefreshListView invoice_list;
    private LinearLayout layout_no_invoice;
    /**
     * Page numbers start at 1 and only drop back after a failed load.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A bundle without "type" yields 0, and a null bundle throws here.
        this.type = args.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invocie, container, false);
        // The view can be created again while the fragment keeps its fields, so the list and page
        // are reset to avoid appending duplicate rows.
        data.clear();
        pageNo = 1;
        initView(view);
        getInvoice();
        return view;
    }

    private void getInvoice(){
        InvoiceRecordRequest req = new InvoiceRecordRequest();
        // The request is built before the task starts, so onPostExecute can compare req.pageNumber
        // with the current pageNo.
        req.applyStatus = type;
        req.pageNumber = pageNo;
        req.pageSize = pageSize;
        req.custId = App.getContext().getUser_2().custId;
        new AsyncTask<Void, Void, InvoiceRecordResponse>() {
            Dialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // The dialog is cancelable, so the user can dismiss it while the fetch keeps
                // running.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected InvoiceRecordResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getInvoiceRecordList(req);
            }

            @Override
            protected void onPostExecute(InvoiceRecordResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if(response!=null){
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Results are appended, not replaced, so pages build up; page 1 relies on
                        // the caller having cleared the list.
                        data.addAll(response.data.infoList);
                        invoiceListAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.show(response.msg);
                    }
                }
                boolean loaded = response != null
                        && ResponseCodeType.Normal.getCode().equals(response.responsecode);
                // For example, on page 2 a pull-up sets pageNo to 3, and if that load fails pageNo
                // goes back to 2 so the next pull-up asks for page 3 again. If pageNo has changed
                // since the request, such as after a pull-down reset, it is left alone.
                if (!loaded && pageNo == req.pageNumber && pageNo > 1) {
                    pageNo -= 1;
                }
                // Also runs when the response is null, so a failed first load shows the empty
                // layout.
                if(data.size()==0){
                    layout_no_invoice.setVisibility(View.VISIBLE);
                }else{
                    layout_no_invoice.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void initView(View view) {
        invoice_list = (PullToRefreshListView) view.findViewById(R.id.invoice_list);
        layout_no_invoice = (LinearLayout) view.findViewById(R.id.layout_no_invoice);
        dataList = invoice_list.getRefreshableView();
        invoiceListAdapter = new InvoiceListAdapter(getActivity(), data, type);
        invoiceListAdapter.setOnFailListener(new InvoiceListAdapter.onFailListener() {
            @Override
            public void fail() {
                LogUtils.d("fail--------------");
                // Passes result code 300 to the host activity.
                getActivity().setResult(300);
            }
        });
        dataList.setAdapter(invoiceListAdapter);
        if(type==3){
            dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only records with invoiceStatus 1 and applyStatus 3 open the details screen,
                    // keyed by serialNo; other rows ignore taps.
                    if(data.get(position).invoiceStatus==1&&data.get(position).applyStatus==3){
                        Intent it = new Intent(getActivity(),InvoiceDetailsActivity.class);
                        it.putExtra("serialNo",data.get(position).serialNo);
                        startActivity(it);
                    }
                }
            });
        }
        invoice_list.setPullLoadEnabled(true);
        invoice_list.setPullRefreshEnabled(true);
        invoice_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                invoice_list.setLastUpdatedLabel(label);
                // The pull indicator closes at once, and the loading dialog covers the fetch.
                invoice_list.onPullDownRefreshComplete();
                pageNo = 1;
                data.clear();
                // The list is emptied on screen before the new first page arrives.
                invoiceListAdapter.notifyDataSetChanged();
                getInvoice();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                invoice_list.onPullUpRefreshComplete();
                // pageNo has no upper limit here; a failed load brings it back.
                pageNo++;
                getInvoice();
            }
        });
    }

    private void initData(Bundle savedInstanceState) {
    }
}
