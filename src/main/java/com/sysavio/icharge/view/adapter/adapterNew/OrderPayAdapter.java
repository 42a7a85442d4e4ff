/*
 * Binds recharge payment records into item_order_pay rows, showing order id, success time and
 * amount, plus a refund section when refund data is present.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.OrderPayResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class OrderPayAdapter extends CommonBaseAdapter<OrderPayResponse.DataBean.InfoListBean> {

    public OrderPayAdapter(Context context, List<OrderPayResponse.DataBean.InfoListBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(ViewHolder holder, OrderPayResponse.DataBean.InfoListBean data, int position) {
        holder.setText(R.id.tv_order, data.orderId);
        holder.setText(R.id.tv_time, data.successTime);
        // The amount gets a "+ " prefix and the refund amount a "- " prefix. Both are shown as
        // received, without number formatting.
        holder.setText(R.id.tv_money, "+ " +data.rechargeAmount);
        // Both checks toggle layout_refund and the second one runs last. The section is therefore
        // visible only when refundAmount is non-empty, whatever refundSuccessTime holds. For
        // example, a refund time with an empty amount leaves the section hidden.
        if(!TextUtils.isEmpty(data.refundSuccessTime)){
            holder.setText(R.id.tv_time_back, data.refundSuccessTime);
            holder.setVisibility(R.id.layout_refund, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.layout_refund, View.GONE);
            // Clearing the text stops a recycled holder from keeping the previous row's refund
            // time; the amount branch below does the same for tv_money_back.
            holder.setText(R.id.tv_time_back, "");
        }
        if(!TextUtils.isEmpty(data.refundAmount)){
            holder.setVisibility(R.id.layout_refund, View.VISIBLE);
            holder.setText(R.id.tv_money_back,  "- "+data.refundAmount);
        }else {
            holder.setVisibility(R.id.layout_refund, View.GONE);
            holder.setText(R.id.tv_money_back, "");
        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_order_pay;
    }
}
