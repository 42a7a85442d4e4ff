/*
 * Shows a charging station's details: operator, opening hours, phone, parking fee, an overtime
 * occupancy fee notice and the current and next price slots. It also shows a tabbed list of nearby
 * places found with AMap POI search. The station arrives through setArguments, and onCreateView
 * finds the views, builds the adapter and runs initData once both the view and the station exist.
 * Each tab keeps its own cached results and page counter. Tab changes and scrolling to the bottom
 * call doSearchQuery, whose asynchronous results come back to onPoiSearched, which caches them and
 * either replaces or extends the list depending on isNew.
 */
package com.sysavio.icharge.view.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.entity.model.TimeSharingPriceModel;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.view.activity.NewElectrovalenceActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.adapter.adapterNew.SearchServiceAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the POI search listener so that every search started in doSearchQuery reports its
 * result back to this instance.
 */
public class NewStationDetailFragment2 extends Fragment implements PoiSearch.OnPoiSearchListener {

    /**
     * Outer scroller for the whole page; because the recycler's nested scrolling is off, reaching
     * the bottom of this view is what triggers paging.
     */
    private NestedScrollView scrollView;
    private StationInfo stationInfo;
    private TextView tv_company, tv_time, tv_phone, tv_car_pay, tv_price_time, tv_price, tv_price_other,
            tv_price_time_next, tv_price_next, tv_price_other_next, tv_electrovalence, tv_occup, tv_price_o, tv_price_o_next;
    private ConstraintLayout layout_price, layout_price_next;
    private ImageView iv_price, iv_price_next;
    private LinearLayout layout_occup;
    private TabLayout tabLayout;
    private HashMap<String, TimeSharingPriceModel> prices = new HashMap<>();
    private RecyclerView recy_peripheral_service;
    private SearchServiceAdapter adapter;
    /**
     * Per-tab caches: every page loaded for a category is appended here, and a non-empty cache is
     * shown again on tab return instead of searching.
     */
    private ArrayList<PoiItem> foodData = new ArrayList<>();
    private ArrayList<PoiItem> tolData = new ArrayList<>();
    private ArrayList<PoiItem> shopData = new ArrayList<>();
    private ArrayList<PoiItem> gdData = new ArrayList<>();
    private ArrayList<PoiItem> hotelData = new ArrayList<>();
    /**
     * images and titles are parallel arrays indexed by tab position 0 to 4, in the same order as
     * the switch cases that pick currentTYPE and the cache lists.
     */
    private int[] images = new int[]{R.drawable.select_tab_food, R.drawable.select_tab_tol, R.drawable.select_tab_shop, R.drawable.select_tab_gd, R.drawable.select_tab_hotel};
    private String[] titles = new String[]{"美食", "卫生间", "购物", "下午茶", "酒店"};
    /**
     * Page counters, one per tab, each holding the last page number requested for that tab; they
     * start at 1 and loadMore pre-increments them.
     */
    private int currentFood = 1;
    private int currentTol = 1;
    private int currentShop = 1;
    private int currentGd = 1;
    private int currentHotel = 1;
    /**
     * Category code of the selected tab, read by doSearchQuery for the query and by onPoiSearched
     * to drop responses for another category; it starts with tab 0's code because tab 0 is
     * selected first.
     */
    private String currentTYPE = "050000";
    /**
     * True when the next search result should replace the list (first load or tab switch), false
     * when loadMore asked for it to be appended.
     */
    private boolean isNew = true;
    private View view_price_line;


    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // args must not be null and must hold a StationInfo under "station"; initData runs
        // on it once the view exists.
        stationInfo = (StationInfo) args.getSerializable("station");
        // getView is non-null only after onCreateView has returned, so arguments that arrive
        // earlier leave initData to onCreateView.
        if (getView() != null)
            initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_station_detail2,container,false);

        // Order matters: initAdapter uses the scroll view and recycler found by initView, and
        // initData fills views and starts a search whose results go into the adapter.
        initView(view);
        initAdapter();
        if (stationInfo != null)
            initData();

        return view;
    }

    private void initAdapter() {
        adapter = new SearchServiceAdapter(getActivity(),null,true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll offset equals content height minus viewport height,
                // i.e. exactly at the bottom; with content 3000 px and viewport 1200 px, loadMore
                // runs at scrollY 1800.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    loadMore();
                }
            }
        });
        recy_peripheral_service.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the recycler lays out all its rows inside the
        // NestedScrollView, which is why paging hangs off the outer scroll listener.
        recy_peripheral_service.setNestedScrollingEnabled(false);
        recy_peripheral_service.setAdapter(adapter);
        // A tap on a nearby place records an analytics event and then opens AMap driving
        // navigation to that place.
        adapter.setOnItemClickListener(new OnItemClickListener<PoiItem>() {
            @Override
            public void onItemClick(ViewHolder holder, PoiItem poiData, int position) {
                //统计打点
                PointClickProcessor.getInstance().send("场站详情页", "站点信息", "导航按钮");

                // The destination is built from the place's title and coordinates, with an empty
                // id string.
                Poi end = new Poi(poiData.getTitle(), new LatLng(poiData.getLatLonPoint().getLatitude(), poiData.getLatLonPoint().getLongitude()), "");
                // Start and waypoint arguments are null; only the end point and driving mode are
                // given.
                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                AmapNaviPage.getInstance().showRouteActivity(getActivity(), params, null);
            }
        });
    }

    private void initView(View view) {

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_car_pay = (TextView) view.findViewById(R.id.tv_car_pay);
        layout_price = (ConstraintLayout) view.findViewById(R.id.layout_price);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        recy_peripheral_service = (RecyclerView) view.findViewById(R.id.recy_peripheral_service);
        layout_price_next = (ConstraintLayout) view.findViewById(R.id.layout_price_next);
        view_price_line = view.findViewById(R.id.view_price_line);
        tv_price_time = (TextView) view.findViewById(R.id.tv_price_time);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_price_other = (TextView) view.findViewById(R.id.tv_price_other);
        tv_price_time_next = (TextView) view.findViewById(R.id.tv_price_time_next);
        tv_price_next = (TextView) view.findViewById(R.id.tv_price_next);
        tv_price_other_next = (TextView) view.findViewById(R.id.tv_price_other_next);
        tv_electrovalence = (TextView) view.findViewById(R.id.tv_electrovalence);
        tv_price_o = (TextView) view.findViewById(R.id.tv_price_o);
        tv_price_o_next = (TextView) view.findViewById(R.id.tv_price_o_next);
        iv_price = (ImageView) view.findViewById(R.id.iv_price);
        iv_price_next = (ImageView) view.findViewById(R.id.iv_price_next);
        layout_occup = (LinearLayout) view.findViewById(R.id.layout_occup);
        tv_occup = (TextView) view.findViewById(R.id.tv_occup);
        // Both original-price views get a strike-through so that, when a discounted price is
        // shown, the full price appears crossed out.
        tv_price_o.setPaintFlags(tv_price_o.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_price_o_next.setPaintFlags(tv_price_o_next.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Builds five custom 58 dp square tabs; position i takes images[i] and titles[i], matching
        // the case numbers used by the listeners and by loadMore.
        for (int i = 0; i < 5; i++) {
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_station, null);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(getActivity(),58), DensityUtils.dp2px(getActivity(),58));
            tabView.setLayoutParams(layoutParams);
            ImageView iv_icon = tabView.findViewById(R.id.iv_icon);
            TextView tv_title = tabView.findViewById(R.id.tv_title);
            iv_icon.setImageResource(images[i]);
            tv_title.setText(titles[i]);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(tabView);
            // The first tab added to an empty TabLayout becomes selected, and the listener is
            // registered only afterwards, so no selection callback fires for tab 0; initData
            // starts the first food search itself.
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab switch always replaces the list, even if the previous tab was being paged.
                isNew = true;
                switch (tab.getPosition()) {
                    case 0:
                        currentTYPE = "050000";
                        // An empty cache triggers a search for the page the tab's counter
                        // currently holds; a filled cache is shown without a new request.
                        if (foodData.size() == 0) {
                            doSearchQuery(currentFood);
                        } else {
                            adapter.setNewData(foodData);
                        }
                        break;
                    case 1:
                        currentTYPE = "200300";
                        if (tolData.size() == 0) {
                            doSearchQuery(currentTol);
                        } else {
                            adapter.setNewData(tolData);
                        }
                        break;
                    case 2:
                        currentTYPE = "060000";
                        if (shopData.size() == 0) {
                            doSearchQuery(currentShop);
                        } else {
                            adapter.setNewData(shopData);
                        }
                        break;
                    case 3:
                        currentTYPE = "050500";
                        if (gdData.size() == 0) {
                            doSearchQuery(currentGd);
                        }else{
                            adapter.setNewData(gdData);
                        }
                        break;
                    case 4:
                        currentTYPE = "100000";
                        if (hotelData.size() == 0) {
                            doSearchQuery(currentHotel);
                        }else{
                            adapter.setNewData(hotelData);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //查看全时段电价详情
        tv_electrovalence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //统计打点
                PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "全时段价格按钮");

                // Opens the full price-schedule screen with the whole station object and a type
                // extra of 1.
                Intent intent = new Intent(getActivity(), NewElectrovalenceActivity.class);
                intent.putExtra("station", stationInfo);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    private void initData() {

        // Each text is set only when non-empty, so an empty field leaves whatever the layout shows
        // by default.
        if (!TextUtils.isEmpty(stationInfo.company))
            tv_company.setText(stationInfo.company);
        if (!TextUtils.isEmpty(stationInfo.openingHours))
            tv_time.setText(stationInfo.openingHours);
        if (!TextUtils.isEmpty(stationInfo.phoneNumber))
            tv_phone.setText(stationInfo.phoneNumber);
        if (!TextUtils.isEmpty(stationInfo.parkingFeestandard))
            tv_car_pay.setText(stationInfo.parkingFeestandard);

        // Requires the host activity to be NewStationDetailActivity2, or the cast fails; values 1
        // and 3 show the occupancy row with different wording, and any other value hides it.
        if (((NewStationDetailActivity2) getActivity()).getIfOccupySup() == 1) {
            layout_occup.setVisibility(View.VISIBLE);
            tv_occup.setText("超时占位费");
        }else if(((NewStationDetailActivity2) getActivity()).getIfOccupySup() == 3){
            layout_occup.setVisibility(View.VISIBLE);
            tv_occup.setText("部分收取超时占位费");
        } else {
            layout_occup.setVisibility(View.GONE);
        }

        // This local prices hides the field of the same name; a null result hides the whole price
        // block below.
        StationFeeModel prices = PriceUtils.getPrices(stationInfo);

        if (prices != null) {
            // With exactly one fee slot only the first row is shown, and the separator and
            // next-slot row are hidden.
            if (stationInfo.stationFees.size() == 1) {
                // An empty totalFavourFee means no discount: the total is shown plainly and the
                // discount icon and struck-through price are hidden.
                if(TextUtils.isEmpty(prices.totalFavourFee)){
                    tv_price.setText(prices.totalFee);
                    iv_price.setVisibility(View.GONE);
                    tv_price_o.setVisibility(View.GONE);
                    tv_price_other.setText("电费" + prices.powerFee + "元/度 | 服务费" + prices.serverFee + "元/度");
                }else {
                    tv_price.setText(prices.totalFavourFee);
                    iv_price.setVisibility(View.VISIBLE);
                    tv_price_o.setVisibility(View.VISIBLE);
                    tv_price_o.setText(prices.totalFee);
                    // Each component falls back to the regular fee when its discounted value is
                    // empty, so a discount on the service fee alone still shows the regular power
                    // fee.
                    tv_price_other.setText("电费" + (TextUtils.isEmpty(prices.favourPowerFee) ? prices.powerFee : prices.favourPowerFee) + "元/度" +
                            " | 服务费" + (TextUtils.isEmpty(prices.favourServerFee) ? prices.serverFee : prices.favourServerFee) + "元/度");
                }
                view_price_line.setVisibility(View.GONE);
                layout_price_next.setVisibility(View.GONE);
                tv_price_time.setText(prices.feeTime);
            } else {

                //先判断该时段在list中排第几 如果在最后一个 则第二条数据显示第一条
                int index = stationInfo.stationFees.indexOf(prices);
                // The row after the current slot wraps around: with four slots and the current one
                // at index 3, nextIndex is 0; at index 1 it is 2.
                int nextIndex;
                if (index == stationInfo.stationFees.size() - 1) {
                    nextIndex = 0;
                } else
                    nextIndex = index + 1;

                if(TextUtils.isEmpty(prices.totalFavourFee)){
                    tv_price.setText(prices.totalFee);
                    tv_price_other.setText("电费" + prices.powerFee + "元/度 | 服务费" + prices.serverFee + "元/度");
                    iv_price.setVisibility(View.GONE);
                    tv_price_o.setVisibility(View.GONE);
                }else {
                    tv_price.setText(prices.totalFavourFee);
                    tv_price_other.setText("电费" + (TextUtils.isEmpty(prices.favourPowerFee) ? prices.powerFee : prices.favourPowerFee) + "元/度" +
                            " | 服务费" + (TextUtils.isEmpty(prices.favourServerFee) ? prices.serverFee : prices.favourServerFee) + "元/度");
                    tv_price_o.setText(prices.totalFee);
                    tv_price_o.setVisibility(View.VISIBLE);
                    iv_price.setVisibility(View.VISIBLE);
                }

                // The next-slot row follows the same discount rules as the current row, reading
                // from stationFees at nextIndex.
                if(TextUtils.isEmpty(stationInfo.stationFees.get(nextIndex).totalFavourFee)){
                    tv_price_other_next.setText("电费" + stationInfo.stationFees.get(nextIndex).powerFee + "元/度 | 服务费" + stationInfo.stationFees.get(nextIndex).serverFee + "元/度");
                    tv_price_next.setText(""+stationInfo.stationFees.get(nextIndex).totalFee);
                    tv_price_o_next.setVisibility(View.GONE);
                    iv_price_next.setVisibility(View.GONE);
                }else {
                    tv_price_other_next.setText("电费" + (TextUtils.isEmpty(stationInfo.stationFees.get(nextIndex).favourPowerFee) ? stationInfo.stationFees.get(nextIndex).powerFee : stationInfo.stationFees.get(nextIndex).favourPowerFee) + "元/度" +
                            " | 服务费" + (TextUtils.isEmpty(stationInfo.stationFees.get(nextIndex).favourServerFee) ? stationInfo.stationFees.get(nextIndex).serverFee : stationInfo.stationFees.get(nextIndex).favourServerFee) + "元/度");
                    tv_price_next.setText(""+stationInfo.stationFees.get(nextIndex).totalFavourFee);
                    tv_price_o_next.setText(stationInfo.stationFees.get(nextIndex).totalFee);
                    tv_price_o_next.setVisibility(View.VISIBLE);
                    iv_price_next.setVisibility(View.VISIBLE);
                }

                tv_price_time.setText(prices.feeTime);
                tv_price_time_next.setText(stationInfo.stationFees.get(nextIndex).feeTime);
            }
        } else {
            // Without a current price the whole price section is hidden, but the nearby search
            // below still runs.
            layout_price.setVisibility(View.GONE);
        }

        // Loads the first page for tab 0, which is selected when the tabs are built.
        doSearchQuery(currentFood);
    }

    /**
     * Requests the next page for the selected tab and marks the result to be appended rather than
     * replace the list.
     */
    private void loadMore() {
        isNew = false;
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                // The counter is incremented before the call, so a tab at page 1 requests page 2
                // and then holds 2.
                doSearchQuery(++currentFood);
                break;
            case 1:
                doSearchQuery(++currentTol);
                break;
            case 2:
                doSearchQuery(++currentShop);
                break;
            case 3:
                doSearchQuery(++currentGd);
                break;
            case 4:
                doSearchQuery(++currentHotel);
                break;
        }
    }

    /**
     * Builds and starts an asynchronous category search around the station; the result arrives
     * later in onPoiSearched, which reads currentTYPE and isNew at that moment.
     */
    private void doSearchQuery(int page) {
        // An empty keyword with the selected category code searches by category only, five places
        // per page.
        PoiSearch.Query query = new PoiSearch.Query("", currentTYPE);
        query.setPageSize(5);
        query.setPageNum(page);
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(getActivity(), query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The station coordinates are stored as strings, and parseDouble throws if either is
        // missing or not numeric.
        LatLonPoint point = new LatLonPoint(Double.parseDouble(stationInfo.latitude), Double.parseDouble(stationInfo.longitude));
        // Limits results to a circle of 1000 metres around the station.
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(point, 1000, true);
        poiSearch.setBound(bound);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Results are stored under the selected tab; results for another category are dropped.
        if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null
                || !currentTYPE.equals(poiResult.getQuery().getCategory())) {
            return;
        }
        // Results go to the cache of the tab selected when the response arrives; the category
        // check above keeps a late response from a previous tab out of this one.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                foodData.addAll(poiResult.getPois());
                break;
            case 1:
                tolData.addAll(poiResult.getPois());
                break;
            case 2:
                shopData.addAll(poiResult.getPois());
                break;
            case 3:
                gdData.addAll(poiResult.getPois());
                break;
            case 4:
                hotelData.addAll(poiResult.getPois());
                break;
        }
        // A new load replaces the adapter's rows with just this page, while a paged load appends
        // it after the rows already shown.
        if (isNew) {
            adapter.setNewData(poiResult.getPois());
        } else {
            adapter.setLoadMoreData(poiResult.getPois());
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
