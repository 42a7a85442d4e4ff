/*
 * Lets the user pick one city from a list passed in through the launching intent and returns that
 * city to the caller. initData converts each city name to toneless pinyin, keeps the first
 * character as a group key and the whole string as a sort key, sorts by that key, then gives the
 * list to the adapter and preselects entries that match the incoming name. The row headers and the
 * side letter index both read the same city field, so they see the sorted list once initData has
 * replaced it. Confirming in the title bar sends the adapter's selection back with result code
 * 200.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.SearchCityResponse;
import com.sysavio.icharge.view.adapter.adapterNew.ChooseCityCouponAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.CustomItemDecoration;
import com.sysavio.icharge.view.widget.FastIndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChooseCityCouponActivity extends NewBaseActivity implements View.OnClickListener {
    private RecyclerView recy_city;
    private FastIndexView fastIndexView;
    private ArrayList<SearchCityResponse.CityModel> city = new ArrayList<>();
    private ChooseCityCouponAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String currentCity, currentCityCode;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city_coupon);
        // initView must run before initData, because initData calls into the adapter that initView
        // creates.
        initView();
        initTitle("选择城市");
        initTitleRight("确定", this);
        initData();
    }

    private void initData() {
        // Replaces the empty list the adapter was built with; the header callbacks read this field
        // when they are called, so they follow the new list.
        city = (ArrayList<SearchCityResponse.CityModel>) getIntent().getSerializableExtra("city");
        cityName = getIntent().getStringExtra("cityName");
        LogUtils.d(city.size() + " " + cityName);
        for (SearchCityResponse.CityModel model : city) {
            try {
                // For example, a name that renders as "bei jing" gets sortId "b" and sortName "bei
                // jing"; when conversion throws, that model's keys are left as they were.
                String convertToPinyinString = PinyinHelper.convertToPinyinString(model.cityName, " ", PinyinFormat.WITHOUT_TONE);
                model.setSortId(convertToPinyinString.substring(0, 1));
                model.setSortName(convertToPinyinString);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }
        // A plain String comparison of the pinyin puts cities in alphabetical order and keeps
        // cities with the same first letter next to each other, which the group headers and the
        // letter lookup depend on.
        Collections.sort(city, new Comparator<SearchCityResponse.CityModel>() {
            @Override
            public int compare(SearchCityResponse.CityModel o1, SearchCityResponse.CityModel o2) {
                return o1.sortName.compareTo(o2.sortName);
            }
        });
        adapter.setNewData(city);
        // Every city whose name is contained in the passed name is selected in turn, so with
        // several matches the last one in sorted order stays selected.
        for (int i = 0; i < city.size(); i++) {
            if (cityName.contains(city.get(i).cityName)){
                adapter.setSelect(i);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        recy_city = findViewById(R.id.recy_city);
        fastIndexView = findViewById(R.id.fast_index);
        fastIndexView.setListener(new FastIndexView.OnLetterUpdateListener() {
            @Override
            public void onLetterUpdate(String letter) {
                moveToLetterPosition(letter);
            }
        });
        adapter = new ChooseCityCouponAdapter(this, city, false);
        layoutManager = new LinearLayoutManager(this);
        recy_city.setLayoutManager(layoutManager);
        // Consecutive rows with the same sortId share one header, which shows that id in upper
        // case.
        recy_city.addItemDecoration(new CustomItemDecoration(this, new CustomItemDecoration.TitleDecorationCallback() {
            @Override
            public String getGroupId(int position) {
                return city.get(position).sortId;
            }

            @Override
            public String getGroupName(int position) {
                return city.get(position).sortId.toUpperCase();
            }
        }));
        recy_city.setAdapter(adapter);
        // 设置条目监听
        adapter.setOnItemClickListener(new OnItemClickListener<SearchCityResponse.CityModel>() {
            @Override
            public void onItemClick(ViewHolder holder, SearchCityResponse.CityModel data, int position) {
                currentCity = data.cityName;
                currentCityCode = data.cityCode;
                // The adapter holds the selection that the confirm button reads later.
                adapter.setSelect(position);
            }
        });
    }

    // 移动到字母位置
    private void moveToLetterPosition(String letter) {

        // The index's "▲" entry is looked up as "*" among the sort ids.
        if ("▲".equals(letter)) {
            letter = "*";
        }

        // The linear scan stops at the first city whose upper-cased sortId equals the letter and
        // scrolls it to the top with zero offset; a letter with no city leaves the list where it
        // is.
        for (int i = 0; i < city.size(); i++) {
            if ((city.get(i).sortId).toUpperCase().equals(letter)) {
                // 移动到对应位置
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With nothing selected, the page closes without setting a result.
        SearchCityResponse.CityModel selectCity = adapter.getSelectCity();
        if(selectCity ==null){
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("cityName",selectCity.cityName);
        intent.putExtra("cityCode",selectCity.cityCode);
        // The caller receives code 200 with cityName and cityCode extras.
        setResult(200,intent);
        finish();
    }
}
