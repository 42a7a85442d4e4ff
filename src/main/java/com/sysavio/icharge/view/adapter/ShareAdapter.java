/*
 * Shows a list of city names in a RecyclerView and reports taps on a row to at most one listener,
 * by position. Each bind writes the city name into the row and attaches a new click handler. That
 * handler reads the listener field only when tapped, so a listener set after binding still
 * receives taps.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.SearchCityResponse;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept by reference, so the rows change only after the adapter is notified that
     * the list changed.
     */
    private ArrayList<SearchCityResponse.CityModel> data;
    private OnItemClickLisenter onItemClickLisenter;

    public ShareAdapter(ArrayList<SearchCityResponse.CityModel> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_city.setText(data.get(position).cityName);
        viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap is ignored. The position is read through
                // getAdapterPosition at tap time rather than captured at bind time, so it follows
                // items that have moved. During a layout change it can be RecyclerView.NO_POSITION
                // (-1).
                if (onItemClickLisenter!=null)
                onItemClickLisenter.onItemClik(viewHolder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_item;
        public TextView tv_city;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            tv_city = itemView.findViewById(R.id.tv_city);
        }
    }

    public interface OnItemClickLisenter{
        void onItemClik(int position);
    }

    public void setOnItemClickLisenter(OnItemClickLisenter onItemClickLisenter) {
        this.onItemClickLisenter = onItemClickLisenter;
    }
}
