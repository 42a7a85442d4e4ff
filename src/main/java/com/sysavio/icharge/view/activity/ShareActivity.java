/*
 * Shows a campaign page in a WebView and registers the activity with the page's JavaScript as the
 * object "android". The campaign comes from the serialized "share" intent extra, and its URL, city
 * list and tracking tags drive the rest of the class. Page script calls the share and
 * shareTopRight overloads to store title, content, link and optional mini-program fields in
 * fields. Those calls also start a Glide download whose target fills imageByte, then show
 * ShareDialog. Dialog taps reach sendShareUrl, which hands the stored fields to ShareUtil.shareWX.
 * GetUserCards and the coupon methods run requests on AsyncTask's thread pool and answer the page
 * by loading javascript: URLs; other bridge methods open native screens or return user data.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.CouponActivityRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;
import com.sysavio.icharge.utils.ShareUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.ShareCityDialog;
import com.sysavio.icharge.view.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * << 分享 >>
 */
public class ShareActivity extends NewBaseActivity implements View.OnClickListener {
    private WebView webview;
    private ImageView iv_down;
    private TextView tv_city;
    private TextView tv_use_rule;
    private Button btn_share;
    private Button btn_ceshi;

    private ConstraintLayout layout_bottom;

    private ShareDialog shareDialog;//分享的dialog


    private ActivityResponse.data data;//活动的对象
    /**
     * Read from the "activity" intent extra, default false; when true, leaving through the header
     * or back key starts NewMainActivity before finishing.
     */
    private boolean activity;

    /**
     * Set only by the share and shareTopRight overloads; sendShareUrl refuses to share while it is
     * empty, so a share call must come before any dialog tap.
     */
    private String cityName;
    private String title;
    private String content;
    private String imageUrl;
    private String shareUrl;
    /**
     * A non-empty value makes sendShareUrl use the mini-program form of shareWX. Only the eight-
     * and nine-argument overloads assign it, so the five- and six-argument overloads leave any
     * earlier value in place.
     */
    private String userName;
    private String path;
    private int miniprogramType;


    /**
     * Appended with each newly seen city in GetUserCards and never cleared there, so entries build
     * up across calls.
     */
    private ArrayList<String> userCards = new ArrayList<>();

    /**
     * Maps city name to the card's userId; rebuilt on each successful GetUserCards response and
     * read by getUserId. For each city the first card in the response wins.
     */
    private HashMap<String, String> city = new HashMap<>();

    /**
     * A null value means every city is allowed (advertiseCity "全国"); otherwise it holds the
     * campaign's cities split on "&", used to filter cards in GetUserCards.
     */
    private ArrayList<String> citys = new ArrayList<>();//活动的适用城市
    private ShareCityDialog shareCityDialog;

    /**
     * PNG bytes of the share image, filled asynchronously by target. It stays null until the first
     * image loads, and it keeps the previous image's bytes until a newer load completes.
     */
    private byte[] imageByte = null;
    private boolean isFrist = true;

    /**
     * initData must run before initView, because initView loads data.advertiseUrl and the header
     * callbacks read the activity flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initData();
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The intent must carry a non-null "share" extra whose advertiseCity is non-null; both are
     * dereferenced without checks.
     */
    private void initData() {
        data = (ActivityResponse.data) getIntent().getSerializableExtra("share");
        // Sends a page-view tracking point tagged with the campaign's area, city and name.
        PointProcessor.getInstance().send(data.advertiseArea, data.advertiseCity, data.advertiseName, "pv");
        activity = getIntent().getBooleanExtra("activity", false);
        // For example, "上海&北京" gives citys = [上海, 北京], while "全国" sets citys to null so
        // GetUserCards accepts cards from any city.
        if (data.advertiseCity.equals("全国")) {
            citys = null;
        } else {
            String[] split = data.advertiseCity.split("&");
            for (String s : split) {
                citys.add(s);
            }
        }

    }

