/*
 * Shows comment category labels as tabs. Only the index passed to setSelect gets the highlighted
 * text colour and background.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class CommentTypeAdapter extends CommonBaseAdapter<String> {

    /**
     * Starts at 0, so the first label is highlighted before any setSelect call.
     */
    private int currentSelect = 0;

    public CommentTypeAdapter(Context context, List<String> list, boolean isScroll) {
        super(context, list, isScroll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_comment_type;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.tv_comment_type, s);
        // Both branches set the colour and the background, so a reused view never keeps the other
        // state. The colours are opaque ARGB ints.
        if (currentSelect == position) {
            holder.setTextColor(R.id.tv_comment_type, 0xFF4488FF);
            holder.setBgResource(R.id.tv_comment_type, R.drawable.shape_comment_type_select);
        } else {
            holder.setTextColor(R.id.tv_comment_type, 0xFF585858);
            holder.setBgResource(R.id.tv_comment_type, R.drawable.shape_comment_type_normal);
        }
    }

    public void setSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        notifyDataSetChanged();
    }
}
