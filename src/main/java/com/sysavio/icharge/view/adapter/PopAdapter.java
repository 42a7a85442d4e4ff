/*
 * Pages station summary cards in a ViewPager from card views built elsewhere, with stationsView
 * and stations matched by index. instantiateItem looks up the card's child views, replaces empty
 * charger counts with "0", and computes the distance from the location saved in SharedPreferences.
 * It then fills in the name, address, counts and provider icon. It also wires four taps: open the
 * station detail screen, search around the station, search around SystemConfig.ClickMarker, and
 * start AMap driving navigation to the station. The page key is the card view itself, so
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.model.NaviLatLng;
import com.bumptech.glide.Glide;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class PopAdapter extends PagerAdapter {
    private Context context;
    private List<View> stationsView;
    private List<StationInfo> stations;
    /**
     * One holder is shared by all pages and overwritten on each instantiateItem. The click
     * listeners therefore capture the final station, not the holder's state.
     */
    private ViewHolder holder;
    /**
     * 起点终点坐标
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<>();
    private NaviLatLng mNaviStart;
    private NaviLatLng mNaviEnd;
    /**
     * 起点坐标
     */
    private double StartLon;
    private double StartLat;
    /**
     * 终点坐标
     */
    private double EndLon;
    private double EndLat = 0;
    /**
     * Never set to false in this class, so the view lookup block runs for every page that is
     * instantiated.
     */
    private boolean isFirst = true;


    /**
     * stationsView and stations must be parallel lists. getCount uses only stationsView's size,
     * while instantiateItem indexes both lists with the same position.
     */
    public PopAdapter(List<View> stationsView, List<StationInfo> stations, Context context) {
        this.stationsView = stationsView;
        this.stations = stations;
        this.context = context;
        mNaviStart = null;
        mNaviEnd = null;
    }

    @Override
    public int getCount() {
        return stationsView != null ? stationsView.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The holder's fields are looked up again from this page's own card view, so they always
        // point at the page being built.
        if (isFirst) {
            holder = new ViewHolder();
            holder.txtStationName = (TextView) stationsView.get(position).findViewById(R.id.txtStationName);
            holder.iv_icon = (ImageView) stationsView.get(position).findViewById(R.id.iv_icon);
            holder.pop_right_detail = (LinearLayout) stationsView.get(position).findViewById(R.id.pop_right_detail);
            holder.txtStationAddress = (TextView) stationsView.get(position).findViewById(R.id.txtStationAddress);
            holder.txtDCChargerUnused = (TextView) stationsView.get(position).findViewById(R.id.tv_DCChargerUnused);
            holder.txtDCChargerTotal = (TextView) stationsView.get(position).findViewById(R.id.tv_DCChargerTotal);
            holder.txtACChargerUnused = (TextView) stationsView.get(position).findViewById(R.id.tv_ACChargerUnused);
            holder.txtACChargerTotal = (TextView) stationsView.get(position).findViewById(R.id.tv_ACChargerTotal);
            holder.txtStationDistance = (TextView) stationsView.get(position).findViewById(R.id.txtStationDistance);
            holder.pop_left_search = (LinearLayout) stationsView.get(position).findViewById(R.id.pop_left_search);
            holder.txt_nav = (ImageView) stationsView.get(position).findViewById(R.id.txt_nav);
            holder.pop_center_search = (LinearLayout) stationsView.get(position).findViewById(R.id.pop_center_search);
        }
        final StationInfo station = stations.get(position);

        // Null or empty counts are replaced on the StationInfo object itself, so the "0" persists
        // in the shared list and in the station extra sent to the detail screen.
        if (station.freeDCs == null || station.freeDCs.equals("")) {
            station.freeDCs = "0";
        }
        if (station.totalDCs == null || station.totalDCs.equals("")) {
            station.totalDCs = "0";
        }
        if (station.freeACs == null || station.freeACs.equals("")) {
            station.freeACs = "0";
        }
        if (station.totalACs == null || station.totalACs.equals("")) {
            station.totalACs = "0";
        }


        // The start point is the location last saved under these keys, with empty strings as the
        // default. The cast requires that the stored values are Strings.
        String startLongitude = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        String startLatitude = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        String endLongitude = station.longitude;
        String endLatitude = station.latitude;
        String distance = SysHandler.getInstance().getDistance(startLongitude, startLatitude, endLongitude, endLatitude);

        holder.txtStationName.setText(station.stationName);
        holder.txtStationAddress.setText(station.address);
        holder.txtDCChargerUnused.setText("空闲" + station.freeDCs);
        holder.txtDCChargerTotal.setText("总" + station.totalDCs);
        holder.txtACChargerUnused.setText("空闲" + station.freeACs);
        holder.txtACChargerTotal.setText("总" + station.totalACs);
        // getDistance returns "-1" when no distance could be computed; that case is shown as "--".
        if (distance.equals("-1")) {
            holder.txtStationDistance.setText("--");
        } else {
            holder.txtStationDistance.setText(distance);
        }


        //服务商图标
        if (station.appStationIcon != null) {
            // The icon is shown only when appStationIcon exists and iconApp is non-empty, and
            // Glide loads it into the view asynchronously. Both other cases hide the view.
            if (!TextUtils.isEmpty(station.appStationIcon.iconApp)) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                Glide.with(context).load( station.appStationIcon.iconApp).into(holder.iv_icon);
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
        } else {
            holder.iv_icon.setVisibility(View.GONE);
        }


        holder.pop_right_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NavIndex is set to 0 here and to 2 by the surrounding-search tap. Other code
                // reads this shared static.
                SystemConfig.NavIndex = 0;
                Intent intent = new Intent();
                intent.putExtra("stationCode", station.stationCode);
                // Putting the whole StationInfo as an extra requires it to be Serializable or
                // Parcelable, and the receiver gets a copy.
                intent.putExtra("station", station);
                intent.setClass(context, NewStationDetailActivity2.class);
                context.startActivity(intent);
            }
        });
        //周边搜索
        holder.pop_left_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                // The coordinates travel as strings; concatenating with "" turns a null coordinate
                // into the text "null".
                intent.putExtra("latitude", station.latitude + "");
                intent.putExtra("longitude", station.longitude + "");
                context.startActivity(intent);
                SystemConfig.NavIndex = 2;
            }
        });
        //标注搜索
        holder.pop_center_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                // This reads the marker stored in SystemConfig.ClickMarker at tap time, so that
                // field must be non-null whenever the card is on screen.
                intent.putExtra("latitude", SystemConfig.ClickMarker.getPosition().latitude + "");
                intent.putExtra("longitude", SystemConfig.ClickMarker.getPosition().longitude + "");
                context.startActivity(intent);
            }
        });
        //导航
        holder.txt_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseDouble throws on a null or non-numeric latitude or longitude, so navigation
                // works only for stations with numeric coordinates. LatLng takes latitude first.
                Poi end = new Poi(station.stationName, new LatLng(Double.parseDouble(station.latitude),
                        Double.parseDouble(station.longitude)), "");
                AmapNaviParams param = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                AmapNaviPage.getInstance().showRouteActivity(context, param, null);
            }
        });

        // The card view is added and returned as the page key. It must not already have a parent
        // when the pager asks for it again.
        container.addView(stationsView.get(position));
        return stationsView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (stationsView != null) {
            // Removes the card view at this position, the same one instantiateItem added.
            container.removeView(stationsView.get(position));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    private class ViewHolder {
        public TextView txtStationName;
        public TextView txtDCChargerUnused;
        public TextView txtDCChargerTotal;
        public TextView txtACChargerUnused;
        public TextView txtACChargerTotal;
        public TextView txtStationDistance;
        public TextView txtStationAddress;
        public ImageView iv_icon;
        public LinearLayout pop_right_detail;
        public LinearLayout pop_left_search;
        public LinearLayout pop_center_search;
        public ImageView txt_nav;
    }
}
