/*
 * Hosts the app's main screen: a bottom RadioGroup switches the map, information and mine
 * fragments inside one container, and a middle button opens either the charging screen or the QR
 * scanner. On creation it fetches app parameters, which drive a version-update prompt and a
 * one-time forced logout. When logged in, it also fetches the user's config to find a card user ID
 * and starts polling for an ongoing charge. Polling runs through the chargerProgress Runnable on
 * handler, which calls checkChargeing; count is the remaining attempt budget, and each
 * non-charging result decrements it and reposts after 30 seconds. tmpSerialNumber, tmpCardUserID
 * and deviceNo are shared by onNewIntent, initData, the poll results and the middle tab, which
 * passes them to ChargeringActivity.
 */
package com.sysavio.icharge.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.MessageReceiver;
import com.sysavio.icharge.service.request.OrderStateRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest2;
import com.sysavio.icharge.service.request.terrace.ParametRequest;
import com.sysavio.icharge.service.request.terrace.ParameterRequest;
import com.sysavio.icharge.service.response.OrderStateResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.ParameterResponse;
import com.sysavio.icharge.service.response.terrace.ParametersRes;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.VersionUtils;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.fragment.InformationFragment;
import com.sysavio.icharge.view.fragment.MapFragment;
import com.sysavio.icharge.view.fragment.MineFragment;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.List;
import java.util.Timer;

public class MainActivity extends FragmentActivity {
    private RadioGroup rg;
    /**
     * foot_second is bound to the foot_scann view. Its icon and text are swapped between the
     * charge and scan looks by onResume and by every poll result.
     */
    private RadioButton foot_first, foot_second, foot_chargegroup, foot_mine;
    /**
     * Both drawables are loaded once with explicit bounds, because setCompoundDrawables draws a
     * drawable only within the bounds already set on it.
     */
    private Drawable drawableCharge, drawableSacnn;
    private FragmentManager fm;
    private AlertDialog dialog;
    private PopupWindow searchWindow;
    private MapFragment mapFragment;
    private MineFragment mineFragment;
    private InformationFragment inforFragment;
    /**
     * Tags given to each fragment when it is added to the R.id.fra_show container.
     */
    private final String mapFragmentTag = "map";
    private final String mineFragmentTag = "mine";
    private final String InforFragmentTag = "information";
    /**
     * Download address from the parameter response. Both download buttons read it after the async
     * call has filled it in.
     */
    private String URL;
    /**
     * Card user ID from the user's app config or from a PolesDetailActivity intent. A null value
     * makes checkChargeing and checkChargeing2 return without a request.
     */
    private String tmpCardUserID = null;
    /**
     * Current charge order ID. It is sent in poll requests, replaced by the first order number a
     * progress response returns, and passed to ChargeringActivity.
     */
    private String tmpSerialNumber = null;
    /**
     * Pole/device code passed to ChargeringActivity as "poleCode" and sent in the non-check
     * progress request.
     */
    private String deviceNo = null;
    private boolean isFirst = false;
    private Timer timer = new Timer();
    /**
     * Request object reused by initupData. Its app type and version are set before each send.
     */
    ParametRequest pr = new ParametRequest();
    Handler handler = new Handler();
    /**
     * Remaining poll attempts. 0 means polling is stopped, and Normal responses arriving at 0 are
     * ignored so that no charging dialog appears after cancellation.
     */
    int count = 0;
    /**
     * Each run polls with whatever tmpCardUserID holds at that moment, not the value at the time
     * it was posted.
     */
    Runnable chargerProgress = new Runnable() {
        @Override
        public void run() {
            checkChargeing(tmpCardUserID);
        }
    };
    /**
     * Any "com.charger.progress" broadcast cancels the pending poll and zeroes count. A request
     * already in flight then hits the count == 0 early return in its Normal branch.
     */
    BroadcastReceiver chargerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.removeCallbacks(chargerProgress);
            count = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Set to true while this activity is alive. The exit confirmation in dispatchKeyEvent sets
        // it back to false.
        com.sysavio.icharge.service.MessageReceiver.type = true;
        drawableCharge = getResources().getDrawable(R.drawable.btn_men_03_selector);
        drawableSacnn = getResources().getDrawable(R.drawable.btn_men_02_selector);
        // Bounds are the drawable's minimum size, so the icon keeps its natural dimensions when
        // attached above the button text.
        drawableCharge.setBounds(0, 0, drawableCharge.getMinimumWidth(), drawableCharge.getMinimumHeight()); // 设置边界
        drawableSacnn.setBounds(0, 0, drawableSacnn.getMinimumWidth(), drawableSacnn.getMinimumHeight()); // 设置边界
        rg = (RadioGroup) findViewById(R.id.main_radio);
        foot_first = (RadioButton) findViewById(R.id.foot_first);
        foot_second = (RadioButton) findViewById(R.id.foot_scann);
        foot_chargegroup = (RadioButton) findViewById(R.id.foot_chargegroup);
        foot_mine = (RadioButton) findViewById(R.id.foot_mine);

