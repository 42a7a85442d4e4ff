/*
 * Draws a plate-number keyboard from a list of strings: the "delete" entry shows a delete icon,
 * empty entries show nothing, and every other entry shows its text. The value set by setType greys
 * keys by position. Type 1 leaves only positions 10 to 33 black, type 2 greys the positions above
 * 33, and any other value keeps every key black.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

/**
 * 输入车牌键盘适配
 */
public class InputCarNoAdapter extends CommonBaseAdapter<String> {
    /**
     * Starts at -1, which falls into the all-black branch until setType is called.
     */
    private int type=-1;//输入类型

    public InputCarNoAdapter(Context context, List<String> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_input_car;
    }

    @Override
    protected void convert(ViewHolder holder, String data, int position) {

        if (data.equals("delete")) {
            holder.setVisibility(R.id.tv_content, View.GONE);
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
        } else if (data.equals("")) {
            holder.setVisibility(R.id.tv_content, View.GONE);
            holder.setVisibility(R.id.iv_delete, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_content, View.VISIBLE);
            holder.setVisibility(R.id.iv_delete, View.GONE);
        }
        // Example: with type 1, positions 5 and 34 are drawn in light grey 0xffe8e8e8 and position
        // 20 in black. Greyed keys still get their text bound below.
        if (type == 1) {
            if (position >= 10 && position <= 33) {
                holder.setTextColor(R.id.tv_content,Color.BLACK);
            } else {
                holder.setTextColor(R.id.tv_content, 0xffe8e8e8);
            }
        }
        else if(type==2){
            if (position > 33) {
                holder.setTextColor(R.id.tv_content, 0xffe8e8e8);
            } else {
                holder.setTextColor(R.id.tv_content,Color.BLACK);
            }
        }
        else{
            holder.setTextColor(R.id.tv_content,Color.BLACK);
        }

        holder.setText(R.id.tv_content, data);
    }

    /**
     * Rebinds only when the value really changes, so repeated calls with the same type do nothing.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            notifyDataSetChanged();
        }
    }
}
