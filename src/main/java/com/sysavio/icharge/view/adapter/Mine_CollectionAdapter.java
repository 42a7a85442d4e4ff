/*
 * Binds a list of StationInfo records to rows. Each row shows the station name, fast and slow
 * charger counts, open state, QR-scan support, ownership type, opening hours and distance. Coded
 * fields are mapped to fixed Chinese labels. A value outside the known codes sets nothing, so the
 * label keeps what the layout or a recycled row last held. Both getItem and getItemId return the
 * position, not the record.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.amap.api.navi.AMapNavi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;

import java.util.List;

public class Mine_CollectionAdapter extends BaseAdapter {

    DisplayImageOptions imgOptions;

    private ImageLoader imageLoader;

    private Context context;
    private List<StationInfo> list;
    private LayoutInflater inflater;
    AMapNavi aMapNavi;


    public Mine_CollectionAdapter(List<StationInfo> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

    }

    FragmentManager fm = null;

    @Override
    public int getCount() {

        // A null list gives 0 rows, so list.get in getView is only reached for valid positions.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;
        // The twelve child views are looked up once per inflated row and cached in its tag; a
        // recycled row reuses them.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_collection, null);
            holder.tv_poleName = (TextView) convertView.findViewById(R.id.tv_poleName);
            holder.tv_poleMoney = (TextView) convertView.findViewById(R.id.tv_poleMoney);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.iv_icon_distance = (ImageView) convertView.findViewById(R.id.iv_icon_distance);
            holder.tv_poleDistance = (TextView) convertView.findViewById(R.id.tv_poleDistance);
            holder.tv_pole_own = (TextView) convertView.findViewById(R.id.tv_pole_own);
            holder.tv_pole_public = (TextView) convertView.findViewById(R.id.tv_pole_public);
            holder.tv_pole_scan = (TextView) convertView.findViewById(R.id.tv_pole_scan);
            holder.tv_pole_fast = (TextView) convertView.findViewById(R.id.tv_pole_fast);
            holder.tv_pole_slow = (TextView) convertView.findViewById(R.id.tv_pole_slow);
            holder.tv_park = (TextView)convertView.findViewById(R.id.tv_park);
            holder.tv_park_time = (TextView)convertView.findViewById(R.id.tv_park_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StationInfo stationInfo = list.get(position);
        holder.tv_poleName.setText(stationInfo.stationName);
        holder.tv_pole_fast.setText(stationInfo.totalDCs);
        holder.tv_pole_slow.setText(stationInfo.totalACs);
        // openStatus codes are "public" (open to all), "protect" (specific users) and "private"
        // (not open). A null value or any other string leaves the label untouched.
        if (stationInfo.openStatus != null) {
            if (stationInfo.openStatus.equals("public")) {//public 对外开放
                holder.tv_pole_public.setText("对外开放");
            } else if (stationInfo.openStatus.equals("protect")) { //protect 特定用户
                holder.tv_pole_public.setText("特定用户");
            } else if (stationInfo.openStatus.equals("private")) {//private 不对外开放
                holder.tv_pole_public.setText("不对外开放");
            }
        }

        // isQRCode is a string code: "3" means all piles support scan charging, "2" some and "1"
        // none. The checks are separate ifs, but one string can equal at most one code, so at most
        // one label is written.
        if (stationInfo.isQRCode != null) {
            if (stationInfo.isQRCode.equals("3")) {
                holder.tv_pole_scan.setText("全部支持扫码充电");
            }
            if (stationInfo.isQRCode.equals("2")) {
                holder.tv_pole_scan.setText("部分支持扫码充电");
            }
            if (stationInfo.isQRCode.equals("1")) {
                holder.tv_pole_scan.setText("不支持扫码充电");
            }
        }
        // ownerDetail is an int code: 1 self-run, 2 jointly run, 3 interconnected. Any other value
        // writes nothing.
        if(stationInfo.ownerDetail == 1){
            holder.tv_pole_own.setText("自营");
        }else if(stationInfo.ownerDetail == 2){
            holder.tv_pole_own.setText("合营");
        }else if(stationInfo.ownerDetail == 3){
            holder.tv_pole_own.setText("互联互通");
        }
        // Opening hours are written only when non-empty; otherwise the field keeps its previous
        // text.
        if (!TextUtils.isEmpty(stationInfo.openingHours)) {
            holder.tv_park_time.setText(stationInfo.openingHours);
        }

        // A null distance hides both the distance text and its icon.
        if (stationInfo.distance != null) {
            holder.tv_poleDistance.setText(stationInfo.distance);
        } else {
            holder.tv_poleDistance.setVisibility(View.GONE);
            holder.iv_icon_distance.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_poleMoney;
        public TextView tv_poleName;
        public TextView tv_unit;
        public ImageView iv_icon_distance;
        public TextView tv_poleDistance;
        public TextView tv_pole_own;
        public TextView tv_pole_public;
        public TextView tv_pole_scan;
        public TextView tv_pole_fast;
        public TextView tv_pole_slow;
        public TextView tv_park;
        public TextView tv_park_time;
    }
}
