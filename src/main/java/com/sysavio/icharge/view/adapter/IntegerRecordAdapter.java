/*
 * ListView adapter for points history. Each row shows the record's type name, time and point
 * count. The sign comes from the tab type fixed at construction, not from the record.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.IntegerRecordResponse;

import java.util.ArrayList;

/**
 * Points history rows. type is the list's tab in IntegerListfagment: 0 earned points (shown with
 * "+"), 1 spent and 2 expired (shown with "-").
 */
public class IntegerRecordAdapter extends BaseAdapter {
    private ArrayList<IntegerRecordResponse.IntegerRecord> data;
    /**
     * Fixed for the adapter's life. 0 gives a "+" sign and any other value gives "-".
     */
    private int type;

    public IntegerRecordAdapter(ArrayList<IntegerRecordResponse.IntegerRecord> data, int type) {
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered; the views are then looked up on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_item_integer_record, parent, false);
        }
        IntegerRecordResponse.IntegerRecord record = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_type_name)).setText(record.typeName);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(record.addTime);
        // A null count shows as 0. abs drops the record's own sign so it is never doubled: 5 on
        // tab 0 shows "+5", and -5 on tab 1 shows "-5" rather than "--5".
        int points = record.points == null ? 0 : Math.abs(record.points);
        ((TextView) convertView.findViewById(R.id.tv_points)).setText((type == 0 ? "+" : "-") + points);
        return convertView;
    }
}
