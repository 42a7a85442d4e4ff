/*
 * Shows invoice subjects as labels of the form name(size). The row whose index equals the stored
 * position is highlighted with white text on a blue shape, and the other rows get a transparent
 * background and account-text colour. setPosition moves the highlight and rebinds every row.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

/**
 * 发票主体适配器
 */

public class InvoicesSbjectAdapter extends CommonBaseAdapter<InvoiceEleRecordResponse.Bean> {
    private int position = 0;

    public InvoicesSbjectAdapter(Context context, List<InvoiceEleRecordResponse.Bean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_subject;
    }

    @Override
    protected void convert(ViewHolder holder, InvoiceEleRecordResponse.Bean data, int position) {
        holder.setText(R.id.tv_subject, data.mainName + "(" + data.size + ")");
        // Compares the field, not the parameter of the same name. The field starts at 0, so the
        // first subject is highlighted until setPosition is called.
        if (this.position == position) {
            holder.setTextColor(R.id.tv_subject, mContext.getResources().getColor(R.color.white));
            holder.setBgResource(R.id.tv_subject, R.drawable.shape_blue2);
        } else {
            holder.setBgColor(R.id.tv_subject, mContext.getResources().getColor(R.color.transparent));
            holder.setTextColor(R.id.tv_subject, mContext.getResources().getColor(R.color.acount_text));
        }
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
