/*
 * Lists occupancy-fee records with one checkbox each, in a BaseAdapter that reuses row views
 * through a tagged holder. currentSub chooses how selection works. In mode 0 only the row at
 * currentPosition is checked, so the choice is single. In any other mode each record's own isCheck
 * flag drives its box, and setAllCheck sets every flag at once. Each check change writes isCheck
 * back into its record and calls the listener passed to setOnItemCheck, so that listener must be
 * set before the user can tap a box.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.view.adapter.InvoiceAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 发票占用费
 */

public class InvoiceOccupancyAdapter extends BaseAdapter {
    /**
     * The row view and holder being built or reused by the current getView call; they are fields,
     * but only carry state within one call.
     */
    private View view;
    private Context context;
    private ArrayList<InvoiceEleRecordResponse.invoiceEle> data;
    private ViewHolder holder;
    private int type = 0;
    private int invoiceContentType = 0;
    /**
     * 0 selects single-choice mode; any other value lets several rows be checked at once.
     */
    private int currentSub = 0;
    /**
     * -1 means no row is checked in single-choice mode.
     */
    private int currentPosition = -1;

    /**
     * 条目被选中回调
     */

    public interface onItemCheck {
        void onitemChecked(boolean ischecked, int position);
    }

    /**
     * Typed as the onItemCheck interface of InvoiceAdapter, not the one nested above, so callers
     * must pass an InvoiceAdapter.onItemCheck.
     */
    private InvoiceAdapter.onItemCheck onItemCheck;

    public InvoiceOccupancyAdapter(Context context,
                          ArrayList<InvoiceEleRecordResponse.invoiceEle> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing here.
        return data != null ? data.size() : 0;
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
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_invoice_occupancy, null);
            holder.check_select = (CheckBox) view.findViewById(R.id.check_select);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Detaching the old listener first means that restoring the box state on a recycled view
        // does not fire the listener of whichever row last used that view.
        holder.check_select.setOnCheckedChangeListener(null);
        //单选
        if (currentSub == 0) {
            if (currentPosition == position) {
                holder.check_select.setChecked(true);
            } else {
                holder.check_select.setChecked(false);
            }
        } else {
            if (data.get(position).isCheck) {
                holder.check_select.setChecked(true);
            } else {
                holder.check_select.setChecked(false);
            }
        }
        // In single-choice mode the rebind triggered below unchecks the previously selected row.
        // That change does not call back, because listeners are cleared before setChecked runs.
        holder.check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    data.get(position).isCheck = true;
                } else {
                    data.get(position).isCheck = false;
                }
                if (currentSub == 0) {
                    if (isChecked) {
                        currentPosition = position;
                    } else {
                        currentPosition = -1;
                    }
                    notifyDataSetChanged();
                }
                // Called on every change, including unchecking; with no listener set, the tap
                // throws.
                onItemCheck.onitemChecked(isChecked, position);
            }
        });

        holder.tv_name.setText(data.get(position).stationName);
        holder.tv_time.setText(data.get(position).indbDate);
        // The fee is shown with two decimals and a yuan suffix, for example 3.5 becomes "3.50元".
        DecimalFormat df = new DecimalFormat("0.00");
        holder.tv_money.setText(df.format(data.get(position).feeOccupy) + "元");

        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInvoiceContentType(int invoiceContentType) {
        this.invoiceContentType = invoiceContentType;
    }

    private class ViewHolder {
        CheckBox check_select;
        TextView tv_name;
        TextView tv_time;
        TextView tv_money;
    }

    public void setOnItemCheck(InvoiceAdapter.onItemCheck onItemCheck) {
        this.onItemCheck = onItemCheck;
    }

    /**
     * 全选与不全选
     */
    public void setAllCheck(boolean ischecked) {
        // Sets only isCheck, which is read only when currentSub is not 0; in single-choice mode
        // the boxes still follow currentPosition.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isCheck = ischecked;
        }
        notifyDataSetChanged();
    }

    /**
     * Switching mode clears the single selection but does not rebind, so the caller must refresh
     * the list for the boxes to change.
     */
    public void setCurrentSub(int currentSub) {
        this.currentSub = currentSub;
        currentPosition = -1;
    }

    /**
     * Does not rebind by itself either; the new row shows as checked only after the next refresh.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
