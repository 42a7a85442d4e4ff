/*
 * Sets up the whole app once per process. It restores the signed-in user from shared preferences,
 * or clears that user when the stored version string differs from the built-in one, then
 * configures the image loader. Other code reaches this state through the static getContext().
 * onCreate must assign instance before anything calls getContext(), including its own setUser
 * calls. isCheck and isRestructure are static and shared process-wide. The other flags live on the
 * instance, and only oldBandNewStatus is also written to preferences.
 */
package com.sysavio.icharge.utils.context;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.HTTPSUtils;
import com.sysavio.icharge.service.request.terrace.AdvertRequest;
import com.sysavio.icharge.service.request.terrace.ParameterRequest;
import com.sysavio.icharge.service.response.terrace.ParameterResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class App extends Application {
    /**
     * Assigned in onCreate, so getContext() returns null until the application has been created.
     */
    private static App instance;
    /**
     * Opened in onCreate; the restore branch reads each user field directly from it.
     */
    SharedPreferences preferences = null;
    /**
     * Both branches of onCreate set a non-null User, so after start-up only setUser can make this
     * null.
     */
    private User user;
    private static boolean isCheck = true;
    private static boolean isRestructure = true;
    private String version;
    /**
     * status, month_type and surveyStatus are kept only in memory and start at "0" on every
     * process start.
     */
    private String status = "0";
    private String month_type = "0";
    private String surveyStatus = "0";
    private String oldBandNewStatus = "0";
    private boolean isRechargeType = false;
    private boolean isPassword = true;


    @Override
    public void onCreate() {
        super.onCreate();

        closeAndroidPDialog();

        instance = this;

        // 初始化 log工具
        LogUtils.allowD = true;

        //关掉极光推送收集个人信息
        JCollectionAuth.setAuth(this, false);


        preferences = getContext().getApplicationContext().getSharedPreferences("E_CHARGER", Context.MODE_APPEND);


        //获取当前版本号
        version = (String) SharedPreferencesUtil.get("version", "");
        // Only an exact match restores the session; any other stored value, including the empty
        // default on a fresh install, takes the reset branch.
        if (version.equals("4.2.24")) {
            //如果存在版本号并且版本号为当前版本直接赋值
            User user = new User();
            // key comes from a constant, not from preferences.
            user.key = "YOUR_USER_KEY";
            user.mobilephone = preferences.getString("mobilephone", "");
            user.userID = preferences.getString("userID", "");
            user.custId = preferences.getString("custId", "");
            user.token = preferences.getString("token", "");
            // passwordLogo falls back to 0 and type to "Restructure" when the key is absent,
            // matching the value the reset branch assigns.
            user.passwordLogo = preferences.getInt("passwordLogo", 0);
            user.type = preferences.getString("type", "Restructure");
            user.username = preferences.getString("loginName", "");
            user.cityName = preferences.getString("cityName", "");
            user.cityCode = preferences.getString("cityCode", "");
            user.unitId = preferences.getString("unitId", "");
            user.unionId = preferences.getString("unionId", "");
            App.getContext().setUser(user);
        } else {

            // The version is saved first so the next launch takes the restore branch; the removals
            // below leave no stored user for it to restore.
            SharedPreferencesUtil.save("version", "4.2.24");
            User user = new User();
            SharedPreferencesUtil.remove("userID");
            SharedPreferencesUtil.remove("token");
            SharedPreferencesUtil.remove("mobilephone");
            SharedPreferencesUtil.remove("type");
            // "Check" is cleared with the user keys although the restore branch never reads it.
            SharedPreferencesUtil.remove("Check");
            SharedPreferencesUtil.remove("passwordLogo");
            SharedPreferencesUtil.remove("loginName");
            SharedPreferencesUtil.remove("custId");
            SharedPreferencesUtil.remove("cityName");
            SharedPreferencesUtil.remove("cityCode");
            SharedPreferencesUtil.remove("unitId");
            SharedPreferencesUtil.remove("unionId");
            user.type = "Restructure";
            // User fields other than type keep whatever the User constructor gives them.
            App.getContext().setUser(user);
        }

        // The instance is not kept, so any effect comes from the constructor alone.
        new HTTPSUtils(this);
        //universalimageloader初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // Must run before any ImageLoader display call: images are held at most 480x800 in a 2 *
        // 1024 * 1024 = 2,097,152-byte LRU memory cache, and the disk cache holds 50 MB and 100
        // files.
        ImageLoader.getInstance().init(config);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName cn = new ComponentName(this.getApplicationContext(), "cn.izis.kyteach.receiver.DataReceiverPublic");
            Intent intent = new Intent();
            intent.setComponent(cn);
        }
    }


    private void closeAndroidPDialog() {
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate starts.
        MultiDex.install(this);
    }

    /**
     * Requests app parameters for the current user on AsyncTask's thread pool and handles the
     * reply on the main thread; getUser_2() must be non-null, which holds after onCreate.
     */
    private void InitData() {

        ParameterRequest req = new ParameterRequest();
        req.uid = getContext().getUser_2().userID;
        req.appid = "Charging_Android";
        //子线程请求网路
        AsyncTask<Void, Void, ParameterResponse> paramTask = new AsyncTask<Void, Void, ParameterResponse>() {

            @Override
            protected ParameterResponse doInBackground(Void... params) {
                // Runs off the main thread, so the blocking service call does not stall the UI.
                return DelegateFactory.getSvrInstance().getAppParameter(req);
            }

            @Override
            protected void onPostExecute(ParameterResponse response) {
                // A null response ends the task without touching preferences.
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                //返回正常时读取参数列表
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    List<ParameterResponse.AppConfigs> appConfigs = response.appConfigs;
                    if (null == appConfigs) {
                        return;
                    }
                    // Only the "SysavioPhone" entry is saved; if it appears more than once, the
                    // last value wins.
                    for (int i = 0; i < appConfigs.size(); i++) {
                        ParameterResponse.AppConfigs appConfig = appConfigs.get(i);

                        //获取平台的电话号码
                        if (appConfig.parameterKey.equals("SysavioPhone")) {
                            String uid = appConfig.parameterValue.toString();
                            LogUtils.d("uid::::::" + uid);
                            // Persisted so later readers get the value from preferences without
                            // repeating the request.
                            SharedPreferencesUtil.save(SystemConfig.SYSAVIO_PHONE, uid);
                        }

                    }
                }
            }
        };
        //调用
        paramTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        AdvertRequest advertRequest = new AdvertRequest();
        advertRequest.personId = getContext().getUser_2().userID;

    }

    /**
     * The same ID is passed to createWXAPI and registerApp, so both calls refer to one
     * registration.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Stays null until regToWx runs, so getApi() returns null before that.
     */
    private IWXAPI api;

    /**
     * Must be called before any caller uses getApi(); calling it again replaces api with a fresh
     * instance.
     */
    public void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Logged in means a user with a non-empty userID; for example, a user whose userID is ""
     * counts as logged out.
     */
    public boolean isLogin() {
        if (user == null) {
            return false;
        } else {
            return user.userID != null && !user.userID.isEmpty();
        }
    }

    /**
     * Returns the singleton typed as App, which is why callers use it for both the Context and the
     * shared state.
     */
    public static App getContext() {
        return instance;
    }

    // ----------------------------------------------------------------------------------------------
    // user 的 set/get
    // ----------------------------------------------------------------------------------------------
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored object itself, so a change made through it is seen by every caller.
     */
    public User getUser_2() {
        return user;
    }

    /**
     * Static, so the value is shared by every caller in the process and resets to true on restart.
     */
    public static boolean isCheck() {
        return isCheck;
    }

    public static void setCheck(boolean check) {
        isCheck = check;
    }

    //---------------------------是否重构------
    public static boolean isIsRestructure() {
        return isRestructure;
    }

    public static void setIsRestructure(boolean isRestructure) {
        App.isRestructure = isRestructure;
    }
    //---------------------------是否重构------


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMonth_type() {
        return month_type;
    }

    public void setMonth_type(String month_type) {
        this.month_type = month_type;
    }

    public String getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyStatus(String surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    public String getOldBandNewStatus() {
        // Re-read from preferences on every call, overwriting the field, so the value survives
        // restarts and defaults to "0".
        oldBandNewStatus = (String) SharedPreferencesUtil.get("oldBandNewStatus", "0");
        return oldBandNewStatus;
    }

    public void setOldBandNewStatus(String oldBandNewStatus) {
        this.oldBandNewStatus = oldBandNewStatus;
        // Writes both memory and preferences, keeping the field in step with what the getter reads
        // back.
        SharedPreferencesUtil.save("oldBandNewStatus", oldBandNewStatus);
    }

    public void setRechargeType(boolean rechargeType) {
        // isRechargeType and isPassword are memory-only and reset to false and true on each start.
        isRechargeType = rechargeType;
    }

    public boolean isRechargeType() {
        return isRechargeType;
    }

    public void setIsPassword(boolean password) {
        isPassword = password;
    }

    public boolean getIsPassword() {
        return isPassword;
    }
}
