/*
 * Shows the coupons bundled in one points product and redeems the product. It reads the coupon
 * list, product id and price in points from the launching intent, expands the list so each copy of
 * a coupon gets its own row, and labels the submit button with the price. Tapping the button opens
 * a confirmation dialog, and confirming sends the redemption request in the background and closes
 * the screen on success.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.IntegerProductAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;

public class NewIntegerProductActivity extends NewBaseActivity implements View.OnClickListener {
    private RecyclerView recy_product;
    private Button btn_submit;
    private IntegerProductAdapter adapter;
    private ArrayList<CouponResponse.couponBean> data = new ArrayList<>();
    /**
     * Product id from the intent, -1 when the extra is absent; it is sent as a string in the
     * redemption request.
     */
    private Integer id;
    /**
     * Price in points from the intent, -1 when absent; it is used in the button label, the
     * confirmation text and the request.
     */
    private Integer points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_integer_product);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("卡券包详情");
        recy_product = (RecyclerView) findViewById(R.id.recy_product);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // The list comes from the intent extra "data" that NewIntegerDetailsActivity puts.
        data = (ArrayList<CouponResponse.couponBean>) getIntent().getSerializableExtra("data");
        // 按卡券数量展开列表，每张卡券占一行
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).cardrollNum > 1) {
                // Each pass inserts another reference to the same coupon at index i and moves i
                // past it. For example, [A(3), B(1)] becomes [A, A, A, B], with i ending on the
                // last A so that the outer i++ lands on B.
                for (int j = 1; j < data.get(i).cardrollNum; j++, i++) {
                    LogUtils.d("coupon--------------");
                    data.add(i, data.get(i));
                }
            }
        }
        id = getIntent().getIntExtra("id", -1);
        points = getIntent().getIntExtra("points", -1);

        recy_product.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IntegerProductAdapter(data);
        recy_product.setAdapter(adapter);

        // The label is the point price followed by fixed text.
        btn_submit.setText(points + "积分兑换");
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btn_submit is the only view registered with this listener, so any click here means
        // redeem; cancel and outside taps are disabled on the confirmation dialog.
        final AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("兑换说明");
        dialog.setMsg("本次兑换将扣减" + points + "积分");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog progressDialog = new Dialog(NewIntegerProductActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
                final IntegerRecordRequest req = new IntegerRecordRequest();
                // Customer and user ids come from the logged-in user; the product id and points
                // are sent as strings, with a fixed type of "8".
                req.custId = App.getContext().getUser_2().custId;
                req.userId = App.getContext().getUser_2().userID;
                req.productId = id + "";
                req.type = "8";
                req.points = points + "";
                new AsyncTask<Void, Void, Response>() {

                    @Override
                    protected Response doInBackground(Void... params) {

                        return DelegateFactory.getSvrInstance()
                                .setProduct(req);
                    }

                    @Override
                    protected void onPostExecute(Response result) {
                        // Dismissed first, so the loading dialog also closes when the response is
                        // null.
                        progressDialog.dismiss();
                        if (null == result) {
                            return;
                        }
                        String responsecode = result.responsecode;

                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            ToastUtil.show("兑换成功");
                            // Finishing returns to the details screen, whose onResume refreshes
                            // the balance.
                            finish();
                        } else {
                            ToastUtil.show(result.msg);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }
        });
        dialog.show();
    }
}
