/*
 * Fills one ListView row per connector, reusing recycled rows through a ViewHolder stored as the
 * row view's tag. getView inflates item_pole only when no recycled view is offered. It then writes
 * the connector's code, name, power, price text, QR-scan support, current type and enabled icon
 * into the row. When App.isCheck() is true, the row hides layout_yuyue and may replace the type
 * label with a combined-pile label.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.utils.context.App;

import java.util.List;

/**
 * 站点电桩信息
 */
public class PoleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Entries are read by position in getView, and the list's size is the row count.
     */
    private List<ConnectorInfo> list;

    public PoleListAdapter(List<ConnectorInfo> list, Context ctx) {
        this.list = list;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ConnectorInfo, so callers that need the entity must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without a parent, and its holder is attached with setTag so later
        // binds of the same view skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pole, null);
            holder.txtpoleCode = (TextView) convertView.findViewById(R.id.txtPoleCode);
            holder.txtpoleName = (TextView) convertView.findViewById(R.id.txtPoleName);
            holder.txtPolePrice = (TextView) convertView.findViewById(R.id.txtPrice);
            holder.txtPolePower = (TextView) convertView.findViewById(R.id.txtPower);
            holder.txtpoleType = (TextView) convertView.findViewById(R.id.txtType);
            holder.imgState = (ImageView) convertView.findViewById(R.id.imgState);
            holder.txtQRcode = (TextView) convertView.findViewById(R.id.txtQRcode);
            holder.layout_yuyue = (LinearLayout) convertView.findViewById(R.id.layout_yuyue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are recycled, so each field below that is null leaves whatever text the row
        // already holds.
        ConnectorInfo info = list.get(position);

        // Nothing here makes layout_yuyue visible again, so when the flag is false it keeps the
        // visibility it was inflated with.
        if(App.isCheck()){
            holder.layout_yuyue.setVisibility(View.GONE);
        }

        if (info != null) {
            if (info.polesCode != null) {
                holder.txtpoleCode.setText(info.polesCode);
            }
            if (info.polesName != null) {
                holder.txtpoleName.setText(info.polesName);
            }
            if (info.power != null) {
                // The power string gets "kW" appended, e.g. "60" is shown as "60kW".
                holder.txtPolePower.setText(info.power + "kW");
            }
            if (info.priceRemark != null) {
                holder.txtPolePrice.setText(info.priceRemark);
            }
            //是否支持扫码，‘YES’或‘NO’
            if(info.isQRCode!=null&&"YES".equalsIgnoreCase(info.isQRCode)){
                holder.txtQRcode.setText("支持扫码充电");
                holder.txtQRcode.setTextColor(Color.rgb(93,176,85));
            }
            // Any isQRCode value other than YES or NO (compared case-insensitively) leaves the QR
            // text and colour unchanged.
            if(info.isQRCode!=null&&"NO".equalsIgnoreCase(info.isQRCode)){
                holder.txtQRcode.setText("不支持扫码充电");
                holder.txtQRcode.setTextColor(Color.RED);
            }
            // TextUtils.equals accepts nulls and is case-sensitive. AC and DC both YES gives
            // "直流&交流", AC only gives "交流", DC only gives "直流", and any other combination leaves
            // the label untouched.
            if (TextUtils.equals(info.isAC,"YES") && TextUtils.equals(info.isDC,"YES")) {
                holder.txtpoleType.setText("直流&交流");
            }
            if (TextUtils.equals(info.isAC,"YES") && TextUtils.equals(info.isDC,"NO")) {
                holder.txtpoleType.setText("交流");
            }
            if (TextUtils.equals(info.isAC,"NO") && TextUtils.equals(info.isDC,"YES")) {
                holder.txtpoleType.setText("直流");
            }

            // These checks run after the AC/DC ones and override them. If both isAD and
            // isChargeDisCharge are YES, the later assignment wins and the label is "充放电一体桩".
            if(App.isCheck()){
                if (TextUtils.equals(info.isAD,"YES")) {
                    holder.txtpoleType.setText("交直流一体桩");
                }

                if (TextUtils.equals(info.isChargeDisCharge,"YES")) {
                    holder.txtpoleType.setText("充放电一体桩");
                }

            }

            // Only an exact "YES" shows the enabled icon; null, "yes" or any other value shows the
            // disabled one.
            if (TextUtils.equals(info.enabled,"YES")) {
                holder.imgState.setImageResource(R.drawable.icon_enable);
            } else {
                holder.imgState.setImageResource(R.drawable.icon_unenable);
            }

        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that findViewById runs only when the row is first
     * inflated.
     */
    private class ViewHolder {
        public TextView txtpoleCode;
        public TextView txtpoleName;
        public TextView txtPolePrice;
        public TextView txtPolePower;
        public TextView txtpoleType;
        public TextView txtQRcode;
        public ImageView imgState;
        public LinearLayout layout_yuyue;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to BaseAdapter, which tells attached list views to rebind their rows.
        super.notifyDataSetChanged();
    }
}
