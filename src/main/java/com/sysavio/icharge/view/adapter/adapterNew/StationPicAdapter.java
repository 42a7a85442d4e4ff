/*
 * Shows rounded-corner pictures in item_station_pic. The first size entries are image URLs, and
 * later entries are drawable resource ids written as strings.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class StationPicAdapter extends CommonBaseAdapter<String>{
    private int size;
    public StationPicAdapter(Context mContext, List<String> mListData, boolean mOpenLoadAnimation, int siz) {
        super(mContext, mListData, mOpenLoadAnimation);
        size = siz;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        // With size 3, positions 0 to 2 load as URLs, and positions from 3 onward go through
        // Integer.parseInt, so those entries must be numeric.
        if (position >= size) {
            holder.setImageRound(R.id.iv_pic, s,false);
        }else{
            holder.setImageRound(R.id.iv_pic, s,true);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_station_pic;
    }
}
