/*
 * Shows one image per string in an item_image row, passing the string to the holder's setImage for
 * iv_content.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class ImageAdapter extends CommonBaseAdapter<String> {

    public ImageAdapter(Context context, List<String> mDatas, boolean flag) {
        super(context, mDatas, flag);
    }

    /**
     * The base adapter calls this for each position with that position's string.
     */
    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setImage(R.id.iv_content,s);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_image;
    }
}