    @Override
    protected void initView() {
        InitHeader("活动详情");
        initLeft(-1, this);
        tv_use_rule = findViewById(R.id.tv_use_rule);
        layout_bottom = findViewById(R.id.layout_bottom);
        btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        tv_city = findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        btn_ceshi = findViewById(R.id.btn_ceshi);
        btn_ceshi.setOnClickListener(this);

        webview = findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        //显示网页文字内容
        webSettings.setJavaScriptEnabled(true);
        //支持通过js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network, so the campaign page is never served from the WebView
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //提高混合模式兼容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //js传值
        webview.addJavascriptInterface(ShareActivity.this,
                "android");


        //控制加载的页面
        webview.setWebViewClient(new WebViewClient() {
            // Every link the page tries to follow opens in a new WebActivity with the URL in the
            // "url" extra; returning true keeps this WebView on the campaign page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截页面内的链接，在新的页面中打开
                Intent intent = new Intent(ShareActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Registers the same object again under the same name after each page finishes, so
                // the bridge is also present for later loads.
                webview.addJavascriptInterface(ShareActivity.this, "android");

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page stays blank instead of
                // loading over that connection.
                handler.cancel();
            }
        });
        webview.loadUrl(data.advertiseUrl);
    }

    /**
     * WebView history is consumed first; only when it is exhausted does the activity flag decide
     * between returning to NewMainActivity and the default back behavior.
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            //activity 为 true 时返回主页，否则正常返回
            if (activity) {
                startActivity(new Intent(this, NewMainActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Lets the page close the activity; finish also sets result code 200.
     */
    @JavascriptInterface
    public void goBack() {
        finish();
    }

