/*
 * Renders one FAQ group as rows where position 0 is drawn black and the rest blue. With more than
 * one entry, each row shows problemName; a single-entry list shows its problemExplain instead.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.FAQResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.MultiBaseAdapter;

import java.util.List;

public class OnlineAnswerAdapter extends MultiBaseAdapter<FAQResponse.DataBean> {

    public OnlineAnswerAdapter(Context context, List<FAQResponse.DataBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, FAQResponse.DataBean data, int position, int viewType) {
        if (viewType == 0) {
            holder.setTextColor(R.id.tv_answer, mContext.getResources().getColor(R.color.black));
        } else {
            holder.setTextColor(R.id.tv_answer, mContext.getResources().getColor(R.color.blue));
        }
        // The test depends on the list size, not on position, so every row of one adapter shows
        // the same field.
        if (getDataCount() > 1) {
            holder.setText(R.id.tv_answer, data.problemName);
        } else {
            holder.setText(R.id.tv_answer, data.problemExplain);
        }
    }

    @Override
    protected int getViewType(int position, FAQResponse.DataBean data) {
        // Only the first row gets type 0. OnlineServiceAdapter's click handler also ignores that
        // row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_online_answer;
    }
}
