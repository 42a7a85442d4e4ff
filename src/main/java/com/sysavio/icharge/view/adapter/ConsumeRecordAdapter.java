/*
 * Lists charging order records, filling the date, amount, energy, duration and address of each row
 * from a PoleOrderInfo. Recycled rows are reused through a ViewHolder kept in the view's tag.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;

import java.util.List;

public class ConsumeRecordAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<PoleOrderInfo> list;

    public ConsumeRecordAdapter(Context context, List<PoleOrderInfo> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_consume_record, null);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
            holder.txtChargeQuantity = (TextView) convertView.findViewById(R.id.txtChargeQuantity);
            holder.txtChargeTime = (TextView) convertView.findViewById(R.id.txtChargeTime);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoleOrderInfo info = list.get(position);
        // A null record binds nothing. Each field is cleared when null, and only
        // startTime has fallback text.
        if (info != null) {
            if (info.address != null) {
                holder.txtAddress.setText(info.address);
            } else {
                holder.txtAddress.setText("");
            }
            if (info.chargeTime != null) {
                // chargeTime is shown as given, followed by the minutes unit.
                holder.txtChargeTime.setText(info.chargeTime + "分钟");
            } else {
                holder.txtChargeTime.setText("");
            }
            if (info.chargeQuantity != null) {
                // chargeQuantity is an integer string in hundredths. "1234" parses to 1234, and
                // 1234 / 100f shows as "12.34kwh". A non-integer string throws
                // NumberFormatException.
                float a = Integer.parseInt(info.chargeQuantity);
                holder.txtChargeQuantity.setText(a/100f + "kwh");
            } else {
                holder.txtChargeQuantity.setText("");
            }
            if (info.startTime != null) {
                holder.txtDate.setText(info.startTime);
            } else {
                holder.txtDate.setText("未知时间");
            }
            if (info.amount != null) {
                // amount uses the same hundredths scale. "1500" becomes 15.0 and shows as
                // "￥15.0元", because concatenating a float keeps at least one decimal place.
                float a = Integer.parseInt(info.amount);
                holder.txtAmount.setText("￥" + a / 100f + "元");
            } else {
                holder.txtAmount.setText("");
            }
        }


        return convertView;
    }

    /**
     * Caches the five text views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView txtDate;
        TextView txtAmount;
        TextView txtChargeQuantity;
        TextView txtChargeTime;
        TextView txtAddress;
    }


}
