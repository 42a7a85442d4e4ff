/*
 * Displays one charging station's price, operator, opening hours, supported vehicles and phone
 * number. Taps lead to a price-detail screen, a nearby-place search or a phone call. The station
 * arrives through setArguments, which caches it in stationInfo before the view is built.
 * onCreateView then runs initView and initData in that order, because initData writes to the view
 * fields that initView assigns. A single onClick handler serves every tappable view by switching
 * on the view id, and compareTime tests whether the current clock time falls inside an
 * "HH:mm-HH:mm" range.
 */
package com.sysavio.icharge.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.ElectrovalenceActivity;
import com.sysavio.icharge.view.activity.SearchActivity;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.Calendar;

public class StationDetailFragment extends Fragment implements View.OnClickListener{
    private StationInfo stationInfo;
    private TextView tv_price, tv_company, tv_openingHours, tv_carType, tv_phone;
    private ImageView iv_food, iv_shopping, iv_hotel, iv_wc, iv_play;
    private LinearLayout layout_price;
    private String phoneNum;

    /**
     * Overridden so the station is read from the bundle under the "station" key as soon as
     * arguments are set. A bundle without that key leaves stationInfo null.
     */
    @Override
    public void setArguments(Bundle b) {
        super.setArguments(b);
        stationInfo = (StationInfo) b.getSerializable("station");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_station_detail_new, null);
        initView(view);
        initData();

        return view;
    }

    private void initData() {
        // An empty price string leaves tv_price showing whatever the layout sets. Otherwise the
        // price is shown with the currency unit appended.
        if (!PriceUtils.getPrice(stationInfo).equals("")) {
            tv_price.setText(PriceUtils.getPrice(stationInfo) + "元");
        }
        // Exact matches are checked before the "contains both" case, so a plain "bmw" or "sysavio"
        // never reaches it. Any other company value leaves tv_company unchanged.
        if (!TextUtils.isEmpty(stationInfo.company)) {
            if (stationInfo.company.equals("bmw")) {
                tv_company.setText("宝马");
            } else if (stationInfo.company.equals("sysavio")) {
                tv_company.setText("普天新能源");
            } else if (stationInfo.company.contains("bmw") && stationInfo.company.contains("sysavio")) {
                tv_company.setText("宝马 普天新能源");
            } else if (stationInfo.company.equals("313744932")) {
                tv_company.setText("星星");
                tv_carType.setText("符合国标充电标准的车辆");
            }
        }
        tv_openingHours.setText(stationInfo.openingHours);
        // Runs after the company branch, so a non-empty support value always replaces the car-type
        // text set there. For example, company "313744932" with support "A, B" ends up showing "A,
        // B".
        if (!TextUtils.isEmpty(stationInfo.support)) {
            tv_carType.setText(stationInfo.support);
        }
        // Kept in a field because the phone-tap handler and its dialog callback read it later. A
        // null value turns the tap into a toast instead of a call.
        phoneNum = stationInfo.phoneNumber;
        tv_phone.setText(stationInfo.phoneNumber);
    }

    private void initView(View view) {
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_openingHours = (TextView) view.findViewById(R.id.tv_openingHours);
        tv_carType = (TextView) view.findViewById(R.id.tv_carType);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        layout_price = (LinearLayout) view.findViewById(R.id.layout_price);
        layout_price.setOnClickListener(this);

        iv_food = (ImageView) view.findViewById(R.id.iv_food);
        iv_shopping = (ImageView) view.findViewById(R.id.iv_shopping);
        iv_hotel = (ImageView) view.findViewById(R.id.iv_hotel);
        iv_wc = (ImageView) view.findViewById(R.id.iv_wc);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        iv_food.setOnClickListener(this);
        iv_shopping.setOnClickListener(this);
        iv_hotel.setOnClickListener(this);
        iv_wc.setOnClickListener(this);
        iv_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The price panel opens the price-detail screen and passes the whole station as the
            // "station" extra.
            case R.id.layout_price:
                intent = new Intent(getActivity(), ElectrovalenceActivity.class);
                intent.putExtra("station", stationInfo);
                startActivity(intent);
                break;
            // The five facility icons differ only in the "type" extra: "1" to "5" in the order
            // iv_food, iv_shopping, iv_hotel, iv_wc, iv_play. Latitude and longitude are passed as
            // strings built by concatenation.
            case R.id.iv_food:
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("latitude", (stationInfo.latitude) + "");
                intent.putExtra("longitude", (stationInfo.longitude) + "");
                intent.putExtra("type", 1 + "");
                startActivity(intent);
                break;
            case R.id.iv_shopping:
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("latitude", (stationInfo.latitude) + "");
                intent.putExtra("longitude", (stationInfo.longitude) + "");
                intent.putExtra("type", 2 + "");
                startActivity(intent);
                break;
            case R.id.iv_hotel:
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("latitude", (stationInfo.latitude) + "");
                intent.putExtra("longitude", (stationInfo.longitude) + "");
                intent.putExtra("type", 3 + "");
                startActivity(intent);
                break;
            case R.id.iv_wc:
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("latitude", (stationInfo.latitude) + "");
                intent.putExtra("longitude", (stationInfo.longitude) + "");
                intent.putExtra("type", 4 + "");
                startActivity(intent);
                break;
            case R.id.iv_play:
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("latitude", (stationInfo.latitude) + "");
                intent.putExtra("longitude", (stationInfo.longitude) + "");
                intent.putExtra("type", 5 + "");
                startActivity(intent);
                break;
            case R.id.tv_phone:
                // Only null is caught here. An empty phone number still goes on to the permission
                // check and the dialog.
                if (phoneNum != null) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing, this tap only raises the request with
                        // code 1. The call dialog appears on a later tap made while the permission
                        // is held.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        new AlertDialog(getActivity()).builder().setTitle("是否呼叫电话？").setMsg(phoneNum).setPositiveButton("呼叫", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Uri uri = Uri.parse("tel:" + phoneNum);
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, which is why CALL_PHONE is checked before this point.
                                Intent in = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(in);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                    }
                } else {
                    ToastUtil.show(getActivity(), "该充电站没有预留手机号码");
                }
                break;
        }
    }

    //判断当前时间点是否在判断的时间段内
    private boolean compareTime(String time){
        // Stays false when the string has no "-", so a range without that separator counts as
        // outside.
        boolean result = false;
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);//获取当前的小时数
        int minute = c.get(Calendar.MINUTE);//获取当前的分钟数
        // For 14:30 this is 14*60+30 = 870.
        int current = hour*60 + minute;//当前的时间点距离0点0分的分钟数
        String[] beginAndEnd = time.split("-");
        if(beginAndEnd.length>1){
            String[] begin_time = beginAndEnd[0].split(":");
            String[] end_time = beginAndEnd[1].split(":");
            // Each side must have digits on both sides of a ':'. Non-numeric parts throw
            // NumberFormatException, and a side without ':' throws ArrayIndexOutOfBoundsException.
            int begin_min = Integer.valueOf(begin_time[0])*60 + Integer.valueOf(begin_time[1]);//获取开始的时间点距离0点0分的分钟数
            int end_min = Integer.valueOf(end_time[0])*60 + Integer.valueOf(end_time[1]);//获取结束的时间点距离0点0分的分钟数
            // The start is inclusive and the end exclusive: with "08:00-22:00", 08:00 (480)
            // matches and 22:00 (1320) does not. A range whose end is earlier than its start, such
            // as "22:00-06:00", matches no time.
            if(current>=begin_min && current<end_min){
                result = true;
            }
        }
        return result;
    }

}
