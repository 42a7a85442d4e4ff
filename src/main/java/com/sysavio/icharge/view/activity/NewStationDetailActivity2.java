/*
 * Shows one charging station's details, received as a serialized StationInfo under the "station"
 * intent extra, and lets the user navigate to it, favourite it, share it, scan to charge or browse
 * nearby stations. onCreate binds the views in initView, then initData fills the header from the
 * passed object. initData also builds three fragment pages (station info, connectors, comments)
 * and starts background requests for the full station detail, the comment state and the favourite
 * state. Every onResume reloads connectors through getPoleInfo, which for logged-in users chains
 * into initReservation. Results reach the fragments only as setArguments bundles, and the shared
 * field poleinfo holds whichever pole task started last so onPause can cancel it.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationFeeModel;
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
import com.sysavio.icharge.view.adapter.adapterNew.StationPicAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.fragment.NewCommentFragment;
import com.sysavio.icharge.view.fragment.NewStationDetailFragment2;
import com.sysavio.icharge.view.fragment.NewStationFragment;
import com.sysavio.icharge.view.widget.EllipsizeTextView;
import com.sysavio.icharge.view.widget.ExpandableTextView;
import com.sysavio.icharge.view.widget.NoScrollViewPager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the five header views registered in initView; the navigate
 * layout gets its own anonymous listener instead.
 */
public class NewStationDetailActivity2 extends NewBaseActivity implements View.OnClickListener {

    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout layout_navigate, layout_round;
    /**
     * Page titles indexed by pager position; getPageTitle reads this array directly, so it needs
     * as many entries as mContents holds (three).
     */
    private String[] mTitles = {"站点信息", "枪信息", "评论"};
    private ConstraintLayout layout_trip_start;

    /**
     * The fragment instances are kept in fields so the async callbacks below can hand each of them
     * its argument bundle.
     */
    private NewStationDetailFragment2 stationDetailFragment; //详情
    private NewStationFragment stationFragment;//枪
    private NewCommentFragment commentFragment;//评论


    private FragmentPagerAdapter mAdapter;
    /**
     * Page order is fixed at 0 details, 1 connectors, 2 comments; mTitles, the onPageSelected
     * switch and initCommentTab's getTabAt(2) all rely on this order.
     */
    private ArrayList<Fragment> mContents = new ArrayList<>();
    private RecyclerView recy_pic;
    private StationInfo stationInfo;
    private TextView tv_StationName, tv_distance, tv_poleMoney, tv_pole_fast, tv_pole_total_fast, tv_pole_slow, tv_pole_total_slow,
            tv_pole_own, tv_pole_public, tv_pole_scan, tv_pole_occup;
    private TextView tv_fee;
    private ExpandableTextView tv_address;

    private ImageView iv_pre, iv_tips, iv_colloct, iv_cus, iv_icon, iv_share, icon_down;
    private TextView tv_unit, tv_fuwu;

    private String stationCode;
    private String stationName;

    /**
     * Placeholder drawables used to pad the picture strip up to three entries; slot i gets
     * pics[i].
     */
    private int[] pics = {R.drawable.item_station_pic0, R.drawable.item_station_pic1, R.drawable.item_station_pic2};
    private EllipsizeTextView tv_tips;

    /**
     * Real picture URLs parsed from stationInfo.pictures; it stays an empty array when the station
     * has none, and sharing then falls back to a bundled drawable.
     */
    private String[] url = {};


