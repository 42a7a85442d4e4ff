/*
 * Shows a list of coupons passed in through the arguments bundle under "data", with a "status"
 * value, in a RecyclerView whose adapter shares the same list object. A long press asks for
 * confirmation, then sends a background removeCoupon request, and on the Normal code drops that
 * coupon from the list. A tap opens StationSearchActivity with the coupon's bfCoupon.cardrollId.
 * ref replaces the list contents in place, so the adapter sees the new items.
 */
package com.sysavio.icharge.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.view.activity.StationSearchActivity;
import com.sysavio.icharge.view.adapter.CouponAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.util.ArrayList;

public class CouponFragment extends Fragment {
    private LinearLayout layout_no_coupon;
    private RecyclerView recyclerView;
    /**
     * setArguments replaces this empty list. The adapter is built from whichever list this field
     * holds at view creation, so later updates mutate this list instead of reassigning the field.
     */
    private ArrayList<CouponResponse.couponBean> data = new ArrayList<CouponResponse.couponBean>();
    private CouponAdapter couponAdapter;
    private int status;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        data = (ArrayList<CouponResponse.couponBean>) args.get("data");
        // Bundle.getInt yields 0 when "status" is absent.
        status = args.getInt("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        layout_no_coupon = view.findViewById(R.id.layout_no_coupon);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_coupon);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(manager);
        // The adapter receives this same list reference, which is why remove and addAll on data
        // show up after notifyDataSetChanged.
        couponAdapter = new CouponAdapter(data,status,false);
        recyclerView.setAdapter(couponAdapter);
        if (data.size() == 0) {
            layout_no_coupon.setVisibility(View.VISIBLE);
        } else {
            layout_no_coupon.setVisibility(View.GONE);
        }
        couponAdapter.setOnItemLongClickListener(new CouponAdapter.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(int postion) {
                new AlertDialog(getActivity()).builder().setTitle("确定要删除吗？").setMsg("删除卡券无法再看到，也无法再使用")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QueryCouponRequest req = new QueryCouponRequest();
                                // The coupon object is captured when the user confirms, and that
                                // object is removed later. This stays correct even if positions
                                // shift while the request runs.
                                final CouponResponse.couponBean coupon = data.get(postion);
                                req.cardrollInstId = coupon.cardrollInstId;
                                new AsyncTask<Void, Void, Response>() {
                                    @Override
                                    protected Response doInBackground(Void... voids) {
                                        return DelegateFactory.getSvrInstance().removeCoupon(req);
                                    }


                                    @Override
                                    protected void onPostExecute(Response response) {
                                        // A null response or any code other than Normal leaves the
                                        // list unchanged and shows no message.
                                        if (response != null && ResponseCodeType.Normal.getCode().equals(response.responsecode)){
                                            // The coupon chosen at confirm time is removed, not an index.
                                            data.remove(coupon);
                                            couponAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            }
        });

        couponAdapter.setOnItemClickListener(pos->{
            Intent intent = new Intent(getActivity(), StationSearchActivity.class);
            // The extra is stored under the key "cardrollInstId", but its value is
            // bfCoupon.cardrollId.
            LogUtils.d(data.get(pos).bfCoupon.toString());
            intent.putExtra("cardrollInstId",data.get(pos).bfCoupon.cardrollId);
            startActivity(intent);
        });
    }

    /**
     * 更新优惠券界面
     */
    public void ref(ArrayList<CouponResponse.couponBean> resp) {
        // This must be called after onCreateView, because it uses layout_no_coupon and
        // couponAdapter. Using clear and addAll keeps the list object the adapter already holds.
        data.clear();
        data.addAll(resp);
        if (data.size() == 0) {
            layout_no_coupon.setVisibility(View.VISIBLE);
        } else {
            layout_no_coupon.setVisibility(View.GONE);
        }
        couponAdapter.notifyDataSetChanged();
    }
}
