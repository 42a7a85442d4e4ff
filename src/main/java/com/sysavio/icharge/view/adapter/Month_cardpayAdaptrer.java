/*
 * Shows month-card purchase options, each with its power in 度 and price in 元, as a single-choice
 * list. selectPosition marks the highlighted row and starts at 0. A tap reports the position to
 * the listener, moves the highlight, and rebinds every row through notifyDataSetChanged. setSelect
 * only stores the new position, so the caller has to notify the adapter before the change is
 * drawn.
 */
package com.sysavio.icharge.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.QueryMonthCardListResponse;

import java.util.ArrayList;
import java.util.List;

public class Month_cardpayAdaptrer   extends RecyclerView.Adapter<Month_cardpayAdaptrer.ViewHolder> {
    private List<QueryMonthCardListResponse.MonthCard> data;
    private Month_cardpayAdaptrer.onItemClickListener itemClickListener;
    private List<Integer> selcted = new ArrayList<>();
    private int selectPosition = 0;

    public Month_cardpayAdaptrer(List<QueryMonthCardListResponse.MonthCard>data, Month_cardpayAdaptrer.onItemClickListener itemClickListener) {
        this.data = data;
        this.itemClickListener = itemClickListener;

    }
    @NonNull
    @Override
    public Month_cardpayAdaptrer.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View monthcardview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_card_pay,parent,false);
        return new Month_cardpayAdaptrer.ViewHolder(monthcardview);
    }

    @Override
    public void onBindViewHolder(@NonNull Month_cardpayAdaptrer.ViewHolder holder, int position) {

        // Background and both text colors are set in each branch because holders are recycled; a
        // row once selected would otherwise keep its white text.
        if (selectPosition == position){
            holder.layout_item.setBackgroundResource(R.color.month_select);
            holder.tv_power.setTextColor(Color.WHITE);
            holder.tv_money.setTextColor(Color.WHITE);

        }else {
            holder.layout_item.setBackgroundResource(R.color.month_normal);
            holder.tv_power.setTextColor(Color.BLACK);
            holder.tv_money.setTextColor(Color.RED);
        }
        holder.tv_power.setText(data.get(position).power +"度");
        holder.tv_money.setText(data.get(position).price+"元");

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before selectPosition moves, and the full refresh that
                // follows rebinds the old and new rows so their colors swap.
                itemClickListener.OnItemClick(holder.getAdapterPosition());
                selectPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * No refresh and no bounds check here; a value outside the list simply highlights no row.
     */
    public void setSelect(int position){
        selectPosition = position;
    }
    public interface onItemClickListener{
        void OnItemClick(int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_power, tv_money;
        public LinearLayout layout_item;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
           tv_power = itemView.findViewById(R.id.tv_power);
           tv_money = itemView.findViewById(R.id.tv_money);
           layout_item = itemView.findViewById(R.id.layout_item);
        }
    }
}
