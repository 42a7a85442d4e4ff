/*
 * Shows one charging station's details: a swipeable photo strip with dot indicators, a header with
 * name, address, distance, price and free/total fast and slow connector counts, and three tabbed
 * fragments for station info, connectors and comments. The station passed in the launching Intent
 * under "station" fills the header at once. Background AsyncTasks then fetch the detailed record,
 * the comment state, the favourite list and, on every resume, the connector list, and pass results
 * to the fragments as argument bundles. For a logged-in user, connector data is merged with
 * reservation data before it reaches the connector fragment. Clicks drive favouriting, AMap
 * navigation, scan-to-charge, nearby stations, feedback and sharing.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CommentSelectRequest;
import com.sysavio.icharge.service.request.ReservRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.request.terrace.FavouriteRequest;
import com.sysavio.icharge.service.request.terrace.UserFavourite;
import com.sysavio.icharge.service.response.ReservationResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.StationPolesResponse;
import com.sysavio.icharge.service.response.terrace.FavouriteResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.ShareUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.StationViewPagerAdapter;
import com.sysavio.icharge.view.fragment.NewCommentFragment;
import com.sysavio.icharge.view.fragment.NewStationDetailFragment;
import com.sysavio.icharge.view.fragment.NewStationFragment;
import com.sysavio.icharge.view.widget.EllipsizeTextView;
import com.sysavio.icharge.view.widget.ExpandableTextView;
import com.sysavio.icharge.view.widget.NoScrollViewPager;
import com.sysavio.icharge.view.widget.StatusBarView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewStationDetailActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Tab labels, index-aligned with mContents: 0 is the detail fragment, 1 the connector
     * fragment, 2 the comment fragment; getPageTitle, the tab switch in initData and
     * initCommentTab's getTabAt(2) all rely on this order.
     */
    private String[] mTitles = {"站点信息", "枪信息", "评论"};
    /**
     * Fragments in tab order, filled once in initData before the pager adapter is set, so getCount
     * and getItem see all three.
     */
    private ArrayList<Fragment> mContents = new ArrayList<>();
    private StationInfo stationInfo;
    /**
     * Whether the current station is among the user's favourites; isCollect and the add/remove
     * tasks set it, and the favourite click reads it to choose between removing and adding.
     */
    private boolean isColloction;
    private ViewPager page_iv_station;
    private LinearLayout viewGroup;
    /**
     * One dot per picture URL, sharing its index with the photo pager page, so onPageSelected can
     * recolour dots by position.
     */
    private ImageView[] imageViews;
    /**
     * Last dot built by initData's loop; every dot is also kept in imageViews, which is what the
     * page listener uses.
     */
    private ImageView imageView;

    // 关闭、收藏、反馈、分享
    private ImageView iv_close, iv_colloct, iv_cus, iv_share;
    // 滑动布局
    private AppBarLayout layout_scoll;
    // 状态栏布局
    private StatusBarView layout_status;
    // 标签
    private TabLayout tabLayout;
    // 滑动viewPager
    private NoScrollViewPager viewPager;
    // 内容布局
    private ConstraintLayout layout_content;
    private LinearLayout layout_navigate, layout_round;
    private ConstraintLayout layout_trip_start;
    private View view_top;
    // 站点信息
    private TextView tv_StationName;
    /**
     * Address view that can be trimmed; setStation reads isTrimmed to decide whether the expand
     * arrow icon_down is shown.
     */
    private ExpandableTextView tv_address;
    private ImageView icon_down, iv_icon;
    private TextView tv_distance, tv_fuwu, tv_unit;
    private TextView tv_poleMoney;
    private TextView tv_pole_fast, tv_pole_slow;
    private EllipsizeTextView tv_tips;

    /**
     * The three fragment references are kept so the background tasks can hand them argument
     * bundles and call setIsActivity after the pager already holds them.
     */
    private NewCommentFragment commentFragment;
    private NewStationFragment stationFragment;
    private NewStationDetailFragment stationDetailFragment;

    /**
     * Holds the most recent connector or reservation task so onDestroy can cancel it; getPoleInfo
     * and initReservation both overwrite it, so only the latest one is reachable here.
     */
    AsyncTask poleinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_station_detail);
        // Logs the page view for this screen before any view is set up.
        PointClickProcessor.getInstance().send("场站详情页");
        // initView must run first, because initData writes into the views it looks up and attaches
        // listeners to them.
        initView();
        initData();
    }

    /**
     * Picture URLs for the photo strip; empty until initData, and read again by the share click to
     * choose the thumbnail.
     */
    private String[] url = new String[]{};

    private void initData() {
        Intent intent = getIntent();
        // The launching Intent must carry a StationInfo under "station"; without it the next line
        // throws a NullPointerException.
        stationInfo = (StationInfo) intent.getSerializableExtra("station");
        if (stationInfo.pictures != null) {
            // pictures holds a bracketed comma list, e.g. "[a.jpg,b.jpg]" becomes
            // {"a.jpg","b.jpg"}; spaces after commas are kept in the entries.
            url = stationInfo.pictures.replace("[", "").replace("]", "").split(",");
        }
        // Falls back to one default picture when the list is empty or its first entry is blank;
        // for example "[]" strips to "", which splits to {""}, so url[0] is empty and the fallback
        // applies.
        if (url.length==0 || TextUtils.isEmpty(url[0])){
            url = new String[]{"https://appinfo.example/activePicture/chargeandinvest/station/stationPic.jpg"};
        }
        final ArrayList urls = new ArrayList<>();
        // After the fallback above the array holds at least one URL, so this branch is taken.
        if (url.length > 0) {
            urls.addAll(Arrays.asList(url));
            StationViewPagerAdapter pagerAdapter = new StationViewPagerAdapter(this, urls);
            // Tapping a photo opens ZoomImageActivity with the URL of that page, taken from the
            // same list the adapter shows.
            pagerAdapter.setListener(new StationViewPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(NewStationDetailActivity.this, ZoomImageActivity.class);
                    intent.putExtra("url", (String) urls.get(position));
                    startActivity(intent);
                }
            });
            page_iv_station.setAdapter(pagerAdapter);
            imageViews = new ImageView[url.length];
            for (int i = 0; i < urls.size(); i++) {
                imageView = new ImageView(NewStationDetailActivity.this);
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                        20, 20);
                pp.setMargins(10, 0, 10, 0);
                imageView.setLayoutParams(pp);
                imageViews[i] = imageView;
                //默认选中第一张图片
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.dot_white);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.dot_gray);
                }
                viewGroup.addView(imageViews[i]);
            }
            //设置组件可以见
            viewGroup.setVisibility(View.VISIBLE);

            // Keeps the dots in step with the photo pager: the selected page's dot turns white and
            // the others gray.
            page_iv_station.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 循环重置状态（没有被选中）
                    for (int i = 0; i < imageViews.length; i++) {
                        imageViews[position].setBackgroundResource(R.drawable.dot_white);
                        if (position != i) {
                            imageViews[i].setBackgroundResource(R.drawable.dot_gray);
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }



        // Tips and their close button start hidden and appear only when the station has non-empty
        // tips; setStation repeats this for the detail record.
        if (!TextUtils.isEmpty(stationInfo.tips)) {
            tv_tips.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
            tv_tips.setText(stationInfo.tips);
        }

        // Cached so the request builders and the argument bundles share the Intent station's code
        // and name.
        stationCode = stationInfo.stationCode;
        stationName = stationInfo.stationName;

        stationDetailFragment = new NewStationDetailFragment();
        mContents.add(stationDetailFragment);

        stationFragment = new NewStationFragment();
        mContents.add(stationFragment);

        commentFragment = new NewCommentFragment();
        mContents.add(commentFragment);


        // Serves the fragments straight from mContents; getPageTitle supplies the labels that
        // setupWithViewPager turns into tabs.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mContents.size();
            }

            @Override
            public Fragment getItem(int position) {

                return mContents.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };

        this.viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every tab's fragment alive once created, so swiping
        // does not destroy and rebuild them.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs which tab was opened, using the same labels as mTitles.
                switch (position) {
                    case 0:
                        PointClickProcessor.getInstance().send(
                                "场站详情页", "场站详情页", "站点信息");
                        break;
                    case 1:
                        PointClickProcessor.getInstance().send(
                                "场站详情页", "场站详情页", "枪信息");
                        break;
                    case 2:
                        PointClickProcessor.getInstance().send(
                                "场站详情页", "场站详情页", "评论");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must follow setAdapter, since the tabs are built from the adapter's titles;
        // initCommentTab later replaces the third tab's view.
        tabLayout.setupWithViewPager(viewPager);

        // 设置站点信息
        setStation(stationInfo);

        // These two tasks start together and may finish in either order; each fills its own
        // fragments.
        initStation();
        initComment();

        // The request carries no fields here; the favourite list is fetched only when a user ID is
        // present.
        UserFavourite req = new UserFavourite();
        if (!TextUtils.isEmpty(App.getContext().getUser_2().userID)) {
            isCollect(req);
        }

    }

    /**
     * Called first with the Intent's station and again with the detail response, so the second
     * call overwrites the header text. The icon block reads the field rather than the parameter,
     * so the icon always comes from the Intent's station.
     */
    private void setStation(StationInfo stationInfo) {
        tv_StationName.setText(stationInfo.stationName);
        tv_address.setText(stationInfo.address);
        if (!TextUtils.isEmpty(stationInfo.address)) {
            // Only a trimmed address gets the arrow and a listener; the arrow points down
            // (rotation 0) while trimmed and flips to 180 when expanded.
            if (tv_address.isTrimmed()) {
                tv_address.setListener(new ExpandableTextView.TrimListener() {
                    @Override
                    public void settrimListener(boolean trimListener) {
                        if (trimListener) {
                            icon_down.setRotation(0);
                        } else {
                            icon_down.setRotation(180);
                        }
                    }
                });
                // 地址被截断时显示展开图标
                icon_down.setVisibility(View.VISIBLE);
            }
        }
        if (this.stationInfo.appStationIcon != null) {
            if (!TextUtils.isEmpty(this.stationInfo.appStationIcon.iconApp)) {
                iv_icon.setVisibility(View.VISIBLE);
                Glide.with(this).load(this.stationInfo.appStationIcon.iconApp).into(iv_icon);
            }
        }

        // Last stored user coordinates, defaulting to "" when none were saved.
        String longitude = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        String latitude = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        String distance = SysHandler.getInstance().getDistance(longitude, latitude, stationInfo.longitude, stationInfo.latitude);
        // getDistance signals "no distance" with "-1", shown as "--".
        if (distance.equals("-1")) {
            tv_distance.setText("--");
        } else {
            tv_distance.setText(distance);
        }
        // Shows free over total, e.g. freeDCs 2 and totalDCs 6 give "2/6"; DC counts fill the fast
        // label and AC counts the slow one.
        tv_pole_fast.setText(stationInfo.freeDCs + "/" + stationInfo.totalDCs);
        tv_pole_slow.setText(stationInfo.freeACs + "/" + stationInfo.totalACs);
        // An empty price hides the unit and service labels, leaving the price view's layout text
        // in place.
        String price = PriceUtils.getPrice(stationInfo);
        if (!TextUtils.isEmpty(price)) {
            tv_poleMoney.setText(price);
        } else {
            tv_unit.setVisibility(View.GONE);
            tv_fuwu.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(stationInfo.tips)) {
            tv_tips.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
            tv_tips.setText(stationInfo.tips);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPoleInfo();
    }

    /**
     * Fetches the station's connectors; logged-in users get them merged with reservations by
     * initReservation, other users get them passed to the connector fragment directly.
     */
    private void getPoleInfo() {
        final StationsRequest req = new StationsRequest();
        // Connectors are requested by stationCode, while reservations in initReservation are
        // requested by stationId.
        req.stationCode = stationInfo.stationCode;
        req.company = stationInfo.company;
        poleinfo = new AsyncTask<Void, Void, StationPolesResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                // A cancelable loading dialog covers the fetch and is dismissed in onPostExecute.
                progressDialog = new Dialog(NewStationDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected StationPolesResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getStationPoles(req);
            }

            @Override
            protected void onPostExecute(StationPolesResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Skips all UI work once the task has been cancelled.
                if (isCancelled()) {
                    return;
                }

                if (result == null) {
                    return;
                }

                // A response that is not normal leaves the connector fragment's arguments as they
                // were.
                if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    if (App.getContext().isLogin()) {
                        initReservation(result.connectors);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("connectors", result.connectors);
                        bundle.putString("stationCode", stationCode);
                        bundle.putString("stationName", stationName);
                        // The bundle keys "connectors", "stationCode" and "stationName" are the
                        // same ones initReservation writes.
                        stationFragment.setArguments(bundle);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Adds reservation details to each connector whose polesCode matches a reservation's
     * gunNumber, then passes the list to the connector fragment.
     */
    private void initReservation(final ArrayList<ConnectorInfo> connectors) {
        final ReservRequest req = new ReservRequest();
        // The reservation service is keyed by the station's stationId, stored here in a field
        // named stationCode.
        req.stationCode = stationInfo.stationId;
        poleinfo = new AsyncTask<Void, Void, ReservationResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewStationDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ReservationResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().reservationPoles(req);
            }

            @Override
            protected void onPostExecute(ReservationResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }


                if (result != null) {
                    if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                        // Indexes reservations by gunNumber, so a duplicate number keeps the last
                        // entry. Example: an entry with gunNumber "01" matches the connector whose
                        // polesCode is "01" and copies its lock code, booking time and booker ID
                        // onto it.
                        Map<String, ReservationResponse.DataBean> map = new HashMap<>();
                        for (ReservationResponse.DataBean dataBean : result.data) {
                            map.put(dataBean.gunNumber, dataBean);
                        }
                        for (ConnectorInfo connector : connectors) {
                            if (map.containsKey(connector.polesCode)) {
                                final ReservationResponse.DataBean dataBean = map.get(connector.polesCode);
                                connector.gunNumber = dataBean.gunNumber;
                                connector.groundLockCode = dataBean.groundLockCode;
                                connector.bookingTime = dataBean.bookingTime;
                                connector.isBookedByCustId = dataBean.isBookedByCustId;
                            }
                        }
                    }
                }

                // Runs even when the reservation call fails or returns null, so the connector tab
                // still gets the unmerged list; the merged connectors are the same objects,
                // changed in place.
                Bundle bundle = new Bundle();
                bundle.putSerializable("connectors", connectors);
                bundle.putString("stationCode", stationCode);
                bundle.putString("stationName", stationName);
                stationFragment.setArguments(bundle);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent connector or reservation task, interrupting its worker
        // thread.
        poleinfo.cancel(true);
        poleinfo = null;
    }

    /**
     * Scroll distance in pixels over which the top bar fades from transparent to opaque.
     */
    private int topSize = 300;

    @Override
    protected void initView() {
        super.initView();

        layout_scoll = findViewById(R.id.layout_scoll);
        iv_icon = findViewById(R.id.iv_icon);
        view_top = findViewById(R.id.view_top);
        layout_status = findViewById(R.id.layout_status);
        layout_content = findViewById(R.id.layout_content);
        tv_StationName = findViewById(R.id.tv_StationName);
        layout_navigate = findViewById(R.id.layout_navigate);
        layout_trip_start = findViewById(R.id.layout_trip_start);
        layout_round = findViewById(R.id.layout_round);
        tv_address = findViewById(R.id.tv_address);
        icon_down = findViewById(R.id.icon_down);
        tv_distance = findViewById(R.id.tv_distance);
        tv_poleMoney = findViewById(R.id.tv_poleMoney);
        tv_pole_fast = findViewById(R.id.tv_pole_fast);
        tv_pole_slow = findViewById(R.id.tv_pole_slow);
        iv_colloct = findViewById(R.id.iv_colloct);
        iv_cus = findViewById(R.id.iv_cus);
        tv_unit = findViewById(R.id.tv_unit);
        tv_fuwu = findViewById(R.id.tv_fuwu);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        page_iv_station = findViewById(R.id.page_iv_station);
        tv_tips = findViewById(R.id.tv_tips);
        iv_close = findViewById(R.id.iv_close);
        viewGroup = findViewById(R.id.viewGroup);
        iv_share = findViewById(R.id.iv_share);


        // These views route their clicks to this activity's onClick; the navigate button gets its
        // own listener below.
        layout_trip_start.setOnClickListener(this);
        iv_colloct.setOnClickListener(this);
        layout_round.setOnClickListener(this);
        iv_cus.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        // The TabLayout's first child is the tab strip; this draws a tab_line divider between
        // tabs, inset by 15dp.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_line));
        linearLayout.setDividerPadding(DensityUtils.dp2px(this, 15));

        // Builds the destination from the station's latitude and longitude strings, so a null or
        // non-numeric value makes parseDouble throw; start and waypoints are passed as null to the
        // AMap driving route page.
        layout_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointClickProcessor.getInstance().send(
                        "场站详情页", "场站详情页", "导航按钮");
                // 跳转导航
                Poi end = new Poi(stationInfo.stationName, new LatLng(Double.parseDouble(stationInfo.latitude),
                        Double.parseDouble(stationInfo.longitude)), "");

                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                AmapNaviPage.getInstance().showRouteActivity(
                        NewStationDetailActivity.this,
                        params,
                        null);
            }
        });


        // 设置滑动布局的最小行高  计算出顶部栏
        layout_content.setMinimumHeight(layout_status.getmStatusBarHeight() + DensityUtils.dp2px(this, 81));
        // verticalOffset is zero when expanded and negative when collapsed; it is negated, clamped
        // to 0..300 and snapped to 0 at 30 or less. Example: scrolled 150 gives alpha 0.5, 20
        // gives 0, 400 gives 1.
        layout_scoll.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                verticalOffset = -verticalOffset;
                if (verticalOffset > topSize) {
                    verticalOffset = topSize;
                } else if (verticalOffset <= 30) {
                    verticalOffset = 0;
                }
                view_top.setAlpha((float) verticalOffset / topSize);
            }
        });
    }

    private String company;
    private String stationCode;
    private String stationName;

    /**
     * Fetches the full station record; a normal response is handed to the detail and comment
     * fragments and then redraws the header through setStation.
     */
    private void initStation() {

        StationsRequest req = new StationsRequest();
        req.stationCode = stationCode;
        req.company = stationInfo.company;
        new AsyncTask<Void, Void, StationDetailResponse>() {

            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewStationDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
            }

            @Override
            protected StationDetailResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getStationDetail(req);
            }

            @Override
            protected void onPostExecute(StationDetailResponse stationDetailResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (stationDetailResponse == null) {
                    ToastUtil.show(NewStationDetailActivity.this, "服务器响应异常");
                    return;
                }

                if (ResponseCodeType.Normal.getCode().equals(stationDetailResponse.responsecode)) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("station", stationDetailResponse.data);
                    stationDetailFragment.setArguments(bundle);
                    // The same Bundle is given to both fragments; the comment fragment also
                    // receives its state from initComment.
                    commentFragment.setArguments(bundle);

                    setStation(stationDetailResponse.data);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }


    /**
     * 初始化评论
     */

    private void initCommentTab() {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_comment, null);
        // Tab 2 is the comment tab created by setupWithViewPager; its default view is replaced
        // with the tab_comment layout.
        tabLayout.getTabAt(2).setCustomView(view);
    }

    /**
     * Queries the comment state for this station and tells the comment fragment which of three
     * modes to use.
     */
    private void initComment() {
        CommentSelectRequest req = new CommentSelectRequest();
        req.commentStationsCode = stationCode;
        new AsyncTask<Void, Void, Response>() {

            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewStationDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
            }

            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryComment(req);
            }

            @Override
            protected void onPostExecute(Response response) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response == null) {
                    ToastUtil.show(NewStationDetailActivity.this, "服务器响应异常");
                    return;
                }

                // Three outcomes: result 1 gives setIsActivity(true, true, data) and the custom
                // tab; data "unAct" gives (false, false, "") and keeps the default tab; any other
                // data gives (true, false, data) and the custom tab.
                if (response.result == 1) {
                    commentFragment.setIsActivity(true, true, response.data);
                    initCommentTab();
                } else {
                    if (response.data.equals("unAct")) {
                        commentFragment.setIsActivity(false, false, "");
                    } else {
                        commentFragment.setIsActivity(true, false, response.data);
                        initCommentTab();
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }


    /**
     * Loads the user's favourites and checks whether this station's code is among them, setting
     * isColloction and the star icon to match.
     */
    private void isCollect(final UserFavourite req) {

        new AsyncTask<Void, Void, FavouriteResponse>() {

            @Override
            protected FavouriteResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().GetFavorites(req);
            }

            @Override
            protected void onPostExecute(FavouriteResponse result) {
                if (result == null) {
                    ToastUtil.show(NewStationDetailActivity.this, "服务器响应异常");
                    return;
                }

                String responsecode = result.responsecode;
                if (responsecode != null) {

                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

                        List<StationInfo> list = result.data;
                        if (list == null) {
                            return;
                        }

                        Iterator<StationInfo> iterator = list.iterator();
                        List<String> stationCodes = new ArrayList<>();
                        if (iterator == null) {
                            return;
                        }

                        while (iterator.hasNext()) {
                            StationInfo stationCodeList = iterator.next();
                            stationCodes.add(stationCodeList.stationCode);
                        }
                        // Matches by station code with equals, so a favourite with the same code
                        // counts even if other fields differ.
                        if (stationCodes.contains(stationCode)) {
                            isColloction = true;
                            iv_colloct.setImageResource(R.drawable.icon_top_colt_sel);
                        } else {
                            isColloction = false;
                            iv_colloct.setImageResource(R.drawable.icon_top_colt_no);
                        }

                    } else {
                        // A non-normal code shows the message ResponseCodeType maps to that code,
                        // falling back to the response's own description.
                        ToastUtil.show(NewStationDetailActivity.this, ResponseCodeType.getDescByCode(responsecode,
                                result.getResponsedesc()));
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 添加场站收藏
     */
    private void collocatStation(final FavouriteRequest req) {

        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().AddFavourite(req);
            }

            @Override
            protected void onPostExecute(Response result) {

                // A null result is shown as a login prompt rather than a server error.
                if (result != null) {
                    String responsecode = result.responsecode;
                    if (responsecode != null) {

                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            isColloction = true;
                            ToastUtil.show(NewStationDetailActivity.this, "收藏成功");
                            iv_colloct.setImageResource(R.drawable.icon_top_colt_sel);
                        } else {
                            ToastUtil.show(NewStationDetailActivity.this, ResponseCodeType.getDescByCode(responsecode,
                                    result.getResponsedesc()));
                        }
                    }
                } else {
                    ToastUtil.show("请先登录");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Removes this station from the favourites and, on a normal response, clears isColloction and
     * the star icon.
     */
    private void removeColloction(final FavouriteRequest req) {

        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().CancelFavourite(req);
            }

            @Override
            protected void onPostExecute(Response result) {

                if (result != null) {

                    String responsecode = result.responsecode;
                    if (responsecode != null) {
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            isColloction = false;
                            ToastUtil.show(NewStationDetailActivity.this, "收藏已取消");
                            iv_colloct.setImageResource(R.drawable.icon_top_colt_no);
                        } else {
                            ToastUtil.show(NewStationDetailActivity.this, ResponseCodeType.getDescByCode(responsecode,
                                    result.getResponsedesc()));
                        }
                    }
                } else {
                    // Here a null result is reported as a server error, unlike the add task.
                    ToastUtil.show(NewStationDetailActivity.this, "服务器响应异常");
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks registered in initView; the navigate button is handled by its own
        // listener.
        switch (v.getId()) {
            case R.id.iv_close:
                tv_tips.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
                break;
            // 收藏
            case R.id.iv_colloct:
                PointClickProcessor.getInstance().send(
                        "场站详情页", "场站详情页", "收藏");
                // A non-empty user ID stands for being logged in; isColloction then decides
                // whether the tap removes or adds the favourite.
                if (!TextUtils.isEmpty(App.getContext().getUser_2().userID)) {
                    FavouriteRequest req = new FavouriteRequest();
                    req.stationCode = stationCode;
                    if (isColloction) {
                        removeColloction(req);
                    } else if (!isColloction) {
                        collocatStation(req);
                    }
                } else {
                    ToastUtil.show("请先登录！");
                }
                break;
            // 去充电
            case R.id.layout_trip_start:
                PointClickProcessor.getInstance().send(
                        "场站详情页", "场站详情页", "扫码充电按钮");
                Intent intent = new Intent(NewStationDetailActivity.this, NewQRCodeActivity.class);
                startActivity(intent);
                break;

            // 周边电站
            case R.id.layout_round:
                PointClickProcessor.getInstance().send(
                        "场站详情页", "场站详情页", "周边电站");
                Intent intent2 = new Intent(NewStationDetailActivity.this, PeripheralStationActivity.class);
                intent2.putExtra("station", stationInfo);
                startActivity(intent2);
                break;

            case R.id.iv_share:
                // initData leaves at least one URL, so the first picture is loaded as a bitmap and
                // shared once Glide delivers it to target.
                if (url.length > 0) {
                    // No share happens if the load fails, since target only handles
                    // onResourceReady.
                    Glide.with(this).asBitmap().load(url[0]).into(target);
                } else {
                    ShareStation(BitmapFactory.decodeResource(getResources(), R.drawable.home_banner_one));
                }
                break;

            // 问题反馈
            case R.id.iv_cus:
                PointClickProcessor.getInstance().send(
                        "场站详情页", "场站详情页", "问题反馈");
                Intent intent1 = new Intent(NewStationDetailActivity.this, CustomerServiceActivity.class);
                startActivity(intent1);
                break;


        }
    }

    // 使用回调来实现方法
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            ShareStation(bitmap);
        }
    };


    /**
     * Serialises the station to JSON, URI-encodes it into the currentStation query parameter of
     * the shared page path, and passes a compressed thumbnail to ShareUtil.shareWX.
     */
    private void ShareStation(Bitmap image) {
        Gson gson = new Gson();
        String station = gson.toJson(stationInfo);
        station = Uri.encode(station);
        byte[] bytes = compressImage(image);
        ShareUtil.shareWX(stationInfo.stationName, "内容", "https://www.baidu.com", bytes,
                "YOUR_MINI_PROGRAM_ID", "pages/station/index?currentStation=" + station, 2);

    }

    /**
     * Encodes JPEG at quality 100, then while the result exceeds 64 KiB retries at 90, 80 and so
     * on down to 0. Integer division means data is over the limit only from 66560 bytes. After the
     * quality 0 attempt the loop stops even if the data is still larger.
     */
    public static byte[] compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 64 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        byte[] bitmapByte = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapByte;
    }

    // 把bitmap转成byte[]
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
