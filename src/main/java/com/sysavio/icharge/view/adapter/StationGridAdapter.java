package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ConnectorInfo;

import java.util.ArrayList;

/**
 * Binds connector entries into a RecyclerView grid: pole name, pole code, power, an AC or DC type
 * icon and a status badge. The status strings "0", "2", "6" and "8" each choose the pole image and
 * the badge text, colour and background. Only "2" shows the soc text. Rows are recycled, so any
 * view this bind does not set keeps whatever an earlier row left in it.
 */
public class StationGridAdapter extends RecyclerView.Adapter<StationGridAdapter.ViewHolder> {

    private final ArrayList<ConnectorInfo> mValues;
    private Context mContext;

    public StationGridAdapter(Context context, ArrayList<ConnectorInfo> list) {
        mContext = context;
        mValues = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_station_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_poleName.setText(mValues.get(position).polesName);
        // isAC and isDC must not be null, because equals is called on them. When both are "YES",
        // the DC icon is set last and wins. When neither is, the type icon stays as the recycled
        // row had it.
        if (mValues.get(position).isAC.equals("YES")) {
            holder.iv_poleType.setImageResource(R.drawable.icon_ac);
        }
        if (mValues.get(position).isDC.equals("YES")) {
            holder.iv_poleType.setImageResource(R.drawable.icon_dc);
        }

        holder.tv_PoleCode.setText(mValues.get(position).polesCode);
        // The power value gets "kW" appended, so 60 shows as "60kW".
        holder.tv_Prower.setText(mValues.get(position).power + "kW");
        // When status is null or empty, all status styling is skipped, including the visibility of
        // tv_soc.
        if (!TextUtils.isEmpty(mValues.get(position).status)) {
            // "0" shows the online image and the label 在线 (online) on a green shape.
            if (mValues.get(position).status.equals("0")) {
                holder.iv_pole.setImageResource(R.drawable.iv_on);
                holder.tv_status.setText("在线");
                holder.tv_status.setTextColor(0xff35bc00);
                holder.tv_status.setBackgroundResource(R.drawable.shape_green);
            }
            // "2" shows the charging image, makes the soc text visible and labels the row 充电中
            // (charging) on an orange shape.
            if (mValues.get(position).status.equals("2")) {
                holder.iv_pole.setImageResource(R.drawable.iv_online);
                holder.tv_soc.setVisibility(View.VISIBLE);
                holder.tv_soc.setText(mValues.get(position).soc);
                holder.tv_status.setText("充电中");
                holder.tv_status.setTextColor(0xffffa500);
                holder.tv_status.setBackgroundResource(R.drawable.shape_orange);
            } else {
                holder.tv_soc.setVisibility(View.GONE);
            }
            // "6" shows the fault image with 故障 (fault). It shares white text and the off
            // background with "8", which shows 离线 (offline).
            if (mValues.get(position).status.equals("6")) {
                holder.iv_pole.setImageResource(R.drawable.iv_faile);
                holder.tv_status.setText("故障");
                holder.tv_status.setTextColor(0xFFffffff);
                holder.tv_status.setBackgroundResource(R.drawable.station_status_off);
            }

            if (mValues.get(position).status.equals("8")) {
                holder.iv_pole.setImageResource(R.drawable.iv_off);
                holder.tv_status.setText("离线");
                holder.tv_status.setTextColor(0xFFffffff);
                holder.tv_status.setBackgroundResource(R.drawable.station_status_off);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView iv_poleType;
        public ImageView iv_pole;
        public TextView tv_Prower;
        public TextView tv_PoleCode;
        public TextView tv_poleName;
        public TextView tv_soc;
        public TextView tv_status;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iv_pole = (ImageView) view.findViewById(R.id.iv_pole);
            tv_soc = (TextView) view.findViewById(R.id.tv_soc);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_poleName = (TextView) view.findViewById(R.id.tv_poleName);
            iv_poleType = (ImageView) view.findViewById(R.id.iv_poleType);
            tv_PoleCode = (TextView) view.findViewById(R.id.tv_PoleCode);
            tv_Prower = (TextView) view.findViewById(R.id.tv_Prower);
        }
    }
}
