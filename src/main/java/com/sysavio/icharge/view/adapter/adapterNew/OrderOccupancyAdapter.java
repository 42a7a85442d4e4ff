/*
 * Binds occupancy-fee orders into item_order_occupancy rows. Before-charging and after-charging
 * sections are each shown only when their settled duration is positive. Their duration is
 * formatted by DateTimeUtil.formatTimes2 and their fee is prefixed with a currency sign. When
 * freeCount is 1, the row also shows the original total through setPaint, with the fee icon,
 * separator and remark layout; otherwise those are hidden.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.OrderOccupancyResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class OrderOccupancyAdapter extends CommonBaseAdapter<OrderOccupancyResponse.OccupancyBean> {

    public OrderOccupancyAdapter(Context context, List<OrderOccupancyResponse.OccupancyBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(ViewHolder holder, OrderOccupancyResponse.OccupancyBean data, int position) {
        holder.setText(R.id.tvOrderId, data.occupyOrderNo);
        // A duration of zero or less hides the section without clearing its texts. They are only
        // rewritten when the section is shown again.
        if(data.settleTimeBf>0){
            holder.setVisibility(R.id.layoutBeforeCharging, View.VISIBLE);
            // The duration is turned into a String by concatenation with an empty string before
            // formatting, so 90 is passed as "90".
            holder.setText(R.id.tvBeforeDuration, "\u8ba1\u8d39"+ DateTimeUtil.formatTimes2( ""+data.settleTimeBf));
            holder.setText(R.id.tvBeforeFee, "\u00a5"+data.occupyFeeBf);
        }else {
            holder.setVisibility(R.id.layoutBeforeCharging, View.GONE);
        }
        if(data.settleTimeAf>0){
            holder.setVisibility(R.id.layoutAfterCharging, View.VISIBLE);
            holder.setText(R.id.tvAfterDuration, "\u8ba1\u8d39"+ DateTimeUtil.formatTimes2( ""+data.settleTimeAf));
            holder.setText(R.id.tvAfterFee, "\u00a5"+data.occupyFeeAf);
        }else {
            holder.setVisibility(R.id.layoutAfterCharging, View.GONE);
        }
        // The actual amount is always shown as received, with no scaling or rounding, unlike the
        // division by 100 in the charge history list.
        holder.setText(R.id.tvActualAmount, "\u00a5"+data.occupyActualFee);
        // Only the exact value 1 shows the original-total block; 0, 2 or any other count hides it.
        if(data.freeCount==1){
            holder.setVisibility(R.id.icon_fee, View.VISIBLE);
            holder.setVisibility(R.id.view_line, View.VISIBLE);
            holder.setVisibility(R.id.layout_beizhu, View.VISIBLE);
            holder.setVisibility(R.id.tvActualAmountOld, View.VISIBLE);
            holder.setText(R.id.tvActualAmountOld, "\u00a5"+data.occupyTotalFee);
            holder.setPaint(R.id.tvActualAmountOld);
        }else {
            // All four views are hidden together, so a recycled holder that last showed a
            // free-count row loses its old-total line.
            holder.setVisibility(R.id.tvActualAmountOld, View.GONE);
            holder.setVisibility(R.id.icon_fee, View.GONE);
            holder.setVisibility(R.id.view_line, View.GONE);
            holder.setVisibility(R.id.layout_beizhu, View.GONE);
        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_order_occupancy;
    }
}
