/*
 * Drives the home screen: it loads ads for the saved city, a recommended-station list and a
 * featured station, and routes every button tap. getImageUrl fetches ads off the main thread and
 * splits them by advertiseType into the carousel list url and the activity list activitys.
 * setIndicator pads url with wrap-around copies, and autoRun, posted on mHandler, advances the
 * pager. getStations fetches recommended stations for a city code. The first result becomes the
 * featured card and is shared through NewMainActivity.stationInfo; the rest feed HomePoleAdapter.
 * A search tap first fills SystemConfig's station cache through the AsynUpdateUI callbacks if it
 * is empty.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.logic.charger.AsynUpdateUI;
import com.sysavio.icharge.logic.charger.ChargerLogic;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.RecommendedStationRequest;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.StationPreferredResponse;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.ChooseCityActivity;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.activity.CustomerServiceActivity;
import com.sysavio.icharge.view.activity.MessageActivity;
import com.sysavio.icharge.view.activity.NewIntegerDetailsActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.activity.NewStationRecyActivity;
import com.sysavio.icharge.view.activity.New_Mine_AccountActivity;
import com.sysavio.icharge.view.activity.PoleSearchActivity;
import com.sysavio.icharge.view.activity.ShareActivity;
import com.sysavio.icharge.view.activity.SpecialRecyActivity;
import com.sysavio.icharge.view.activity.TripPlanningActivity;
import com.sysavio.icharge.view.adapter.BannerViewPagerAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.HomePoleAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.DotVIew;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.sysavio.icharge.view.widget.PermissionDialog;
import com.sysavio.icharge.view.widget.StatusBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every header, shortcut and card view, and as the callback target
 * for ChargerLogic.getAllStation, of which only SuccessSearch, NetworkFail and BizFail do any
 * work.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AsynUpdateUI<List<StationInfo>> {

    private SwipeRefreshLayout swipe_content;
    private StatusBarView layout_status;
    private NestedScrollView scrollView;
    private ConstraintLayout layout_pole;
    private View view_top;

    private TextView tv_city;
    private EditText edit_search;
    private ImageView btn_msg;
    private ImageView icon_noread;
    private ImageView btn_cus;

    private ViewPager viewPager_banner;
    private LinearLayout layout_dot;
    private BannerViewPagerAdapter adapter;

    private Button btn_ecvr;
    private Button btn_etrip;
    private Button btn_elist;
    private Button btn_eech;

    private ImageView iv_activity;
    private TextView tv_coupon;
    private TextView tv_activity_more;

    private RecyclerView recy_pole;
    private LinearLayout layout_nav;
    private TextView tv_poleName;
    private ImageView iv_icon;
    private TextView tv_poleMoney;
    private TextView tv_unit;
    private TextView tv_price_o;
    private ImageView iv_pre;
    private TextView tv_poleDistance;
    private TextView tv_pole_occupy;
    private TextView tv_pole_own;
    private TextView tv_pole_public;
    private TextView tv_pole_scan;
    private TextView tv_pole_fast;
    private TextView tv_pole_slow;
    private TextView tv_park;
    private TextView tv_park_time;
    private TextView tv_park_price;

    private ImageView iv_top_light;
    private ImageView iv_top_new;
    private ImageView iv_sparkler;

    private int topSize = 500;
    /**
     * Carousel entries (advertiseType 0), shared by reference with BannerViewPagerAdapter. After
     * setIndicator it holds one extra copy at each end, so page indices are offset by one from the
     * real ads.
     */
    private ArrayList<ActivityResponse.data> url = new ArrayList<>();
    /**
     * Activity-zone entries (advertiseType 1); only the first is shown as an image, and the whole
     * list is passed to SpecialRecyActivity.
     */
    private ArrayList<ActivityResponse.data> activitys = new ArrayList<>();
    /**
     * Index of the currently highlighted dot and carousel page. It starts at 1 because page 0 is
     * the padding copy of the last ad.
     */
    private int position = 1;
    /**
     * Main-thread handler on which autoRun is posted and removed; every carousel timer goes
     * through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true just before autoRun turns the page and back to false in onPageSelected. Each
     * value is forwarded to the adapter through setOnAuto.
     */
    private boolean isAuto = false;
    /**
     * Featured station, taken off the front of the recommended results. It is read by the
     * navigation dialog.
     */
    private StationInfo stationInfo;
    /**
     * Recommended stations minus the featured one. It is the same instance HomePoleAdapter holds,
     * so getStations edits it in place and then calls notifyDataSetChanged.
     */
    private ArrayList<StationInfo> list = new ArrayList<>();
    private HomePoleAdapter homePoleAdapter;

    /**
     * Dot sizes in pixels. The two values are swapped between the dot being left and the dot being
     * selected when starteAnimSet is called.
     */
    private int dotSize = 16;
    private int dotMaxSize = 50;

    boolean isVisibility = true; // 用来记录当前Fragment是否可见

    /**
     * Cities that getStations(true) matches against. It is filled by getCity or by the
     * two-argument getStations and is only ever appended to.
     */
    private List<CityResponse.CityInfo> citys = new ArrayList<CityResponse.CityInfo>();
    private HomeDialog homeDialog;
    /**
     * Coordinate strings read from preferences at the start of each getStations call. They are
     * used for the request centre, for per-station distances, and by GetDistance.
     */
    String lon;
    String lat;
    /**
     * Both location permissions are requested together under request code 8.
     */
    private String[] permission = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
    };
    /**
     * Mirrors the "HomeFirst" preference, which gates the one-time PermissionDialog.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; initView then binds the views and starts the first banner
        // load.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds every view, wires the listeners and the two adapters, starts the first ad fetch,
     * builds the city dialog, and shows the permission dialog on the first run only.
     */
    private void initView(View view) {
        swipe_content = (SwipeRefreshLayout) view.findViewById(R.id.swipe_content);
        layout_status = (StatusBarView) view.findViewById(R.id.layout_status);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        layout_pole = (ConstraintLayout) view.findViewById(R.id.layout_pole);
        view_top = view.findViewById(R.id.view_top);

        tv_city = view.findViewById(R.id.tv_city);
        edit_search = view.findViewById(R.id.edit_search);
        btn_msg = view.findViewById(R.id.btn_msg);
        icon_noread = view.findViewById(R.id.icon_noread);
        btn_cus = view.findViewById(R.id.btn_cus);

        viewPager_banner = view.findViewById(R.id.viewPager_banner);
        layout_dot = view.findViewById(R.id.layout_dot);

        btn_ecvr = view.findViewById(R.id.btn_ecvr);
        btn_etrip = view.findViewById(R.id.btn_etrip);
        btn_elist = view.findViewById(R.id.btn_elist);
        btn_eech = view.findViewById(R.id.btn_eech);

        iv_activity = view.findViewById(R.id.iv_activity);
        tv_coupon = view.findViewById(R.id.tv_coupon);
        tv_activity_more = view.findViewById(R.id.tv_activity_more);

        recy_pole = view.findViewById(R.id.recy_pole);
        layout_nav = view.findViewById(R.id.layout_nav);
        tv_poleName = view.findViewById(R.id.tv_poleName);
        iv_icon = view.findViewById(R.id.iv_icon);
        tv_poleMoney = view.findViewById(R.id.tv_poleMoney);
        tv_unit = view.findViewById(R.id.tv_unit);
        tv_price_o = view.findViewById(R.id.tv_price_o);
        iv_pre = view.findViewById(R.id.iv_pre);
        tv_poleDistance = view.findViewById(R.id.tv_poleDistance);
        tv_pole_own = view.findViewById(R.id.tv_pole_own);
        tv_pole_public = view.findViewById(R.id.tv_pole_public);
        tv_pole_scan = view.findViewById(R.id.tv_pole_scan);
        tv_pole_occupy = view.findViewById(R.id.tv_pole_occupy);
        tv_pole_fast = view.findViewById(R.id.tv_pole_fast);
        tv_pole_slow = view.findViewById(R.id.tv_pole_slow);
        tv_park = view.findViewById(R.id.tv_park);
        tv_park_price = view.findViewById(R.id.tv_park_price);
        tv_park_time = view.findViewById(R.id.tv_park_time);

        iv_sparkler = view.findViewById(R.id.iv_sparkler);
        iv_top_light = view.findViewById(R.id.iv_top_light);
        iv_top_new = view.findViewById(R.id.iv_top_new);

        // Strikes through the original price that initStation shows next to a discounted price.
        tv_price_o.setPaintFlags(tv_price_o.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线


        // A pull-to-refresh calls initData. The spinner is stopped in getImageUrl's onPostExecute,
        // not here.
        swipe_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新开始
                initData();
            }
        });
        // 设置刷新样式的颜色
        swipe_content.setColorSchemeResources(
                R.color.hotpink,
                R.color.lightpink,
                R.color.pink,
                R.color.peachpuff
        );
        // 修改位移高度
        // 参数1：true setSlingshotDistance有效；false 使用下拉终点位置 setProgressViewEndTarget 有效
        // 参数2：开始位置
        // 参数3：刷新头显示的距离end，需要根据上面的参数1来决定当前参数是否有效。
        swipe_content.setProgressViewOffset(false, 100, 200);


        // These views all route into onClick, which dispatches on the view id.
        tv_city.setOnClickListener(this);
        layout_pole.setOnClickListener(this);
        layout_nav.setOnClickListener(this);
        edit_search.setOnClickListener(this);
        btn_msg.setOnClickListener(this);
        btn_cus.setOnClickListener(this);

        btn_ecvr.setOnClickListener(this);
        btn_etrip.setOnClickListener(this);
        btn_elist.setOnClickListener(this);
        btn_eech.setOnClickListener(this);

        tv_activity_more.setOnClickListener(this);
        iv_activity.setOnClickListener(this);

        // Shows the saved city name, or the nationwide default label when none has been saved yet.
        tv_city.setText((String) (SharedPreferencesUtil.get("currentCity", "全国")));

        // Passing the shared list means the refresh in getStations needs no new adapter, only a
        // notify.
        homePoleAdapter = new HomePoleAdapter(getActivity(), list, true, false);
        homePoleAdapter.setHome(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recy_pole.setLayoutManager(manager);

        recy_pole.setAdapter(homePoleAdapter);
        // Tapping a list row logs the click and opens the station detail screen with that row's
        // StationInfo as the "station" extra.
        homePoleAdapter.setOnItemClickListener(new OnItemClickListener<StationInfo>() {
            @Override
            public void onItemClick(ViewHolder vh, StationInfo stationInfo, int position) {
                PointClickProcessor.getInstance().send("首页", "首页", "充电站列表");
                Intent intent = new Intent(getActivity(), NewStationDetailActivity2.class);
                intent.putExtra("station", stationInfo);
                startActivity(intent);
            }
        });

        // The adapter reads the same url list, so setIndicator's padding shows up in it after
        // notifyDataSetChanged.
        adapter = new BannerViewPagerAdapter(getActivity(), url, viewPager_banner);
        adapter.setListener(new BannerViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                PointClickProcessor.getInstance().send("首页", "首页", "轮播图", i);
                // An entry with an empty advertiseUrl does nothing when tapped.
                if (TextUtils.isEmpty(url.get(i).advertiseUrl)) {

                } else {

                    // Two advertiseUrl codes open in-app screens, and both need a logged-in user,
                    // otherwise the login screen opens. Any other non-empty value opens
                    // ShareActivity with the ad as the "share" extra and request code 1200.
                    if (url.get(i).advertiseUrl.equals("1003")) {
                        if (!App.getContext().isLogin()) {
                            jumpLogin();
                            return;
                        } else {
                            Intent intent = new Intent(getActivity(), New_Mine_AccountActivity.class);
                            startActivity(intent);
                        }
                        return;
                    } else if (url.get(i).advertiseUrl.equals("1005")) {

                        if (!App.getContext().isLogin()) {
                            jumpLogin();
                            return;
                        }

                        Intent intent = new Intent(getActivity(), NewIntegerDetailsActivity.class);
                        startActivity(intent);
                        return;
                    }
                    //广告分享
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    ActivityResponse.data share = url.get(i);
                    intent.putExtra("share", share);
                    startActivityForResult(intent, 1200);
                }
            }
        });
        viewPager_banner.setAdapter(adapter);

        // Keeps the dots and the auto-scroll timer in step with page changes.
        viewPager_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and url.size() - 1 are the padding copies, so selecting them moves no
                // dot and leaves the timer alone. For a real page, the old dot shrinks, the new
                // one grows, position is updated, and autoRun is rescheduled 3 s later. For
                // example, with three ads url has 5 entries, and real pages 1 to 3 drive dots 1 to
                // 3.
                if (position == url.size() - 1 || position == 0) {

                } else {
                    ((DotVIew) layout_dot.getChildAt(HomeFragment.this.position)).starteAnimSet(mSuccessBgColor, mNormalBgColor, dotSize, dotMaxSize);
                    ((DotVIew) layout_dot.getChildAt(position)).starteAnimSet(mNormalBgColor, mSuccessBgColor, dotMaxSize, dotSize);
                    HomeFragment.this.position = position;
                    isAuto = false;
                    adapter.setOnAuto(isAuto);
                    mHandler.removeCallbacks(autoRun);
                    mHandler.postDelayed(autoRun, 3000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // First ad load; initData and initImage later call it again to reload.
        getImageUrl();
        initDialog();
        // The flag is saved as false before the dialog is shown, so the permission dialog appears
        // only on the first creation after install.
        isFirst = (boolean) SharedPreferencesUtil.get("HomeFirst", true);
        if (isFirst) {
            isFirst = false;
            SharedPreferencesUtil.save("HomeFirst", false);
            // The positive button's click handler is empty.
            new PermissionDialog(getActivity()).builder()
                    .setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();

        }
    }

    // 权限申请
    private void initPermissions() {
        // lacksPermission returns true when permission is not granted. The request is repeated at most once
        // per 24 h (86,400,000 ms).
        if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            // A default of 0 makes the 24-hour check pass on the first call. The timestamp is
            // saved before the request, so a refusal is not asked again within the same window.
            // Inside the window, stations load anyway through getStations(false). When the
            // permission is already granted, nothing happens here.
            long l = (long) SharedPreferencesUtil.get("IntervalTime", 0L);
            if (System.currentTimeMillis() - l >= 24 * 60 * 60 * 1000) {
                // 超过24小时
                SharedPreferencesUtil.save("IntervalTime", System.currentTimeMillis());
                ActivityCompat.requestPermissions(getActivity(), permission, 8);
                ((NewMainActivity) getActivity()).setPopShow(true);
            } else {
                getStations(false);
            }
        }
    }

    /**
     * Only delegates to the superclass; the carousel timer is stopped in onPause, not here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    // 检测用户是否未授予权限
    private boolean lacksPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getActivity(), permission);
    }

    // 检测是否需要向用户说明权限用途
    private boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
    }

    /**
     * Built once and shown by getStations(true) when the located city matches no entry in citys;
     * its button opens the city chooser.
     */
    private void initDialog() {
        homeDialog = new HomeDialog(getActivity());
        homeDialog.builder()
                .setIcon(R.drawable.pup_pic_crg)
                .setTitle("未开通充电业务")
                .setMsg("当前城市还未开通充电业务，您可通过城市列表，查看已开通业务的城市")
                .setPositiveButton("查看城市列表", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                        startActivity(intent);
                    }
                });
    }


    /**
     * Moves the carousel forward one page. The resulting onPageSelected reschedules this runnable
     * 3 s later for real pages, so the calls form a chain rather than a fixed repeat.
     */
    private Runnable autoRun = new Runnable() {
        @Override
        public void run() {
            isAuto = true;
            adapter.setOnAuto(isAuto);
            HomeFragment.this.viewPager_banner.setCurrentItem(viewPager_banner.getCurrentItem() + 1);
        }
    };

    /**
     * Colours handed to DotVIew.starteAnimSet, swapped between the outgoing and incoming dot.
     */
    private int mNormalBgColor = Color.parseColor("#218AFF");
    private int mSuccessBgColor = Color.parseColor("#218AFF3D");

    /**
     * On each resume this applies the themed header, refreshes the unread badge and restarts
     * auto-scroll.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The header is switched to the themed look only when the MovableBean entry under this key
        // exists and both of its status fields equal "1". Nothing here switches it back.
        NewAdvert.activity activity = MovableBean.getInstance().getMovableBeans().get("1015");
        if (activity != null) {
            LogUtils.d(activity.toString());
            if (activity.getMovableStatus().equals("1") && activity.getMovableExtranoteStatus().equals("1")) {
                iv_sparkler.setVisibility(View.VISIBLE);
                iv_top_light.setVisibility(View.VISIBLE);
                iv_top_new.setImageResource(R.drawable.home_top_bg);
                view_top.setBackgroundColor(getResources().getColor(R.color.spinner_red));
            }
        }
        // The "icon_noread" preference drives the unread badge; tapping the message button resets
        // it.
        boolean isRead = (boolean) SharedPreferencesUtil.get("icon_noread", false);
        if (isRead) {
            icon_noread.setVisibility(View.VISIBLE);
        } else {
            icon_noread.setVisibility(View.GONE);
        }
        judgeLazyInit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel from advancing while the fragment is paused; onResume schedules it
        // again.
        mHandler.removeCallbacks(autoRun);
    }

    /**
     * Starts auto-scroll 5 s later, but only when the fragment is visible and url has at least two
     * entries. A single placeholder or a single ad stays at size 1, because setIndicator pads only
     * lists of two or more, which then grow to four or more.
     */
    private void judgeLazyInit() {
        if (isVisibility && url.size() >= 2) {
            mHandler.postDelayed(autoRun, 5000);
        }
    }

    /**
     * Hiding sets isVisibility to false, so judgeLazyInit schedules nothing and the pending run is
     * removed. Showing again schedules a run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibility = !hidden;
        judgeLazyInit();
        if (hidden) mHandler.removeCallbacks(autoRun);
    }

    // 刚开始的轮播位置
    private void setFirstLocation() {
        if (url.size() >= 2)
            viewPager_banner.setCurrentItem(1);
    }

    /**
     * Rebuilds the dots and pads url in place for wrap-around, so it must run once per freshly
     * cleared url. For ads A, B, C, url becomes C, A, B, C, A, with five dots; the first and last
     * are invisible and dot 1 is highlighted.
     */
    private void setIndicator() {
        layout_dot.removeAllViews();
        if (url.size() >= 2) {
            // The copy of the last ad goes to the front, which shifts the original first ad to
            // index 1; that is why url.get(1) is appended as the tail copy.
            url.add(0, url.get(url.size() - 1));
            url.add(url.get(1));

            for (int i = 0; i < url.size(); i++) {
                DotVIew dotVIew = new DotVIew(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.leftMargin = dotSize / 2;
                params.rightMargin = dotSize / 2;
                params.topMargin = dotSize / 2;
                params.bottomMargin = dotSize / 2;
                layout_dot.addView(dotVIew, params);
            }
            layout_dot.getChildAt(0).setVisibility(View.INVISIBLE);
            layout_dot.getChildAt(url.size() - 1).setVisibility(View.INVISIBLE);
            ((DotVIew) layout_dot.getChildAt(1)).starteAnimSet(mNormalBgColor, mSuccessBgColor, dotSize, dotMaxSize);

        }
    }

    /**
     * A single dispatcher for every wired view. Each case first sends a click event through
     * PointClickProcessor, and most targets that need an account send a logged-out user to login
     * instead.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        long l = (long) SharedPreferencesUtil.get("IntervalTime", 0L);
        switch (v.getId()) {
            case R.id.edit_search:
                PointClickProcessor.getInstance().send("首页", "首页", "搜索框");
                // An empty station cache means the search screen has no data yet. A cancelable
                // loading dialog is shown and all stations are requested, and SuccessSearch fills
                // the cache and opens the search screen. Later taps open it directly.
                if (SystemConfig.SearchStationMap.isEmpty()) {
                    progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    ChargerLogic.getAllStation(this);
                } else {
                    intent.setClass(getActivity(), PoleSearchActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.btn_msg:
                // The badge and its preference are cleared before the login check, so a logged-out
                // tap clears it too.
                SharedPreferencesUtil.save("icon_noread", false);
                icon_noread.setVisibility(View.GONE);
                PointClickProcessor.getInstance().send("首页", "首页", "消息按钮");
                if (App.getContext().isLogin()) {
                    Intent intent1 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent1);
                } else {
                    jumpLogin();
                }
                break;
            case R.id.btn_cus:
                PointClickProcessor.getInstance().send("首页", "首页", "客服按钮");
                intent.setClass(getActivity(), CustomerServiceActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_ecvr:
                PointClickProcessor.getInstance().send("首页", "首页", "账号卡券按钮");
                if (App.getContext().isLogin()) {
                    intent.setClass(getActivity(), CouponActivity.class);
                    startActivity(intent);
                } else {
                    jumpLogin();
                }
                break;
            case R.id.btn_etrip:
                PointClickProcessor.getInstance().send("首页", "首页", "行程规划按钮");
                if (App.getContext().isLogin()) {
                    intent.setClass(getActivity(), TripPlanningActivity.class);
                    startActivity(intent);
                } else {
                    jumpLogin();
                }
                break;
            case R.id.btn_elist:
                PointClickProcessor.getInstance().send("首页", "首页", "充电站列表按钮");
                intent.setClass(getActivity(), NewStationRecyActivity.class);
                // NewMainActivity.stationInfo is set by initStation. When a featured station
                // exists, it is passed along with the "home" flag; otherwise the list opens with
                // no extras.
                if (((NewMainActivity) getActivity()).stationInfo != null) {
                    intent.putExtra("station", ((NewMainActivity) getActivity()).stationInfo);
                    intent.putExtra("home", true);
                }
                startActivity(intent);
                break;
            case R.id.btn_eech:
                PointClickProcessor.getInstance().send("首页", "首页", "账号充值按钮");
                if (App.getContext().isLogin()) {
                    intent.setClass(getActivity(), New_Mine_AccountActivity.class);
                    startActivity(intent);
                } else {
                    jumpLogin();
                }
                break;
            case R.id.tv_activity_more:
                PointClickProcessor.getInstance().send("首页", "首页", "活动专区更多");
                // The more link does nothing until at least one activity has loaded.
                if (activitys.size() > 0) {
                    intent.setClass(getActivity(), SpecialRecyActivity.class);
                    intent.putExtra("activity", activitys);
                    startActivityForResult(intent, 1200);
                }
                break;
            case R.id.iv_activity:
                PointClickProcessor.getInstance().send("首页", "首页", "活动专区banner");
                if (activitys.size() > 0) {
                    // Uses the same advertiseUrl branching as a carousel tap, applied to the first
                    // activity entry.
                    if (activitys.get(0).advertiseUrl.equals("1003")) {
                        if (!App.getContext().isLogin()) {
                            jumpLogin();
                        } else {
                            intent.setClass(getActivity(), New_Mine_AccountActivity.class);
                            startActivity(intent);
                        }
                    } else if (activitys.get(0).advertiseUrl.equals("1005")) {

                        if (!App.getContext().isLogin()) {
                            jumpLogin();
                        } else {
                            intent.setClass(getActivity(), NewIntegerDetailsActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        //分享
                        intent.setClass(getActivity(), ShareActivity.class);
                        intent.putExtra("share", activitys.get(0));
                        startActivityForResult(intent, 1200);
                    }
                }
                break;
            case R.id.tv_city:
                PointClickProcessor.getInstance().send("首页", "首页", "城市切换按钮");
                intent.setClass(getActivity(), ChooseCityActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_pole:
                PointClickProcessor.getInstance().send("首页", "首页", "优选场站");
                // The featured card opens details only once a station has been published to
                // NewMainActivity.
                if (((NewMainActivity) getActivity()).stationInfo != null) {
                    intent.setClass(getActivity(), NewStationDetailActivity2.class);
                    intent.putExtra("station", ((NewMainActivity) getActivity()).stationInfo);
                    startActivity(intent);
                }
                break;
            case R.id.layout_nav:

                // The dialog is offered only when a featured station exists. Confirming starts
                // AMap driving navigation to it with no start point given.
                if (stationInfo != null) {
                    final AlertDialog dialog = new AlertDialog(getActivity());
                    PointClickProcessor.getInstance().send("首页", "首页", "优选场站导航按钮");
                    dialog.builder()
                            .setTitle("是否开始导航")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // LatLng takes latitude first. Both coordinates are parsed
                                    // from the station's strings at tap time.
                                    Poi end = new Poi(stationInfo.stationName, new LatLng(Double.parseDouble(stationInfo.latitude), Double.parseDouble(stationInfo.longitude)), "");
                                    AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                                    AmapNaviPage.getInstance().showRouteActivity(getActivity(), params, null);
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loading dialog for the search-cache fetch. It is created in onClick and dismissed by
     * whichever callback arrives.
     */
    private Dialog progressDialog;

    /**
     * Left empty; the all-station fetch for search reports through SuccessSearch.
     */
    @Override
    public void Success(List<StationInfo> stationInfo) {

    }

    @Override
    public void NetworkFail(String errorMsg) {
        // On a network failure or a business error, the loading dialog is dismissed and the search
        // screen is not opened.
        progressDialog.dismiss();
    }

    @Override
    public void BizFail(String respcode) {
        progressDialog.dismiss();
    }

    @Override
    public void SuccessSearch(List<StationInfo> stationInfo) {
        // Fills SystemConfig's name list and name-to-station map, then opens search. After this
        // the map is no longer empty, so the next search tap skips the fetch.
        progressDialog.dismiss();
        // Stations are cached by name, so a later station with the same name replaces an earlier
        // one in the map while both names stay in searchStationName.
        for (StationInfo station : stationInfo) {
            SystemConfig.searchStationName.add(station.stationName);
            SystemConfig.SearchStationMap.put(station.stationName, station);

        }
        Intent intent = new Intent(getActivity(), PoleSearchActivity.class);
        startActivity(intent);
    }

    // 跳转登录
    private void jumpLogin() {

        startActivity(new Intent(getActivity(), NewLoginActivity.class));
    }

    /**
     * Full refresh used by pull-to-refresh: reloads the city label and ads, and reloads stations
     * only when coarse location is already granted.
     */
    public void initData() {
        tv_city.setText((String) (SharedPreferencesUtil.get("currentCity", "全国")));
        position = 1;
        getImageUrl();
        if (!lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            getStations(false);
        }
    }

    /**
     * Same as initData without the station reload. getStations(true) calls it after switching to a
     * matched city so the ads follow that city.
     */
    public void initImage() {
        tv_city.setText((String) (SharedPreferencesUtil.get("currentCity", "全国")));
        position = 1;

        getImageUrl();
    }

    // 重新获取图片
    private void getImageUrl() {
        // Ads are requested for the saved city name with advertiseStatus "0"; the network call
        // runs on the thread pool and onPostExecute runs on the main thread.
        final ActivityRequest request = new ActivityRequest();
        request.advertiseCity = (String) (SharedPreferencesUtil.get("currentCity", "全国"));
        request.advertiseStatus = "0";
        new AsyncTask<Void, Void, ActivityResponse>() {
            @Override
            protected ActivityResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getActivity(request);
            }

            @Override
            protected void onPostExecute(ActivityResponse activityResponse) {
                // Both lists are cleared first because setIndicator pads url in place; reusing old
                // contents would stack more copies.
                url.clear();
                activitys.clear();
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                // A null response leaves a single placeholder entry and stops auto-scroll. With
                // one entry setIndicator adds no dots.
                if (activityResponse == null) {
                    url.add(new ActivityResponse().getNewData());
                    adapter.notifyDataSetChanged();
                    setIndicator();
                    initImageActivity();
                    mHandler.removeCallbacks(autoRun);
                } else {
                    // Ads of type 0 go to the carousel and type 1 to the activity zone; other
                    // types are dropped.
                    for (ActivityResponse.data data : activityResponse.data) {
                        LogUtils.d(data.toString());
                        if (data.advertiseType == 0) {
                            url.add(data);
                        } else if (data.advertiseType == 1) {
                            activitys.add(data);
                        }
                    }
                    // When no carousel ads came back, the response's placeholder keeps the pager
                    // from being empty.
                    if (url.size() == 0) {
                        url.add(activityResponse.getNewData());
                    }
                    initImageActivity();
                    setIndicator();
                    adapter.notifyDataSetChanged();
                    // Runs after setIndicator and notifyDataSetChanged so that page 1 exists.
                    // Auto-scroll then starts 5 s later.
                    setFirstLocation();
                    mHandler.postDelayed(autoRun, 5000);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Hides the activity zone when there are no activities. Otherwise it shows the first one's
     * picture, loaded without disk caching and center-cropped with 8 dp rounded corners.
     */
    private void initImageActivity() {
        if (activitys.size() == 0) {
            tv_coupon.setVisibility(View.GONE);
            tv_activity_more.setVisibility(View.GONE);
            iv_activity.setVisibility(View.GONE);
        } else {
            tv_coupon.setVisibility(View.VISIBLE);
            tv_activity_more.setVisibility(View.VISIBLE);
            iv_activity.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(activitys.get(0).advertisePicture)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(getActivity(), 8)))))
                    .into(iv_activity);
        }
    }

    /**
     * Appends a city list supplied by the caller, then runs the normal station load.
     */
    public void getStations(boolean b, List<CityResponse.CityInfo> city) {
        citys.addAll(city);
        getStations(b);
    }

    // 追加本地经纬度
    public void getStations(boolean b) {
        lon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        lat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        String cityCode = (String) SharedPreferencesUtil.get("API_CITY", "");
        final RecommendedStationRequest req = new RecommendedStationRequest();
        LogUtils.d("city::" + cityCode);
        if (b) {
            // With no city list yet, the list is fetched first; getCity calls getStations(true)
            // again once it has one.
            if (citys.size() == 0) {
                getCity();
                return;
            }
            boolean isopen = false;
            for (CityResponse.CityInfo city : citys) {
                // contains lets a longer located name match a shorter list name, and the loop
                // stops at the first such entry.
                if (cityCode.contains(city.cityName)) {
                    req.ruleCityCode = city.cityCode;
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        req.centerLongitude = Double.parseDouble(lon);
                        req.centerLatitude = Double.parseDouble(lat);
                    }
                    tv_city.setText(city.cityName);
                    LogUtils.d("city::" + city.cityName + ",," + city.cityCode);
                    SharedPreferencesUtil.save("currentCity", city.cityName);
                    SharedPreferencesUtil.save("currentCityCode", city.cityCode);
                    ((NewMainActivity) getActivity()).setCity(city.cityName);
                    initImage();
                    isopen = true;
                    break;
                } else {
                    LogUtils.d("cit--------------:" + city.cityName + ",," + city.cityCode);
                    req.ruleCityCode = (String) SharedPreferencesUtil.get("currentCityCode", "100000");
                    //不传经纬度
                }
            }
            if (!isopen)
                homeDialog.show();

        } else {
            if (cityCode.contains(tv_city.getText().toString())) {
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                    req.centerLongitude = Double.parseDouble(lon);
                    req.centerLatitude = Double.parseDouble(lat);
                }
            }
            req.ruleCityCode = (String) SharedPreferencesUtil.get("currentCityCode", "100000");
        }


        // Only the first page of up to 10 stations is requested.
        req.pageNumber = 1;
        req.pageSize = 10;
        new AsyncTask<Void, Void, StationPreferredResponse>() {

            // This dialog belongs to the task and is separate from the search dialog field of the
            // same name.
            Dialog progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected StationPreferredResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().RecommendedStation(req);
            }

            @Override
            protected void onPostExecute(StationPreferredResponse p) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The list is cleared before the null check, so a failed fetch also empties the
                // rows and the featured card.
                list.clear();
                if (p == null) {
                    initStation(null);
                    homePoleAdapter.notifyDataSetChanged();
                } else {
                    list.addAll(p.data.infoList);
                    for (int i = 0; i < list.size(); i++) {
                        // Each station gets a distance from this call's lon and lat and a display
                        // price from PriceUtils before it is shown.
                        list.get(i).distance = SysHandler.getInstance().getDistance(lon, lat, list.get(i).longitude, list.get(i).latitude);
                        list.get(i).price = PriceUtils.getPrice(list.get(i));
                    }
                    if (list.isEmpty()) {
                        initStation(null);
                    } else {
                        // The first result becomes the featured card and is removed from list. Ten
                        // results give one featured station and nine rows.
                        stationInfo = list.remove(0);
                        initStation(stationInfo);
                    }
                    homePoleAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Loads the city list. A null response shows a toast, a null list is ignored silently, and any
     * response code other than Normal is ignored. On success the cities are appended and
     * getStations(true) runs again.
     */
    private void getCity() {
        new AsyncTask<Void, Void, CityResponse>() {

            @Override
            protected CityResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().GetCityInfo();
            }

            @Override
            protected void onPostExecute(CityResponse p) {
                if (p == null) {
                    ToastUtil.show(getActivity(), "服务器响应异常");
                    return;
                } else {
                    if (p.cityList == null) {
                        return;
                    } else {
                        String code = p.responsecode;
                        if (ResponseCodeType.Normal.getCode().equals(code)) {
                            citys.addAll(p.cityList);
                            getStations(true);
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    //获取距离
    private String GetDistance(String longitude, String latitude) {
        if (lon == null || lon.equals("")) {
            return "未定位";
        }
        if (lat == null || lat.equals("")) {
            return "未定位";
        }
        if (longitude == null || longitude.equals("") || latitude == null || latitude.equals("")) {
            return "未能获取桩的位置";
        }

        LatLng p1 = new LatLng(Double.parseDouble(this.lat), Double.parseDouble(this.lon));
        LatLng p2 = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        float distance = AMapUtils.calculateLineDistance(p1, p2);
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String ss = decimalFormat.format(distance);

        return ss;
    }

    /**
     * Fills the featured-station card and publishes the station, or null, to NewMainActivity,
     * which the list button and the card click read.
     */
    private void initStation(StationInfo stationInfo) {
        ((NewMainActivity) getActivity()).stationInfo = stationInfo;
        // A null station blanks the texts, shows "--" as the distance, and hides the icon, the
        // discount mark and the struck price.
        if (stationInfo == null) {
            tv_poleName.setText("");
            tv_poleMoney.setText("");
            tv_unit.setText("");

            tv_park.setText("");
            tv_park_price.setText("");
            tv_park_time.setText("");


            tv_pole_fast.setText("");
            tv_pole_slow.setText("");

            tv_poleDistance.setText("--");

            iv_icon.setVisibility(View.GONE);
            iv_pre.setVisibility(View.GONE);
            tv_price_o.setVisibility(View.GONE);
        } else {
            tv_poleName.setText(stationInfo.stationName);
            StationFeeModel stationFeeModel = PriceUtils.getPrices(stationInfo);
            if (stationInfo.appStationIcon != null && !TextUtils.isEmpty(stationInfo.appStationIcon.iconApp)) {
                iv_icon.setVisibility(View.VISIBLE);
                Glide.with(getView()).load(stationInfo.appStationIcon.iconApp).into(iv_icon);
            } else {
                iv_icon.setVisibility(View.GONE);
            }
            // Without a fee model the price is blank and an orange note says the station's actual
            // charge applies. With a favour fee, that fee is shown with the discount mark and the
            // struck-through total fee. Otherwise only the total fee is shown.
            if (stationFeeModel == null) {
                tv_poleMoney.setText("");
                tv_unit.setText("以场站实际收费为准");
                tv_unit.setTextColor(0xFFFF622B);
                iv_pre.setVisibility(View.GONE);
                tv_price_o.setVisibility(View.GONE);
            } else {
                tv_unit.setText("元/度 起");
                tv_unit.setTextColor(0x8A000000);
                if (TextUtils.isEmpty(stationFeeModel.totalFavourFee)) {
                    tv_poleMoney.setText(stationFeeModel.totalFee);
                    iv_pre.setVisibility(View.GONE);
                    tv_price_o.setVisibility(View.GONE);
                } else {
                    tv_poleMoney.setText(stationFeeModel.totalFavourFee);

                    iv_pre.setVisibility(View.VISIBLE);
                    tv_price_o.setVisibility(View.VISIBLE);

                    tv_price_o.setText(stationFeeModel.totalFee);
                }
            }
            if (!TextUtils.isEmpty(stationInfo.parkingServicetime)) {
                tv_park.setText(stationInfo.parkingServicetime);
            } else {
                tv_park.setText("停车收费");
            }

            if (TextUtils.isEmpty(stationInfo.parkingFeestandard)) {
                tv_park_price.setText("价格以实际场站为准");
            } else {
                tv_park_price.setText(stationInfo.parkingFeestandard);
            }

            // An empty opening-hours value leaves whatever the view showed before.
            if (!TextUtils.isEmpty(stationInfo.openingHours)) {
                tv_park_time.setText(stationInfo.openingHours);
            }

            // Fast (DC) and slow (AC) counts are shown as free/total.
            tv_pole_fast.setText(stationInfo.freeDCs + "/" + stationInfo.totalDCs);
            tv_pole_slow.setText(stationInfo.freeACs + "/" + stationInfo.totalACs);

            // A distance of "-1" is shown as "--".
            if (stationInfo.distance.equals("-1")) {
                tv_poleDistance.setText("--");
            } else {
                tv_poleDistance.setText(stationInfo.distance);
            }

            // Owner types 1 to 3 map to labels; any other value leaves the previous text.
            if (stationInfo.ownerDetail == 1) {
                tv_pole_own.setText("自营");
            } else if (stationInfo.ownerDetail == 2) {
                tv_pole_own.setText("合营");
            } else if (stationInfo.ownerDetail == 3) {
                tv_pole_own.setText("互联互通");
            }
            if (stationInfo.openStatus != null) {
                if (stationInfo.openStatus.equals("public")) {
                    tv_pole_public.setText("对外开放");
                } else if (stationInfo.openStatus.equals("protect")) {
                    tv_pole_public.setText("特定用户");
                } else if (stationInfo.openStatus.equals("private")) {
                    tv_pole_public.setText("不对外开放");
                }
            }
            // isQRCode values "3", "2" and "1" map to full, partial or no scan-to-charge support.
            if (stationInfo.isQRCode != null) {
                if (stationInfo.isQRCode.equals("3")) {
                    tv_pole_scan.setText("全部支持扫码充电");
                }
                if (stationInfo.isQRCode.equals("2")) {
                    tv_pole_scan.setText("部分支持扫码充电");
                }
                if (stationInfo.isQRCode.equals("1")) {
                    tv_pole_scan.setText("不支持扫码充电");
                }
            }

            // Values 1 and 3 show the occupancy-fee label; 2 and any other value hide it.
            if (stationInfo.ifOccupySup == 1) {
                tv_pole_occupy.setVisibility(View.VISIBLE);
                tv_pole_occupy.setText("收取占位费");
            } else if (stationInfo.ifOccupySup == 2) {
                tv_pole_occupy.setVisibility(View.GONE);
            } else if (stationInfo.ifOccupySup == 3) {
                tv_pole_occupy.setVisibility(View.VISIBLE);
                tv_pole_occupy.setText("部分收取占位费");
            } else {
                tv_pole_occupy.setVisibility(View.GONE);
            }
        }
    }


}
