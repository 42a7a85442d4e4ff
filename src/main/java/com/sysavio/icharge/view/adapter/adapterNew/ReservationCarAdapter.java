/*
 * Renders a list of strings as selectable rows in item_reservation_car. The row whose index equals
 * currentPostion gets blue text on the blue reservation background, and every other row gets black
 * text on the gray-white background.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class ReservationCarAdapter extends CommonBaseAdapter<String> {
    /**
     * Index of the highlighted row. Its start value of -1 matches no position, so no row is
     * highlighted until a selection is set.
     */
    private int currentPostion = -1;
    public ReservationCarAdapter(Context mContext, List<String> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        if (currentPostion == position) {
            holder.setTextColor(R.id.tv_car, mContext.getResources().getColor(R.color.blue));
            holder.setBgResource(R.id.item_layout, R.drawable.shape_blue_reservation);
        } else {
            holder.setTextColor(R.id.tv_car, mContext.getResources().getColor(R.color.black));
            holder.setBgResource(R.id.item_layout, R.drawable.shape_gray_white);
        }

        holder.setText(R.id.tv_car, s);
    }

    public void setCurrentPostion(int currentPostion) {
        // notifyDataSetChanged rebinds every row, so the previous highlight clears and the new one
        // appears.
        this.currentPostion = currentPostion;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_reservation_car;
    }
}
