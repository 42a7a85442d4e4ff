/*
 * Shows selectable time entries in item_reservation_time, highlighting the row at currentPostion
 * in blue and the rest in black on gray-white. Every entry except the last is trimmed to the part
 * after its first space.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class ReservationTimeAdapter extends CommonBaseAdapter<String> {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int currentPostion =0;
    public ReservationTimeAdapter(Context mContext, List<String> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        if (currentPostion == position) {
            holder.setTextColor(R.id.tv_date, mContext.getResources().getColor(R.color.blue));
            holder.setBgResource(R.id.item_layout, R.drawable.shape_blue_reservation);
        } else {
            holder.setTextColor(R.id.tv_date, mContext.getResources().getColor(R.color.black));
            holder.setBgResource(R.id.item_layout, R.drawable.shape_gray_white);
        }

        // The last entry is shown whole. Every other entry must contain a space, because index 1
        // of the split is read: "X 10:30" shows "10:30".
        if (position == getAllData().size() - 1) {
            holder.setText(R.id.tv_date, s);
        } else {
            holder.setText(R.id.tv_date, s.split(" ")[1]);
        }
    }

    public void setCurrentPostion(int currentPostion) {
        // Only stores the index and does not refresh, so the caller must notify the adapter before
        // the highlight moves.
        this.currentPostion = currentPostion;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_reservation_time;
    }
}