    /**
     * Glide target that receives the first station picture as a bitmap when share is tapped and
     * passes it on to ShareStation.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
            ShareStation(resource);
        }
    };


    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_station_detail2);
        PointClickProcessor.getInstance().send("场站详情页");
        initView();
        initData();
    }



    private void initData() {
        // Precondition: the caller must put a StationInfo under "station"; almost every later
        // method reads this field.
        stationInfo = (StationInfo) getIntent().getSerializableExtra("station");


        // pictures arrives as a bracketed, comma-separated string; for example "[a,b]" becomes
        // "a,b" and then {"a","b"}.
        if (stationInfo.pictures != null)
            url = stationInfo.pictures.replace("[", "").replace("]", "").split(",");

        // Pads the list to three items: with one URL, i runs over 1 and 2 and adds pics[1] and
        // pics[2] as resource-id strings; with three or more URLs nothing is added.
        ArrayList<String> pis = new ArrayList<>(Arrays.asList(url));
        for (int i = pis.size(); i< 3 ; i++){
            pis.add(pics[i]+"");
        }

        // The adapter also receives url.length, the count of real pictures that precede the
        // padding entries.
        StationPicAdapter stationPicAdapter = new StationPicAdapter(this, pis, false, url.length);
        stationPicAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, String data, int position) {
                // Opens the zoom screen with the tapped item, the number of real pictures and the
                // tapped position.
                Intent intent = new Intent(NewStationDetailActivity2.this, ZoomImageActivity.class);
                intent.putExtra("url", data);
                intent.putExtra("size", url.length);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        recy_pic.setAdapter(stationPicAdapter);
        // Maps openStatus to its label; a value other than the three handled leaves whatever text
        // the layout already has.
        if (!TextUtils.isEmpty(stationInfo.openStatus)) {
            if ("public".equals(stationInfo.openStatus)) {
                tv_pole_public.setText("对外开放");
            } else if ("protect".equals(stationInfo.openStatus)) {
                tv_pole_public.setText("特定用户");
            } else if ("private".equals(stationInfo.openStatus)) {
                tv_pole_public.setText("不对外开放");
            }
        }

        // isQRCode "3", "2" and "1" mean full, partial and no scan-to-charge support; the checks
        // are separate ifs, but each value can match only one of them.
        if (!TextUtils.isEmpty(stationInfo.isQRCode)) {
            if ("3".equals(stationInfo.isQRCode)) {
                tv_pole_scan.setText("全部支持扫码充电");
            }
            if ("2".equals(stationInfo.isQRCode)) {
                tv_pole_scan.setText("部分支持扫码充电");
            }
            if ("1".equals(stationInfo.isQRCode)) {
                tv_pole_scan.setText("不支持扫码充电");
            }
        }
        // ownerDetail 1, 2 and 3 select the self-run, jointly run and interconnected labels; any
        // other number leaves the text unchanged.
        if (stationInfo.ownerDetail == 1) {
            tv_pole_own.setText("自营");
        } else if (stationInfo.ownerDetail == 2) {
            tv_pole_own.setText("合营");
        } else if (stationInfo.ownerDetail == 3) {
            tv_pole_own.setText("互联互通");
        }

        // Tips appear only when present; setStation runs the same check again when refreshed data
        // arrives.
        if (!TextUtils.isEmpty(stationInfo.tips)) {
            tv_tips.setVisibility(View.VISIBLE);
            iv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(stationInfo.tips);
        }

        // Code and name are cached here for the requests, for the connector bundle and for the
        // favourite comparison in isCollect.
        stationCode = stationInfo.stationCode;
        stationName = stationInfo.stationName;

        stationDetailFragment = new NewStationDetailFragment2();
        mContents.add(stationDetailFragment);

        stationFragment = new NewStationFragment();
        mContents.add(stationFragment);

        commentFragment = new NewCommentFragment();
        mContents.add(commentFragment);

        // getItem returns the prebuilt instances instead of creating new ones, so the fields above
        // stay the fragments that the pager shows.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mContents.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return mContents.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit of three keeps every page alive while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);

        // Each tab selection sends an analytics event named after that tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "站点信息");
                        break;
                    case 1:
                        PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "枪信息");
                        break;
                    case 2:
                        PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "评论");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab row takes its titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);



        // The header is first drawn from the intent data; initStation later redraws it with the
        // server's detail, and initComment sets up the comment tab.
        setStation(stationInfo);
        initStation();
        initComment();


        // The request is sent empty, and only when the current user has a non-empty userID.
        UserFavourite req = new UserFavourite();

        if (!TextUtils.isEmpty(App.getContext().getUser_2().userID)) {
            isCollect(req);
        }



    }

    /**
     * Points at the pole task started last; getPoleInfo sets it and initReservation replaces it,
     * so onPause cancels whichever of the two is current.
     */
    AsyncTask poleinfo;

