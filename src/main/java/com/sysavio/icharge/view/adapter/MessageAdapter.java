/*
 * Shows messages in a RecyclerView, each row with title, content, time and a status marker that is
 * visible for any status other than 0. setData appends to the adapter's own list rather than
 * replacing it. Tapping a row sets that message's status to 0 before reporting its position to an
 * optional listener.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.MessageBean;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter {
    private ArrayList<MessageBean> data = new ArrayList<>();

    /**
     * Appends, so passing the same items twice lists them twice; nothing is notified here, so the
     * caller has to call a notify method for the RecyclerView to update.
     */
    public void setData(ArrayList<MessageBean> data) {
        this.data.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(data.get(position).title);
        viewHolder.tv_content.setText(data.get(position).content);
        viewHolder.tv_time.setText(data.get(position).time);
        if (data.get(position).status == 0) {
            // INVISIBLE keeps the marker's space, so row text does not shift between status
            // values.
            viewHolder.iv_status.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.iv_status.setVisibility(View.VISIBLE);
        }
        viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index even after moves. Status 0 is
                // written to the list only; the marker stays until the row is bound again after a
                // notify call.
                data.get(viewHolder.getAdapterPosition()).status=0;
                if (null!=itemClickListener){
                    itemClickListener.onClick(viewHolder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_item;
        ImageView iv_status;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            layout_item = view.findViewById(R.id.layout_item);
            iv_status = view.findViewById(R.id.iv_status);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_time = view.findViewById(R.id.tv_time);

        }
    }

    private onItemClickListener itemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface onItemClickListener {
        void onClick(int position);
    }

}
