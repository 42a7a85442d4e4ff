/*
 * Paged two-column grid of redeemable coupon products for the user's unit. initData(page) requests
 * one page of products in the background and appends the results to the shared data list that the
 * IntegerGridAdapter displays. Pull-to-refresh clears the list and restarts at page 1, while
 * load-more advances page and fetches the next page. Tapping a cell opens IntegerProductActivity
 * with that product. The empty-state layout is shown whenever a request finishes and the list is
 * still empty.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.IntegerGridAdapter;
import com.sysavio.icharge.view.widget.SuperRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class IntegeralGridActivity extends NewBaseActivity {

    private RecyclerView grid_integer;
    private LinearLayout layout_no_coupon;
    private SuperRefreshLayout switch_integer;

    /**
     * Backing list shared with the adapter. It is changed in place so the adapter's reference
     * stays valid, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<IntegerProductResponse.Product> data = new ArrayList<IntegerProductResponse.Product>();
    /**
     * page is the last page number requested, starting at 1; total is the item count the server
     * reported.
     */
    private int page = 1;
    private int pageSize = 10;
    private int total = 0;
    private IntegerGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integeral_grid);
        InitHeader("卡券兑换");
        initView();
        initData(page);
    }

    /**
     * The parameter shadows the page field. The callback compares the two to tell whether another
     * request has moved the field since this one started.
     */
    private void initData(int page) {
        IntegerRecordRequest req = new IntegerRecordRequest();
        req.pageSize = pageSize;
        req.pageNumber = page;
        req.unitId = App.getContext().getUser_2().unitId;
        req.statusCd = "1";
        new AsyncTask<Void, Void, IntegerProductResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(IntegeralGridActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog
                        .setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected IntegerProductResponse doInBackground(
                    Void... arg0) {
                return DelegateFactory.getSvrInstance()
                        .getIntegerProduct(req);
            }

            @Override
            protected void onPostExecute(IntegerProductResponse resp) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (resp != null) {
                    String code = resp.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // Results are appended rather than replaced, so successive pages
                        // accumulate; refresh empties the list first.
                        data.addAll(resp.infoList);
                        total = resp.total;
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            layout_no_coupon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.show(resp.msg);
                        if (data.size() == 0) {
                            layout_no_coupon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (data.size() == 0) {
                        layout_no_coupon.setVisibility(View.VISIBLE);
                    }
                }
                // A failed load of a later page rolls the counter back, so the next load-more asks
                // for the same page again. For example, if page 3 fails, page is set to 2 and the
                // next load-more requests 3 once more. This happens only when no other request has
                // changed page meanwhile, and never for page 1.
                boolean loaded = resp != null
                        && ResponseCodeType.Normal.getCode().equals(resp.responsecode);
                if (!loaded && IntegeralGridActivity.this.page == page && page > 1) {
                    IntegeralGridActivity.this.page -= 1;
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void InitHeader(String title) {
        ImageView left = (ImageView) findViewById(R.id.imageView_left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    @Override
    protected void initView() {
        grid_integer = (RecyclerView) findViewById(R.id.grid_integer);
        layout_no_coupon = (LinearLayout) findViewById(R.id.layout_no_coupon);
        switch_integer = (SuperRefreshLayout) findViewById(R.id.switch_integer);
        // Two columns, scrolling vertically, not reversed.
        grid_integer.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        adapter = new IntegerGridAdapter(data);
        adapter.setOnItemClickListener(new IntegerGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(IntegeralGridActivity.this, IntegerProductActivity.class);
                intent.putExtra("product", (Serializable) data.get(position));
                startActivity(intent);
            }
        });
        switch_integer.setAdapter(grid_integer, adapter);
        switch_integer.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void refresh() {
                // Refresh resets paging and empties the list before fetching page 1 again. The
                // refresh spinner is stopped at once, while the loading dialog covers the request.
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                initData(page);
                switch_integer.setRefreshing(false);
            }

            @Override
            public void loadMore() {
                super.loadMore();
                // page is advanced before the fetch, so it names the newest page requested, which
                // the failure rollback in initData relies on.
                page++;
                initData(page);
                // 加载完数据设置为不加载状态，将加载进度收起来
                if (data.size() == total) {
                    switch_integer.loadComplete(false);
                }
            }
        });
    }
}