    /**
     * Fills the header from the given station; it is called with the intent object and again with
     * the server response. The icon and ifOccupySup checks read the field stationInfo rather than
     * the parameter, so they keep the intent values.
     */
    private void setStation(StationInfo station) {
        tv_StationName.setText(station.stationName);
        tv_address.setText(station.address);
        // The expand arrow appears only when an address exists and the text was trimmed; the
        // listener turns it to 0 degrees while trimmed and to 180 when expanded.
        if (!TextUtils.isEmpty(station.address) && tv_address.isTrimmed()) {
            //地址被截断时可展开
            tv_address.setListener(new ExpandableTextView.TrimListener() {
                @Override
                public void settrimListener(boolean trimmedd) {
                    //控制图标的朝向
                    if (trimmedd) {
                        icon_down.setRotation(0);
                    } else {
                        icon_down.setRotation(180);
                    }
                }
            });
            icon_down.setVisibility(View.VISIBLE);
        }


        if (stationInfo.appStationIcon != null && !TextUtils.isEmpty(stationInfo.appStationIcon.iconApp)) {
            iv_icon.setVisibility(View.VISIBLE);
            Glide.with(this).load(stationInfo.appStationIcon.iconApp).into(iv_icon);
        }

        // Distance is measured from the last location saved in shared preferences; a result of
        // "-1" is shown as "--".
        String longitude0 = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        String latitude0 = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        String distance = SysHandler.getInstance().getDistance(longitude0, latitude0, station.longitude, station.latitude);
        if (distance.equals("-1")) {
            tv_distance.setText("--");
        } else {
            tv_distance.setText(distance);
        }

        // ifOccupySup 1 shows the occupancy-fee label, 3 shows the partial-fee label, and 2 or any
        // other value hides it.
        if (stationInfo.ifOccupySup == 1) {
            tv_pole_occup.setVisibility(View.VISIBLE);
            tv_pole_occup.setText("收取占位费");
        } else if (stationInfo.ifOccupySup == 2) {
            tv_pole_occup.setVisibility(View.GONE);
        }else if (stationInfo.ifOccupySup == 3) {
            tv_pole_occup.setVisibility(View.VISIBLE);
            tv_pole_occup.setText("部分收取占位费");
        }else{
            tv_pole_occup.setVisibility(View.GONE);
        }

        // Free and total counts for fast (DC) and slow (AC) connectors; for example freeDCs "2"
        // and totalDCs "6" display "2" and "/ 共6".
        tv_pole_fast.setText(station.freeDCs);
        tv_pole_total_fast.setText("/ 共" + station.totalDCs);
        tv_pole_slow.setText(station.freeACs);
        tv_pole_total_slow.setText("/ 共" + station.totalACs);

        // With a discount fee, the discounted price becomes the main figure and the full fee
        // appears struck through (the flag is set in initView). Without one, only the full fee
        // shows. With no fee model at all, the unit and service labels are hidden too.
        StationFeeModel feeModel = PriceUtils.getPrices(station);
        if (feeModel != null) {
            if (TextUtils.isEmpty(feeModel.totalFavourFee)) {
                tv_poleMoney.setText(feeModel.totalFee);
                iv_pre.setVisibility(View.GONE);
                tv_fee.setVisibility(View.GONE);
            } else {
                tv_poleMoney.setText(feeModel.totalFavourFee);
                tv_fee.setText(feeModel.totalFee);
                iv_pre.setVisibility(View.VISIBLE);
                tv_fee.setVisibility(View.VISIBLE);
            }
        } else {
            tv_unit.setVisibility(View.GONE);
            tv_fuwu.setVisibility(View.GONE);
            iv_pre.setVisibility(View.GONE);
            tv_fee.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(station.tips)) {
            tv_tips.setVisibility(View.VISIBLE);
            iv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(station.tips);
        }
    }

    /**
     * Exposes the occupancy-fee flag as it arrived in the intent, because it reads the field
     * rather than any refreshed detail.
     */
    public int getIfOccupySup(){
        return stationInfo.ifOccupySup;
    }