        // The map fragment is added at start, so mapFragment is non-null before any back key
        // reaches dispatchKeyEvent.
        fm = getSupportFragmentManager();
        mapFragment = new MapFragment();
        fm.beginTransaction().add(R.id.fra_show, mapFragment, mapFragmentTag).commit();
        // The listener is attached before any fragment switching. initData runs only when logged
        // in, because it reads the user ID from the logged-in user.
        initEvent();
        initupData();
        if (App.getContext().isLogin()) {
            initData();
        }
        // 注册广播接收器接收充电进度
        registerReceiver(chargerReceiver, new IntentFilter("com.charger.progress"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chargerReceiver);
    }

    /**
     * Fetches server parameters on a background thread. On the UI thread it saves the download
     * URL, may force a one-time logout, and may show an update dialog based on the upgrade mode.
     */
    private void initupData() {
        pr.setAppType("android");
        // The same version string is compared against the server version below, so both literals
        // must change together.
        pr.setVersion("4.2.24");
        // 获取当前版号
        new AsyncTask<Void, Void, ParametersRes>() {

            @Override
            protected ParametersRes doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().selectParameter(pr);
            }

            @Override
            protected void onPostExecute(ParametersRes param) {
                if (param != null) {
                    String code = param.getResponsecode();
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        URL = param.getNw_Android_url();
                        SharedPreferencesUtil.save("download", URL);
                        // 判断是否先整改
                        if (param.getNw_new_isEnable().equals("0")) {
                            String change = param.getReconfiguration();
                            // split always yields at least one element, so an empty
                            // reconfiguration string counts as length 1.
                            String[] cityCodes = change.split(",");
                            boolean isExit = (boolean) SharedPreferencesUtil.get("isExit", false);
                            int len_change = (int) SharedPreferencesUtil.get("citysLength", 0);
                            // 如果参数的城市编码和整改城市编码数量改变，重新进行退出
                            if (cityCodes.length != len_change) {
                                SharedPreferencesUtil.save("citysLength", cityCodes.length);
                                isExit = false;
                            }
                            // Clears the stored login keys, turns off the "Check" preference, and
                            // installs a fresh User whose type is "Restructure" as the current
                            // user.
                            if (!isExit) {
                                SharedPreferencesUtil.save("isExit", true);
                                User user = new User();
                                SharedPreferencesUtil.remove("userID");
                                SharedPreferencesUtil.remove("token");
                                SharedPreferencesUtil.remove("mobilephone");
                                SharedPreferencesUtil.remove("type");
                                SharedPreferencesUtil.remove("passwordLogo");
                                SharedPreferencesUtil.remove("loginName");
                                SharedPreferencesUtil.remove("custId");
                                SharedPreferencesUtil.remove("cityName");
                                SharedPreferencesUtil.remove("cityCode");
                                SharedPreferencesUtil.remove("unitId");
                                SharedPreferencesUtil.remove("unionId");
                                SharedPreferencesUtil.save("Check", false);
                                user.type = "Restructure";
                                App.getContext().setUser(user);
                            }
                        }
                        // 版本更新
                        if (VersionUtils.compareVersion("4.2.24", param.getNw_version()) == -1
                                && param.getPromptBox().equals("1")) { // 比较版本
                            // Upgrade "0" shows the server text only, and both button handlers do
                            // nothing themselves.
                            if (param.getUpgrade().equals("0")) {
                                dialog = new AlertDialog(MainActivity.this);
                                dialog.builder().setTitle("提示").setMsg(param.getArticle())
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                return;

                                            }
                                        }).setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                return;
                                            }
                                        }).show();
                            } else if (param.getUpgrade().equals("1")) {
                                dialog = new AlertDialog(MainActivity.this);
                                dialog.builder().setTitle("提示").setMsg(param.getArticle())
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                return;

                                            }
                                        }).setPositiveButton("下载", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new VersionUtils(MainActivity.this, MainActivity.this)
                                                        .DownloadUpgradeApp(URL);

                                            }
                                        }).show();
                            } else if (param.getUpgrade().equals("2")) {
                                // param.getArticle() 提示文案
                                dialog = new AlertDialog(MainActivity.this);
                                dialog.builder().setTitle("提示").setCancelable(false).setMsg(param.getArticle())
                                        .setPositiveButton("下载", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new VersionUtils(MainActivity.this, MainActivity.this)
                                                        .DownloadUpgradeApp(URL);
                                                finish();
                                            }
                                        }).show();
                            }
                        }
                    } else {
                        // For a non-normal response code, the code and description go to
                        // getDescByCode, and its return value is not used here.
                        ResponseCodeType.getDescByCode(code, param.getResponsedesc());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Tab switching: each fragment is created and added on first selection, and later selections
     * only show it and hide the others. Each show and hide is a separate committed transaction.
     */
    private void initEvent() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.foot_first:
                        if (mapFragment == null) {
                            mapFragment = new MapFragment();
                            fm.beginTransaction().add(R.id.fra_show, mapFragment, mapFragmentTag).commit();
                        }
                        if (mapFragment != null) {
                            fm.beginTransaction().show(mapFragment).commit();
                        }
                        if (inforFragment != null) {
                            fm.beginTransaction().hide(inforFragment).commit();
                        }
                        if (mineFragment != null) {
                            fm.beginTransaction().hide(mineFragment).commit();
                        }
                        break;
                    // The middle tab switches no fragment. It opens ChargeringActivity with the
                    // stored order, card and pole values while a charge is flagged, and
                    // QRCodeActivity otherwise. onResume later re-checks the tab of the visible
                    // fragment.
                    case R.id.foot_scann:
                        if (SystemConfig.isCharge) {
                            Intent intent = new Intent(MainActivity.this, ChargeringActivity.class);
                            intent.putExtra("serialNumber", tmpSerialNumber);
                            intent.putExtra("cardUserID", tmpCardUserID);
                            intent.putExtra("poleCode", deviceNo);
                            MainActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, QRCodeActivity.class);
                            MainActivity.this.startActivity(intent);
                        }
                        break;
                    case R.id.foot_chargegroup:
                        if (inforFragment == null) {
                            inforFragment = new InformationFragment();
                            fm.beginTransaction().add(R.id.fra_show, inforFragment, InforFragmentTag).commit();
                        }
                        if (inforFragment != null) {
                            fm.beginTransaction().show(inforFragment).commit();
                        }
                        if (mapFragment != null) {
                            fm.beginTransaction().hide(mapFragment).commit();
                        }
                        if (mineFragment != null) {
                            fm.beginTransaction().hide(mineFragment).commit();
                        }
                        // Records a "pv" event labelled with the information page each time that
                        // tab is selected.
                        PointProcessor.getInstance().send("", "", "资讯页", "pv");
                        break;
                    // The mine fragment is shown after the others are hidden. This is the same end
                    // state as the other tabs, just in a different order.
                    case R.id.foot_mine:
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            fm.beginTransaction().add(R.id.fra_show, mineFragment, mineFragmentTag).commit();
                        }
                        if (mapFragment != null) {
                            fm.beginTransaction().hide(mapFragment).commit();
                        }
                        if (inforFragment != null) {
                            fm.beginTransaction().hide(inforFragment).commit();
                        }
                        if (mineFragment != null) {
                            fm.beginTransaction().show(mineFragment).commit();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Back-key handling. The information fragment gets first refusal. Otherwise, open map overlays
     * are closed one press at a time, and only with none open is the exit dialog shown. This
     * method returns false for every event, and exceptions are printed and swallowed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // If the visible information fragment's onKey returns true, nothing else happens
                // for this press.
                if (inforFragment != null && !inforFragment.isHidden()
                        && inforFragment.onKey(event.getKeyCode(), event)) {
                    // 资讯页已处理返回键
                } else {
                    // Exit is offered only when no search window or map marker window exists and
                    // both filter views are GONE. This relies on mapFragment, created in onCreate,
                    // being non-null.
                    if (searchWindow == null && mapFragment.markWindow == null
                            && mapFragment.filter_background.getVisibility() == View.GONE
                            && mapFragment.filter_pop.getVisibility() == View.GONE) {
                        new AlertDialog(this).builder().setTitle("提示").setMsg("是否退出充电圈？")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        return;

                                    }
                                }).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming exit removes the "ispaid" preference,
                                        // finishes the activity and resets the MessageReceiver
                                        // flag.
                                        SharedPreferencesUtil.remove("ispaid");
                                        finish();
                                        com.sysavio.icharge.service.MessageReceiver.type = false;
                                    }
                                }).show();
                    } else {

                        // The marker window is dismissed and nulled, so the next back press can
                        // reach the exit check.
                        if (mapFragment.markWindow != null && mapFragment.markWindow.isShowing()) {
                            mapFragment.markWindow.dismiss();
                            mapFragment.markWindow = null;
                        }
                        if (mapFragment.filter_background.getVisibility() == View.VISIBLE) {
                            mapFragment.filter_background.setVisibility(View.GONE);
                        }
                        if (mapFragment.filter_pop.getVisibility() == View.VISIBLE) {
                            mapFragment.filter_pop.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Key events other than a back-key press go to the default dispatch, but its
                // result is dropped in favour of the false below.
                super.dispatchKeyEvent(event);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Re-syncs the checked tab with whichever fragment is visible, and refreshes the middle button
     * from SystemConfig.isCharge, which the poll results and other screens may have changed
     * meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checking an already-checked button fires no change, so this reselects the visible tab
        // only after the middle tab left the selection on foot_scann.
        if (mapFragment != null && !mapFragment.isHidden()) {
            foot_first.setChecked(true);
        }
        if (mineFragment != null && !mineFragment.isHidden()) {
            foot_mine.setChecked(true);
        }
        if (inforFragment != null && !inforFragment.isHidden()) {
            foot_chargegroup.setChecked(true);
        }
        if (SystemConfig.isCharge) {
            foot_second.setCompoundDrawables(null, drawableCharge, null, null);
            foot_second.setText(R.string.main_foot_chargegroup);
        } else {
            foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
            foot_second.setText(R.string.main_foot_scann);
        }
        // A serialized "message" extra opens MessageInformActivity, but only while isFirst is
        // true, and that flag is cleared before the launch.
        MessageBean bean = (MessageBean) getIntent().getSerializableExtra("message");
        if (bean != null && isFirst) {
            isFirst = false;
            Intent intent = new Intent(this, MessageInformActivity.class);
            intent.putExtra("message", bean);
            this.startActivity(intent);
        }
        // A true "activity" extra selects the mine tab, and because the intent is re-read on every
        // resume, it does so on each resume.
        if (getIntent().getBooleanExtra("activity", false)) {
            toActivity();
        }
    }

    /**
     * Selects the mine tab. The checked-change listener then performs the fragment switch.
     */
    public void toActivity() {
        foot_mine.setChecked(true);
    }

    /**
     * setIntent makes the new extras visible to getIntent here and to the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String flag = getIntent().getStringExtra("flag");
        // From a pole detail screen, remembers the order, card and pole values and opens
        // ChargeringActivity with them. Only present values overwrite the stored ones.
        if ("PolesDetailActivity".equalsIgnoreCase(flag)) {
            String serialNumber = getIntent().getStringExtra("serialNumber");
            String cardUserID = getIntent().getStringExtra("cardUserID");
            String poleCode = getIntent().getStringExtra("poleCode");
            Intent intent1 = new Intent(MainActivity.this, ChargeringActivity.class);
            // An empty serial number is neither sent nor stored. The earlier value is kept.
            if (serialNumber != null && !TextUtils.isEmpty(serialNumber)) {
                intent1.putExtra("serialNumber", serialNumber);
                tmpSerialNumber = serialNumber;
            }
            if (cardUserID != null) {
                intent1.putExtra("cardUserID", cardUserID);
                tmpCardUserID = cardUserID;
            }
            if (poleCode != null) {
                intent1.putExtra("poleCode", poleCode);
                deviceNo = poleCode;
            }
            MainActivity.this.startActivity(intent1);
        } else if ("login".equalsIgnoreCase(flag) && App.getContext().isLogin()) {
            initData();
            mapFragment.refresh();
        }
    }

    /**
     * Requests the user's app config and scans it for the first "CardUserId" entry. From that
     * entry it either runs the one-shot checkChargeing2 or starts the counted polling loop.
     */
    private void initData() {
        final ParameterRequest req = new ParameterRequest();
        req.uid = App.getContext().getUser_2().userID;
        req.appid = "Charging_Android";
        new AsyncTask<Void, Void, ParameterResponse>() {

            @Override
            protected ParameterResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getAppParameter(req);
            }

            @Override
            protected void onPostExecute(ParameterResponse res) {
                if (res != null) {
                    String code = res.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        List<ParameterResponse.AppConfigs> list = res.appConfigs;
                        // A normal response without configs leaves polling untouched.
                        if (list == null) {
                            return;
                        }
                        for (ParameterResponse.AppConfigs configs : list) {
                            if (configs.parameterKey.equals("CardUserId")) {
                                tmpCardUserID = configs.parameterValue;
                                // When the "ishlht" preference equals "hlht", a single
                                // checkChargeing2 call replaces the polling loop, and count is
                                // left unchanged.
                                if (((String) SharedPreferencesUtil.get("ishlht", "")).equals("hlht")) {
                                    checkChargeing2(tmpCardUserID);
                                    return;
                                }
                                // Attempt budget: 1 makes a single check. With 8, the first check
                                // runs at once and up to 7 more follow at 30 s spacing, about 210
                                // s in all.
                                if (App.isCheck()) {
                                    count = 1;
                                } else {
                                    count = 8;
                                }
                                // Removing first keeps a second initData call, such as after
                                // login, from starting a second poll chain next to the first.
                                handler.removeCallbacks(chargerProgress);
                                if (App.isCheck()) {
                                    // Only in check mode are the order ID and device code taken
                                    // from this config entry. Otherwise the previous values stay.
                                    tmpSerialNumber = configs.chargeOrderId;
                                    deviceNo = configs.deviceNo;
                                }
                                // post runs the first check on the next UI loop turn without
                                // delay.
                                handler.post(chargerProgress);
                                break;
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Resets the attempt budget with the same 1-or-8 rule used in initData.
     */
    private void changeCount() {
        if (App.isCheck()) {
            count = 1;
        } else {
            count = 8;
        }
    }

    /**
     * One poll attempt, queried through one of two endpoints chosen by App.isCheck. A charge found
     * stops polling and shows a prompt. Any other outcome marks not charging, spends one attempt
     * and reposts while attempts remain.
     */
    private void checkChargeing(final String CardUserID) {
        // A null card ID ends polling, since nothing is reposted.
        if (CardUserID == null) {
            return;
        }
        // Check mode asks only for the state of order tmpSerialNumber. The other mode sends card,
        // order, device and user IDs to the progress endpoint.
        if (App.isCheck()) {
            final OrderStateRequest osr = new OrderStateRequest();
            osr.chargeOrderId = tmpSerialNumber;
            new AsyncTask<Void, Void, OrderStateResponse>() {

                @Override
                protected OrderStateResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().getOrderState(osr);
                }

                @Override
                protected void onPostExecute(OrderStateResponse res) {

                    if (res != null) {
                        String code = res.responsecode;
                        if (code != null) {
                            if (ResponseCodeType.Normal.getCode().equals(code)) {
                                // A zero count means a broadcast or an earlier success cancelled
                                // polling while this request was in flight.
                                if (count == 0) {
                                    return;
                                }
                                // "10001" is the only order state this branch treats as charging,
                                // as the inline comment notes. Every other state counts as a
                                // failed attempt.
                                if (res.orderState.equals("10001")) {
                                    // 正在充电中
                                    SystemConfig.isCharge = true;
                                    foot_second.setCompoundDrawables(null, drawableCharge, null, null);
                                    foot_second.setText(R.string.main_foot_chargegroup);
                                    dialog = new AlertDialog(MainActivity.this);
                                    dialog.builder().setTitle("充电提示").setMsg("您有一个正在充电的订单，是否去查看？")
                                            .setPositiveButton("立即前往", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(MainActivity.this,
                                                            ChargeringActivity.class);
                                                    intent.putExtra("serialNumber", tmpSerialNumber);
                                                    intent.putExtra("cardUserID", CardUserID);
                                                    intent.putExtra("poleCode", deviceNo);
                                                    MainActivity.this.startActivity(intent);
                                                }
                                            }).setNegativeButton("以后再说", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            return;

                                        }
                                    }).show();
                                    // Stops polling once the prompt is shown, so the dialog
                                    // appears once per chain.
                                    count = 0;
                                    handler.removeCallbacks(chargerProgress);
                                } else {
                                    SystemConfig.isCharge = false;
                                    foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
                                    foot_second.setText(R.string.main_foot_scann);
                                    // Example: count 8 becomes 7, and the next check runs 30 s
                                    // later. When count falls to 0, no repost happens and polling
                                    // ends.
                                    count--;
                                    if (count > 0) {
                                        handler.postDelayed(chargerProgress, 30 * 1000);
                                    }
                                }
                            }
                        }
                    } else {
                        SystemConfig.isCharge = false;
                        foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
                        foot_second.setText(R.string.main_foot_scann);
                        count--;
                        if (count > 0) {
                            handler.postDelayed(chargerProgress, 30 * 1000);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            final ChargeingProgressRequest request = new ChargeingProgressRequest();
            request.cardUserID = CardUserID;
            request.chargeOrderId = tmpSerialNumber;
            request.deviceNo = deviceNo; // 对应AppParameter中的DeviceNo
            request.userID = App.getContext().getUser_2().userID;
            new AsyncTask<Void, Void, ChargeingProgressResponse>() {

                @Override
                protected ChargeingProgressResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().chargeingProgress(request);
                }

                @Override
                protected void onPostExecute(ChargeingProgressResponse res) {

                    if (res != null) {
                        String code = res.responsecode;
                        // In this mode any Normal response is treated as charging, without
                        // checking an order state.
                        if (code != null && ResponseCodeType.Normal.getCode().equals(code)) {
                            if (count == 0) {
                                return;
                            }
                            // 正在充电中
                            List<ChargeingProgressResponse.OrderGroup> list = res.orderGroup;
                            if (list != null) {
                                // The first order group's number becomes the current order, and
                                // the dialog button passes it on.
                                tmpSerialNumber = list.get(0).chargeOrderNo;
                            }
                            SystemConfig.isCharge = true;
                            foot_second.setCompoundDrawables(null, drawableCharge, null, null);
                            foot_second.setText(R.string.main_foot_chargegroup);
                            dialog = new AlertDialog(MainActivity.this);
                            dialog.builder().setTitle("充电提示").setMsg("您有一个正在充电的订单，是否去查看？")
                                    .setPositiveButton("立即前往", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MainActivity.this, ChargeringActivity.class);
                                            intent.putExtra("serialNumber", tmpSerialNumber);
                                            intent.putExtra("cardUserID", tmpCardUserID);
                                            intent.putExtra("poleCode", deviceNo);
                                            MainActivity.this.startActivity(intent);
                                        }
                                    }).setNegativeButton("以后再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    return;

                                }
                            }).show();
                            count = 0;
                            handler.removeCallbacks(chargerProgress);
                        } else {
                            // A non-normal or null code counts as a failed attempt, with the same
                            // 30 s repost rule.
                            SystemConfig.isCharge = false;
                            foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
                            foot_second.setText(R.string.main_foot_scann);
                            count--;
                            if (count > 0) {
                                handler.postDelayed(chargerProgress, 30 * 1000);
                            }
                        }
                    } else {
                        SystemConfig.isCharge = false;
                        foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
                        foot_second.setText(R.string.main_foot_scann);
                        count--;
                        if (count > 0) {
                            handler.postDelayed(chargerProgress, 30 * 1000);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Single charging query for "hlht" accounts with no attempt budget and no repost. Normal means
     * charging and shows the prompt, and anything else resets the middle button to scan.
     */
    private void checkChargeing2(final String cardUserID) {
        if (cardUserID == null) {
            return;
        }
        final ChargeingProgressRequest2 request2 = new ChargeingProgressRequest2();
        // The card user ID is sent as CustId, together with the logged-in user ID and the current
        // order ID.
        request2.CustId = cardUserID;
        request2.UserId = App.getContext().getUser_2().userID;
        request2.ChargeOrderNo = tmpSerialNumber;
        new AsyncTask<Void, Void, ChargeingProgressResponse>() {

            @Override
            protected ChargeingProgressResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().AppHlhtChStQuery(request2);
            }

            @Override
            protected void onPostExecute(ChargeingProgressResponse res) {
                if (res != null) {
                    String code = res.responsecode;
                    if (code != null && ResponseCodeType.Normal.getCode().equals(code)) {
                        // 正在充电中
                        List<ChargeingProgressResponse.OrderGroup> list = res.orderGroup;
                        if (list != null) {
                            // The first returned order number replaces tmpSerialNumber before the
                            // dialog can read it.
                            tmpSerialNumber = list.get(0).chargeOrderNo;
                        }
                        SystemConfig.isCharge = true;
                        foot_second.setCompoundDrawables(null, drawableCharge, null, null);
                        foot_second.setText(R.string.main_foot_chargegroup);
                        dialog = new AlertDialog(MainActivity.this);
                        dialog.builder().setTitle("充电提示").setMsg("您有一个正在充电的订单，是否去查看？")
                                .setPositiveButton("立即前往", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Unlike the other prompts, this launch passes no
                                        // "poleCode" extra.
                                        Intent intent = new Intent(MainActivity.this, ChargeringActivity.class);
                                        intent.putExtra("serialNumber", tmpSerialNumber);
                                        intent.putExtra("cardUserID", tmpCardUserID);
                                        MainActivity.this.startActivity(intent);
                                    }
                                }).setNegativeButton("以后再说", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                return;

                            }
                        }).show();
                    } else {
                        SystemConfig.isCharge = false;
                        foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
                        foot_second.setText(R.string.main_foot_scann);
                    }
                } else {
                    SystemConfig.isCharge = false;
                    foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
                    foot_second.setText(R.string.main_foot_scann);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
