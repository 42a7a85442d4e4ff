/*
 * Fills four text fields from a StationInfo stored in the fragment's arguments. showStation runs
 * from both onCreateView and setArguments and returns early until the views, the bundle and the
 * station are all present, so whichever of them arrives last draws the page.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;

/**
 * Detail tab of NewStationDetailActivity: operator, opening hours, phone and parking fee of the
 * StationInfo given as the "station" argument. The argument arrives once the station detail has
 * loaded, so setArguments also refreshes the page.
 */
public class NewStationDetailFragment extends Fragment {
    private TextView tv_company, tv_time, tv_phone, tv_car_pay;

    public NewStationDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_fragment_station_detail, container, false);
        tv_company = view.findViewById(R.id.tv_company);
        tv_time = view.findViewById(R.id.tv_time);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_car_pay = view.findViewById(R.id.tv_car_pay);
        showStation();
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        showStation();
    }

    private void showStation() {
        Bundle args = getArguments();
        // tv_company stands for all four fields, since onCreateView finds them together.
        if (tv_company == null || args == null) {
            return;
        }
        // Cast back from Serializable; the caller must store a StationInfo under this key.
        StationInfo station = (StationInfo) args.getSerializable("station");
        if (station == null) {
            return;
        }
        setText(tv_company, station.company);
        setText(tv_time, station.openingHours);
        setText(tv_phone, station.phoneNumber);
        setText(tv_car_pay, station.parkingFeestandard);
    }

    private void setText(TextView view, String text) {
        // Null or empty values show as "--", so a missing field never leaves a blank gap.
        view.setText(TextUtils.isEmpty(text) ? "--" : text);
    }
}
