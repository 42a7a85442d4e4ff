/*
 * Lists charging orders in item_worker_order, writing each OrderGroup's order number, card,
 * station, pole, gun, SOC, voltage, current, charged time and energy into the row. It also wires
 * each row's stop button to an optional OnItemStopListener. Empty values fall back to "-", except
 * charged time, which falls back to an empty string.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class WorkerOrderAdapter extends CommonBaseAdapter<ChargeingProgressResponse.OrderGroup> {
    private OnItemStopListener onItemStopListener;

    public WorkerOrderAdapter(Context mContext, List<ChargeingProgressResponse.OrderGroup> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder holder, ChargeingProgressResponse.OrderGroup orderGroup, int position) {
        holder.setText(R.id.tv_order, orderGroup.chargeOrderNo);
        holder.setText(R.id.tv_card, orderGroup.cardUserID);
        holder.setText(R.id.tv_station, orderGroup.station);
        holder.setText(R.id.tv_pole, orderGroup.poleCode);
        holder.setText(R.id.tv_pole_name, orderGroup.poleCodeName);
        holder.setText(R.id.tv_gun_name, orderGroup.gunNum);
        // TextUtils.isEmpty is true for both null and "", so either case shows "-".
        if (!TextUtils.isEmpty(orderGroup.SOC)) {
            holder.setText(R.id.tv_soc, orderGroup.SOC);
        } else {
            holder.setText(R.id.tv_soc, "-");
        }
        if (!TextUtils.isEmpty(orderGroup.chargeVoltage)) {
            // Removes the unit letter, so "380V" shows "380". replace removes every V in the
            // string, not only a trailing one; current does the same with "A", so "32A" shows
            // "32".
            holder.setText(R.id.tv_voltage, orderGroup.chargeVoltage.replace("V", ""));
        } else {
            holder.setText(R.id.tv_voltage, "-");
        }
        if (!TextUtils.isEmpty(orderGroup.chargeCurrent)) {
            holder.setText(R.id.tv_current, orderGroup.chargeCurrent.replace("A", ""));
        } else {
            holder.setText(R.id.tv_current, "-");
        }
        if (!TextUtils.isEmpty(orderGroup.chargedTime)) {
            // Charged time is formatted by DateTimeUtil.formatTimes1. When it is absent the field
            // is left blank rather than showing "-".
            holder.setText(R.id.tv_time, DateTimeUtil.formatTimes1(orderGroup.chargedTime));
        } else {
            holder.setText(R.id.tv_time, "");
        }
        if (!TextUtils.isEmpty(orderGroup.totalPower)) {
            holder.setText(R.id.tv_energy, orderGroup.totalPower);
        } else {
            holder.setText(R.id.tv_energy, "-");
        }
        // The click listener is set anew on every bind and captures this row's orderGroup, so a
        // recycled row reports the item it now shows. onItemStopListener is read at click time, so
        // it may be set after binding.
        holder.setOnClickListener(R.id.btn_stop, v -> {
            if (onItemStopListener != null) {
                onItemStopListener.onItemStop(orderGroup);
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_worker_order;
    }

    public void setOnItemStopListener(OnItemStopListener listener) {
        onItemStopListener = listener;
    }

    /**
     * Callback for the stop button, receiving the OrderGroup of the row that was tapped.
     */
    public interface OnItemStopListener {
        void onItemStop(ChargeingProgressResponse.OrderGroup item);
    }
}
