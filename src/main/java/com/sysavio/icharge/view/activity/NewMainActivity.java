/*
 * Runs the app's five-tab main screen: a pager of home, map, placeholder, info and mine fragments,
 * where the middle tab never shows its page and instead launches either the QR scan screen or the
 * ongoing-charge screen. On creation it starts the QR decoder, builds the tab views (using a
 * second icon set when a stored activity entry is active), asks the server whether a newer app
 * package exists so it can offer an in-app download, and, when logged in, loads the user's stored
 * order. The order fields tmpSerialNumber, tmpCardUserID, deviceNo, operatorId and timedOrder are
 * shared state. Server config, onNewIntent and the broadcast receiver write them; the
 * charging-screen launch and the SOC polls read them. The order state decides
 * SystemConfig.isCharge, which drives the animated middle tab and a 60-second SOC poll on the
 * shared Handler that onPause stops. Location permission is requested from a floating button or
 * the map tab, with an overlay pop shown while the request is pending.
 */
package com.sysavio.icharge.view.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.king.wechat.qrcode.WeChatQRCodeDetector;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.InstallService;
import com.sysavio.icharge.service.MessageReceiver;
import com.sysavio.icharge.service.request.OrderStateRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.request.terrace.ParametRequest;
import com.sysavio.icharge.service.request.terrace.ParameterRequest;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.OrderStateResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.service.response.terrace.ParameterResponse;
import com.sysavio.icharge.service.response.terrace.ParametersRes;
import com.sysavio.icharge.utils.NewMyPermissionUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.SystemHelper;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.VersionUtils;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.fragment.BlankFragment;
import com.sysavio.icharge.view.fragment.HomeFragment;
import com.sysavio.icharge.view.fragment.MapFragment;
import com.sysavio.icharge.view.fragment.NewInformationFragment;
import com.sysavio.icharge.view.fragment.NewMineFragment;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.ChargingDynamicsView;
import com.sysavio.icharge.view.widget.CheckPermissionUtils;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.sysavio.icharge.view.widget.MissagePermissionDialog;
import com.sysavio.icharge.view.widget.NoScrollViewPager;
import com.sysavio.icharge.view.widget.PermissionsPop;
import com.sysavio.icharge.view.widget.ProgressDialog;
import com.sysavio.icharge.view.widget.UpGradeDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.opencv.OpenCV;

public class NewMainActivity extends NewBaseActivity {
    /**
     * Index order must match fragmentArrayList and both icon arrays; index 2 is the scan tab,
     * which gets its own views in the custom tab layout.
     */
    private String[] titles = new String[]{"首页", "地图", "扫码充电", "资讯", "我的"};
    private int[] icons = new int[]{R.drawable.tab_icon_home, R.drawable.tab_icon_map, R.drawable.tab_icon_cnt, R.drawable.tab_icon_msg, R.drawable.tab_icon_mine};
    /**
     * Used instead of icons only when isSpring is set in initData.
     */
    private int[] icons_spring = new int[]{R.drawable.tab_icon_home_spring, R.drawable.tab_icon_map_spring, R.drawable.tab_spring_scan, R.drawable.tab_icon_info_spring, R.drawable.tab_icon_mine_spring};
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private HomeFragment homeFragment;
    private MapFragment mapFragment;
    private BlankFragment blankFragment;
    private NewMineFragment mineFragment;
    private NewInformationFragment inforFragment;
    private ArrayList<Fragment> fragmentArrayList = new ArrayList();
    /**
     * Last real page the user chose; it never becomes 2, because choosing tab 2 reselects this tab
     * before anything else runs.
     */
    private int currentTab = 0;
    /**
     * Current order fields, copied from server config, from a "PolesDetailActivity" intent or from
     * the "com.changer.start" broadcast, and passed to the charging screens and the SOC requests.
     */
    private String tmpCardUserID = null;
    private String tmpSerialNumber = null;
    private String timedOrder = null;
    private String deviceNo = null;
    /**
     * An empty or null operatorId sends chargerProgress to getChargeingSoc; any other value sends
     * it to getChargeingSocHLHT.
     */
    private String operatorId = null;
    /**
     * Stays true until the first onResume on tab 0, so the home tracking events from tab selection
     * are skipped until onResume has sent its own page event.
     */
    private boolean isFrist = true;
    private AlertDialog dialog;
    private UpGradeDialog dialogUp;
    private String URL;
    private String version;
    public StationInfo stationInfo;
    /**
     * True on the optional-upgrade path, so the install button also closes the progress dialog;
     * false on the forced path, so that dialog stays up.
     */
    private boolean prompt = false;
    private PermissionsPop pop;
    private LinearLayout layout_location;
    private TextView btn_location;
    /**
     * Requested together with request code 8, which onRequestPermissionsResult matches.
     */
    private String[] permission = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    /**
     * Mirrors the stored "isPermissionsFrist" flag; onRequestPermissionsResult sets it false after
     * a denial, which makes the location button open the settings dialog instead of asking again.
     */
    private boolean isPermissions = true;
    private ImageView iv_icon_cnt, iv_icon_scan_bg, iv_icon_cnt_bg, iv_icon_cnt_inl;
    private ChargingDynamicsView dynamicsView;
    private TextView tv_title_cnt;
    Animation rotate_ol, rotate_inl;
    /**
     * Set only when the user leaves for app settings from the home tab, so onResume can start
     * location once permission comes back granted.
     */
    private boolean isSkip = false;
    private boolean isSpring = false;
    /**
     * Shows the permissions pop only when the top package reported by SystemHelper is empty or
     * differs from the app's own package; setPopShow posts it with a 200 ms delay.
     */
    Runnable poprun = new Runnable() {
        public void run() {
            String pkgName = SystemHelper.getTopPkgName(NewMainActivity.this);
            if (TextUtils.isEmpty(pkgName) || !pkgName.equals("com.sysavio.icharge")) {
                pop.showPopupwindow(viewPager, 0, 0);
            }
        }
    };