    /**
     * Every return to the foreground starts a new connector request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPoleInfo();

    }

    /**
     * Cancels the current pole task; AsyncTask then calls onCancelled instead of onPostExecute, so
     * that path's dialog is closed and no bundle is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        poleinfo.cancel(true);
        poleinfo = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        iv_icon = findViewById(R.id.iv_icon);
        tv_StationName = findViewById(R.id.tv_StationName);
        layout_navigate = findViewById(R.id.layout_navigate);
        layout_trip_start = findViewById(R.id.layout_trip_start);
        layout_round = findViewById(R.id.layout_round);
        tv_address = findViewById(R.id.tv_address);
        icon_down = findViewById(R.id.icon_down);
        tv_distance = findViewById(R.id.tv_distance);
        tv_poleMoney = findViewById(R.id.tv_poleMoney);
        iv_pre = findViewById(R.id.iv_pre);
        tv_fee = findViewById(R.id.tv_fee);
        tv_pole_fast = findViewById(R.id.tv_pole_fast);
        tv_pole_slow = findViewById(R.id.tv_pole_slow);
        tv_pole_total_fast = findViewById(R.id.tv_pole_total_fast);
        tv_pole_total_slow = findViewById(R.id.tv_pole_total_slow);
        iv_colloct = findViewById(R.id.iv_colloct);
        iv_cus = findViewById(R.id.iv_cus);
        tv_unit = findViewById(R.id.tv_unit);
        tv_fuwu = findViewById(R.id.tv_fuwu);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        recy_pic = findViewById(R.id.recy_pic);
        tv_tips = findViewById(R.id.tv_tips);
        iv_tips = findViewById(R.id.iv_tips);
        iv_share = findViewById(R.id.iv_share);
        tv_pole_own = findViewById(R.id.tv_pole_own);
        tv_pole_public = findViewById(R.id.tv_pole_public);
        tv_pole_scan = findViewById(R.id.tv_pole_scan);
        tv_pole_occup = findViewById(R.id.tv_pole_occup);

        layout_trip_start.setOnClickListener(this);
        iv_colloct.setOnClickListener(this);
        layout_round.setOnClickListener(this);
        iv_cus.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        //	  修改tablayout中线的长度;
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_line));
        linearLayout.setDividerPadding(DensityUtils.dp2px(this, 15));

        // Navigation uses the station as the destination, with its string coordinates parsed by
        // parseDouble, which throws on null or non-numeric text. A null start and null waypoints
        // are passed to the route page.
        layout_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "导航按钮");
                Poi end = new Poi(stationInfo.stationName, new LatLng(Double.parseDouble(stationInfo.latitude), Double.parseDouble(stationInfo.longitude)), "");
                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                AmapNaviPage.getInstance().showRouteActivity(NewStationDetailActivity2.this, params, null);
            }
        });

        // The picture strip scrolls horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_pic.setLayoutManager(manager);
        // Marks the original fee as struck through, so it reads as the price before the discount
        // shown in tv_poleMoney.
        tv_fee.setPaintFlags(tv_fee.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }


    /**
     * Public entry point that reloads connector data exactly as onResume does.
     */
    public void refushPole() {
        getPoleInfo();
    }

