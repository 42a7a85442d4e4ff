/*
 * Fills each item_price_time row with one string from the list, shown unchanged in its tv_time
 * view.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class PriceTimeAdapter extends CommonBaseAdapter<String> {
    public PriceTimeAdapter(Context context, List<String> datas, boolean isH) {
        super(context, datas, isH);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_price_time;
    }

    @Override
    protected void convert(ViewHolder viewHolder, String data, int position) {
        // The string is displayed as given, with no parsing or formatting.
        viewHolder.setText(R.id.tv_time, data);
    }
}
