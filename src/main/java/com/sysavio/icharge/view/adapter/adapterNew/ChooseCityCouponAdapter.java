/*
 * Lists cities by name and marks at most one chosen row, set through setSelect, by raising its
 * elevation and showing a check icon. getSelectCity hands back the chosen entry for the caller to
 * read.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.SearchCityResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

//选择城市Adapter
public class ChooseCityCouponAdapter extends CommonBaseAdapter<SearchCityResponse.CityModel> {

    /**
     * -1 is the no-selection value that getSelectCity checks for.
     */
    private int currentPosition = -1;

    public ChooseCityCouponAdapter(Context context, List<SearchCityResponse.CityModel> list, boolean isScroll) {
        super(context, list, isScroll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_choose_city;
    }

    @Override
    protected void convert(ViewHolder holder, SearchCityResponse.CityModel cityModel, int position) {
        holder.setText(R.id.tv_city, cityModel.cityName);
        if (position == currentPosition) {
            holder.setElevation(R.id.item_layout, 10);
            holder.setVisibility(R.id.iv_select, View.VISIBLE);
        } else {
            holder.setElevation(R.id.item_layout, 0);
            holder.setVisibility(R.id.iv_select, View.GONE);
        }
    }
    public void setcity(String city){
        
    }
    public void setSelect(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns null while nothing is selected, and otherwise the item at the stored index. That
     * index must still be valid for the current data.
     */
    public SearchCityResponse.CityModel getSelectCity() {
        if (currentPosition == -1)
            return null;
        return getData(currentPosition);
    }
}