    /**
     * Requests the connector list by station code and company. On a Normal code it re-requests
     * station detail through initStation. Logged-in users then get reservation data merged in
     * through initReservation; for others the connectors go straight into stationFragment's
     * arguments.
     */
    public void getPoleInfo() {
        StationsRequest req = new StationsRequest();
        req.stationCode = stationInfo.stationCode;
        req.company = stationInfo.company;
        poleinfo = new AsyncTask<Void, Void, StationPolesResponse>() {
            // Each task owns its loading dialog; it can be dismissed with back, and both
            // onPostExecute and onCancelled close it.
            private Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewStationDetailActivity2.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected StationPolesResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getStationPoles(req);
            }

            @Override
            protected void onPostExecute(StationPolesResponse response) {
                // The dialog is closed before any early return, so neither a cancelled task nor a
                // null response leaves it open.
                if (progressDialog != null) progressDialog.dismiss();
                if (isCancelled())
                    return;

                if (response == null) {
                    return;
                }

                // The bundle keys "connectors", "stationCode" and "stationName" match those in
                // initReservation, so stationFragment sees the same shape from both paths.
                if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    initStation();
                    if (App.getContext().isLogin()) {
                        initReservation(response.connectors);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("connectors", response.connectors);
                        bundle.putString("stationCode", stationCode);
                        bundle.putString("stationName", stationName);
                        stationFragment.setArguments(bundle);
                    }
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Looks up reservations by stationId, not stationCode, and copies booking fields onto matching
     * connectors. It replaces poleinfo, so a later onPause cancels this task.
     */
    private void initReservation(ArrayList<ConnectorInfo> connectors) {
        ReservRequest req = new ReservRequest();
        req.stationCode = stationInfo.stationId;
        poleinfo = new AsyncTask<Void, Void, ReservationResponse>() {
            private Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewStationDetailActivity2.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ReservationResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().reservationPoles(req);
            }

            @Override
            protected void onPostExecute(ReservationResponse response) {
                if (progressDialog != null) progressDialog.dismiss();

                if (response != null && ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    // Reservation entries are keyed by gunNumber, and a connector matches when its
                    // polesCode equals that key; if two entries share a gunNumber, the later one
                    // wins.
                    HashMap<String, ReservationResponse.DataBean> dataBeanHashMap = new HashMap<>();
                    for (ReservationResponse.DataBean dataBean : response.data) {
                        dataBeanHashMap.put(dataBean.gunNumber, dataBean);
                    }
                    for (ConnectorInfo connectorInfo : connectors) {
                        if (dataBeanHashMap.containsKey(connectorInfo.polesCode)) {
                            ReservationResponse.DataBean dataBean = dataBeanHashMap.get(connectorInfo.polesCode);
                            connectorInfo.gunNumber = dataBean.gunNumber;
                            connectorInfo.groundLockCode = dataBean.groundLockCode;
                            connectorInfo.bookingTime = dataBean.bookingTime;
                            connectorInfo.isBookedByCustId = dataBean.isBookedByCustId;
                        }
                    }
                }
                // The bundle is set even when the request fails or returns null, so the connector
                // tab still gets the list, only without booking fields.
                Bundle bundle = new Bundle();
                bundle.putSerializable("connectors", connectors);
                bundle.putString("stationCode", stationCode);
                bundle.putString("stationName", stationName);
                stationFragment.setArguments(bundle);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


    /**
     * Fetches the full station detail. On a Normal code the same bundle goes to both the detail
     * and comment fragments, and the header is redrawn from the response; a null response shows a
     * server-error toast.
     */
    private void initStation() {
        StationsRequest req = new StationsRequest();
        req.stationCode = stationCode;
        new AsyncTask<Void, Void, StationDetailResponse>() {
            private Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewStationDetailActivity2.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
            }

            @Override
            protected StationDetailResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getStationDetail(req);
            }

            @Override
            protected void onPostExecute(StationDetailResponse response) {
                if (progressDialog != null) progressDialog.dismiss();

                if (response == null) {
                    ToastUtil.show(NewStationDetailActivity2.this, "服务器响应异常");
                    return;
                }

                if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("station", response.data);
                    stationDetailFragment.setArguments(bundle);
                    commentFragment.setArguments(bundle);

                    setStation(response.data);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Replaces the comments tab (index 2) with the custom tab_comment layout; initComment calls
     * this in both of its active branches.
     */
    private void initCommentTab() {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_comment, null);
        TabLayout.Tab tabAt = tabLayout.getTabAt(2);
        tabAt.setCustomView(view);
    }


    /**
     * Loads the comment state. result 1 passes (true, true, data) and installs the custom tab.
     * Otherwise a data value of "unAct" passes (false, false, "") and keeps the plain tab, and any
     * other data passes (true, false, data) and installs the custom tab.
     */
    private void initComment() {
        CommentSelectRequest req = new CommentSelectRequest();
        req.commentStationsCode = stationCode;
        new AsyncTask<Void, Void, Response>() {
            private Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewStationDetailActivity2.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
            }

            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryComment(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (progressDialog != null) progressDialog.dismiss();

                if (response == null) {
                    ToastUtil.show(NewStationDetailActivity2.this, "服务器响应异常");
                    return;
                }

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
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Favourite flag; it starts false, is set by isCollect, collocatStation and removeColloction,
     * and onClick picks add or remove by it.
     */
    private boolean isColloction;

    /**
     * Fetches the user's favourites, collects their station codes and marks this station as
     * favourited when stationCode is among them. A null response shows a toast; a missing code or
     * missing data returns silently.
     */
    private void isCollect(UserFavourite req) {
        new AsyncTask<Void, Void, FavouriteResponse>() {

            @Override
            protected FavouriteResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().GetFavorites(req);
            }

            @Override
            protected void onPostExecute(FavouriteResponse response) {


                if (response == null) {
                    ToastUtil.show(NewStationDetailActivity2.this, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                if (null == responsecode)
                    return;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    if (response.data == null)
                        return;
                    // For example, favourites with codes {"A", "B"} and stationCode "B" set the
                    // flag true and show the selected icon.
                    Iterator<StationInfo> iterator = response.data.iterator();
                    List<String> list = new ArrayList<>();
                    if (null == iterator) {
                        return;
                    }
                    while (iterator.hasNext()) {
                        list.add(iterator.next().stationCode);
                    }
                    if (list.contains(stationCode)) {
                        isColloction = true;


                        iv_colloct.setImageResource(R.drawable.icon_top_colt_sel);
                    } else {
                        isColloction = false;
                        iv_colloct.setImageResource(R.drawable.icon_top_colt_no);
                    }

                } else {
                    ToastUtil.show(NewStationDetailActivity2.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Adds this station to favourites; on success the flag and icon switch to selected. A null
     * response shows a login prompt, and a non-Normal code shows the server's description.
     */
    private void collocatStation(FavouriteRequest req) {
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().AddFavourite(req);
            }

            @Override
            protected void onPostExecute(Response response) {

                if (null != response) {
                    String responsecode = response.responsecode;
                    if (null != responsecode) {
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            isColloction = true;
                            ToastUtil.show(NewStationDetailActivity2.this, "收藏成功");
                            iv_colloct.setImageResource(R.drawable.icon_top_colt_sel);
                        } else {
                            ToastUtil.show(NewStationDetailActivity2.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                        }
                    }
                } else {

                    ToastUtil.show("请先登录");
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Removes this station from favourites; on success the flag and icon switch back. A null
     * response shows the server-error toast.
     */
    private void removeColloction(FavouriteRequest req) {
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().CancelFavourite(req);
            }

            @Override
            protected void onPostExecute(Response response) {

                if (null != response) {
                    String responsecode = response.responsecode;
                    if (null != responsecode) {
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            isColloction = false;
                            ToastUtil.show(NewStationDetailActivity2.this, "收藏已取消");
                            iv_colloct.setImageResource(R.drawable.icon_top_colt_no);
                        } else {
                            ToastUtil.show(NewStationDetailActivity2.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                        }
                    }
                } else {
                    ToastUtil.show(NewStationDetailActivity2.this, "服务器响应异常");
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Each branch except share first sends an analytics event, then acts on the tapped view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_colloct:
                PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "收藏");
                // Both favourite requests need a non-empty userID; without one only a login toast
                // appears and nothing is sent.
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
            case R.id.iv_cus:
                PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "问题反馈");
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
            case R.id.iv_share:
                // With real pictures, the first URL is loaded asynchronously into target, which
                // shares when the bitmap is ready. Otherwise a bundled drawable is decoded and
                // shared at once.
                if (url.length > 0) {
                    Glide.with(this).asBitmap().load(url[0]).into(target);
                }else{
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_banner_one);
                    ShareStation(bitmap);
                }
                break;
            case R.id.layout_round:
                PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "周边电站");
                Intent intent = new Intent(this, PeripheralStationActivity.class);
                // The nearby-stations screen receives the same StationInfo this screen was opened
                // with.
                intent.putExtra("station",stationInfo);
                startActivity(intent);

                break;
            case R.id.layout_trip_start:
                PointClickProcessor.getInstance().send("场站详情页", "场站详情页", "扫码充电按钮");
                startActivity(new Intent(this, NewQRCodeActivity.class));
                break;
        }
    }

    /**
     * Serializes the station to JSON with Gson and URI-encodes it into the currentStation query of
     * a page path. The thumbnail is first shrunk with compressImage.
     */
    private void ShareStation(Bitmap bitmap){

        String json = new Gson().toJson(stationInfo);
        json = Uri.encode(json);
        byte[] bytes = compressImage(bitmap);

        ShareUtil.shareWX(stationInfo.stationName,"内容","https://www.baidu.com",bytes,"gh_placeholder","pages/station/index?currentStation="+json,2);


    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then retries at 90, 80 and so on down to 0 while
     * the result is still at least 65 KiB (length / 1024 > 64). For example, 70 KiB at 100 leads
     * to a retry at 90. The loop stops after quality 0 even if the output is still that large, and
     * the last attempt is returned.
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
        byte[] bytes = baos.toByteArray();
        // close on a ByteArrayOutputStream has no effect, so the catch is not expected to run.
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    /**
     * Encodes as PNG, which is lossless, so the quality value 100 has no effect. When needRecycle
     * is true the bitmap is recycled after encoding, and the caller must not use it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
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
