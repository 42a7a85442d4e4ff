/*
 * Shows refund applications in a RecyclerView. Each row shows the apply time, the requested and
 * final refund amounts, and a status label taken from refundStatus. The status code, together with
 * the onOrOff flag, decides whether the withdraw button is visible, whether the inform button is
 * enabled, and whether the audit reason is shown. Clicks on either button are passed to an
 * OnItemClickListener as the row's current adapter position.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.RefundInfo;

import java.util.ArrayList;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder receives the base
 * ViewHolder and casts it to this adapter's ViewHolder.
 */
public class Mine_RefundAdapter extends RecyclerView.Adapter {

    private ArrayList<RefundInfo> list;

    /**
     * Set through setOnItemClickLinerster. The button handlers call it directly, so it has to be
     * set before any row button is clicked.
     */
    private OnItemClickListener onItemClickListener;

    public Mine_RefundAdapter(ArrayList<RefundInfo> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mine_refund, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_time.setText(list.get(position).applyTime);
        viewHolder.textView.setText(list.get(position).refundApplyAmount);
        viewHolder.textView6.setText(list.get(position).finalRefundAmount);
        // This label stays in place for any refundStatus outside 0 to 6.
        String status="未知状态";
        // Holders are recycled, so every case sets all four toggled views: the withdraw button,
        // the inform button, and the two reason views. No row keeps state left over from another
        // row.
        switch (list.get(position).refundStatus) {
            case 0:
                // For a status 0 application, onOrOff 0 hides the withdraw button, and any other
                // value shows it.
                if (list.get(position).onOrOff == 0) {
                    viewHolder.btn_back.setVisibility(View.GONE);
                } else {
                    viewHolder.btn_back.setVisibility(View.VISIBLE);
                }
                viewHolder.btn_inform.setEnabled(false);
                viewHolder.textView5.setVisibility(View.GONE);
                viewHolder.tv_reason.setVisibility(View.GONE);
                status="未审核";
                break;
            case 1:
                viewHolder.btn_inform.setEnabled(false);
                viewHolder.btn_back.setVisibility(View.GONE);
                viewHolder.textView5.setVisibility(View.GONE);
                viewHolder.tv_reason.setVisibility(View.GONE);
                status="审核通过";
                break;
            case 2:
                // After a full or partial refund, the inform button is enabled only when onOrOff
                // is nonzero.
                if (list.get(position).onOrOff == 0) {
                    viewHolder.btn_inform.setEnabled(false);
                } else {
                    viewHolder.btn_inform.setEnabled(true);
                }
                viewHolder.btn_back.setVisibility(View.GONE);
                viewHolder.textView5.setVisibility(View.GONE);
                viewHolder.tv_reason.setVisibility(View.GONE);
                status="退款成功";
                break;
            case 3:
                if (list.get(position).onOrOff == 0) {
                    viewHolder.btn_inform.setEnabled(false);
                } else {
                    viewHolder.btn_inform.setEnabled(true);
                }
                viewHolder.btn_back.setVisibility(View.GONE);
                viewHolder.textView5.setVisibility(View.GONE);
                viewHolder.tv_reason.setVisibility(View.GONE);
                status="部分退款成功";
                break;
            case 4:
                viewHolder.btn_inform.setEnabled(false);
                viewHolder.btn_back.setVisibility(View.GONE);
                viewHolder.textView5.setVisibility(View.GONE);
                viewHolder.tv_reason.setVisibility(View.GONE);
                status="退款失败";
                break;
            case 5:
                viewHolder.btn_inform.setEnabled(false);
                viewHolder.btn_back.setVisibility(View.GONE);
                // Status 5 is the only case that shows the reason label and the reason text.
                viewHolder.textView5.setVisibility(View.VISIBLE);
                viewHolder.tv_reason.setVisibility(View.VISIBLE);
                status="审核不通过";
                break;
            case 6:
                viewHolder.btn_inform.setEnabled(false);
                viewHolder.btn_back.setVisibility(View.GONE);
                viewHolder.textView5.setVisibility(View.GONE);
                viewHolder.tv_reason.setVisibility(View.GONE);
                status="用户撤回";
                break;
            default:
                viewHolder.btn_inform.setEnabled(false);
                viewHolder.btn_back.setVisibility(View.GONE);
                viewHolder.textView5.setVisibility(View.GONE);
                viewHolder.tv_reason.setVisibility(View.GONE);
                break;
        }
        viewHolder.tv_status.setText(status);
        // The audit result is set on every row but is visible only for status 5.
        viewHolder.tv_reason.setText(list.get(position).auditResult);

        viewHolder.btn_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's position at click time, which may differ from
                // the position it was bound at. It returns RecyclerView.NO_POSITION (-1) if the
                // item is no longer in the adapter.
                onItemClickListener.onItemClick(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemBackClick(viewHolder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Assumes the list passed to the constructor is not null.
        return list.size();
    }

    public void setOnItemClickLinerster(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's child views once, when the holder is created, and reuses them across
     * binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_time, tv_status, textView, textView6, textView5, tv_reason;
        public Button btn_back, btn_inform;

        public ViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            tv_status = view.findViewById(R.id.tv_status);
            textView = view.findViewById(R.id.textView);
            textView6 = view.findViewById(R.id.textView6);
            tv_reason = view.findViewById(R.id.tv_reason);
            btn_back = view.findViewById(R.id.btn_back);
            btn_inform = view.findViewById(R.id.btn_inform);
            textView5 = view.findViewById(R.id.textView5);
        }
    }

    /**
     * onItemClick is called from the inform button and onItemBackClick from the withdraw button.
     * Both receive the row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemBackClick(int position);
    }

}
