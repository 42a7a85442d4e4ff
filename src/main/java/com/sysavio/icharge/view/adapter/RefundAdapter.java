/*
 * Shows refund records in a RecyclerView, one item_refund row each, with the amount, creation
 * time, audit state and bank card. onCreateViewHolder inflates a row and the holder caches its
 * text views. onBindViewHolder fills them from the list entry at the given position.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.RefundInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.ViewHolder> {

    private List<RefundInfo> list;

    public RefundAdapter(List<RefundInfo> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_money.setText(list.get(position).sumFee);
        // createDate must be a decimal count of milliseconds since the epoch; null or non-numeric
        // text throws NumberFormatException. The date is formatted in the device's default time
        // zone.
        Date date = new Date(Long.parseLong(list.get(position).createDate));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tv_time.setText(sdf.format(date));
        // 审核状态 2: 通过 3: 不通过 其他: 审核中
        String curAuditStatus = list.get(position).curAuditStatus;
        // curAuditStatus must be non-null because equals is called on it. "3" and "2" get their
        // own labels, and every other code shows "审核中".
        if (curAuditStatus.equals("3")) {
            holder.tv_type.setText("审核不通过");
        } else if (curAuditStatus.equals("2")) {
            holder.tv_type.setText("审核通过");
        } else {
            holder.tv_type.setText("审核中");
        }
        holder.tv_account.setText(list.get(position).bankCard);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; unlike the ListView adapters, nothing guards against null
        // here.
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the RecyclerView add the row
        // itself while still applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_money, tv_time, tv_type, tv_account;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_account = (TextView) itemView.findViewById(R.id.tv_account);

        }
    }
}
