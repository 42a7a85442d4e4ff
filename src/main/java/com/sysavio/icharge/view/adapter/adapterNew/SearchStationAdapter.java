/*
 * Lists cities from a search response, writing each CityModel's cityName into textView1 of
 * item_station_search. It shows no other field and keeps no selection state.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.SearchCityResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class SearchStationAdapter extends CommonBaseAdapter<SearchCityResponse.CityModel> {
    public SearchStationAdapter(Context mContext, List<SearchCityResponse.CityModel> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder holder, SearchCityResponse.CityModel CityModel, int position) {
        // The parameter CityModel has the same name as its type; here it refers to this row's
        // item.
        holder.setText(R.id.textView1,CityModel.cityName);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_station_search;
    }
}
