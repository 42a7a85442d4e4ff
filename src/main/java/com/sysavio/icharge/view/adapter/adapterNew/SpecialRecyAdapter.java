/*
 * Shows activity entries as item_special rows, using advertiseName as the title and loading
 * advertisePicture into iv_image.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class SpecialRecyAdapter extends CommonBaseAdapter<ActivityResponse.data> {


    public SpecialRecyAdapter(Context mContext, List<ActivityResponse.data> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder holder, ActivityResponse.data cardAggregate, int position) {
        holder.setText(R.id.tv_title, cardAggregate.advertiseName);
        // The string overload of setImage loads through Glide with disk caching turned off, so the
        // picture is not kept on disk between loads.
        holder.setImage(R.id.iv_image, cardAggregate.advertisePicture);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_special;
    }
}
