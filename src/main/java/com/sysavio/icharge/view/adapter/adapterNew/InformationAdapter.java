/*
 * Shows information articles with a category tag, title and image, and marks articles past their
 * end time as expired. convert parses endTime with a date-time pattern and compares it with the
 * current clock. It also colors the tag background by category name.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.InformationResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class InformationAdapter extends CommonBaseAdapter<InformationResponse.DataBean.InfoListBean> {

    public InformationAdapter(Context context, List<InformationResponse.DataBean.InfoListBean> mDatas, boolean flag) {
        super(context, mDatas, flag);
    }

    @Override
    protected void convert(ViewHolder holder, InformationResponse.DataBean.InfoListBean data, int position) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        holder.setText(R.id.tv_type,data.name);
        holder.setText(R.id.tv_title,data.title);
        holder.setImage(R.id.iv_image,data.imageUrl);
        // Items with no endTime never show the expired overlay; an endTime equal to the current
        // time already counts as expired.
        if (!TextUtils.isEmpty(data.endTime)) {
            if (DateTimeUtil.getTime(data.endTime, simpleDateFormat) <= System.currentTimeMillis()) {
                holder.setVisibility(R.id.iv_expired,View.VISIBLE);
                holder.setVisibility(R.id.iv_expired_bg,View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_expired,View.GONE);
                holder.setVisibility(R.id.iv_expired_bg,View.GONE);
            }
        } else {
            holder.setVisibility(R.id.iv_expired_bg,View.GONE);
            holder.setVisibility(R.id.iv_expired,View.GONE);
        }

        // Promotions, industry news and company news each get their own tag background; other
        // names leave the background unchanged, and name must be non-null here.
        if (data.name.equals("优惠活动")) {
           holder.setBgResource(R.id.tv_type,R.drawable.shape_yellow);
        } else if (data.name.equals("行业动态")) {
            holder.setBgResource(R.id.tv_type,R.drawable.shape_blue);
        } else if (data.name.equals("公司动态")) {
            holder.setBgResource(R.id.tv_type,R.drawable.shape_red_infor);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_information_content;
    }


}
