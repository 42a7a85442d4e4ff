/*
 * Lists refund detail entries in a RecyclerView, one item_refund_informaition row each. Each row
 * shows the recharge time, amount and payment channel. It also shows either the refund result text
 * or the refund time, amount and channel. onCreateViewHolder builds the holder, which caches the
 * row's views, and onBindViewHolder chooses between the two layouts using refundStatus.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.RefundInformDetailsResponse;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives the base holder type and must
 * cast it.
 */
public class RefundInformaitionAdapter extends RecyclerView.Adapter {
    private ArrayList<RefundInformDetailsResponse.RefundDetails> list;

    public RefundInformaitionAdapter(ArrayList<RefundInformDetailsResponse.RefundDetails> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund_informaition, parent, false);
        // The only holder type created here, so the instanceof check in onBindViewHolder holds for
        // every row of this adapter.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            ((ViewHolder) holder).tv_recharge_time.setText(list.get(position).rechargeTime);
            // Payment codes 2, 3 and 4 map to channel names. Any other code leaves the channel
            // empty in both the recharge and refund fields.
            String channel = "";
            switch (list.get(position).paymentMethod) {
                case 2:
                    channel = "银联";
                    break;
                case 3:
                    channel = "支付宝";
                    break;
                case 4:
                    channel = "微信";
                    break;
            }
            // Status "2" shows layout_refundresult with refundResult and blanks the refund time,
            // amount and channel. Any other status hides the layout and fills those three fields.
            // Each branch sets all the views the other one uses, so a reused holder keeps no text
            // from its previous row. refundStatus must be non-null.
            if (list.get(position).refundStatus.equals("2")) {
                ((ViewHolder) holder).layout_refundresult.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_refundResult.setText(list.get(position).refundResult);
                ((ViewHolder) holder).tv_refund_time.setText("");
                ((ViewHolder) holder).tv_refund_money.setText("");
                ((ViewHolder) holder).tv_refund_channel.setText("");
            } else {
                ((ViewHolder) holder).layout_refundresult.setVisibility(View.GONE);
                ((ViewHolder) holder).tv_refund_time.setText(list.get(position).refundRecallTime);
                ((ViewHolder) holder).tv_refund_money.setText(list.get(position).refundAmount);
                ((ViewHolder) holder).tv_refund_channel.setText(channel);
            }
            ((ViewHolder) holder).tv_channel.setText(channel);
            ((ViewHolder) holder).tv_recharge_money.setText(list.get(position).rechargeAmount);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_recharge_time, tv_channel, tv_recharge_money, tv_refund_time;
        public TextView tv_refund_channel, tv_refund_money, tv_refundResult;
        public LinearLayout layout_refundresult;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_recharge_time = (TextView) itemView.findViewById(R.id.tv_recharge_time);
            tv_channel = (TextView) itemView.findViewById(R.id.tv_channel);
            tv_recharge_money = (TextView) itemView.findViewById(R.id.tv_recharge_money);
            tv_refund_time = (TextView) itemView.findViewById(R.id.tv_refund_time);
            tv_refund_channel = (TextView) itemView.findViewById(R.id.tv_refund_channel);
            tv_refund_money = (TextView) itemView.findViewById(R.id.tv_refund_money);
            tv_refundResult = (TextView) itemView.findViewById(R.id.tv_refundResult);
            layout_refundresult = (LinearLayout) itemView.findViewById(R.id.layout_refundresult);
        }
    }
}
