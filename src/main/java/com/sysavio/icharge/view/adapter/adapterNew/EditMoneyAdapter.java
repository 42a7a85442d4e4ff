/*
 * Shows each string of the list in an item_edit_money cell and sizes the text by the cell's
 * position.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class EditMoneyAdapter extends CommonBaseAdapter<String> {

    public EditMoneyAdapter(Context context, List<String> mDatas, boolean flag) {
        super(context, mDatas, flag);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.tv_number,s);
        // Only position 9, the tenth cell, gets size 16; every other cell gets 28, and both
        // branches set a size so recycled cells reset.
        if (position==9){
            holder.setTextFontSize(R.id.tv_number,16);
        }else{
            holder.setTextFontSize(R.id.tv_number,28);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_edit_money;
    }
}
