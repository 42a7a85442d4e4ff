/*
 * Shows two lists of charging-pole orders in one ListView. Position 0 is a header row, then the
 * nolist orders, then a second header at nolist.size()+1, then the islist orders. getView builds
 * the headers in code and inflates a recycled row layout for each order. Each order row shows the
 * date, station, duration, energy and money, and has two buttons. One button opens the evaluation
 * or payment screen, chosen from the order's isNeedPay and isPaid values. The other starts GPS
 * navigation from the device's stored location to the station, whose coordinates are looked up by
 * the order's address.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.activity.EvaluateActivity;
import com.sysavio.icharge.view.activity.GPSNaviActivity;
import com.sysavio.icharge.view.activity.PaymentEnsureActivity;

import java.util.ArrayList;
import java.util.List;

public class Mine_PoleOrderRecordAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context context;
    /**
     * Example of the position layout: with three nolist orders and two islist orders, getCount
     * gives 7 rows. Row 0 is the first header, rows 1 to 3 are nolist[0..2], row 4 is the second
     * header, and rows 5 and 6 are islist[0..1].
     */
    List<PoleOrderInfo> nolist,islist;
    /**
     * getView reassigns this for each order row it binds, and header rows leave it unchanged. The
     * click handlers work out their own record from the captured position, because by click time
     * this field may hold a different row.
     */
    PoleOrderInfo record;
    /**
     * These navigation fields are rebuilt or overwritten on every click of the navigation button,
     * so no value carries over between rows.
     */
    private NaviLatLng mNaviStart = null;
    private NaviLatLng mNaviEnd = null;
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private double EndLat = 0, EndLon, StartLat, StartLon;

    public Mine_PoleOrderRecordAdapter(List<PoleOrderInfo> nolist, List<PoleOrderInfo> islist, Context context) {
        this.nolist = nolist;
        this.islist = islist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list references. The visible rows change once notifyDataSetChanged is called
     * on this adapter.
     */
    public void addData(List<PoleOrderInfo> nolist, List<PoleOrderInfo> islist){
        this.nolist = nolist;
        this.islist = islist;
    }

    @Override
    public int getCount() {
        // If either list is null there are no rows at all, not even the headers. Otherwise the
        // count includes two extra header rows.
        if(islist==null||nolist==null)return 0;
        return islist.size() + nolist.size()+2;
    }

    @Override
    public Object getItem(int position) {
        // Both header positions, 0 and nolist.size()+1, fall outside the two ranges and return
        // null.
        if(position<=nolist.size()&&position>0){
            return nolist.get(position-1);
        }else if(position>nolist.size()+1){
            return islist.get(position-nolist.size()-2);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Header views are created fresh on every call and never use convertView.
        if(position==0){
            TextView pay1 = new TextView(context);
            pay1.setText("未支付");
            pay1.setBackgroundColor(Color.rgb(242,242,242));
            pay1.setPadding(DensityUtils.dp2px(context,15),DensityUtils.dp2px(context,15),0,0);
            pay1.setTextColor(Color.rgb(51,51,51));
            pay1.setMinHeight(0);
                // The header is set to GONE just below whatever the list size, so it takes up no
                // space in the list.
                if(nolist.size()==0){
                pay1.setHeight(0);
            }
            pay1.setVisibility(View.GONE);
            return pay1;
        }else if(position==nolist.size()+1){
            TextView pay2 = new TextView(context);
            pay2.setText("已支付");
            pay2.setPadding(DensityUtils.dp2px(context,15),DensityUtils.dp2px(context,15),0,0);
            pay2.setBackgroundColor(Color.rgb(242,242,242));
            pay2.setTextColor(Color.rgb(51,51,51));
            // The second header collapses to zero height when there are no islist orders, so the
            // label is not shown above an empty section.
            if(islist.size()==0||islist==null){
                pay2.setHeight(0);
            }
            return pay2;
        }else{
            ViewHolder viewHolder = null;
            // A recycled view is reused only when it is a LinearLayout. A header TextView has no
            // ViewHolder tag, so it is never treated as an order row.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_electricize_record, null);
                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                viewHolder.txtpower = (TextView) convertView.findViewById(R.id.txtpower);
                viewHolder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
                viewHolder.ispaid = (ImageView) convertView.findViewById(R.id.ispaid);
                viewHolder.txtStationName = (TextView) convertView.findViewById(R.id.txtStationName);
                viewHolder.bt_charge = (TextView) convertView.findViewById(R.id.bt_charge);
                viewHolder.bt_evaluate = (TextView) convertView.findViewById(R.id.bt_evaluate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Same position-to-index mapping as getItem. For example, with nolist of size 3,
            // position 5 reads islist.get(5-3-2) = islist[0].
            if(position<=nolist.size()&&position>0){
                record = nolist.get(position-1);
            }else if(position>nolist.size()+1){
                record = islist.get(position-nolist.size()-2);
            }
            if (record != null) {
                // Null text fields are replaced inside the model object itself. Later binds and
                // clicks on the same record therefore see "" and "NO" instead of null.
                if(record.orderTime==null){
                    record.orderTime="";
                }
                viewHolder.txtDate.setText(record.orderTime);
                if(record.isPaid==null||record.isPaid.equals("")){
                    record.isPaid="NO";
                }
                //先判断isNeedPay，是否为NO，NO为不需要支付，可以评价。YES为需要支付，再判断是否支付，YES为可以去评价，否则为去支付。
                if("YES".equalsIgnoreCase(record.isNeedPay)){
                    if("YES".equalsIgnoreCase(record.isPaid)){
                        viewHolder.ispaid.setImageResource(R.drawable.icon_ispaid);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.selector_button_coment);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        viewHolder.bt_evaluate.setCompoundDrawables(drawable, null, null, null);
                        viewHolder.bt_evaluate.setText("去评价");
                        viewHolder.bt_evaluate.setOnClickListener(new View.OnClickListener() {//评价
                            @Override
                            public void onClick(View v) {
                                // The record is resolved again at click time from the captured
                                // position and the adapter's current lists.
                                PoleOrderInfo record1=null;
                                if(position<=nolist.size()&&position>0){
                                    record1 = nolist.get(position-1);
                                }else if(position>nolist.size()+1){
                                    record1 = islist.get(position-nolist.size()-2);
                                }
                                Intent intent = new Intent(context, EvaluateActivity.class);
                                intent.putExtra("record",record1);
                                context.startActivity(intent);
                            }
                        });
                    }else{
                        viewHolder.ispaid.setImageResource(R.drawable.icon_nopaid);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.selector_button_pay);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        viewHolder.bt_evaluate.setCompoundDrawables(drawable, null, null, null);
                        viewHolder.bt_evaluate.setText("去支付");
                        viewHolder.bt_evaluate.setOnClickListener(new View.OnClickListener() {//缴费
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PaymentEnsureActivity.class); //缴费
                                PoleOrderInfo record1=null;
                                // Only nolist is searched, which covers positions 1 to
                                // nolist.size().
                                if(position<=nolist.size()&&position>0){
                                    record1 = nolist.get(position-1);
                                }
                                // The payment screen gets a fixed flag string together with the
                                // order's address and serial number.
                                intent.putExtra("flag","Mine_ChargeRecordDetailActivity");
                                intent.putExtra("address",record1.address);
                                intent.putExtra("serialNumber",record1.serialNumber);
                                context.startActivity(intent);
                            }
                        });
                    }

                }else{
                    viewHolder.ispaid.setImageResource(R.drawable.icon_ispaid);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.selector_button_coment);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    viewHolder.bt_evaluate.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.bt_evaluate.setText("去评价");

                    viewHolder.bt_evaluate.setOnClickListener(new View.OnClickListener() {//评价
                        @Override
                        public void onClick(View v) {
                            PoleOrderInfo record1=null;
                            if(position<=nolist.size()&&position>0){
                                record1 = nolist.get(position-1);
                            }else if(position>nolist.size()+1){
                                record1 = islist.get(position-nolist.size()-2);
                            }
                            Intent intent = new Intent(context, EvaluateActivity.class);
                            intent.putExtra("record",record1);
                            context.startActivity(intent);
                        }
                    });
                }
                if (record.stationname != null) {
                    viewHolder.txtStationName.setText(record.stationname);
                }
                if (record.chargeTime != null) {
                    viewHolder.txtTime.setText(record.chargeTime + " 分钟");
                }
                if (record.chargeQuantity != null) {
                    String time = "";
                    // chargeQuantity is divided by 100 before display. For example, "1234" becomes
                    // 12.34 kwh. A non-numeric string makes parseDouble throw
                    // NumberFormatException.
                    time += Double.parseDouble(record.chargeQuantity) / 100;
                    viewHolder.txtpower.setText("充电量:" + time + " kwh");
                }
                // amount counts hundredths. Strings shorter than 3 characters are left-padded to
                // exactly 3, so "5" becomes "005". A decimal point is then placed before the last
                // two digits: "005" gives "0.05" and "1234" gives "12.34". This step needs amount
                // to be non-null.
                if(record.amount.length()<3){
                    record.amount = "00"+record.amount;
                    record.amount= record.amount.substring(record.amount.length() - 3);
                }
                String money = record.amount.substring(0,
                        record.amount.length() - 2) + '.' + record.amount.substring(record.amount.length() - 2);
                viewHolder.txtMoney.setText(money + "元");
                viewHolder.bt_charge.setText("导航至");
                viewHolder.bt_charge.setOnClickListener(new View.OnClickListener() {//导航至
                    @Override
                    public void onClick(View v) {
                        // New lists are made for each click, so earlier start and end points do
                        // not build up across clicks.
                        mStartPoints = new ArrayList<NaviLatLng>();
                        mEndPoints = new ArrayList<NaviLatLng>();
                        String address = null;
                        if(position<=nolist.size()){
                            address = nolist.get(position-1).address;
                        }else{
                            address = islist.get(position-nolist.size()-2).address;
                        }
                        address = (null == address)?"":address;
                        // Looks up the station by address in the local database and uses only the
                        // first match.
                        List<StationInfo> stationInfos = DatabaseHelper.queryStationInfoByAddress(address);
                        String latitude = "";
                        String longitude = "";
                        if(null != stationInfos && stationInfos.size() > 0){
                            StationInfo info = stationInfos.get(0);
                            if(null != info){
                                longitude = info.longitude;
                                latitude = info.latitude;
                            }
                        }
                        // The device's last stored location is read as strings from
                        // SharedPreferences.
                        String myLatitude = (String)SharedPreferencesUtil.get("SHARED_LATITUDE","");
                        String myLongitude = (String)SharedPreferencesUtil.get("SHARED_LONGITUDE","");

                        // If any of the four coordinate strings is null or empty, the click does
                        // nothing.
                        if(longitude==null||longitude.equals("")||latitude==null||latitude.equals("")||myLongitude==null||myLongitude.equals("")||myLatitude==null||myLatitude.equals("")){
                        }else{
                            EndLon = Double.parseDouble(longitude);
                            EndLat = Double.parseDouble(latitude);
                            StartLon = Double.parseDouble(myLongitude);
                            StartLat = Double.parseDouble(myLatitude);
                            // NaviLatLng takes latitude first, then longitude.
                            mNaviStart = new NaviLatLng(StartLat,StartLon);
                            mNaviEnd = new NaviLatLng(EndLat,EndLon);
                            if (mNaviStart == null) {
                                return;
                            }
                            if (mNaviEnd == null) {
                                return;
                            }

                            mStartPoints.add(mNaviStart);
                            mEndPoints.add(mNaviEnd);
                            Intent gpsintent = new Intent(context,
                                    GPSNaviActivity.class);
                            Bundle bundle = new Bundle();
                            // Each point list is passed to GPSNaviActivity as a Serializable extra
                            // under its field name.
                            bundle.putSerializable("mStartPoints",mStartPoints);
                            bundle.putSerializable("mEndPoints",mEndPoints);
                            gpsintent.putExtras(bundle);
                            context.startActivity(gpsintent);
                        }

                    }
                });


                return convertView;
            }


            return null;
        }
    }



    /**
     * Holds the row's child views so findViewById runs only when a row is inflated. It is stored
     * as the row's tag.
     */
    private class ViewHolder {
        public TextView txtStationName, txtpower, txtTime, txtMoney,txtDate;
        public ImageView ispaid;
        public TextView bt_evaluate,bt_charge;
    }
}
