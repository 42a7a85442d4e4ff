/*
 * Fills item_trip_pop rows with plain strings, writing each one unchanged into tv_content. It
 * keeps no selection state and sets no listeners of its own.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class TripPopAdapter extends CommonBaseAdapter<String>{
        public TripPopAdapter(Context mContext, List<String> mListData, boolean mOpenLoadAnimation) {
            super(mContext, mListData, mOpenLoadAnimation);
        }

        @Override
        protected void convert(ViewHolder holder, String s, int position) {
            holder.setText(R.id.tv_content,s);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_trip_pop;
        }
    }