    /**
     * The order of calls matters: initView creates tabLayout and viewPager before initData fills
     * them, and initAnim loads the rotations before onResume can start them. MessageReceiver.type
     * stays true until the user confirms exit in dispatchKeyEvent.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_new_main);
        MessageReceiver.type = true;
        initScan();
        this.initView();
        initAnim();
        this.initData();
        this.initupData();
        this.initReceiver();
    }

    private void initScan() {
        // Both the OpenCV runtime and the QR detector are started here, so the scan activity
        // launched from tab 2 finds them ready.
        OpenCV.initAsync(this);
        WeChatQRCodeDetector.init(this);
    }

    /**
     * The receiver must be unregistered in onDestroy. On API 33 and newer it is registered as not
     * exported, so only broadcasts from this app or the system reach it.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter(("com.charger.location.my"));
        filter.addAction("com.changer.start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.receiver, filter);
        }
    }

    /**
     * Besides finding views, it decides whether the floating location button shows and installs
     * the tab listener, which also acts as the tab-2 launcher.
     */
    protected void initView() {
        this.tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
        this.viewPager = (NoScrollViewPager) this.findViewById(R.id.viewPager);
        layout_location = findViewById(R.id.layout_location);
        btn_location = findViewById(R.id.btn_location);
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointClickProcessor.getInstance().send("首页", "定位浮层", "开启定位");
                // Read again on every click, because a denial since the last click may have
                // cleared the flag.
                isPermissions = (boolean) SharedPreferencesUtil.get("isPermissionsFrist", true);
                if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION") && isPermissions) {
                    long time = (long) SharedPreferencesUtil.get("IntervalTime", 0L);

                    // The timestamp also restarts the map tab's 24-hour request window, so tapping
                    // the map tab right after this does not ask again.
                    SharedPreferencesUtil.save("IntervalTime", System.currentTimeMillis());
                    ActivityCompat.requestPermissions(NewMainActivity.this, permission, 8);
                    // Starts the delayed overlay; onRequestPermissionsResult hides it and cancels
                    // it if still pending.
                    setPopShow(true);
                } else {
                    showLocationDialog();
                }
            }
        });

        // The button shows only while coarse location is missing. When permission is already held,
        // the flag is reset to true so a later denial starts from the direct-request path.
        if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            layout_location.setVisibility(View.VISIBLE);
            btn_location.setVisibility(View.VISIBLE);
        } else {
            SharedPreferencesUtil.save("isPermissionsFrist", true);
        }
        // A limit of 99 is above the five pages, so every fragment stays created; dispatchKeyEvent
        // and the other methods here touch fragment views directly and rely on that.
        this.viewPager.setOffscreenPageLimit(99);
        pop = new PermissionsPop(this);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                long time;
                // The mine fragment's progress runs only while tab 4 is shown; every other
                // selection stops it.
                if (tab.getPosition() == 4) {
                    mineFragment.startProgress();
                } else {
                    mineFragment.stopProgress();
                }

                // Reselecting currentTab runs this listener again for that tab, with its tracking
                // and button handling, before the outer call goes on. For example, tapping scan
                // from tab 0 replays case 0, then launches the activity, then sends the case-2
                // event.
                if (tab.getPosition() == 2) {
                    tabLayout.getTabAt(currentTab).select();
                    mineFragment.initisLogin();
                    Intent it = null;
                    // SystemConfig.isCharge comes from checkChargeing or from another screen. When
                    // it is set, the stored order fields go to the charging screen; otherwise the
                    // QR scanner opens.
                    if (SystemConfig.isCharge) {
                        it = new Intent(NewMainActivity.this, NewChargeringActivity3.class);
                        it.putExtra("serialNumber", tmpSerialNumber);
                        it.putExtra("cardUserID", tmpCardUserID);
                        it.putExtra("poleCode", deviceNo);
                        it.putExtra("operatorId", operatorId);
                    } else {
                        it = new Intent(NewMainActivity.this, NewQRCodeActivity.class);
                    }
                    startActivity(it);
                } else {
                    currentTab = tab.getPosition();
                }

                switch (tab.getPosition()) {
                    case 0:
                        if (!isFrist) {
                            PointClickProcessor.getInstance().send("首页");
                            PointClickProcessor.getInstance().send("首页", "底部", "首页");
                        }
                        if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                            layout_location.setVisibility(View.VISIBLE);
                            btn_location.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        time = (long) SharedPreferencesUtil.get("IntervalTime", 0L);
                        // The window is 24*60*60*1000 = 86,400,000 ms. With the default of 0 the
                        // first visit always asks. A request at time T is not repeated on a visit
                        // at T+23h, but is repeated at T+24h.
                        if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION") && System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {

                            SharedPreferencesUtil.save("IntervalTime", System.currentTimeMillis());
                            ActivityCompat.requestPermissions(NewMainActivity.this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 8);
                            setPopShow(true);
                        }
                        // The map tab always hides the floating button, whether or not a request
                        // was made.
                        layout_location.setVisibility(View.GONE);
                        btn_location.setVisibility(View.GONE);
                        PointClickProcessor.getInstance().send("首页", "底部", "地图");
                        break;
                    case 2:

                        if (!SystemConfig.isCharge) {
                            PointClickProcessor.getInstance().send("首页", "底部", "扫码充电");
                        } else {
                            PointClickProcessor.getInstance().send("首页", "底部", "充电中");
                        }
                        break;
                    case 3:

                        PointClickProcessor.getInstance().send("资讯列表页", "列表页");
                        PointProcessor.getInstance().send("资讯", "全国", "资讯页", "pv");

                        PointClickProcessor.getInstance().send("首页", "底部", "资讯");
                        layout_location.setVisibility(View.GONE);
                        btn_location.setVisibility(View.GONE);

                        break;
                    case 4:

                        PointClickProcessor.getInstance().send("我的");
                        PointClickProcessor.getInstance().send("首页", "底部", "我的");
                        layout_location.setVisibility(View.GONE);
                        btn_location.setVisibility(View.GONE);
                        break;
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {

            }

            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Showing posts poprun 200 ms later. Hiding both dismisses the pop and removes a pending
     * poprun, so a result that arrives within 200 ms leaves no pop behind.
     */
    public void setPopShow(boolean isShow) {
        if (isShow) {
            handler.postDelayed(poprun, 200l);
        } else {
            pop.dismiss();
            handler.removeCallbacks(poprun);
        }
    }

    private void initAnim() {
        rotate_ol = AnimationUtils.loadAnimation(this,
                R.anim.rotate_scan_ol);
        rotate_inl = AnimationUtils.loadAnimation(this,
                R.anim.rotate_scan_inl);
    }

    /**
     * Must run after initView. The fragment list order is the page and tab order, and the pager
     * adapter and tab views are built from it.
     */
    private void initData() {

        homeFragment = new HomeFragment();
        mapFragment = new MapFragment();
        blankFragment = new BlankFragment();
        inforFragment = new NewInformationFragment();
        mineFragment = new NewMineFragment();
        fragmentArrayList.add(homeFragment);
        fragmentArrayList.add(mapFragment);
        fragmentArrayList.add(blankFragment);
        fragmentArrayList.add(inforFragment);
        fragmentArrayList.add(mineFragment);

        // The entry under key "1015" turns on the alternate icons only when both its status and
        // extranote status equal "1"; a missing entry keeps the default set.
        NewAdvert.activity movableBean = MovableBean.getInstance().getMovableBeans().get("1015");
        if (movableBean != null) {
            LogUtils.d(movableBean.toString());
            if (movableBean.getMovableStatus().equals("1") && movableBean.getMovableExtranoteStatus().equals("1")) {
                isSpring = true;
            }
        }
        // Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page is resumed.
        MyPageAdapter adapter = new MyPageAdapter(this.getSupportFragmentManager(), 1);
        this.viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt(i) below
        // returns a tab for all five indices.
        this.tabLayout.setupWithViewPager(this.viewPager);

        for (int i = 0; i < titles.length; i++) {
            View view = LayoutInflater.from(NewMainActivity.this).inflate(R.layout.tab_main, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

            // The scan tab keeps its views in fields, because checkChargeing and onResume later
            // swap its icon, start the rotations and change its caption.
            if (i == 2) {
                iv_icon_cnt = (ImageView) view.findViewById(R.id.iv_icon_cnt);
                iv_icon_scan_bg = (ImageView) view.findViewById(R.id.iv_icon_scan_bg);
                iv_icon_cnt_bg = (ImageView) view.findViewById(R.id.iv_icon_cnt_bg);
                iv_icon_cnt_inl = (ImageView) view.findViewById(R.id.iv_icon_cnt_inl);
                dynamicsView = (ChargingDynamicsView) view.findViewById(R.id.dynamics_scan);
                tv_title_cnt = (TextView) view.findViewById(R.id.tv_title_cnt);

                iv_icon_cnt.setImageDrawable(getResources().getDrawable(isSpring ? icons_spring[i] : icons[i]));
                tv_title_cnt.setText(titles[i]);

                iv_icon_scan_bg.setVisibility(View.VISIBLE);
                if (isSpring) {
                    iv_icon_cnt_bg.setImageResource(R.drawable.home_chg_cnt_spring);
                    iv_icon_cnt_inl.setImageResource(R.drawable.home_chg_inl_spring);
                    dynamicsView.setIsSpring(isSpring);
                }

            } else {
                if (isSpring) {
                    iv_icon.setImageDrawable(getResources().getDrawable(icons_spring[i]));
                } else {
                    iv_icon.setImageDrawable(getResources().getDrawable(icons[i]));
                }
                tv_title.setText(titles[i]);
            }

            this.tabLayout.getTabAt(i).setCustomView(view);
        }
        // When logged in at start, the stored order is fetched now; otherwise onNewIntent with
        // "login" or onActivityResult does it later.
        if (App.getContext().isLogin()) {
            this.initAppData();
        }
        isPermissions = (boolean) SharedPreferencesUtil.get("isPermissionsFrist", true);
    }

    /**
     * Sends the built-in version string to the server and compares it with the reported latest
     * version. Only a compareVersion result of -1 opens a dialog; the kind of dialog depends on
     * the upgrade method text.
     */
    private void initupData() {

        final ParametRequest request = new ParametRequest();
        request.setAppType("android");
        request.setVersion("4.2.24");

        new AsyncTask<Void, Void, ParametersRes>() {
            protected ParametersRes doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().selectParameterNew(request);
            }

            protected void onPostExecute(ParametersRes s) {
                if (s != null) {

                    String responsecode = s.getResponsecode();
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        URL = s.getData().getPacketUrl();
                        version = s.getData().getVersionNumber();
                        // The package URL is saved under "download" on every normal response, even
                        // when no upgrade is offered.
                        SharedPreferencesUtil.save("download", URL);
                        int version_cpr = VersionUtils.compareVersion("4.2.24", version);
                        if (version_cpr == -1) {
                            // The first method string opens a dismissible upgrade dialog and the
                            // second a non-cancelable alert. Both bind InstallService, whose
                            // connection starts the download from URL.
                            if (s.getData().getUpgradeMethod().equals("建议升级")) {
                                prompt = true;
                                dialogUp = new UpGradeDialog(NewMainActivity.this);
                                dialogUp.builder().setTitle(version).setMsg(s.getData().getUpdateContent()).setSize(s.getData().getPacketSize())
                                        .setPositiveButton("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent service = new Intent(NewMainActivity.this, InstallService.class);
                                                bindService(service, serviceConnection, BIND_AUTO_CREATE);

                                            }
                                        }).show();
                            } else if (s.getData().getUpgradeMethod().equals("强制升级")) {
                                prompt = false;
                                dialog = new AlertDialog(NewMainActivity.this);
                                dialog.builder().setTitle("提示").setCancelable(false).setCanceledOnTouchOutside(false).setMsg(s.getData().getEnforceContent())
                                        .setPositiveButton("下载", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent service = new Intent(NewMainActivity.this, InstallService.class);
                                                bindService(service, serviceConnection, BIND_AUTO_CREATE);

                                            }
                                        }).show();
                            }
                        }
                    } else {
                        String responsedesc = s.getResponsedesc();
                        String responsecodeDesc = ResponseCodeType.getDescByCode(responsecode, responsedesc);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Once InstallService binds, it shows a progress dialog titled with the server version, hooks
     * the download progress into it and starts downloading URL. The dialog's button then hands the
     * downloaded package to the system installer.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ProgressDialog dialogp = new ProgressDialog(NewMainActivity.this);
            dialogp.builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setTitle(version).setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The installer reads the package from this fixed file in the app's private
                    // files directory.
                    String path = NewMainActivity.this.getFilesDir().getAbsolutePath() + "/NewChargeSysavio.apk";
                    LogUtils.d("result::success");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//Granting temporary permission to provide the content URI
                        Uri apkUri = FileProvider.getUriForFile(NewMainActivity.this, "com.sysavio.icharge.fileProvider", file);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive"); // setting intent data
                    } else {
                        Uri uri = Uri.fromFile(file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                    LogUtils.d("result::success");

                    // Only the optional-upgrade path closes the dialog; on the forced path it
                    // stays open.
                    if (prompt) {
                        dialogp.dismiss();
                    }
                }
            }).show();
            InstallService.MsgBinder binder = (InstallService.MsgBinder) service;
            InstallService myService = binder.getService();
            myService.setListener(new InstallService.upGradeProgress() {
                @Override
                public void onProgress(long downloaded, long total) {
                    // A worked example: 5,000,000 of 20,000,000 bytes gives 25 percent and
                    // "5MB/20MB". The MB values use long division by 1,000,000, so 2,500,000 bytes
                    // shows as 2MB.
                    int progress_download = (int) (downloaded * 100 / total);

                    DecimalFormat df = new DecimalFormat("0.#");                   //使用 Dcimal 格式化输出
                    long down = downloaded / 1000000;
                    long Total = total / 1000000;
                    dialogp.setMsg(df.format(down) + "MB" + "/" + df.format(Total) + "MB");
                    dialogp.setProgress_download(progress_download);
                }
            });
            myService.startDownLoad(URL);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with initReceiver.
        unregisterReceiver(this.receiver);
    }

    /**
     * Only back-key presses are handled here. With no map marker window and both map filter views
     * gone, it asks to exit; otherwise it closes whichever of those overlays is open. It returns
     * false without calling super for back, so the default back handling never runs. Other keys go
     * to super, but the method still returns false. Any exception is printed and also ends in
     * false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 监控/拦截/屏蔽返回键

                if (mapFragment.markWindow == null && mapFragment.filter_background.getVisibility() == View.GONE && mapFragment.filter_pop.getVisibility() == View.GONE) {
                    new AlertDialog(NewMainActivity.this).builder().setTitle("提示").setMsg("是否退出充电圈？").setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exiting clears the stored "ispaid" value and resets
                            // MessageReceiver.type, undoing the true set in onCreate.
                            SharedPreferencesUtil.remove("ispaid");
                            finish();
                            MessageReceiver.type = false;
                        }
                    }).show();
                    return false;
                } else {
                    if (mapFragment.markWindow != null && mapFragment.markWindow.isShowing()) {
                        mapFragment.markWindow.dismiss();
                        // Clearing the reference matters, because the null check above decides
                        // between the exit dialog and closing overlays on the next press.
                        mapFragment.markWindow = null;
                    }
                    if (mapFragment.filter_background.getVisibility() == View.VISIBLE) {
                        mapFragment.filter_background.setVisibility(View.GONE);
                    }
                    if (mapFragment.filter_pop.getVisibility() == View.VISIBLE) {
                        mapFragment.filter_pop.setVisibility(View.GONE);
                    }
                    return false;
                }
            } else {
                super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Last "flag" extra from onNewIntent; onPause clears it after the "PolesDetailActivity" case.
     */
    private String flag;

    /**
     * Dispatches on the "flag" extra. "PolesDetailActivity" stores the order extras and opens
     * NewChargeringActivity2, "login" reloads the order and the mine fragment, and "city"
     * refreshes the home and info fragments. Any other value does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        this.setIntent(intent);
        flag = getIntent().getStringExtra("flag");
        if ("PolesDetailActivity".equalsIgnoreCase(flag)) {
            String tempserialNumber = getIntent().getStringExtra("serialNumber");
            String temptmpCardUserID = getIntent().getStringExtra("cardUserID");
            String tempdeviceNo = getIntent().getStringExtra("poleCode");
            String tempoperatorId = getIntent().getStringExtra("operatorId");
            Intent it = new Intent(this, NewChargeringActivity2.class);
            // The serial number replaces the stored one only when non-empty; the other extras
            // replace theirs whenever they are non-null.
            if (tempserialNumber != null && !TextUtils.isEmpty(tempserialNumber)) {
                it.putExtra("serialNumber", tempserialNumber);
                tmpSerialNumber = tempserialNumber;
            }
            if (temptmpCardUserID != null) {
                it.putExtra("cardUserID", temptmpCardUserID);
                tmpCardUserID = temptmpCardUserID;
            }
            if (tempdeviceNo != null) {
                it.putExtra("poleCode", tempdeviceNo);
                deviceNo = tempdeviceNo;

            }
            if (tempoperatorId != null) {
                it.putExtra("operatorId", tempoperatorId);
                operatorId = tempoperatorId;
            } else {
                // A missing operatorId is stored as "" so chargerProgress picks the
                // getChargeingSoc poll.
                operatorId = "";
            }

            startActivity(it);
        } else if ("login".equalsIgnoreCase(flag)) {
            if (App.getContext().isLogin()) {
                initAppData();
                mineFragment.initData();
            }
        } else if ("city".equalsIgnoreCase(flag)) {
            homeFragment.initData();
            inforFragment.initData();
        }
    }

    /**
     * Asks the server for this user's app parameters and takes the first entry with key
     * "CardUserId" as the current order, then checks its state. With no such entry, a null list or
     * a non-normal code, the order fields stay unchanged and no check runs.
     */
    private void initAppData() {
        ParameterRequest req = new ParameterRequest();
        // Assumes a logged-in user; both callers check isLogin first.
        req.uid = App.getContext().getUser_2().userID;
        req.appid = "Charging_Android";
        new AsyncTask<Void, Void, ParameterResponse>() {
            protected ParameterResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getAppParameter(req);
            }

            protected void onPostExecute(ParameterResponse s) {
                if (s != null) {
                    String responsecode = s.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        List<ParameterResponse.AppConfigs> appConfigs = s.appConfigs;
                        if (appConfigs == null) {
                            return;
                        }

                        for (ParameterResponse.AppConfigs config : appConfigs) {
                            if (config.parameterKey.equals("CardUserId")) {
                                tmpCardUserID = config.parameterValue;
                                tmpSerialNumber = config.chargeOrderId;
                                operatorId = config.operatorId;
                                deviceNo = config.deviceNo;
                                timedOrder = config.timedOrder;
                                checkChargeing(tmpCardUserID);
                                break;
                            }
                        }

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Asks for the state of the stored order. Only order state "10001" sets isCharge, animates the
     * middle tab, starts the SOC poll and offers to open the charging screen. Any other state, or
     * a null response, clears isCharge. A non-normal response code leaves it as it was.
     */
    private void checkChargeing(String cardUserID) {
        if (cardUserID == null) {
            return;
        }

        final OrderStateRequest orderStateRequest = new OrderStateRequest();
        orderStateRequest.timedOrder = timedOrder;
        orderStateRequest.chargeOrderId = tmpSerialNumber;
        new AsyncTask<Void, Void, OrderStateResponse>() {
            protected OrderStateResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getOrderState(orderStateRequest);
            }

            protected void onPostExecute(OrderStateResponse s) {
                if (s != null) {
                    String responsecode = s.responsecode;
                    if (null == responsecode || !ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    } else {
                        if (s.orderState.equals("10001")) {
                            SystemConfig.isCharge = true;

                            NewMainActivity.this.iv_icon_cnt.setImageDrawable(getResources().getDrawable(R.drawable.home_chg_ol));
                            NewMainActivity.this.iv_icon_cnt_bg.setVisibility(View.VISIBLE);
                            NewMainActivity.this.iv_icon_cnt_inl.setVisibility(View.VISIBLE);
                            NewMainActivity.this.dynamicsView.setVisibility(View.VISIBLE);
                            NewMainActivity.this.iv_icon_cnt.startAnimation(rotate_ol);
                            NewMainActivity.this.iv_icon_cnt_inl.startAnimation(rotate_inl);
                            // A non-empty order number from the server replaces the stored serial
                            // number, so the polls and the charging screen use it from here on.
                            if (!TextUtils.isEmpty(s.orderNo))
                                tmpSerialNumber = s.orderNo;
                            dynamicsView.scale();
                            tv_title_cnt.setText("正在充电");
                            // Runs the first poll at once; each poll then reschedules itself 60
                            // seconds later until onPause removes it.
                            handler.post(chargerProgress);

                            dialog = new AlertDialog(NewMainActivity.this);
                            dialog.builder().setTitle("充电提示").setMsg("您有一个正在充电的订单，是否去查看？").setPositiveButton("立即前往",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent it = new Intent(NewMainActivity.this, NewChargeringActivity3.class);
                                            it.putExtra("serialNumber", tmpSerialNumber);
                                            // Passes the cardUserID argument, not the field; both
                                            // come from the same config entry in initAppData.
                                            it.putExtra("cardUserID", cardUserID);
                                            it.putExtra("poleCode", deviceNo);
                                            it.putExtra("operatorId", operatorId);
                                            startActivity(it);
                                        }
                                    }).setNegativeButton("以后再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {
                            SystemConfig.isCharge = false;
                        }
                    }
                } else {
                    SystemConfig.isCharge = false;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * SOC poll for orders that have an operatorId. It sends the stored order number, device and
     * operator, and reads SOC from the first order group only.
     */
    private void getChargeingSocHLHT() {
        final ChargeStartHLHTRequest request = new ChargeStartHLHTRequest();
        request.orderNo = tmpSerialNumber;
        request.deviceNo = deviceNo;
        request.operatorId = operatorId;
        new AsyncTask<Void, Void, ChargeingProgressHLHTResponse>() {
            protected ChargeingProgressHLHTResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().chargeingProgressHLHT(request);
            }

            protected void onPostExecute(ChargeingProgressHLHTResponse s) {
                if (s != null) {
                    String responsecode = s.responsecode;
                    if (null == responsecode || !ResponseCodeType.Normal.getCode().equals(responsecode)) {

                    } else if (s.orderGroup != null && !s.orderGroup.isEmpty()) {
                        List<ChargeingProgressResponse.OrderGroup> orderGroup = s.orderGroup;
                        ChargeingProgressResponse.OrderGroup orderGroup_ = orderGroup.get(0);

                        if (!TextUtils.isEmpty(orderGroup_.SOC)) {
                            // SOC values "N/A" and "255" are skipped, so the view keeps its last
                            // value; any other non-empty value goes through Integer.parseInt.
                            if (!orderGroup_.SOC.equals("N/A") && !orderGroup_.SOC.equals("255")) {
                                dynamicsView.setSoc(Integer.parseInt(orderGroup_.SOC));
                            }
                        }
                    }
                }
                // Reschedules whatever the outcome, including a null or failed response, so
                // polling continues until onPause removes the callback.
                handler.postDelayed(chargerProgress, 60000);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Created during field initialization while the activity is built on the main thread, so
     * posted runnables run on the main looper.
     */
    Handler handler = new Handler();
    /**
     * Picks the poll by operatorId. For example, after onNewIntent stores "" it calls
     * getChargeingSoc with tmpCardUserID; any non-empty value calls getChargeingSocHLHT.
     */
    Runnable chargerProgress = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(operatorId)) {
                getChargeingSoc(tmpCardUserID);
            } else {
                getChargeingSocHLHT();
            }


        }
    };

    /**
     * SOC poll for orders without an operatorId. A null cardUserID returns without rescheduling,
     * which ends the polling chain. The request also sends the logged-in user's ID.
     */
    private void getChargeingSoc(final String cardUserID) {
        if (cardUserID == null) {
            return;
        }
        final ChargeingProgressRequest request = new ChargeingProgressRequest();
        request.cardUserID = cardUserID;
        request.chargeOrderId = tmpSerialNumber;
        request.deviceNo = deviceNo;
        request.userID = App.getContext().getUser_2().userID;
        new AsyncTask<Void, Void, ChargeingProgressResponse>() {
            protected ChargeingProgressResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().chargeingProgress(request);
            }

            protected void onPostExecute(ChargeingProgressResponse s) {
                if (s != null) {
                    String responsecode = s.responsecode;
                    if (null == responsecode || !ResponseCodeType.Normal.getCode().equals(responsecode)) {

                    } else if (s.orderGroup != null && !s.orderGroup.isEmpty()) {

                        List<ChargeingProgressResponse.OrderGroup> orderGroup = s.orderGroup;

                        // Same SOC rules as the other poll: only the first order group is read,
                        // and empty, "255" and "N/A" values leave the view as it was.
                        if (!TextUtils.isEmpty(orderGroup.get(0).SOC)) {
                            if (!orderGroup.get(0).SOC.equals("255") && !orderGroup.get(0).SOC.equals("N/A")) {
                                dynamicsView.setSoc(Integer.parseInt(orderGroup.get(0).SOC));
                            }
                        }
                    }
                }
                handler.postDelayed(chargerProgress, 60000);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Redraws the middle tab from SystemConfig.isCharge, which another screen may have changed,
     * and restarts the SOC poll that onPause stopped. It also sends page events, finishes the
     * location flow started from settings and may prompt for notification permission.
     */
    @Override
    protected void onResume() {
        super.onResume();


        // While charging, it switches to the charging icon with both rotations, makes the dynamics
        // view visible in charging mode and starts the poll immediately.
        if (SystemConfig.isCharge) {
            iv_icon_cnt.setImageDrawable(getResources().getDrawable(R.drawable.home_chg_ol));
            iv_icon_cnt_bg.setVisibility(View.VISIBLE);
            iv_icon_cnt_inl.setVisibility(View.VISIBLE);
            dynamicsView.setVisibility(View.VISIBLE);
            iv_icon_cnt.startAnimation(rotate_ol);
            iv_icon_cnt_inl.startAnimation(rotate_inl);
            dynamicsView.setType(true);
            dynamicsView.scale();
            tv_title_cnt.setText("正在充电");
            handler.post(chargerProgress);
        } else {
            // When not charging, it restores the scan icon for the current icon set and stops the
            // rotations left from a previous charging state.
            if (isSpring) {
                iv_icon_cnt.setImageDrawable(getResources().getDrawable(R.drawable.tab_spring_scan));
            } else {
                iv_icon_cnt.setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_cnt));
            }
            iv_icon_cnt.clearAnimation();
            iv_icon_cnt_inl.clearAnimation();
            tv_title_cnt.setText("扫码充电");
            iv_icon_cnt_bg.setVisibility(View.GONE);
            iv_icon_cnt_inl.setVisibility(View.GONE);
            dynamicsView.setVisibility(View.GONE);
            dynamicsView.setType(false);


        }

        // The first home page event is sent here, and clearing isFrist lets later tab-0 selections
        // send their own events.
        if (currentTab == 0) {
            PointClickProcessor.getInstance().send("首页");

            isFrist = false;
        }
        if (currentTab == 4) {
            PointClickProcessor.getInstance().send("我的");
            mineFragment.startProgress();
        }
        LogUtils.d("onResume----------location:" + isSkip);

        // Applies only when the user went to settings from the home tab's dialog and came back
        // with coarse location granted. It resets the denial flag, starts map location and hides
        // the button.
        if (isSkip && !lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            isSkip = false;
            SharedPreferencesUtil.save("isPermissionsFrist", true);
            mapFragment.startLoction();
            layout_location.setVisibility(View.GONE);
            btn_location.setVisibility(View.GONE);

        }
        //处理开启推送
        boolean isOpenMissage = (boolean) SharedPreferencesUtil.get("isMissagePermissions", true);
        // While the "isMissagePermissions" setting is true and notifications are disabled, the
        // dialog appears at most once per 86,400,000 ms, measured from the stored
        // "IntervalMissageTime".
        if (isOpenMissage) {
            boolean enabled = CheckPermissionUtils.checkNotificationPermission(this);
            long time = (long) SharedPreferencesUtil.get("IntervalMissageTime", 0L);
            if (!enabled && System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                SharedPreferencesUtil.save("IntervalMissageTime", System.currentTimeMillis());

                new MissagePermissionDialog(this).builder().show();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // After a return from the pole-details flow, the mine fragment rechecks login once and the
        // flag is cleared so this runs only once.
        if ("PolesDetailActivity".equalsIgnoreCase(flag)) {
            mineFragment.initisLogin();

            flag = "";
        }
        // Stops any pending SOC poll while the screen is hidden; onResume posts it again if still
        // charging.
        handler.removeCallbacks(chargerProgress);


    }

    /**
     * Fetches the city list. A null response shows a toast, and a null list returns silently. On a
     * normal code it gives the list to the home fragment, refreshes the info fragment and
     * broadcasts "com.charger.location.UPDATA".
     */
    public void station() {
        // A one-element array lets the anonymous task store the response in a local that must stay
        // effectively final.
        final CityResponse[] response = new CityResponse[1];

        new AsyncTask<Void, Void, CityResponse>() {
            protected CityResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().GetCityInfo();
            }

            protected void onPostExecute(CityResponse s) {
                response[0] = s;
                if (response[0] == null) {
                    ToastUtil.show(NewMainActivity.this, "服务器响应异常");
                    return;
                }

                if (response[0].cityList == null) return;

                String responsecode = response[0].responsecode;

                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

                    homeFragment.getStations(true, s.cityList);
                    inforFragment.initData();
                    Intent it_ = new Intent();
                    it_.setAction("com.charger.location.UPDATA");
                    sendBroadcast(it_);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * "com.changer.start" replaces all four order fields with the extras, so a missing extra
     * becomes null. The other registered action, "com.charger.location.my", hides the location
     * button and starts map location.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("Action::" + intent.getAction());
            if (intent.getAction().equals("com.changer.start")) {

                tmpSerialNumber = intent.getStringExtra("serialNumber");
                tmpCardUserID = intent.getStringExtra("cardUserID");
                deviceNo = intent.getStringExtra("poleCode");
                operatorId = intent.getStringExtra("operatorId");
                LogUtils.d("tmpSerialNumber::" + tmpSerialNumber);
                LogUtils.d("tmpCardUserID::" + tmpCardUserID);
                LogUtils.d("deviceNo::" + deviceNo);
                LogUtils.d("operatorId::" + operatorId);

            } else {
                layout_location.setVisibility(View.GONE);
                btn_location.setVisibility(View.GONE);
                mapFragment.startLoction();

            }
        }
    };

    /**
     * Serves the fixed fragments built in initData, so page i is always fragmentArrayList.get(i)
     * and its title is titles[i].
     */
    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

    }

    /**
     * Forwards to the map fragment, which must already exist because initData built it.
     */
    public void startLoction() {
        mapFragment.startLoction();
    }

    public void setCity(String currentCity) {
        mapFragment.setCity(currentCity);
    }

    /**
     * Hides and cancels the overlay first. For request code 8 it then checks the actual
     * coarse-location state rather than grantResults. Granted starts map location, hides the
     * button and resets the flag; denied stores false and shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setPopShow(false);
        switch (requestCode) {
            case 8: {

                if (!lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                    mapFragment.startLoction();
                    layout_location.setVisibility(View.GONE);
                    btn_location.setVisibility(View.GONE);
                    SharedPreferencesUtil.save("isPermissionsFrist", true);
                } else {
                    SharedPreferencesUtil.save("isPermissionsFrist", false);
                    showLocationDialog();
                }

            }
        }

    }

    /**
     * Explains why location is needed and offers app settings. Tracking is filed under the home
     * page when currentTab is 0 and under the map page otherwise. Only the home-tab path sets
     * isSkip, so onResume's automatic location start follows only that path.
     */
    private void showLocationDialog() {
        new HomeDialog(this).builder().setIcon(R.drawable.pup_pic_psit).setTitle("没有开启位置权限").setMsg("开启后获取定位信息，用于推荐附近的充电站，提示目的地距离信息")
                .setNegativeButton("以后再说", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (currentTab == 0) {
                            PointClickProcessor.getInstance().send("首页", "定位托盘", "以后再说");
                        } else {
                            PointClickProcessor.getInstance().send("地图页", "定位托盘", "以后再说");
                        }
                    }
                }).setPositiveButton("去开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 0) {
                    isSkip = true;
                    PointClickProcessor.getInstance().send("首页", "定位托盘", "去开启");
                } else {
                    PointClickProcessor.getInstance().send("地图页", "定位托盘", "去开启");
                }
                NewMyPermissionUtil.openAppDetailSetting(NewMainActivity.this);
            }
        }).show();
    }

    /**
     * A result code of 200 while logged in reloads the stored order and the mine fragment's data,
     * the same as a "login" intent in onNewIntent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200 && App.getContext().isLogin()) {
            initAppData();
            mineFragment.initData();
        }
    }
}
