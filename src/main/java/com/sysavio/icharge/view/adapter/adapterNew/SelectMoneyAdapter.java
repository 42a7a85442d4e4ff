/*
 * Renders amount options as selectable item_select_money rows. The selected index is held in
 * position and set through setPosition, and it drives the blue highlight. A row's own index
 * decides its text size and whether the tv_yuan label shows.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class SelectMoneyAdapter extends CommonBaseAdapter<String> {
    /**
     * Selected row index; -1 selects nothing. Callers read it through getPosition to tell whether
     * an amount was chosen.
     */
    private int position = -1;
    private Context mContext;

    public SelectMoneyAdapter(Context mContext, List<String> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
        this.mContext = mContext;
    }

    @Override
    protected void convert(ViewHolder viewHolder, String item, int position) {
        if (this.position == position) {
            viewHolder.setBgResource(R.id.item_layout, R.drawable.item_pay_select);
            viewHolder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.blue));
            viewHolder.setTextColor(R.id.tv_yuan, mContext.getResources().getColor(R.color.blue));
        } else {
            viewHolder.setBgResource(R.id.item_layout, R.drawable.shape_gray_card_normal);
            viewHolder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.black));
            viewHolder.setTextColor(R.id.tv_yuan, mContext.getResources().getColor(R.color.black));
        }

        // Rows 0 to 4 get 20sp text with tv_yuan visible. From row 5 on, the text drops to 12sp
        // and the label is removed from the layout with GONE.
        if (position < 5) {
            viewHolder.setTextFontSize(R.id.tv_money, 20);
            viewHolder.setVisibility(R.id.tv_yuan, View.VISIBLE);
        } else {
            viewHolder.setTextFontSize(R.id.tv_money, 12);
            viewHolder.setVisibility(R.id.tv_yuan, View.GONE);
        }

        // Removes the 元 character from the item, so "50元" shows as "50" beside the separate label.
        viewHolder.setText(R.id.tv_money, item.replace("元", ""));

    }

    public void setPosition(int position) {
        this.position = position;
        // Rebinds every row so the previously selected row loses its highlight.
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_select_money;
    }
}
