package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.TripBean;

import java.util.ArrayList;

/**
 * Lists trips in a RecyclerView. Each row copies five TripBean fields into its text views: type,
 * time, mileage, trlig and money. Views are found once when a row is created, so binding only sets
 * text and a recycled row is fully overwritten.
 */
public class TripChooseAdapter extends RecyclerView.Adapter<TripChooseAdapter.ViewHolder> {
    /**
     * The list is held by reference, so any change to it shows only after the adapter is notified.
     */
    private ArrayList<TripBean> tripBeans;


    public TripChooseAdapter(ArrayList<TripBean> tripBeans) {
        this.tripBeans = tripBeans;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_choose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_mileage.setText(tripBeans.get(position).mileage);
        // The money field goes into the pay view. The other four fields each go into the view of
        // the same name.
        holder.tv_pay.setText(tripBeans.get(position).money);
        holder.tv_time.setText(tripBeans.get(position).time);
        holder.tv_trlig.setText(tripBeans.get(position).trlig);
        holder.tv_type.setText(tripBeans.get(position).type);
    }

    @Override
    public int getItemCount() {
        return tripBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layout_item;
        TextView tv_type, tv_time, tv_mileage, tv_trlig, tv_pay;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_mileage = itemView.findViewById(R.id.tv_mileage);
            tv_trlig = itemView.findViewById(R.id.tv_trlig);
            tv_pay = itemView.findViewById(R.id.tv_pay);
        }
    }
}
