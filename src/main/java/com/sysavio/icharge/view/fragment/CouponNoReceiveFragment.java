/*
 * Keeps a coupon list that starts from the arguments bundle and can grow through addCoupon, which
 * converts CouponNoResponse.DataBean items into CouponResponse.couponBean items through the
 * CouponResponse constructor. temp remembers every coupon added this way, so refCoupon can replace
 * the list with new data and append those coupons again. Both methods may run before onCreateView.
 * In that case they only change the list, and initView later builds the adapter and placeholder
 * from it.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CouponNoResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.view.adapter.adapterNew.CouponNoReceiveAdapter;

import java.util.ArrayList;

public class CouponNoReceiveFragment extends Fragment {
    private LinearLayout layout_no_coupon;
    private RecyclerView recyclerView;
    private ArrayList<CouponResponse.couponBean> data = new ArrayList<>();
    /**
     * temp is never cleared, so each refCoupon appends all coupons added so far. For example,
     * after addCoupon with 2 items, refCoupon with 3 items leaves 5 in data.
     */
    private ArrayList<CouponResponse.couponBean> temp = new ArrayList<>();
    private CouponNoReceiveAdapter couponAdapter;
    private int status;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        data = (ArrayList<CouponResponse.couponBean>) args.get("data");
        status = args.getInt("status");
    }

    public void addCoupon(ArrayList<CouponNoResponse.DataBean> data) {
        CouponResponse couponResponse = new CouponResponse(data);
        this.data.addAll(couponResponse.data);
        temp.addAll(couponResponse.data);
        // The UI is updated only when the list is non-empty and the view exists. Adding to an
        // empty list with an empty batch leaves the placeholder unchanged.
        if (this.data.size() > 0 && couponAdapter != null) {
            layout_no_coupon.setVisibility(View.GONE);
            couponAdapter.notifyDataSetChanged();
        }
    }

    public void refCoupon(ArrayList<CouponResponse.couponBean> data) {
        // The order is the passed list first, then the remembered added coupons, and the list is
        // refilled in place so the adapter keeps the same reference.
        this.data.clear();
        this.data.addAll(data);
        this.data.addAll(temp);
        if (couponAdapter != null) {
            // Unlike addCoupon, this sets the placeholder for both the empty and the non-empty
            // case.
            layout_no_coupon.setVisibility(this.data.size() == 0 ? View.VISIBLE : View.GONE);
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_no_receive, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        layout_no_coupon = view.findViewById(R.id.layout_no_coupon);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_coupon);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(manager);
        // The adapter shares the data list. The placeholder visibility is set here, when the
        // view is created, and again when the list changes.
        couponAdapter = new CouponNoReceiveAdapter(data, status);
        recyclerView.setAdapter(couponAdapter);
        if (data.size() == 0) {
            layout_no_coupon.setVisibility(View.VISIBLE);
        } else {
            layout_no_coupon.setVisibility(View.GONE);
        }
    }
}
