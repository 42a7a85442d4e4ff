/*
 * Lists group charging orders with live progress readings and a stop button on each row. convert
 * fills in the text fields, blanking any reading that is empty and adding a unit to SOC, time and
 * energy. The stop button picks a request type by orderType and sends it on AsyncTask's thread
 * pool. The result is shown as a toast on the main thread, and then the optional renovate listener
 * is called so the owner can reload the list.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.util.List;

public class GroupChargeAdapter extends CommonBaseAdapter<ChargeingProgressResponse.OrderGroup> {

    public GroupChargeAdapter(Context context, List<ChargeingProgressResponse.OrderGroup> mDatas, boolean flag) {
        super(context, mDatas, flag);
    }

    @Override
    protected void convert(final ViewHolder holder, final ChargeingProgressResponse.OrderGroup data, int position) {
        holder.setText(R.id.tv_order,data.chargeOrderNo);
        holder.setText(R.id.tv_card,data.cardUserID);
        holder.setText(R.id.tv_station,data.station);
        holder.setText(R.id.tv_pole,data.poleCode);
        holder.setText(R.id.tv_pole_no,data.poleCodeName);
        holder.setText(R.id.tv_gun_no,data.gunNum);

        // Empty or null readings are set to an empty string rather than skipped, so a recycled row
        // never keeps another order's value; e.g. SOC "80" shows "80%", chargedTime gets a minutes
        // suffix and totalPower a kWh suffix.
        if (!TextUtils.isEmpty(data.SOC)) {
            holder.setText(R.id.tv_soc,data.SOC + "%");
        }else {
            holder.setText(R.id.tv_soc,"");
        }
        if (!TextUtils.isEmpty(data.chargeVoltage)) {
            holder.setText(R.id.tv_v,data.chargeVoltage);
        }else{
            holder.setText(R.id.tv_v,"");
        }
        if (!TextUtils.isEmpty(data.chargeCurrent)) {
            holder.setText(R.id.tv_a,data.chargeCurrent);
        }else{
            holder.setText(R.id.tv_a,"");
        }
        if (!TextUtils.isEmpty(data.chargedTime)) {
            holder.setText(R.id.tv_t,data.chargedTime + "分钟");
        }else{
            holder.setText(R.id.tv_t,"");
        }
        if (!TextUtils.isEmpty(data.totalPower)) {
            holder.setText(R.id.tv_p,data.totalPower + "度");
        }else{
            holder.setText(R.id.tv_p,"");
        }

        holder.setOnClickListener(R.id.btn_stop, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orderType 2 sends an HLHT finish request keyed by gun number, order number and
                // operator ID; every other orderType sends a plain finish request with only the
                // order number.
                if (data.orderType == 2) {
                    // This request is built on the main thread before the task starts, while the
                    // other branch builds its request inside doInBackground.
                    ChargeStartHLHTRequest chargeStartHLHTRequest = new ChargeStartHLHTRequest();
                    chargeStartHLHTRequest.deviceNo = data.gunNum;
                    chargeStartHLHTRequest.orderNo = data.chargeOrderNo;
                    chargeStartHLHTRequest.operatorId = data.operatorID;

                    new AsyncTask<Void, Void, NeusoftResponse>() {
                        @Override
                        protected NeusoftResponse doInBackground(Void... voids) {

                            // Runs on a pool thread so the network call stays off the main thread;
                            // the response reaches onPostExecute on the main thread.
                            return DelegateFactory.getSvrInstance().GroupchargeFinishHLHT(chargeStartHLHTRequest);
                        }

                        @Override
                        protected void onPostExecute(NeusoftResponse response) {
                            // A responsecode equal to ResponseCodeType.Normal's code counts as
                            // success and shows "charging finished"; any other code shows the
                            // server's msg instead.
                            if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                ToastUtil.show("充电结束");
                            } else {
                                ToastUtil.show(response.msg);
                            }

                            // Called after both success and failure, so the list is refreshed
                            // either way; skipped when no listener has been set.
                            if (renovate != null) {
                                renovate.notifyData();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new AsyncTask<Void, Void, NeusoftResponse>() {
                        @Override
                        protected NeusoftResponse doInBackground(Void... voids) {
                            ChargeFinishRequest chargeFinishRequest = new ChargeFinishRequest();
                            chargeFinishRequest.orderNo = data.chargeOrderNo;
                            return DelegateFactory.getSvrInstance().GroupChargeFinish(chargeFinishRequest);
                        }

                        @Override
                        protected void onPostExecute(NeusoftResponse response) {
                            if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                ToastUtil.show("充电结束");
                            } else {
                                ToastUtil.show(response.msg);
                            }
                            if (renovate != null) {
                                renovate.notifyData();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });


    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_group_charge;
    }

    /**
     * Optional listener; it stays null until setRenovate is called.
     */
    private renovate renovate;

    public void setRenovate(GroupChargeAdapter.renovate renovate) {
        this.renovate = renovate;
    }

    /**
     * Callback the owner implements to reload the group orders after each stop attempt.
     */
    public interface renovate {
        void notifyData();
    }
}
