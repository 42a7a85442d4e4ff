/*
 * Fills a grid of products bought with points; each cell shows the product name and its points
 * price with the 积分 suffix, for example 500 becomes "500积分".
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class NewIntegerGridAdapter extends CommonBaseAdapter<IntegerProductResponse.Product> {

    public NewIntegerGridAdapter(Context context, List<IntegerProductResponse.Product> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_integer_grid_new;
    }

    @Override
    protected void convert(ViewHolder holder, IntegerProductResponse.Product data, int position) {
        holder.setText(R.id.tv_name, data.name);
        holder.setText(R.id.tv_integer, data.points + "积分");
    }
}
