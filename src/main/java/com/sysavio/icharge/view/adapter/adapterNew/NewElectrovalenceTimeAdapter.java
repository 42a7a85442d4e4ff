/*
 * Renders a station's time-of-day price periods, each with total, power and service fees and its
 * time text. When a discounted total exists, a second block shows the discounted fees, falling
 * back to the regular fee for each one that is missing. The max and min passed at construction
 * mark the most expensive and cheapest periods with a badge. The period containing the current
 * time, as judged by PriceUtils.compareTime, replaces that badge and is drawn in orange.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.ArrayList;

public class NewElectrovalenceTimeAdapter extends CommonBaseAdapter<StationFeeModel> {
    /**
     * Each row's effective total is compared against these bounds by exact double equality, so
     * they must come from the same values as the fee strings to match.
     */
    private double max;
    private double min;

    public NewElectrovalenceTimeAdapter(Context context, ArrayList<StationFeeModel> datas, double max, double min, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.max = max;
        this.min = min;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_price;
    }

    @Override
    protected void convert(ViewHolder holder, StationFeeModel data, int position) {
        holder.setText(R.id.tv_price_o, data.totalFee);
        holder.setText(R.id.tv_prower_o, data.powerFee);
        holder.setText(R.id.tv_service_o, data.serverFee);
        holder.setText(R.id.tv_time_o, data.feeTime);
        holder.setText(R.id.tv_time, data.feeTime);
        if (TextUtils.isEmpty(data.totalFavourFee)) {
            holder.setVisibility(R.id.layout_price, View.GONE);
            holder.setVisibility(R.id.tv_time_o, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.layout_price, View.VISIBLE);
            holder.setVisibility(R.id.tv_time_o, View.INVISIBLE);
            holder.setText(R.id.tv_price, data.totalFavourFee);
            if (TextUtils.isEmpty(data.favourPowerFee))
                holder.setText(R.id.tv_prower, data.powerFee);
            else
                holder.setText(R.id.tv_prower, data.favourPowerFee);
            if (TextUtils.isEmpty(data.favourServerFee))
                holder.setText(R.id.tv_service, data.serverFee);
            else
                holder.setText(R.id.tv_service, data.favourServerFee);

        }


        // Equal bounds mean every period costs the same, so no most-expensive or cheapest badge is
        // shown.
        if (max != min) {
            //最贵最便宜
            String price = null;
            // The discounted total, when present, is the price compared; it must parse as a
            // number.
            if (TextUtils.isEmpty(data.totalFavourFee))
                price = data.totalFee;
            else
                price = data.totalFavourFee;
            holder.setVisibility(R.id.iv_now_tme, View.VISIBLE);
            // Example: with max 1.2 and min 0.8, a row priced "1.2" gets the top badge, "0.8" gets
            // the low badge and "1.0" gets none.
            if (Double.valueOf(price) == max) {
                holder.setImage(R.id.iv_now_tme, R.drawable.icon_price_top_time);
            } else if (Double.valueOf(price) == min) {
                holder.setImage(R.id.iv_now_tme, R.drawable.icon_price_low_time);
            } else {
                holder.setVisibility(R.id.iv_now_tme, View.GONE);
            }
        } else
            holder.setVisibility(R.id.iv_now_tme, View.GONE);
        //现在时间
        if (PriceUtils.compareTime(data)) {
            holder.setVisibility(R.id.iv_now_tme, View.VISIBLE);
            holder.setImage(R.id.iv_now_tme, R.drawable.icon_price_now_time);
            holder.setBgResource(R.id.layout_content, R.drawable.item_price);
            holder.setTextColor(R.id.tv_prower, 0xffff622b);
            holder.setTextColor(R.id.tv_service, 0xffff622b);
            holder.setTextColor(R.id.tv_time, 0xffff622b);
        } else {
            // Rows outside the current period get grey text and a normal background; the badge
            // visibility chosen above is kept.
            holder.setBgResource(R.id.layout_content, R.drawable.item_price_normal);
            holder.setTextColor(R.id.tv_prower, 0xffa6a6a6);//淡色
            holder.setTextColor(R.id.tv_service, 0xffa6a6a6);//淡色
            holder.setTextColor(R.id.tv_time, 0xffa6a6a6);//淡色
        }
    }
}
