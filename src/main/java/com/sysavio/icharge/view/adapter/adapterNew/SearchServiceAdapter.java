/*
 * Binds AMap PoiItem search results into item_search_service rows, showing each point's title, its
 * snippet as the address line, and its distance.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class SearchServiceAdapter extends CommonBaseAdapter<PoiItem> {
    public SearchServiceAdapter(Context mContext, List<PoiItem> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder holder, PoiItem poiItem, int position) {
        holder.setText(R.id.tv_name, poiItem.getTitle());
        holder.setText(R.id.tv_address, poiItem.getSnippet());
        // The distance gets an "m" suffix, so a distance of 350 displays as "350m".
        holder.setText(R.id.tv_distance, poiItem.getDistance() + "m");
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_service;
    }
}
