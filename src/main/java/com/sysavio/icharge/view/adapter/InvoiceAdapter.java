/*
 * Lists electricity invoice records in a ListView, inflating item_invoice rows and reusing them
 * through a holder stored as the view tag. Each row's check box mirrors its record's isCheck flag.
 * A user toggle writes back to that flag and reports to the onItemCheck listener, which must be
 * set before the user can check a row. setType chooses between a selectable check box and an icon,
 * and setInvoiceContentType chooses which fees are shown. setAllCheck rewrites every flag and
 * redraws the list.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch fields that every getView call overwrites; they hold only the row currently being
     * built.
     */
    private View view;
    private ViewHolder holder;
    private ArrayList<InvoiceEleRecordResponse.invoiceEle> data;
    private onItemCheck onItemCheck;
    /**
     * 0 shows the check box and hides iv_invoice; any other value swaps the two.
     */
    private int type = 0;
    /**
     * 1 shows only the service fee; any other value shows both the electricity fee and the service
     * fee.
     */
    private int invoiceContentType = 0;

    public InvoiceAdapter(Context context, ArrayList<InvoiceEleRecordResponse.invoiceEle> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data counts as zero rows.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered, and its holder is stored as the
        // tag so recycled rows skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_invoice, null);
            holder.check_select = view.findViewById(R.id.check_select);
            holder.iv_invoice = view.findViewById(R.id.iv_invoice);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_power = view.findViewById(R.id.tv_power);
            holder.tv_money = view.findViewById(R.id.tv_money);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // The old listener is detached before setChecked; otherwise restoring a recycled row's
        // state would fire the listener bound to the previous position and overwrite that record's
        // flag.
        holder.check_select.setOnCheckedChangeListener(null);
        if (data.get(position).isCheck) {
            holder.check_select.setChecked(true);
        } else {
            holder.check_select.setChecked(false);
        }

        // The listener captures this call's position, so a toggle writes to the record shown in
        // this row.
        holder.check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    data.get(position).isCheck = true;
                } else {
                    data.get(position).isCheck = false;
                }
                onItemCheck.onitemChecked(isChecked, position);
            }
        });


        if (type == 0) {
            holder.check_select.setVisibility(View.VISIBLE);
            holder.iv_invoice.setVisibility(View.GONE);
        } else {
            holder.check_select.setVisibility(View.GONE);
            holder.iv_invoice.setVisibility(View.VISIBLE);
        }

        // Power keeps four decimals, e.g. 12.5 gives 12.5000度, and the fees below keep two.
        DecimalFormat df = new DecimalFormat("0.0000");
        holder.tv_name.setText(data.get(position).stationName);
        holder.tv_time.setText(data.get(position).indbDate);
        holder.tv_power.setText(df.format(data.get(position).power) + "度");

        DecimalFormat df2 = new DecimalFormat("0.00");
        if (invoiceContentType == 1) {
            holder.tv_money.setText("服务费:" + df2.format(data.get(position).feeServ) + "元");
        } else {
            holder.tv_money.setText("电费:" + df2.format(data.get(position).feeElec) + "元 服务费:" + df2.format(data.get(position).feeServ) + "元");
        }
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInvoiceContentType(int type) {
        this.invoiceContentType = type;
    }

    public void setOnItemCheck(onItemCheck onItemCheck) {
        this.onItemCheck = onItemCheck;
    }

    /**
     * Changes the data rather than the views; the redraw then rebuilds each visible check box with
     * its listener detached, so no per-row callbacks fire.
     */
    public void setAllCheck(boolean flag) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isCheck = flag;
        }
        notifyDataSetChanged();
    }

    public interface onItemCheck {
        void onitemChecked(boolean flag, int position);
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_power;
        TextView tv_money;
        ImageView iv_invoice;
        CheckBox check_select;
    }
}
