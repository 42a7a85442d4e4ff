/*
 * Shows a list of plain strings in a RecyclerView, one row per string, each inflated from
 * item_electrovalence and written into its tv_content text view. The adapter keeps the caller's
 * list reference, so the row count and texts follow whatever that list holds when the RecyclerView
 * next binds.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;

import java.util.List;

public class ElectrovalenceTimeAdepter extends RecyclerView.Adapter<ElectrovalenceTimeAdepter.ElectrovalenceTimeViewHolder> {

    private Context mContext;
    private List<String> list;

    public ElectrovalenceTimeAdepter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ElectrovalenceTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.item_electrovalence, parent, false);
        return new ElectrovalenceTimeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ElectrovalenceTimeViewHolder holder, int position) {
        // The RecyclerView only passes positions below getItemCount, so this index always falls
        // inside the same list that sizes the adapter.
        holder.mTextView.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ElectrovalenceTimeViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public ElectrovalenceTimeViewHolder(View convertView) {
            super(convertView);

            mTextView = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }


}
