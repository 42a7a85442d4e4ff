/*
 * Lists recommended charging stations in a RecyclerView and wires each row to two actions.
 * onBindViewHolder writes the name, the AC and DC counts and a distance in metres or kilometres.
 * It then sets a navigation icon listener that asks for confirmation in an AlertDialog before
 * opening the AMap navigation page to the station. It also sets a row listener that opens
 * PoleListActivity for that station. getFreePoleInfo is a separate background query of a station's
 * connectors whose result fills two text views and shows or hides their layouts.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.response.StationPolesResponse;
import com.sysavio.icharge.view.activity.PoleListActivity;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class FriendlyRecommendAdapter extends RecyclerView.Adapter<FriendlyRecommendAdapter.ViewHolder> {

    LayoutInflater inflater;

    /**
     * Held by reference, so changes to the caller's list show after the next notify; getItemCount
     * treats null as empty.
     */
    List<StationInfo> list; // 推荐电站信息

    Context context;

    private double EndLat = 0;
    private double EndLon;
    private double StartLat;
    private double StartLon;

    private ArrayList<NaviLatLng> mStartPoints;
    private ArrayList<NaviLatLng> mEndPoints;

    private NaviLatLng mNaviStart = null;
    private NaviLatLng mNaviEnd = null;

    public FriendlyRecommendAdapter(Context context, List<StationInfo> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View view = inflater.inflate(R.layout.item_friendly_recommend, parent, false);
        return new ViewHolder(view);
    }

    /**刷新界面：不同的场站条目对应不同的操作界面*/
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Every update below sits inside this check, so a null entry leaves a recycled holder
        // showing the previous station's text and listeners.
        final StationInfo station = list.get(position);

        if (station != null) {

            // Each field is written only when it is non-null; a null field keeps whatever the
            // holder showed before.
            if (station.stationName != null) { // 场站名
                holder.txtStationName.setText(station.stationName);
            }

            if (station.totalACs != null) { // 场站交流免费数
                holder.txtFreeAC.setText(station.totalACs);
            }
            if (station.totalDCs != null) { // 场站直流免费数
                holder.txtFreeDC.setText(station.totalDCs);
            }

            if(station.distance != null)
            { //场站距离
                // distance is a string of metres that may carry a fraction, and the cast truncates
                // it. For example, "1534.7" becomes 1534, shown as "1.534公里". Exactly 1000 still
                // shows "1000米" because the test is strictly greater. A text marker such as "未定位"
                // is shown as it is.
                int meter = -1;
                try {
                    meter = (int)Float.parseFloat(station.distance);
                } catch (NumberFormatException e) {
                    holder.txtDistance.setText(station.distance);
                }
                // Both branches need a value of at least zero. The -1 left by a failed parse, or
                // any negative parsed value, skips them and keeps the text set in the catch or by
                // the earlier binding.
                if (meter > 1000) {
                    // The division is in float and is printed by Float's toString, so 2000 shows
                    // "2.0公里" and 1534 shows "1.534公里".
                    holder.txtDistance.setText(meter/1000.0f + "公里"); //显示公里
                } else if (meter >= 0) {
                    holder.txtDistance.setText(meter + "米"); // 显示米
                }
            }

            // Setting the listener on each bind replaces the old one, so a recycled row always
            // acts for the station captured in this bind.
            holder.imgNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog1=new AlertDialog(context);
                    // The tap is recorded before the dialog appears, so it is counted even when
                    // the user then cancels.
                    PointClickProcessor.getInstance().send("首页","首页","优选场站导航按钮");
                    dialog1.builder().setTitle("是否开始导航").setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Latitude and longitude are strings parsed only when the user
                            // confirms; a non-numeric value throws NumberFormatException inside
                            // this handler.
                            Poi endPoi = new Poi(station.stationName, new LatLng(Double.parseDouble(station.latitude),
                                    Double.parseDouble(station.longitude)), "");
                            // Only the destination is given: the start and via-point arguments are
                            // null, and AmapPageType.NAVI selects the navigation page type.
                            AmapNaviParams params = new AmapNaviParams(null, null, endPoi,
                                    AmapNaviType.DRIVER, AmapPageType.NAVI);
                            /**启动导航界面*/
                            AmapNaviPage.getInstance().showRouteActivity(context, params, null);

                        }
                    }).show();


                }
            });

            //呈现地点详情
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The station is identified to PoleListActivity only through the extras
                    // stationCode, company and poleType, with poleType fixed to "ALL".
                    Intent intent = new Intent(context, PoleListActivity.class);
                    intent.putExtra("stationCode", station.stationCode);
                    intent.putExtra("company", station.company);
                    intent.putExtra("poleType", "ALL");
                    context.startActivity(intent);

                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    /*
    * 对控件进行绑定
    * */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtStationName; // 场站名
        public LinearLayout item_layout; // 条目布局
        public TextView txtFreeAC; // 交流免费数
        public TextView txtFreeDC; // 直流免费数
        public TextView txtDistance; // 场站距离
        public LinearLayout layDel; // 允许使用的枪
        public LinearLayout layAC; // 允许使用的交流枪
        public LinearLayout layDC; // 允许使用的直流枪
        public TextView txtEnableACName; //  允许使用的交流枪名字
        public TextView txtEnableDCName; // 允许使用的直流枪名字
        public CheckBox checkArrow; // 点击箭头
        public ImageView imgNav; // 导航图标
        public ImageView imgAC;
        public ImageView imgDC;

        public ViewHolder(View itemView) {
            super(itemView);

            txtStationName = (TextView) itemView.findViewById(R.id.txtStationName);
            item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            txtFreeAC = (TextView) itemView.findViewById(R.id.txtFreeAC);
            txtFreeDC  = (TextView) itemView.findViewById(R.id.txtFreeDC);
            txtDistance = (TextView) itemView.findViewById(R.id.txtDistance);
            layDel = (LinearLayout) itemView.findViewById(R.id.layDel);
            layAC = (LinearLayout) itemView.findViewById(R.id.layAC);
            layDC  = (LinearLayout) itemView.findViewById(R.id.layDC);
            txtEnableACName = (TextView) itemView.findViewById(R.id.txtAllAC);
            txtEnableDCName  = (TextView) itemView.findViewById(R.id.txtAllDC);
            checkArrow  = (CheckBox) itemView.findViewById(R.id.checkArrow);
            imgNav  = (ImageView) itemView.findViewById(R.id.imgNav);
            imgAC  = (ImageView) itemView.findViewById(R.id.imgAC);
            imgDC  = (ImageView) itemView.findViewById(R.id.imgDC);
        }

    }

    /**
     * Queries one station's connectors off the main thread. It writes the collected AC names into
     * allac and DC names into alldc, and shows or hides lac and ldc to match.
     */
    private void getFreePoleInfo(final String stationcode, final TextView allac,
                                 final TextView alldc, final LinearLayout ldc, final LinearLayout lac) {

        final StationsRequest request = new StationsRequest();
        request.stationCode = stationcode;
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this run beside other tasks instead of
        // queuing on the serial default. onPostExecute runs back on the main thread, where
        // touching the views is allowed.
        new AsyncTask<Void, Void, StationPolesResponse>() {

            @Override
            protected StationPolesResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance()
                        .getStationPoles(request);
            }

            // There is no @Override annotation, but the signature matches AsyncTask's, so it still
            // overrides and receives the result.
            protected void onPostExecute(StationPolesResponse response) {
                // A null response or a non-normal code returns early and leaves all four views as
                // they were.
                if (response == null) {
                    return;
                }
                if (ResponseCodeType.Normal.getCode().equals(
                        response.responsecode)) {
                    List<ConnectorInfo> list = response.connectors;
                    // A missing or empty connector list also returns before any text or visibility
                    // is changed.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    String acName = "";
                    String dcName = "";
                    // Collects the names of connectors whose enabled flag is "NO", split by their
                    // AC and DC flags. A connector flagged YES for both appears in both strings;
                    // entries with a null enabled flag are skipped.
                    for (ConnectorInfo info : list) {
                        if (info != null && info.enabled != null) {
                            // 可用的交流枪
                            if (info.isAC != null && info.isAC.equals("YES")) {
                                if (info.enabled.equals("NO")) {
                                    acName += "\t\t\t" + info.polesName;
                                }
                            }
                            // 可用的直流枪
                            if (info.isDC != null && info.isDC.equals("YES")) {
                                if (info.enabled.equals("NO"))
                                    dcName += "\t\t\t" + info.polesName;
                            }
                        }
                    }
                    // trim removes the tabs before the first name and keeps the separators between
                    // names, so "\t\t\tA1\t\t\tA2" becomes "A1\t\t\tA2".
                    alldc.setText(dcName.trim());
                    allac.setText(acName.trim());
                    // A layout is shown exactly when at least one name was appended to its string,
                    // and hidden otherwise.
                    if (!dcName.equals("")) {
                        ldc.setVisibility(View.VISIBLE);
                    } else {
                        ldc.setVisibility(View.GONE);
                    }
                    if (!acName.equals("")) {
                        lac.setVisibility(View.VISIBLE);
                    } else {
                        lac.setVisibility(View.GONE);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
