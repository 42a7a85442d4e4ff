/*
 * Lists group recharge history records in a ListView, one item_group_deposit row per
 * RechargeHisGroup. Each row shows the date, kind, channel, payment method and the amount divided
 * by 100 with a ¥ prefix. A new row stores its ViewHolder as a tag, so recycled rows skip the view
 * lookups.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GroupDepositListAdapter extends BaseAdapter {
    private ArrayList<RechargeHisQueryResponse.RechargeHisGroup> list;

    private Context context;
    /**
     * Both fields are overwritten on every getView call and only describe the row being returned
     * from that call.
     */
    private ViewHolder holder;
    private View view;

    public GroupDepositListAdapter(Context context, ArrayList<RechargeHisQueryResponse.RechargeHisGroup> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        //判断convertview是否为空，若为空则新建一个视图，若不为空则直接使用该视图
        if (convertview == null) {
            holder = new ViewHolder();

            view = View.inflate(context,R.layout.item_group_deposit,null);

            holder.txt_OperDate = (TextView) view.findViewById(R.id.txt_OperDate);
            holder.txt_TransKind = (TextView) view.findViewById(R.id.txt_TransKind);
            holder.txt_Amount = (TextView) view.findViewById(R.id.txt_Amount);
            holder.txt_AcceptChannel = (TextView) view.findViewById(R.id.txt_AcceptChannel);
            holder.txt_PaymentMethod = (TextView) view.findViewById(R.id.txt_PaymentMethod);

            view.setTag(holder);
        } else {
            view = convertview;
            holder = (ViewHolder) view.getTag();
        }

        // The amount string must parse as a long, or NumberFormatException is thrown. Dividing by
        // 100 in BigDecimal is exact and keeps only the scale it needs: "1050" gives "10.5", "100"
        // gives "1" and "5" gives "0.05".
        String amount = BigDecimal.valueOf(Long.valueOf(list.get(position).amount)).divide(new BigDecimal(100)).toString();

        holder.txt_OperDate.setText(list.get(position).operDate);
        holder.txt_TransKind.setText(list.get(position).transKind);
        holder.txt_Amount.setText("¥"+amount);
        holder.txt_AcceptChannel.setText(list.get(position).acceptChannel);
        holder.txt_PaymentMethod.setText(list.get(position).paymentMethod);

        return view;
    }

    private class ViewHolder {
        TextView txt_OperDate;
        TextView txt_TransKind;
        TextView txt_Amount;
        TextView txt_AcceptChannel;
        TextView txt_PaymentMethod;
    }
}
