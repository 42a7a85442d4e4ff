/*
 * Lists trips in item_trip_mine, one row per TripRequest, showing its formatted journeyTime,
 * departure and destination.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.request.TripRequest;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class TripMineAdapter extends CommonBaseAdapter<TripRequest> {
    /**
     * One formatter per adapter, shared by all its rows. It is passed with each row's journeyTime
     * to DateTimeUtil.getTime to produce the tv_time text.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public TripMineAdapter(Context mContext, List<TripRequest> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder holder, TripRequest s, int position) {
        holder.setText(R.id.tv_time, DateTimeUtil.getTime(s.journeyTime, formatter));
        holder.setText(R.id.tv_start, s.journeyDeparture);
        holder.setText(R.id.tv_end, s.journeyDestination);

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_trip_mine;
    }
}
