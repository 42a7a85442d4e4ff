/*
 * Shows city names as a single-choice list with the same highlight scheme as the month-card
 * options: the selected row gets the month_select background and white text, and the others get
 * month_normal and black. Selection starts at the first city and changes only through taps. Each
 * tap reports the position to the listener, then moves the highlight and refreshes all rows.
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

import java.util.ArrayList;
import java.util.List;

public class MothonCityAdapter   extends RecyclerView.Adapter<MothonCityAdapter.ViewHolder> {
    private List<String> citys;
    private MothonCityAdapter.onItemClickListener itemClickListener;
    private List<Integer> selcted = new ArrayList<>();
    private int selectPosition = 0;

    public MothonCityAdapter(List<String>citys, MothonCityAdapter .onItemClickListener itemClickListener) {
        this.citys = citys;
        this.itemClickListener = itemClickListener;

    }
    @NonNull
    @Override
    public MothonCityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View monthcardview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_city,parent,false);
        return new MothonCityAdapter.ViewHolder(monthcardview);
    }

    @Override
    public void onBindViewHolder(@NonNull MothonCityAdapter.ViewHolder holder, int position) {

        // Both branches set the background and the text color so a recycled holder drops the style
        // of the row it last showed.
        if (selectPosition == position){
            holder.layout_item.setBackgroundResource(R.color.month_select);
            holder.tv_city.setTextColor(Color.WHITE);

        }else {
            holder.layout_item.setBackgroundResource(R.color.month_normal);
            holder.tv_city.setTextColor(Color.BLACK);
        }
        holder.tv_city.setText(citys.get(position));

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.OnItemClick(holder.getAdapterPosition());
                // getAdapterPosition is read again after the callback, then notifyDataSetChanged
                // redraws the previously selected row as normal.
                selectPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return citys.size();
    }

    public interface onItemClickListener{
        void OnItemClick(int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_city;
        public LinearLayout layout_item;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_city = itemView.findViewById(R.id.tv_city);
            layout_item = itemView.findViewById(R.id.layout_item);
        }
    }
}
