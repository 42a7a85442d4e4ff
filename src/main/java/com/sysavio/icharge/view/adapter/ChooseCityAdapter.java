/*
 * Lists cities for single selection. convert draws every row and marks the one at currentPosition,
 * setSelect moves the mark and redraws, and getSelectCity reads the selection back.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class ChooseCityAdapter extends CommonBaseAdapter<CityResponse.CityInfo> {
    private List<CityResponse.CityInfo> city;

    public void setcity(String city) {

    }

    /**
     * -1 means no city is selected; any other value is a list index.
     */
    private int currentPosition = -1;

    public ChooseCityAdapter(Context context, List<CityResponse.CityInfo> list, boolean invokeConstructNew) {
        super(context, list, invokeConstructNew);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_choose_city;
    }

    @Override
    protected void convert(ViewHolder holder, CityResponse.CityInfo city, int position) {
        holder.setText(R.id.tv_city, city.cityName);
        // The selected row is raised to elevation 10 with its tick shown. Every other row is reset
        // to 0 with the tick hidden, so recycled rows never keep a stale mark.
        if (position == currentPosition) {
            holder.setElevation(R.id.item_layout, 10);
            holder.setVisibility(R.id.iv_select, View.VISIBLE);
        } else {
            holder.setElevation(R.id.item_layout, 0);
            holder.setVisibility(R.id.iv_select, View.GONE);
        }
    }

    public void setSelect(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    public CityResponse.CityInfo getSelectCity() {
        return currentPosition == -1 ? null : getData(currentPosition);
    }


}
