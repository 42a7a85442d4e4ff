/*
 * Shows a list of CouponNoResponse.DataBean items from the arguments bundle, with a placeholder
 * when the list is empty. When the adapter signals a refresh, the fragment reloads its list
 * through initChinaCoupon and asks the hosting CouponActivity to refresh through refCouponNo, so
 * the host must be a CouponActivity. The reload clears the list and shows a loading dialog. It
 * then queries in the background and appends the returned items only on the Normal code.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.response.CouponNoResponse;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.adapter.adapterNew.CouponNoAdapter;

import java.util.ArrayList;

public class CouponNoFragment extends Fragment {
    private LinearLayout layout_no_coupon;
    private CouponNoAdapter couponAdapter;
    private ArrayList<CouponNoResponse.DataBean> data = new ArrayList<>();

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The bundle's list becomes the list shared with the adapter, and initChinaCoupon later
        // clears and refills it in place.
        data = (ArrayList<CouponNoResponse.DataBean>) args.get("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_no, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        layout_no_coupon = (LinearLayout) view.findViewById(R.id.layout_no_coupon);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recy_coupon);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(manager);
        couponAdapter = new CouponNoAdapter(getActivity(), data);
        couponAdapter.setRefListener(new CouponNoAdapter.refListener() {
            @Override
            public void ref() {
                // This fragment's reload starts first, and it runs asynchronously. The cast throws
                // a ClassCastException if the host activity is not a CouponActivity.
                initChinaCoupon();
                ((CouponActivity) getActivity()).refCouponNo();
            }
        });
        recyclerView.setAdapter(couponAdapter);
        if (data.size() == 0) {
            layout_no_coupon.setVisibility(View.VISIBLE);
        } else {
            layout_no_coupon.setVisibility(View.GONE);
        }
    }

    private void initChinaCoupon() {
        // Clearing and notifying right away removes stale rows while the request is still running.
        data.clear();
        couponAdapter.notifyDataSetChanged();
        final QueryCouponRequest request = new QueryCouponRequest();
        request.getStatus = 0;
        new AsyncTask<Void, Void, CouponNoResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // The dialog can be dismissed with back, but dismissing it does not cancel the
                // task. onPostExecute still runs and calls dismiss again.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CouponNoResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryChinaCoupon(request);
            }

            @Override
            protected void onPostExecute(CouponNoResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    // Returns early; the adapter was already notified when the list was cleared.
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // A code other than Normal leaves the list empty, and it then falls into the
                    // placeholder branch below.
                    data.addAll(response.data);
                }
                // Only the empty case sets the placeholder's visibility here. A non-empty result
                // leaves it as it already was.
                if (data.size() == 0) {
                    layout_no_coupon.setVisibility(View.VISIBLE);
                }
                couponAdapter.notifyDataSetChanged();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