    /**
     * 退出
     *
     * @param name
     */
    private void InitHeader(String name) {
        initLeft(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity) {
                    Intent intent = new Intent(ShareActivity.this, NewMainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        initTitle(name);
    }

    /**
     * Fetches the logged-in user's cards and sends the page a comma-separated list of distinct
     * eligible city names through the page function city(). For example, cards A/北京 type 1, B/北京
     * type 2 and C/上海 type 3 with citys null produce "北京" mapped to A; 上海 is dropped because its
     * only card is type 3. The page can then call getUserId("北京") and get A.
     */
    @JavascriptInterface
    public void GetUserCards() {

        QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        // getUser_2() is dereferenced on the calling bridge thread, so a user object must already
        // exist.
        req.userID = App.getContext().getUser_2().userID;

        AsyncTask<Void, Void, QueryUserInfoListResponse> asyncTask = new AsyncTask<Void, Void, QueryUserInfoListResponse>() {
            @Override
            protected QueryUserInfoListResponse doInBackground(Void... params) {
                return req == null ? null : DelegateFactory.getSvrInstance().queryUserInfoList(req);
            }

            @Override
            protected void onPostExecute(QueryUserInfoListResponse response) {
                // A null response or a null card list leaves both the page and the city map
                // untouched.
                if (response == null) {
                    return;
                }
                if (response.userCards == null) {
                    return;
                }

                StringBuffer sb = new StringBuffer();

                String code = response.responsecode;
                // Cleared before the response code is checked, so a non-Normal response empties
                // the map without sending anything to the page.
                city.clear();
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    for (QueryUserInfoListResponse.UserCards card : response.getUserCards()) {
                        //过滤掉合作运营用户（userType 3）
                        if (card.userType != 3) {
                            if (citys == null) {
                                if (!city.containsKey(card.cityName)) {
                                    userCards.add(card.cityName);
                                    city.put(card.cityName, card.userId);
                                    sb.append(card.cityName + ",");
                                }
                            } else {
                                if (citys.contains(card.cityName)) {
                                    if (!city.containsKey(card.cityName)) {
                                        userCards.add(card.cityName);
                                        city.put(card.cityName, card.userId);
                                        sb.append(card.cityName + ",");
                                    }
                                }
                            }

                        }
                    }


                    // Drops the trailing comma, so "北京,上海," becomes "北京,上海"; with no eligible card
                    // the page receives city('').
                    if (sb.length() > 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    // Runs in onPostExecute on the main thread, which WebView.loadUrl requires.
                    webview.loadUrl("javascript:city('" + sb.toString() + "')");

                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Receives clicks from the test button, from dialog buttons when the dialog was created by the
     * activity-listener share overloads, and from the header left button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ceshi:
                // Calls the mini-program overload with fixed values, which also opens the share
                // dialog in its setGoneF form.
                share("北京", "测试title", "测试content"
                        , "http://appinfo.example/invitePicture/changqiyaoqing.png", "http://www.baidu.com", 0, "YOUR_MINIPROGRAM_ID", "/pages/user/userCenter");
                break;
            // The dialog buttons pass type 1 (moments) or 0 (friend) to sendShareUrl; shareDialog
            // is non-null here because these ids only come from that dialog.
            case R.id.iv_wx_f:
                PointProcessor.getInstance().send(data.advertiseArea, data.advertiseCity, data.advertiseName, "分享朋友圈");
                //分享朋友圈
                sendShareUrl(1);
                shareDialog.dismiss();
                break;
            case R.id.iv_wx_w:
            case R.id.iv_wx_w1:
                PointProcessor.getInstance().send(data.advertiseArea, data.advertiseCity, data.advertiseName, "分享好友");
                //发送好友
                sendShareUrl(0);
                shareDialog.dismiss();
                break;
            //返回
            case R.id.imageView_left:
                // Same steps as onBackPressed, except that a non-activity exit calls finish
                // directly instead of the default back handling.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    if (activity) {
                        startActivity(new Intent(this, NewMainActivity.class));
                    }
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * type is 0 for friend and 1 for moments, as chosen in the click handlers. Without a city it
     * only shows a toast. With an empty userName it sends the web-page share; otherwise it sends
     * the mini-program share with path and miniprogramType. imageByte may still be null if the
     * image download has not finished.
     */
    public void sendShareUrl(int type) {


        if (TextUtils.isEmpty(cityName)) {
            ToastUtil.show("请选择城市");
        } else {
            if (TextUtils.isEmpty(userName)) {
                ShareUtil.shareWX(title, content, shareUrl, imageByte, type);
            } else {
                ShareUtil.shareWX(title, content, shareUrl, imageByte, userName, path, miniprogramType);
            }
        }


    }


    /**
     * 分享标题,图片,内容
     *
     * @param  cityName  城市
     * @param  title  标题
     * @param  content 内容
     * @param  imageUrl 图片
     * @param  shareUrl 链接
     */
    @JavascriptInterface
    public void share(String cityName, String title, String content, String imageUrl, String shareUrl) {
        com.lidroid.xutils.util.LogUtils.d(cityName + title + content + imageUrl + shareUrl);
        this.cityName = cityName;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        //加载分享图片
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Disk caching is off, so the image is fetched fresh each time; target receives
                // the bitmap and converts it to PNG bytes.
                Glide.with(ShareActivity.this).asBitmap().load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(target);
            }
        });


        // Tracks the invite-button click with the campaign's area, city and name, like the
        // page-view point in initData.
        PointProcessor.getInstance().send(data.advertiseArea, data.advertiseCity, data.advertiseName, "邀请按钮点击量");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(ShareActivity.this);
                    shareDialog.builder();
                    shareDialog.setCancelable(false);
                    shareDialog.setCanceledOnTouchOutside(false);
                    shareDialog.setOnClickListener(ShareActivity.this);
                    shareDialog.setVisibilityF();
                }
                shareDialog.show();
            }
        });
    }

    /**
     * 分享标题,图片,内容【重载直接在右上角显示分享入口】
     *
     * @param  cityName  城市名字
     * @param  title  标题
     * @param  content 内容
     * @param  imageUrl   图片地址
     * @param  shareUrl  跳转url
     * @param  pageName  页面名称
     */
    @JavascriptInterface
    public void shareTopRight(String cityName, String title, String content, String imageUrl, String shareUrl, String pageName) {
        com.lidroid.xutils.util.LogUtils.d(cityName + title + content + imageUrl + shareUrl);
        this.cityName = cityName;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        //加载分享图片并显示右上角分享入口
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(ShareActivity.this).asBitmap().load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(target);
                initTitleRight("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PointProcessor.getInstance().send("", "", pageName, "【点击】分享");
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(ShareActivity.this);
                            shareDialog.builder();
                            shareDialog.setCancelable(false);
                            shareDialog.setCanceledOnTouchOutside(false);
                            shareDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.iv_wx_f:
                                            PointProcessor.getInstance().send("", "", pageName, "【点击】分享朋友圈");
                                            //分享朋友圈
                                            sendShareUrl(1);
                                            shareDialog.dismiss();
                                            break;
                                        case R.id.iv_wx_w:
                                        case R.id.iv_wx_w1:
                                            PointProcessor.getInstance().send("", "", pageName, "【点击】分享好友");
                                            //发送好友
                                            sendShareUrl(0);
                                            shareDialog.dismiss();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            shareDialog.setVisibilityF();
                        }
                        shareDialog.show();
                    }
                });

            }
        });
    }


    /**
     * 分享小程序
     *
     * @param  cityName 城市
     * @param  title 标题
     * @param  content 内容
     * @param  imageUrl 图片链接
     * @param  shareUrl 分享链接
     * @param  miniprogramType
     * @param  userName
     * @param  path
     * @return void
     */
    @JavascriptInterface
    public void share(String cityName, String title, String content, String imageUrl, String shareUrl, int miniprogramType, String userName, String path) {
        com.lidroid.xutils.util.LogUtils.d(cityName + title + content + imageUrl + shareUrl);
        this.cityName = cityName;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.miniprogramType = miniprogramType;
        this.userName = userName;
        this.path = path;
        //加载分享图片
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(ShareActivity.this).asBitmap().load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(target);

            }
        });


        PointProcessor.getInstance().send(data.advertiseArea, data.advertiseCity, data.advertiseName, "邀请按钮点击量");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(ShareActivity.this);
                    shareDialog.builder();
                    shareDialog.setCancelable(false);
                    shareDialog.setCanceledOnTouchOutside(false);
                    shareDialog.setOnClickListener(ShareActivity.this);
                    shareDialog.setGoneF();
                }
                shareDialog.show();
            }
        });
    }

    /**
     * 分享小程序【重载直接在右上角显示分享入口】
     *
     * @param  cityName
     * @param  title
     * @param  content
     * @param  imageUrl
     * @param  shareUrl
     * @param  miniprogramType
     * @param  userName
     * @param  path
     * @param  pageName
     */
    @JavascriptInterface
    public void shareTopRight(String cityName, String title, String content, String imageUrl, String shareUrl, int miniprogramType, String userName, String path, String pageName) {
        com.lidroid.xutils.util.LogUtils.d(cityName + title + content + imageUrl + shareUrl);
        this.cityName = cityName;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.miniprogramType = miniprogramType;
        this.userName = userName;
        this.path = path;
        //加载分享图片并显示右上角分享入口
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(ShareActivity.this).asBitmap().load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(target);
                initTitleRight("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PointProcessor.getInstance().send("", "", pageName, "【点击】分享");
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(ShareActivity.this);
                            shareDialog.builder();
                            shareDialog.setCancelable(false);
                            shareDialog.setCanceledOnTouchOutside(false);
                            shareDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.iv_wx_f:
                                            PointProcessor.getInstance().send("", "", pageName, "【点击】分享朋友圈");
                                            //分享朋友圈
                                            sendShareUrl(1);
                                            shareDialog.dismiss();
                                            break;
                                        case R.id.iv_wx_w:
                                        case R.id.iv_wx_w1:
                                            PointProcessor.getInstance().send("", "", pageName, "【点击】分享好友");
                                            //发送好友
                                            sendShareUrl(0);
                                            shareDialog.dismiss();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            shareDialog.setGoneF();
                        }
                        shareDialog.show();
                    }
                });

            }
        });
    }

    /**
     * 跳转站点列表，参数为cardrollInstId
     */
    @JavascriptInterface
    public void searchStation(String cardrollInstId) {
        Intent intent = new Intent(ShareActivity.this, StationSearchActivity.class);
        intent.putExtra("cardrollInstId", cardrollInstId);
        startActivity(intent);
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void recharge() {

        final Intent intent = new Intent(ShareActivity.this, New_Mine_AccountActivity.class);
        startActivity(intent);


    }

    /**
     * 扫码
     */
    @JavascriptInterface
    public void QRcode() {
        Intent intent1 = new Intent(ShareActivity.this, NewQRCodeActivity.class);
        startActivity(intent1);
    }

    /**
     * 获取优惠券页面
     */
    @JavascriptInterface
    public void Coupon() {
        Intent intent = new Intent(this, CouponActivity.class);
        startActivity(intent);
    }


    /**
     * 登录
     */
    @JavascriptInterface
    public void Login() {
        Intent intent1 = new Intent(this, NewLoginActivity.class);
        intent1.putExtra("isActivity", true);
        startActivity(intent1);
    }

    @JavascriptInterface
    public void share(Object param) {

    }

    /**
     * 客户服务
     */
    @JavascriptInterface
    public void goService() {
        startActivity(new Intent(this, CustomerServiceActivity.class));
    }


    /**
     * 绑定车辆列表页
     */
    @JavascriptInterface
    public void goBindCar() {
        startActivity(new Intent(this, BindCarActivity.class));
    }

    /**
     * 积分详情页
     */
    @JavascriptInterface
    public void goIntegerDetails() {
        startActivity(new Intent(this, NewIntegerDetailsActivity.class));
    }

    /**
     * 我的-->我的账户
     */
    @JavascriptInterface
    public void goMyAccount() {
        // Opens the card list with "type" set to 0.
        Intent intent = new Intent(this, New_Mine_CardListActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * 消息页面
     */
    @JavascriptInterface
    public void goMessage() {
        if (App.getContext().isLogin()) {
            startActivity(new Intent(this, MessageActivity.class));
        } else {
            startActivity(new Intent(this, NewLoginActivity.class));
        }
    }

    /**
     * 跳转站点列表，参数为cardrollInstId
     */
    @JavascriptInterface
    public void toStationList(String cardrollInstId) {
        Intent intent = new Intent(ShareActivity.this, StationSearchActivity.class);
        intent.putExtra("cardrollInstId", cardrollInstId);
        startActivity(intent);
    }


    /**
     * 跳转活动列表页
     */

    @JavascriptInterface
    public void goActivitys() {
        ActivityRequest request = new ActivityRequest();
        request.advertiseCity = (String) SharedPreferencesUtil.get("currentCity", "全国");
        request.advertiseStatus = "0";
        AsyncTask<Void, Void, ActivityResponse> task = new AsyncTask<Void, Void, ActivityResponse>() {
            @Override
            protected ActivityResponse doInBackground(Void... params) {

                return DelegateFactory.getSvrInstance().getActivity(request);
            }

            @Override
            protected void onPostExecute(ActivityResponse activityResponse) {
                if (activityResponse == null) {
                    return;
                }
                ArrayList<ActivityResponse.data> list = new ArrayList<>();
                for (ActivityResponse.data d : activityResponse.data) {
                    if (d.advertiseType == 1) {
                        list.add(d);
                    }
                }
                Intent intent = new Intent(ShareActivity.this, SpecialRecyActivity.class);
                intent.putExtra("activity", list);
                startActivity(intent);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Opens an activity by class name built from a fixed package prefix plus param, with no
     * separator added, so param must supply the leading dot. For example, ".CouponActivity"
     * resolves to com.sysavio.icharge.view.activity.CouponActivity. An unknown name is caught, and
     * its stack trace printed, without opening anything.
     */
    @JavascriptInterface
    public void router(String param) {
        String activityName = "com.sysavio.icharge.view.activity" + param;

        Class<?> clazz = null;

        try {
            clazz = Class.forName(activityName);
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 【获取custIid】
     *
     * @return java.lang.String custId
     */
    @JavascriptInterface
    public String getCustId() {
        return App.getContext().getUser_2().custId;
    }

    /**
     * 【获取userId】
     *
     * @return java.lang.String userId
     */
    @JavascriptInterface
    public String getUserId_2() {
        return App.getContext().getUser_2().userID;
    }

    /**
     * 【获取手机号】
     *
     * @return java.lang.String 用户手机号
     */
    @JavascriptInterface
    public String getPhone() {
        return App.getContext().getUser_2().mobilephone;
    }

    /**
     * 根据优惠券ID(couponId)获取领取优惠券情况
     *
     * @param  couponId
     * @return void
     */
    @JavascriptInterface
    public void getCouponStatus(String couponId) {
        CouponActivityRequest req = new CouponActivityRequest();
        req.couponId = couponId;

        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getCouponStatus(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response == null) {
                    ToastUtil.show(ShareActivity.this, "服务器响应异常");
                } else {
                    if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        webview.loadUrl("javascript:getCounponId" + "('" + couponId + "," + response.data + "')");
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * 根据优惠券ID(couponId)领取优惠券
     *
     * @param  couponId
     * @return void
     */
    @JavascriptInterface
    public void issueCoupon(String couponId) {
        CouponActivityRequest req = new CouponActivityRequest();
        req.couponId = couponId;
        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().issueCoupon(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response == null) {
                    ToastUtil.show(ShareActivity.this, "服务器响应异常");
                } else {
                    if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        webview.loadUrl("javascript: couponReturn" + "('" + couponId + "')");
                    } else {
                        ToastUtil.show(response.responsedesc);
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * stationCode 跳转站点详情
     *
     * @param  stationCode
     * @return void
     */
    @JavascriptInterface
    public void goStationDetails(String stationCode) {

        final StationsRequest req = new StationsRequest();
        req.stationCode = stationCode;

        AsyncTask<Void, Void, StationDetailResponse> asyncTask = new AsyncTask<Void, Void, StationDetailResponse>() {

            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(ShareActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
            }

            @Override
            protected StationDetailResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getStationDetail(req);
            }

            @Override
            protected void onPostExecute(StationDetailResponse response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (response == null) {
                    /*服务器响应异常*/
                    ToastUtil.show(ShareActivity.this, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    Intent intent = new Intent(ShareActivity.this, NewStationDetailActivity2.class);
                    intent.putExtra("station", response.data);
                    startActivity(intent);
                }
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reads the map filled by the last successful GetUserCards. An empty or null name returns "",
     * and a city not in the map returns null.
     */
    @JavascriptInterface
    public String getUserId(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return city.get(name);
    }

    /**
     * 改变标题内容
     *
     * @param  title
     * @return void
     */
    @JavascriptInterface
    public void setTitle(String title) {
        com.lidroid.xutils.util.LogUtils.d("title::" + title);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initTitle(title);
            }
        });
    }

    /**
     * 设置标题栏背景色(0xff......)
     *
     * @param  color
     * @return void
     */
    @JavascriptInterface
    public void setTitleBg(int color) {
        setBg(color);
    }

    /**
     * 【背景色】
     * 设置标题栏背景色(例如：白色传#FFFFFF)
     *
     * @param  color
     * @return void
     */
    @JavascriptInterface
    public void setTitleBgString(String color) {
        com.lidroid.xutils.util.LogUtils.d("COLOR:" + color);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.lidroid.xutils.util.LogUtils.d(Color.parseColor(color) + "");
                setBg(Color.parseColor(color));
            }
        });
    }

    /**
     * 设置标题文字颜色(0xff......)
     *
     * @param  color
     * @return void
     */
    @Override
    @JavascriptInterface
    public void setTitleColor(int color) {
        setBaseTitleColor(color);
    }

    /**
     * 【设置标题栏文字颜色】
     * 设置标题栏字体色(例如：白色传#FFFFFF)
     *
     * @param  color
     * @return void
     */
    @JavascriptInterface
    public void setTitleColorString(String color) {
        setBaseTitleColor(Color.parseColor(color));
    }

    /**
     * Bitmap转换成byte[]
     *
     * @param  needRecycle 是否需要释放Bitmap
     * @return byte[]
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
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

    /**
     * Glide delivers the bitmap on the main thread. Each completed load overwrites imageByte, so
     * when several share calls overlap, the last load to finish decides the image.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            imageByte = bmpToByteArray(bitmap, false);
            LogUtils.d("" + imageByte.length);
        }
    };

    /**
     * Pauses this activity's pending Glide loads, so a share image still downloading leaves
     * imageByte unchanged until loading resumes.
     */
    @Override
    protected void onPause() {
        Glide.with(this).pauseRequests();
        super.onPause();
    }

    /**
     * Every exit path here goes through finish, so the caller always receives result code 200.
     */
    @Override
    public void finish() {
        setResult(200);
        super.finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
