/*
 * Shows place search results in a ListView, reusing rows through a ViewHolder stored as the row
 * view's tag. Each row shows the result's name, description and distance, plus a header drawable
 * shared by every row. Two icons act on the result at that row's position. One opens
 * SearchLocateActivity with its coordinates through the application context. The other starts AMap
 * driving navigation to it through the adapter's context.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.SearchResultInfo;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.SearchLocateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索结果
 */
public class SearchListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SearchResultInfo> list;
    private Context context;
    //获取SharedPreferences的实例，本地存储
    SharedPreferences preferences = App.getContext().getApplicationContext().getSharedPreferences("E_CHARGER", Context.MODE_APPEND);
    /**
     * The same Drawable instance is set on every row's logo.
     */
    private Drawable imgHeader;
    /**
     * 起点终点坐标
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<>();
    private NaviLatLng mNaviStart = null;
    private NaviLatLng mNaviEnd = null;
    /**
     * 起点坐标
     */
    private double StartLon;
    private double StartLat;
    /**
     * 终点坐标
     */
    private double EndLon;
    /**
     * EndLon and EndLat are overwritten on each navigation tap with the tapped result's
     * coordinates.
     */
    private double EndLat = 0;

    public SearchListAdapter(List<SearchResultInfo> list, Context ctx, Drawable imgheader) {
        this.list = list;
        this.context = ctx;
        this.imgHeader = imgheader;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // The list must be non-null. The ternary returns list.size() in both cases, so an empty
        // list gives 0.
        return (list.size() > 0) ? (list.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the SearchResultInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without a parent, and its holder is stored with setTag for later
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_list_item, null);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtSearchName);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtSearchAddress);
            holder.txtDistance = (TextView) convertView.findViewById(R.id.txtSearchDistance);
            holder.imgSearchlogo = (ImageView) convertView.findViewById(R.id.imgSearchlogo);
            holder.imgSearchLoc = (ImageView) convertView.findViewById(R.id.imgSearchLoc);
            holder.imgSearchNavition = (ImageView) convertView.findViewById(R.id.imgSearchNavition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResultInfo info = list.get(position);
        holder.txtName.setText(info.getPoiName());
        holder.txtAddress.setText(info.getPoiDescription());
        // Concatenating with "" turns the distance into text with no unit, e.g. 350 is shown as
        // "350".
        holder.txtDistance.setText(info.getDistance() + "");
        holder.imgSearchlogo.setImageDrawable(imgHeader);
        //跳转到地点定位
        holder.imgSearchLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getContext(), SearchLocateActivity.class);
                // Starting an activity from the application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The coordinates are read from the list at tap time using the bound position, so
                // they reflect the list's contents when the tap happens.
                intent.putExtra("lon", list.get(position).getLongitude());
                intent.putExtra("lat", list.get(position).getLatitude());
                App.getContext().startActivity(intent);
            }
        });
        //到当前地点导航
        holder.imgSearchNavition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EndLon = list.get(position).getLongitude();
                EndLat = list.get(position).getLatitude();

                // LatLng takes latitude first, so EndLat comes before EndLon.
                Poi end = new Poi(list.get(position).getPoiName(), new LatLng(EndLat, EndLon), "");
                AmapNaviParams param = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                AmapNaviPage.getInstance().showRouteActivity(context, param, null);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is inflated.
     */
    private class ViewHolder {
        public TextView txtName;
        public TextView txtAddress;
        public TextView txtDistance;
        public ImageView imgSearchlogo;
        public ImageView imgSearchLoc;
        public ImageView imgSearchNavition;
    }

}
