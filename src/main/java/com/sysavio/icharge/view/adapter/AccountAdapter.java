/*
 * RecyclerView adapter for merchant account records. Each row shows the station, the period from
 * ksDate to jsDate, and the charge amount to two decimals. The adapter keeps the caller's list
 * rather than a copy.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.AccountInformResponse;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Merchant account records of AccountInformActivity: station, charging period and amount. The
 * caller fills the list it passed in and calls notifyDataSetChanged.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {
    private ArrayList<AccountInformResponse.inform.account> data;

    public AccountAdapter(ArrayList<AccountInformResponse.inform.account> data) {
        // Kept by reference, so rows change only when the caller changes this list and tells the
        // adapter.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_item_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountInformResponse.inform.account item = data.get(position);
        holder.tv_station.setText(item.stationName);
        // Start and end are joined as sent, with " - " between them.
        holder.tv_date.setText(item.ksDate + " - " + item.jsDate);
        // Two decimals followed by 元, so 12.5 shows as "12.50元"; Locale.CHINA fixes the decimal
        // separator whatever the phone's locale.
        holder.tv_amount.setText(String.format(Locale.CHINA, "%.2f元", item.chargeAmount));
    }

    @Override
    public int getItemCount() {
        // Row count is the caller's list size, read fresh on every layout.
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_station;
        TextView tv_date;
        TextView tv_amount;

        ViewHolder(View view) {
            super(view);
            tv_station = view.findViewById(R.id.tv_station);
            tv_date = view.findViewById(R.id.tv_date);
            tv_amount = view.findViewById(R.id.tv_amount);
        }
    }
}
