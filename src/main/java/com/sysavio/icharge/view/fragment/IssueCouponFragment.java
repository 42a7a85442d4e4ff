/*
 * Exchanges a voucher code, with an optional password, for coupons in two server calls. A click
 * validates the input, then queries which cities the voucher covers and shows them in a
 * confirmation dialog. Only when the user confirms does `submit` send the exchange, using the same
 * request object with the password added if the box is ticked. On success the form is reset and
 * the host `CouponActivity` is told to refresh.
 */
package com.sysavio.icharge.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IssueCouponRequest;
import com.sysavio.icharge.service.response.IssueCouponResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.widget.AlertDialog;

public class IssueCouponFragment extends Fragment implements View.OnClickListener {
    private EditText edit_coupon, edit_password;
    private CheckBox check_password;
    private Button btn_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issue_coupon, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        edit_coupon = (EditText) view.findViewById(R.id.edit_coupon);
        edit_password = (EditText) view.findViewById(R.id.edit_password);
        check_password = (CheckBox) view.findViewById(R.id.check_password);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
        // The password field is editable only while the box is ticked, and unticking empties it,
        // so a hidden password is not sent later.
        check_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit_password.setEnabled(isChecked);
                if (!isChecked) {
                    edit_password.setText("");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The tracking event is sent before validation, so rejected clicks are counted as well.
        PointProcessor.getInstance().send("", "", "优惠卡券兑换页", "【点击】兑换");

        String coupon = edit_coupon.getText().toString();
        String password = edit_password.getText().toString();
        // Codes shorter than 4 characters are rejected locally; for example, a 3-character code
        // shows a toast and sends nothing.
        if (coupon.length() < 4) {
            ToastUtil.show("请检查兑换码");
            return;
        }
        // The password length is checked only when the box is ticked; otherwise an empty password
        // passes.
        if (check_password.isChecked() && password.length() < 4) {
            ToastUtil.show("请检查兑换密码");
            return;
        }


        IssueCouponRequest req = new IssueCouponRequest();
        req.voucherCode = coupon;
        // The city query is sent with an empty password; the password is added only after the user
        // confirms.
        req.voucherPwd = "";

        new AsyncTask<Void, Void, IssueCouponResponse>() {
            @Override
            protected IssueCouponResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryCouponCity(req);
            }

            @Override
            protected void onPostExecute(IssueCouponResponse queryCouponCityResponse) {
                if (queryCouponCityResponse != null && getActivity() != null) {
                    String responsecode = queryCouponCityResponse.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // The area names are joined with commas and the trailing comma is removed;
                        // for example, areas A and B become "A,B,", then "A,B". An empty list
                        // leaves the text empty and skips the delete.
                        StringBuffer areaName = new StringBuffer();
                        for (IssueCouponResponse.DataBean dataBean : queryCouponCityResponse.data) {
                            areaName.append(dataBean.area_name);
                            areaName.append(",");
                        }
                        if (areaName.length() > 0) {
                            areaName.deleteCharAt(areaName.length() - 1);
                        }
                        final String city = areaName.toString();
                        new AlertDialog(getActivity()).builder().setTitle("兑换卡券")
                                .setMsg("该兑换券兑换的卡券只能在" + city + "等城市的部分场站使用。是否兑换?")
                                .setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tick box is read when the user confirms, but the password
                                // text was captured at click time, so edits made while the dialog
                                // is open are not sent.
                                if (check_password.isChecked()) {
                                    req.voucherPwd = password;
                                }
                                // The same request object carries the voucher code into the
                                // exchange call.
                                submit(req);
                            }
                        }).show();
                    } else {
                        ToastUtil.show(queryCouponCityResponse.msg);
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    private void submit(final IssueCouponRequest req) {

        new AsyncTask<Void, Void, IssueCouponResponse>() {
            @Override
            protected IssueCouponResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().exchangeCoupon(req);
            }

            @Override
            protected void onPostExecute(IssueCouponResponse response) {

                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // This requires the host to be a `CouponActivity`; its `ref()` is called
                        // only after a successful exchange.
                        if (getActivity() != null) {
                            ((CouponActivity) getActivity()).ref();
                        }
                        // The form is reset after success; unticking the box also clears and
                        // disables the password field through its listener.
                        edit_coupon.setText("");
                        edit_password.setText("");
                        check_password.setChecked(false);
                    } else if (responsecode.equals("1125")) {
                        check_password.setChecked(true);
                    }
                    // The server message is shown for every non-null response, whether it
                    // succeeded or failed.
                    ToastUtil.show(response.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }
}
