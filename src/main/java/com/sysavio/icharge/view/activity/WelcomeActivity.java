/*
 * Runs the app's splash screen: on first use a privacy-consent dialog must be accepted, and the
 * choice is stored through SharedPreferencesUtil. Once consent exists, startup work begins: ad and
 * activity lists are fetched, push and WeChat are set up, the device is registered, app parameters
 * are loaded and HeartService is started. After a 3000 ms delay, mHandler opens the guide on a
 * first launch or the home screen otherwise, or shows a splash ad with a countdown. Fields such as
 * newAd, acitivity, isShowAd and usre_type are written by AsyncTask callbacks and read by both
 * Handlers; all of these run on the main thread.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.DeviceInfo;
import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.HeartService;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.DeviceRequest;
import com.sysavio.icharge.service.request.terrace.AdvertRequest;
import com.sysavio.icharge.service.request.terrace.ParameterRequest;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.service.response.DeviceResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.terrace.Advert;
import com.sysavio.icharge.service.response.terrace.AdvertResponse;
import com.sysavio.icharge.service.response.terrace.ParameterResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for mHandler: init posts GO_HOME or GO_GUIDE after SPLASH_DELAY_MILLIS, and
     * the literal code 2 carries an ad picture URL to load.
     */
    private final static int GO_HOME = 1000;
    private final static int GO_GUIDE = 1001;
    private final static int GO_FINISH = 1002;
    private final static long SPLASH_DELAY_MILLIS = 3000;

    /**
     * Read in init from the "E_CHARGER" preferences; it decides whether the delayed message is
     * GO_GUIDE or GO_HOME.
     */
    private boolean isFirstIn = false;

    /**
     * Countdown length for the ad screen; the skip label starts at this value, and runnable counts
     * secondsElapsed up to it.
     */
    private int mAdTime = 6;

    ImageView welcom_img;
    ImageView wel_img;
    TextView mTvSkip;

    SharedPreferences preferences;

    private TextView tv_info;
    /**
     * The last type-2 entry returned to getImageUrl, or null if none arrived; its picture is shown
     * on the splash, and tv_info opens it only when its advertiseUrl is non-empty.
     */
    private ActivityResponse.data acitivity;
    /**
     * Set by getAd from a normal response; showLuhuAdImage loads its aImg.
     */
    private Advert advert;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcomes);

        welcom_img = findViewById(R.id.welcom_img);
        wel_img = findViewById(R.id.wel_img);
        mTvSkip = findViewById(R.id.mTvSkip);

        tv_info = findViewById(R.id.tv_info);


        // Both views are routed to this activity's onClick switch.
        tv_info.setOnClickListener(this);
        mTvSkip.setOnClickListener(this);

        // Only logs the parsed ARGB ints of two colours; nothing on screen depends on this.
        LogUtils.d("#EE8568:" + Color.parseColor("#EE8568"));
        LogUtils.d("#F89A79:" + Color.parseColor("#F89A79"));

        // All further startup work starts from initDialog, so nothing else runs until consent is
        // given now or was stored earlier.
        initDialog();
    }

    /**
     * Builds the consent dialog and then either shows it or, if consent was already stored, runs
     * the startup calls directly.
     */
    private void initDialog() {
        dialog = new AlertDialog(WelcomeActivity.this);
        dialog.builder();
        dialog.setTitle("隐私协议");
        SpannableString ss = new SpannableString("感谢您使用星途app！\n\n" +
                "我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在使用我们的产品前，请务必谨慎阅读、充分理解《云帆能源用户协议》、《云帆能源隐私协议》各条款，我们会按照上述政策收集、使用和共享您的个人信息。\n\n" +
                "如您同意，请点击“同意”开始接受我们的服务");

        //用indexOf方法找到两个协议名称的开始位置
        int userIndex = ss.toString().indexOf("《云帆能源用户协议》");
        // Each bracketed agreement title is 10 characters long including 《 and 》, so the range
        // [index, index + 10) covers the whole title.
        int privacyIndex = ss.toString().indexOf("《云帆能源隐私协议》");

        //对相应的字符加上点击事件
        ss.setSpan(new Click2Span(), userIndex, userIndex + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Click2Span marks the user-agreement title and ClickSpan marks the privacy-agreement
        // title; each opens its own protocol page.
        ss.setSpan(new ClickSpan(), privacyIndex, privacyIndex + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        dialog.setMsg(ss);
        dialog.setMovementMethod();
        dialog.setCanceledOnTouchOutside(false);
        // With both outside-touch and back cancellation off, the dialog can be left only through
        // its two buttons.
        dialog.setCancelable(false);
        dialog.setNegativeButton("暂不使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining opens a second, non-cancelable prompt: "仍不同意" closes the splash, while
                // "返回查看" shows the consent dialog again.
                new AlertDialog(WelcomeActivity.this).builder()
                        .setTitle("温馨提示")
                        .setMsg("您需要同意《云帆能源用户协议》、《云帆能源隐私协议》才能继续使用本软件。若您不同意，很遗憾我们将无法为您提供服务")
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setNegativeButton("仍不同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .setPositiveButton("返回查看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.show();
                            }
                        }).show();
            }
        }).setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false makes later launches take the else branch below and skip the
                // dialog.
                SharedPreferencesUtil.save("isFristRule", false);
                getNewAd();
                initPressmion();
                getImageUrl();
                initJush();
                App.getContext().regToWx();
                dialog.dismiss();
            }
        });
        // The default of true means a missing value, as on a first install, shows the dialog.
        boolean isFristRule = (boolean) SharedPreferencesUtil.get("isFristRule", true);
        if (isFristRule) {
            if (!dialog.isShowing()) {
                dialog.show();
            }

        } else {
            // These are the same startup calls made by the "同意" handler, for launches after
            // consent was stored.
            getNewAd();
            getImageUrl();
            initPressmion();
            initJush();
            App.getContext().regToWx();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches splash activities for the saved city and sorts them by advertiseType: 0 into
     * imageUrl, 1 into activitys, and 2 as the splash ad.
     */
    private void getImageUrl() {
        // newAd starts as "1", so it is cleared here; GO_HOME then goes straight home unless this
        // response brings a type-2 entry before the 3000 ms delay ends.
        newAd = null;
        final ActivityRequest request = new ActivityRequest();
        // "全国" is used when no current city has been saved.
        request.advertiseCity = (String) SharedPreferencesUtil.get("currentCity", "全国");
        request.advertiseStatus = "0";
        new AsyncTask<Void, Void, ActivityResponse>() {


            protected ActivityResponse doInBackground(Void... params) {

                return DelegateFactory.getSvrInstance().getActivity(request);
            }


            protected void onPostExecute(ActivityResponse result) {
                // A null response leaves newAd null, so the splash ends in goHome.
                if (result == null) {

                    return;
                }

                // If several type-2 entries arrive, acitivity ends as the last one, and each entry
                // posts its own image-load message.
                for (ActivityResponse.data data : result.data) {
                    if (data.advertiseType == 0) {
                        imageUrl.add(data);
                    } else if (data.advertiseType == 1) {
                        activitys.add(data);
                    } else if (data.advertiseType == 2) {
                        newAd = "1";
                        acitivity = data;
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = data.advertisePicture;
                        // mHandler is set to null in onDestroy, so a response that arrives after
                        // destruction sends nothing.
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                (Void[]) null);
    }

    /**
     * Enables JPush data collection and starts JPush with debug logging off.
     */
    private void initJush() {
        LogUtils.d("initJPush");
        JCollectionAuth.setAuth(this, true);

        JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); // 初始化 JPush

        if (!App.getContext().isLogin()) {
            // Without a login, any alias and tags are cleared; the random numbers from 0 to 9999
            // are only used as request sequence numbers.
            JPushInterface.deleteAlias(this, new Random().nextInt(10000));
            JPushInterface.cleanTags(this, new Random().nextInt(10000));
        }

    }

    /**
     * Handles splash navigation: GO_HOME shows the splash ad only if newAd is "1" at that moment
     * and otherwise opens home; GO_GUIDE opens the guide; code 2 loads a picture into welcom_img.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    if (newAd != null && newAd.equals("1")) {
                        showAdImage();
                    } else {
                        goHome();
                    }
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case 2:
                    // Disk caching is turned off, so the ad picture is fetched from its URL each
                    // time.
                    Glide.with(WelcomeActivity.this)
                            .load(msg.obj.toString())
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(welcom_img);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set to "1" only when getImageUrl receives a type-2 entry; both showAdImage and getAd check
     * it.
     */
    private String newAd = "1";
    /**
     * Set only in getNewAd from the USER_TYPE preference; a value of 1 turns on the second-advert
     * path through getAd.
     */
    private int usre_type;
    private ArrayList<ActivityResponse.data> imageUrl = new ArrayList<>();
    private ArrayList<ActivityResponse.data> activitys = new ArrayList<>();


    /**
     * Calls init again whatever the grant results are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        init();
    }

    /**
     * Only delegates to init.
     */
    private void initPressmion() {
        init();
    }


    private boolean lacksPermission(String p) {
        return ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Schedules the splash navigation, then starts device registration and the parameter fetch in
     * the background, and starts HeartService.
     */
    private void init() {

        preferences = App.getContext().getApplicationContext()
                .getSharedPreferences("E_CHARGER", MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstIn", false);
            // commit writes synchronously, so the flag is saved before the guide is scheduled, and
            // the next launch takes the GO_HOME path.
            editor.commit();
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }

        new AsyncTask<Void, Void, DeviceResponse>() {

            @Override
            protected DeviceResponse doInBackground(Void... params) {
                DeviceRequest request = new DeviceRequest();
                request.appid = "YOUR_APP_ID";
                DeviceInfo info = new DeviceInfo();
                info.IMEI = Utility.getIMEI(getApplicationContext());
                // Sends an empty uid when none has been saved under "UID".
                info.uid = preferences.getString("UID", "");
                // Milliseconds since the epoch, as a decimal string.
                info.currentTime = System.currentTimeMillis() + "";
                request.deviceInfo = info;
                return DelegateFactory.getSvrInstance().passportRegister(request);
            }

            @Override
            protected void onPostExecute(DeviceResponse result) {
                // Only a toast is shown; navigation does not depend on this result because the
                // delayed message was already posted.
                if (result == null) {
                    ToastUtil.show(WelcomeActivity.this.getApplicationContext(),
                            "服务器响应异常");
                    return;

                }
                String responseCode = result.responsecode;
                if (ResponseCodeType.Normal.getCode()
                        .equalsIgnoreCase(responseCode)) {
                    String uid = result.uid;
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                (Void[]) null);


        final ParameterRequest req = new ParameterRequest();
        req.uid = App.getContext().getUser_2().userID;
        req.appid = "YOUR_APP_ID";

        new AsyncTask<Void, Void, ParameterResponse>() {

            @Override
            protected ParameterResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getAppParameter(req);
            }

            @Override
            protected void onPostExecute(ParameterResponse result) {
                if (result == null) {
                    return;
                } else {
                    String responsecode = result.responsecode;
                    if (!ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        return;
                    } else {
                        List<ParameterResponse.AppConfigs> appConfigs = result.appConfigs;
                        if (appConfigs == null) {
                            return;
                        }
                        for (int i = 0; i < appConfigs.size(); i++) {
                            ParameterResponse.AppConfigs appConfig = appConfigs.get(i);
                            // Only the SysavioPhone entry is stored. If it appears more than once,
                            // the last value wins.
                            if (appConfig.parameterKey.equals("SysavioPhone")) {
                                String phone = appConfig.parameterValue.toString();
                                SharedPreferencesUtil.save(SystemConfig.SYSAVIO_PHONE, phone);
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

        // HeartService is started on every call to init.
        Intent intent = new Intent(this, HeartService.class);
        startService(intent);
    }

    private void goHome() {
        // The "message" extra, possibly null, is passed on so the main screen receives it.
        MessageBean mess = (MessageBean) getIntent().getSerializableExtra("message");
        Intent intent = new Intent(WelcomeActivity.this, NewMainActivity.class);
        intent.putExtra("message", mess);
        startActivity(intent);
        finish();
    }

    private void goHomeMine() {
        // Needs acitivity to be non-null and is reached only through goAd; it records a page-view
        // event with the ad's area, its city and the splash page label.
        PointProcessor.getInstance().send(acitivity.advertiseArea, acitivity.advertiseCity, "开屏页", "pv");
        Intent intent = new Intent(WelcomeActivity.this, ShareActivity.class);
        intent.putExtra("activity", true);
        intent.putExtra("share", acitivity);
        startActivity(intent);
        finish();
    }

    private void goHomeMineShare() {
        // Opens the main screen with the boolean "share" extra set to true.
        Intent intent = new Intent(WelcomeActivity.this, NewMainActivity.class);
        intent.putExtra("share", true);
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void goAd() {
        // Opens the ad only when an activity exists and has a non-empty advertiseUrl; otherwise
        // tapping does nothing.
        if (acitivity != null)
            if (!TextUtils.isEmpty(acitivity.advertiseUrl))
                goHomeMine();
    }

    /**
     * Called only from getNewAd when usre_type is 1; it fetches the current user's advert for a
     * second splash ad.
     */
    private void getAd() {
        final AdvertRequest advertRequest = new AdvertRequest();
        advertRequest.personId = App.getContext().getUser_2().userID;

        new AsyncTask<Void, Void, AdvertResponse>() {

            @Override
            protected AdvertResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().GetAdvert(advertRequest);
            }


            protected void onPostExecute(AdvertResponse result) {
                if (isFinishing()) return;
                if (result == null) {
                    ToastUtil.show(WelcomeActivity.this.getApplicationContext(),
                            "服务器响应异常");
                    return;
                }
                String responseCode = result.responsecode;
                if (ResponseCodeType.Normal.getCode()
                        .equalsIgnoreCase(responseCode)) {
                    advert = result.advert;

                    if (advert == null) {
                        isShowAd = false;
                        return;
                    } else {
                        // showLuhuAdImage sets isShowAd to false, but the line after it sets it
                        // back to true, so a non-null advert always leaves isShowAd true; the
                        // countdown's end or a skip tap then shows this advert once more with a
                        // fresh countdown.
                        if (newAd != null && "1".equals(newAd)) {

                            showLuhuAdImage();

                        }

                        isShowAd = true;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }


    /**
     * Fetches the movable-control list into the MovableBean singleton, then, for user type 1, goes
     * on to getAd.
     */
    private void getNewAd() {
        new AsyncTask<Void, Void, NewAdvert>() {

            @Override
            protected NewAdvert doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().GetNewAdvert();
            }

            @Override
            protected void onPostExecute(NewAdvert result) {

                if (isFinishing()) return;

                if (result == null) {
                    ToastUtil.show(WelcomeActivity.this.getApplicationContext(),
                            "服务器响应异常");
                    return;
                }
                String responseCode = result.getResponsecode();
                if (ResponseCodeType.Normal.getCode()
                        .equalsIgnoreCase(responseCode)) {
                    MovableBean movableBean = MovableBean.getInstance();
                    for (NewAdvert.activity obg : result.getAppMovableControlDtos()) {

                        // Entries are keyed by activeBitId, so a later entry with the same id
                        // replaces an earlier one.
                        movableBean.getMovableBeans().put(obg.getActiveBitId(), obg);
                        // 有活动情况
                        if (obg.getMovableJump().equals("1")) {
                            if (obg.getMovableType().equals("2")) {
                                if (obg.getMovableStatus().equals("1")) {
                                    //是活动，设为跳转的活动
                                    movableBean.setJumpActivity(obg);
                                }
                            }
                        }
                        obg.getMovableType().equals("0");
                    }
                    // The stored value is read through toString and then parsed, so a non-numeric
                    // value throws NumberFormatException; when nothing is stored, the default 0
                    // skips getAd.
                    usre_type = Integer.parseInt(SharedPreferencesUtil.get(SystemConfig.USER_TYPE, 0).toString());
                    if (usre_type == 1) {
                        getAd();
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * 将Bitmap转换成Byte数组
     */
    public byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        // Encodes the bitmap as PNG into memory and can recycle the bitmap afterwards.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling is possible here because the encoded bytes are already held in output.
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


    /**
     * Shows the type-2 splash picture with the skip label and starts the countdown; tv_info
     * appears only if the ad has a URL.
     */
    private void showAdImage() {
        if (newAd != null && "1".equals(newAd)) {
            if (acitivity != null)
                if (!TextUtils.isEmpty(acitivity.advertiseUrl)) {
                    tv_info.setVisibility(View.VISIBLE);
                }
            wel_img.setVisibility(View.GONE);
            welcom_img.setVisibility(View.VISIBLE);
            mTvSkip.setVisibility(View.VISIBLE);
            mTvSkip.setText("跳过" + mAdTime + "秒");
            // The first run happens at once and already counts as second 1.
            handler.post(runnable);
        }
    }

    private void showLuhuAdImage() {

        // Resetting gives this advert a full countdown: runs at 0, 1, 2, 3, 4 and 5 s raise
        // secondsElapsed to 1 through 6 and set the label to 5 down to 0, and the countdown ends
        // on the sixth run.
        secondsElapsed = 0;
        try {
            Glide.with(this).load(advert.aImg).into(welcom_img);
            wel_img.setVisibility(View.GONE);
            welcom_img.setVisibility(View.VISIBLE);
            mTvSkip.setVisibility(View.VISIBLE);
            mTvSkip.setText("跳过" + mAdTime + "秒");
            handler.post(runnable);
            // Clearing the flag makes the next countdown end or skip tap leave the splash instead
            // of showing this advert again.
            isShowAd = false;
        } catch (Exception e) {
            e.printStackTrace();
            // If loading or setting up the views throws, the splash goes straight home.
            goHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks and navigation messages are removed so that no screen is opened
        // after the activity is gone; the null mHandler is checked in getImageUrl.
        handler.removeCallbacks(runnable);
        handler = null;
        mHandler.removeMessages(GO_GUIDE);
        mHandler.removeMessages(GO_HOME);
        mHandler = null;
    }

    /**
     * Runs when the countdown reaches mAdTime: it shows the user-type-1 advert if one is pending,
     * and otherwise opens the main screen without the "message" extra.
     */
    private void gotoOtherActivity() {
        if (usre_type == 1 && isShowAd) {
            showLuhuAdImage();
        } else {
            Intent intent = new Intent(this, NewMainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Counts countdown ticks; only showLuhuAdImage resets it to 0.
     */
    private int secondsElapsed = 0;
    /**
     * True while a getAd advert is waiting to be shown.
     */
    boolean isShowAd = false;

    /**
     * Created during field setup on the main thread, so the countdown runs on the UI thread.
     */
    private Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The next tick is posted before any other work, so an exception later in run does
                // not stop the countdown, and the removeCallbacks below cancels this tick once the
                // end is reached.
                handler.postDelayed(runnable, 1000);
                secondsElapsed++;
                // With mAdTime 6, a secondsElapsed of 2 shows "跳过4秒", and 6 shows "跳过0秒" and ends
                // the countdown.
                if (secondsElapsed <= mAdTime) {
                    mTvSkip.setText("跳过" + Integer.toString(mAdTime - secondsElapsed) + "秒");
                }
                if (secondsElapsed == mAdTime) {
                    handler.removeCallbacks(runnable);
                    gotoOtherActivity();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    boolean isFirst = true;

    @Override
    protected void onPause() {
        // Only the countdown and the pending picture loads are dropped; GO_HOME and GO_GUIDE stay
        // queued, so navigation can still happen while the activity is paused.
        handler.removeCallbacks(runnable);
        mHandler.removeMessages(2);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_info:
                goAd();
                break;
            case R.id.mTvSkip:
                // This uses the same check as gotoOtherActivity, but its fallback is goHome, which
                // passes on the "message" extra.
                if (usre_type == 1 && isShowAd) {
                    showLuhuAdImage();
                } else {
                    goHome();
                }
                break;
        }
    }

    //Click事件单击事件
    public class ClickSpan extends ClickableSpan {//可点击的

        /**
         * Opens the privacy agreement page in ProtocolActivity; it is attached to the 《云帆能源隐私协议》
         * title.
         */
        public void onClick(View widget) {
            Intent intent = new Intent(WelcomeActivity.this, ProtocolActivity.class);
            intent.putExtra("url", "http://docs.example/privacyAgreement/privacyprotocol.html");
            startActivity(intent);
        }

        //更新绘制状态
        public void updateDrawState(TextPaint ds) {//设置部分文字点击事件时的样式
            super.updateDrawState(ds);
            // The link text is drawn blue and without an underline.
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }

    }

    //Click2事件单击事件
    public class Click2Span extends ClickableSpan {//可点击的

        public void onClick(View widget) {
            // Opens the user agreement page in ProtocolActivity; it is attached to the 《云帆能源用户协议》
            // title.
            Intent intent = new Intent(WelcomeActivity.this, ProtocolActivity.class);
            intent.putExtra("url", "http://docs.example/privacyAgreement/userprotocol.html");
            startActivity(intent);
        }

        //更新绘制状态
        public void updateDrawState(TextPaint ds) {//设置部分文字点击事件时的样式
            super.updateDrawState(ds);
            // The link text is styled the same way as in ClickSpan.
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }

    }
}
