/*
 * Feeds a grid of redeemable coupons to a SuperRefreshLayout adapter. setDatas replaces the list
 * and addDatas appends to it, and both call notifyDataSetChanged. Each bound item shows the coupon
 * name, its value and its points cost. cardrollKind 1 is drawn as a fixed-value voucher on a red
 * background; any other kind is drawn as a discount on blue. Tapping an item's button reports its
 * current adapter position to the registered OnItemClickListener.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.view.widget.SuperRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IntegerGridAdapter extends SuperRefreshLayout.Adapter {
    private ArrayList<IntegerProductResponse.Product> data;
    /**
     * The list is kept by reference, and addDatas appends into it, so a list passed here or to
     * setDatas is changed in place.
     */
    public IntegerGridAdapter(ArrayList<IntegerProductResponse.Product> data){
        this.data = data;
    }
    public void setDatas(ArrayList<IntegerProductResponse.Product> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addDatas(ArrayList<IntegerProductResponse.Product> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integer_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder=(ViewHolder)holder;
        // A fresh listener is set on each bind. It reads getAdapterPosition at click time, so the
        // reported index stays correct after items shift. setOnItemClickListener must be called
        // before the first tap, because the field is used without a check.
        viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                onItemClickListener.onItemClick(pos);
            }
        });
        viewHolder.tv_name.setText(data.get(position).name);//爱豆劵名字
        // "0.##" drops trailing zeros, so 10.0 shows "10" and 9.5 shows "9.5"; "0.0" always keeps
        // exactly one decimal.
        DecimalFormat df=new DecimalFormat("0.##");
        DecimalFormat df2=new DecimalFormat("0.0");
        if(data.get(position).cardrollKind ==1 ) {
            viewHolder.tv_type.setText("抵用券");//爱豆劵类型
            viewHolder.tv_money.setText(df.format(data.get(position).fixedValue)+"");//爱豆劵金额
            viewHolder.tv_money_type.setText("元");//爱豆劵金额后缀文字
            viewHolder.layout_item.setBackgroundResource(R.drawable.ehg_pic_red);
        }
        else {
            viewHolder.tv_type.setText("折扣券");//爱豆劵类型
            // Dividing by 10 turns the percentage into the discount shown with 折, so 85 becomes
            // "8.5" and 80 becomes "8.0".
            double result = (float) data.get(position).rebatePercent / 10;
            viewHolder.tv_money.setText(df2.format(result) + "");//爱豆劵金额
            viewHolder.tv_money_type.setText("折");//爱豆劵金额后缀文字
            viewHolder.layout_item.setBackgroundResource(R.drawable.ehg_pic_blue);
        }
        // The points cost to redeem the coupon is followed by the 积分 suffix.
        viewHolder.tv_integer.setText(data.get(position).points +"积分");//爱豆劵兑换需要的积分
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * The click target for every item's button, shared by all rows and replaced by
     * setOnItemClickListener.
     */
    private  OnItemClickListener onItemClickListener;
     public  interface OnItemClickListener {
         void onItemClick(int position);
     }
 public void setOnItemClickListener(OnItemClickListener listener) {
     this.onItemClickListener = listener;
 }


    public  class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout_item;
        TextView tv_type;
        TextView tv_money;
        TextView tv_money_type;
        TextView tv_name;
        TextView tv_integer;
        Button btn_submit;
        public ViewHolder(View itemView) {
            super(itemView);
            layout_item=(LinearLayout)itemView.findViewById(R.id.layout_item);
            tv_type=(TextView)itemView.findViewById(R.id.tv_type);
            tv_money=(TextView)itemView.findViewById(R.id.tv_money);
            tv_money_type=(TextView)itemView.findViewById(R.id.tv_money_type);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_integer=(TextView)itemView.findViewById(R.id.tv_integer);
            btn_submit=(Button)itemView.findViewById(R.id.btn_submit);
        }
    }



}
