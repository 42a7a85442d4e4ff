/*
 * ListView adapter for messages. Each row shows the title, content and time, plus a status marker.
 * Row taps are passed by position to an optional OnItemClickListener. The row views are cached in
 * a ViewHolder kept in the row's tag.
 */
package com.sysavio.icharge.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.MessageBean;

import java.util.ArrayList;

/**
 * Message rows for the ListView of MessageActivity. setData keeps the caller's list, so the
 * caller changes it and calls notifyDataSetChanged.
 */
public class MessageListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts as an empty list so the adapter shows no rows before setData.
     */
    private ArrayList<MessageBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public MessageListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<MessageBean> data) {
        // Kept by reference, not copied. setData(null) is also allowed, because getCount treats
        // null as no rows.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its views looked up once and stored as the tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder();
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so nothing left over from a recycled row shows through.
        MessageBean bean = data.get(position);
        holder.tv_title.setText(bean.title);
        holder.tv_content.setText(bean.content);
        holder.tv_time.setText(bean.time);
        // Same marker rule as the RecyclerView MessageAdapter, which binds the same row layout.
        holder.iv_status.setVisibility(bean.status == 0 ? View.INVISIBLE : View.VISIBLE);
        // The click listener is set again on each bind so a recycled row reports its current
        // position; position is final so the inner class can use it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_status;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
