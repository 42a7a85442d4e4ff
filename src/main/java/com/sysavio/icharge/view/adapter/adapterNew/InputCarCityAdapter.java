/*
 * Fills a grid of plate-prefix keys from a list of strings through the shared item_input_car
 * layout; the delete icon is hidden in every cell.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

/**
 * 输入车牌适配
 */
public class InputCarCityAdapter extends CommonBaseAdapter<String> {
    public InputCarCityAdapter(Context context, List<String> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_input_car;
    }

    @Override
    protected void convert(ViewHolder holder, String data, int position) {
        // An empty string is a blank filler cell: its text view is hidden so the grid keeps its
        // shape. The data must not be null, or equals throws.
        if(data.equals("")){
            holder.setVisibility(R.id.tv_content,View.GONE);
            holder.setVisibility(R.id.iv_delete,View.GONE);
        }else{
            holder.setVisibility(R.id.tv_content,View.VISIBLE);
            holder.setVisibility(R.id.iv_delete,View.GONE);
        }
       // The "无牌车" entry gets a flat grey background instead of the rounded white button, which
       // sets it apart from the ordinary keys.
       if(data.equals("无牌车")){
           holder.setBgColor(R.id.tv_content, 0xffd4d7dd);
       }else{
           holder.setBgResource(R.id.tv_content,R.drawable.btn_white_round);
       }
        holder.setText(R.id.tv_content,data);
    }
}
