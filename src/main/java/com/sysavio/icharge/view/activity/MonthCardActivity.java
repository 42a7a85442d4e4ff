/*
 * Lets the user buy a monthly charging package: it loads the card list from the service, groups it
 * by city into two grid lists, and opens a centered payment popup for the selected card. The popup
 * offers four payment rows, which set the shared fields payway and SEtype. The pay button then
 * builds a MonthCardPayRequest and asks the service for an order on a background AsyncTask. A
 * successful order goes to the Alipay or WeChat SDK, or, for payway 2, to the UnionPay plugin,
 * whose result returns through onActivityResult and opens the voucher screen. A "com.month.close"
 * broadcast finishes the activity; its receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MonthCardPayRequest;
import com.sysavio.icharge.service.request.QueryMonthCardListRequest;
import com.sysavio.icharge.service.response.QueryMonthCardListResponse;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.Month_cardpayAdaptrer;
import com.sysavio.icharge.view.adapter.MothonCityAdapter;
import com.sysavio.icharge.view.widget.RuleDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.mitatec.app.pay.alipay2.AliPayService;
import com.mitatec.app.pay.alipay2.AlipayOrderInfo;
import com.mitatec.app.pay.dto.CallBackListener;
import com.mitatec.app.pay.wxpay.WXPayService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Clicks from the header, the page buttons and the popup's views all go through the single onClick
 * switch, which keys on the view id.
 */
public class MonthCardActivity extends Activity implements View.OnClickListener {

    private RelativeLayout payment_zhifubao;
    private RelativeLayout payment_yinlian;
    private RelativeLayout payment_wechat;
    private RelativeLayout payment_android;//安卓钱包支付
    private LinearLayout layout_window;
    private Button dialog_pay;
    private Button btn_close;
    private View popview;
    private Button btn_submit;
    private ImageView zhifubao_arrow;
    private ImageView unionpay_arrow;
    private ImageView android_arrow;
    private ImageView wechat_arrow;
    private ImageView iv_account_preferential;//红包图标
    private PopupWindow popupWindow;//支付方式弹窗
    private TextView tv_money;
    /**
     * Payment method code sent as the request's paymentMethod and used to route the payment. The
     * Alipay row sets 3, the WeChat row sets 4, and both the UnionPay and wallet rows set 2. The
     * default of 3 matches the Alipay route.
     */
    private int payway = 3;
    /**
     * Only matters when payway is 2: true sends the transaction through startSEPay for the device
     * wallet, false through the standard startPay.
     */
    private boolean SEtype = false;//钱包支付

    private ImageView iv_account_preferential1;
    private MothonCityAdapter mothonCityAdapter;
    private Month_cardpayAdaptrer Month_cardpayadaptrer ;
    /**
     * City names in the order they first appear in the card list; a position in the city grid
     * indexes this list.
     */
    private List<String> citys = new ArrayList<>();

    /**
     * Cards of the currently chosen city, shown by the card grid. select indexes into this list,
     * and it is refilled in place with clear and addAll rather than replaced.
     */
    private List<QueryMonthCardListResponse.MonthCard> data = new ArrayList<>();
    /**
     * Maps each city name to all of its cards; built in getCard.
     */
    private HashMap<String,List> datas = new HashMap<>();


    private RuleDialog ruleDialog;

    private RecyclerView rl_city;
    private RecyclerView rl_card;

    private TextView tv_android_name;
    private ImageView payment_in_android;

    private Button btn_card_rule;
    private WebView mwebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_card);
        InitHeader("充电包购买");
        initView();
        // The popup views are inflated here, before any click can reach onClick, because the
        // payment rows and submit handler touch the arrow views and tv_money.
        initPopupWin();

        initData();
        // Paired with the unregister in onDestroy.
        initReceiver();
    }

    private void initData() {

        mothonCityAdapter = new MothonCityAdapter(citys, new MothonCityAdapter.onItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Switching city swaps the card list for that city's group and resets the
                // selection to the first card, so an index from the previous city is not carried
                // over.
                data.clear();
                data.addAll(datas.get(citys.get(position)));
                select = 0;
                Month_cardpayadaptrer.setSelect(select);
                Month_cardpayadaptrer.notifyDataSetChanged();
            }
        });
        // Four cities per row; the card grid below uses three columns.
        rl_city.setLayoutManager(new GridLayoutManager(this,4));
        rl_city.setAdapter(mothonCityAdapter);

        Month_cardpayadaptrer = new Month_cardpayAdaptrer(data, new Month_cardpayAdaptrer.onItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Only records the index. The price shown and the card paid for are read from data
                // at this index when the popup opens and when paying.
                select = position;
            }
        });
        rl_card.setLayoutManager(new GridLayoutManager(this,3));
        rl_card.setAdapter(Month_cardpayadaptrer);

        // getCard fills citys, datas and data asynchronously. Both adapters are already attached,
        // so they are notified when its result arrives.
        getCard();



    }

    private void InitHeader(String title) {

        ((ImageView)findViewById(R.id.imageView_left)).setOnClickListener(this);
        ((TextView)findViewById(R.id.textView_title)).setText(title);

    }
    private void initView() {

        layout_window = findViewById(R.id.layout_window);
        rl_city = findViewById(R.id.rl_city);
        rl_card = findViewById(R.id.rl_card);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        mwebView = new WebView(this);
        // Every link clicked inside the rules page is loaded in this same WebView. Returning true
        // tells the WebView that the load was handled here.
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });//创建webView对象
        mwebView.loadUrl("file:///android_asset/UsageRules.html");
        btn_card_rule = findViewById(R.id.btn_card_rule);
        btn_card_rule.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin may return without an Intent, and then there is no pay_result to read.
        if (data == null) {
            return;
        }
        // The UnionPay plugin's pay_result string is forwarded unchanged
        // to the voucher screen.
        if (resultCode == RESULT_OK) {
            Log.e("银联", "银联   支付页面返回处理");
            String result = data.getExtras().getString("pay_result");
            Intent intent = new Intent();
            intent.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("paymentType", 5);
            intent.putExtra("result", result);
            startActivity(intent);
        }
    }

    private void initPopupWin() {
        // Inflated once with no parent; the same view becomes the popup content when the submit
        // button first creates the PopupWindow.
        popview = LayoutInflater.from(this).inflate(R.layout.dialog_month_pay,null,false);
        zhifubao_arrow = popview.findViewById(R.id.zhifubao_arrow);
        unionpay_arrow = popview.findViewById(R.id.unionpay_arrow);
        android_arrow = popview.findViewById(R.id.android_arrow);
        wechat_arrow = popview.findViewById(R.id.wechat_arrow);
        payment_zhifubao = popview.findViewById(R.id.payment_click_zhifubao);
        payment_yinlian = popview.findViewById(R.id.payment_click_yinlian);
        payment_wechat = popview.findViewById(R.id.payment_click_wechat);
        payment_android = popview.findViewById(R.id.payment_click_android);
        tv_android_name = popview.findViewById(R.id.tv_android_name);
        payment_in_android = popview.findViewById(R.id.payment_in_android);
        dialog_pay = popview.findViewById(R.id.payment_tv_pay);
        btn_close = popview.findViewById(R.id.btn_close);
        tv_money = popview.findViewById(R.id.tv_money);
        iv_account_preferential = popview.findViewById(R.id.iv_account_preferential);
        payment_zhifubao.setOnClickListener(this);
        payment_wechat.setOnClickListener(this);
        payment_yinlian.setOnClickListener(this);
        payment_android.setOnClickListener(this);
        dialog_pay.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        //有红包显示
        if (App.getContext().getStatus().equals("1")){
            iv_account_preferential.setVisibility(View.VISIBLE);
        }

        try {
            // Asks the UnionPay SDK which device wallet is available. The callback stores spAppId
            // in seType, which doStartUnionPayPlugin later passes to startSEPay. Any exception
            // thrown by the query is only printed.
            UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {

                // On error nothing changes: seType stays null and the wallet row keeps the
                // visibility the layout gives it.
                @Override
                public void onError(String tslResult, String tn, String errMsg, String errCode) {
                }

                @Override
                public void onResult(String schemeId, String spAppId, int spSeId, Bundle extraData) {
                    seType = spAppId;
                    /* 02代表三星支付  04代表华为支付  25代表小米支付 27代表魅族支付 */
                    if (spAppId.equals("02")) {
                        tv_android_name.setText("三星支付");
                        payment_in_android.setImageResource(R.drawable.icon_sanxing);
                        payment_android.setVisibility(View.VISIBLE);
                    } else if (spAppId.equals("04")) {
                        tv_android_name.setText("华为支付");
                        payment_in_android.setImageResource(R.drawable.icon_huawei);
                        payment_android.setVisibility(View.VISIBLE);
                    } else if (spAppId.equals("25")) {
                        tv_android_name.setText("小米支付");
                        payment_in_android.setImageResource(R.drawable.icon_mi);
                        payment_android.setVisibility(View.VISIBLE);
                    } else if (spAppId.equals("27")) {
                        tv_android_name.setText("魅族支付");
                        payment_in_android.setImageResource(R.drawable.icon_meizu);
                        payment_android.setVisibility(View.VISIBLE);
                    } else {
                        // Any other code hides the wallet row, so SEtype cannot be switched on
                        // through it.
                        payment_android.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageView_left:
                finish();
                break;

            // Each payment row sets payway and leaves only its own arrow visible, so the arrows
            // mirror the current choice.
            case R.id.payment_click_zhifubao://支付宝支付
                payway = 3;
                zhifubao_arrow.setVisibility(View.VISIBLE);
                unionpay_arrow.setVisibility(View.INVISIBLE);
                wechat_arrow.setVisibility(View.INVISIBLE);
                android_arrow.setVisibility(View.INVISIBLE);
                break;
            case R.id.payment_click_wechat://微信支付
                payway = 4;
                zhifubao_arrow.setVisibility(View.INVISIBLE);
                unionpay_arrow.setVisibility(View.INVISIBLE);
                wechat_arrow.setVisibility(View.VISIBLE);
                android_arrow.setVisibility(View.INVISIBLE);
                break;
            // UnionPay and wallet share payway 2; SEtype alone tells doStartUnionPayPlugin which
            // SDK entry to call.
            case R.id.payment_click_yinlian://银联支付

                SEtype = false;
                payway = 2;
                zhifubao_arrow.setVisibility(View.INVISIBLE);
                unionpay_arrow.setVisibility(View.VISIBLE);
                wechat_arrow.setVisibility(View.INVISIBLE);
                android_arrow.setVisibility(View.INVISIBLE);
                break;
            case R.id.payment_click_android://安卓钱包支付
                SEtype = true;
                payway = 2;
                zhifubao_arrow.setVisibility(View.INVISIBLE);
                unionpay_arrow.setVisibility(View.INVISIBLE);
                wechat_arrow.setVisibility(View.INVISIBLE);
                android_arrow.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_close://关闭弹窗
                popupWindow.dismiss();
                break;
            case R.id.payment_tv_pay:
                // A new cancelable loading dialog is created on each pay tap and stored in
                // progressDialog, which the pay tasks dismiss when the service answers.
                progressDialog = new Dialog(MonthCardActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

                // Any payway other than 2 (3 or 4 here) goes through payYT, which asks the service
                // for an Alipay or WeChat order. Payway 2 goes through payYL, which fetches a
                // UnionPay transaction number.
                if (payway != 2) {
                    payYT(data.get(select));
                } else {
                    payYL(data.get(select));
                }
                break;
            case R.id.btn_submit:
                // There is nothing to pay for until getCard has loaded at least one card for the
                // chosen city.
                if (data.isEmpty()) {
                    break;
                }
                // The popup is built only on the first submit and then reused; later taps just dim
                // the window and show it again.
                if (popupWindow == null) {
                    WindowManager manager = getWindowManager();
                    Rect outSize = new Rect();
                    manager.getDefaultDisplay().getRectSize(outSize);
                    int width = outSize.right;

                    popupWindow = new PopupWindow(this);
                    // The popup width is five sixths of the display width in integer math: a
                    // display 1080 pixels wide gives 1080 * 5 / 6 = 900.
                    popupWindow.setWidth(width * 5 / 6);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setContentView(popview);
                    popupWindow.setBackgroundDrawable(null);

                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Dismissal by any path, whether the close button or a successful
                            // order, restores full opacity and undoes the 0.3 alpha set below.
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1;
                            getWindow().setAttributes(lp);
                        }
                    });
                }
                // 设置背景透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // An alpha of 0.3 on the activity window dims the page behind the popup while it
                // shows.
                lp.alpha = 0.3f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
                // The amount label shows the price string of the card at select, followed by the
                // yuan sign.
                tv_money.setText(data.get(select).price + "元");
                popupWindow.showAtLocation(layout_window, Gravity.CENTER, 0, 0);
                break;

            case R.id.btn_card_rule:
                // The rules dialog is built once, with empty-label buttons whose listeners do
                // nothing, and reused on later taps.
                if (ruleDialog == null){
                    ruleDialog = new RuleDialog(this).builder()
                            .setTitle("月充电包使用规则")
                            .setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setNegativeButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                }
                ruleDialog.show();
                break;

        }
    }

    private void payYT(final QueryMonthCardListResponse.MonthCard data) {

        // Builds the order request from the chosen card and the current payway, then sends it on
        // the shared thread pool. The reply's appSign, and for WeChat also prePayId, are handed to
        // the chosen SDK.
        final MonthCardPayRequest req = new MonthCardPayRequest();

        // paymentTime is the local time as a 14-digit string, running from the year down to the
        // seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        req.cityCode = data.cityCode;
        // paymentMethod carries payway as a string, such as "3", which onPostExecute later
        // switches on.
        req.paymentMethod = "" + payway;
        req.paymentTime = format.format(new Date());
        req.Power = data.power;
        String price = data.price;
        // Converts the yuan price string to fen for the request: the float is scaled by 100 and
        // rounded to the nearest fen. For example, "30" becomes
        // 3000 and "19.9" is sent as a whole number of fen. A price that does not parse throws
        // before any request is made.
        req.Amount = Long.parseLong(String.valueOf(Math.round(Float.parseFloat(price) * 100)));

        AsyncTask<Void, Void, RechargeOrderApplyResponse> task = new AsyncTask<Void, Void, RechargeOrderApplyResponse>() {

            @Override

            protected RechargeOrderApplyResponse doInBackground(Void... voids) {

                // Runs off the main thread because payCardYT calls the service; a null result
                // means there is no usable reply.
                RechargeOrderApplyResponse result = DelegateFactory.getSvrInstance().payCardYT(req);

                return result;

            }

            @Override
            protected void onPostExecute(RechargeOrderApplyResponse result) {

                // The loading dialog is closed before any check of the reply, so it also goes away
                // on null or on error codes.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // A null reply ends the flow here without any message.
                if (result == null) {
                    return;
                }

                String responseCode = result.responsecode;

                if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
                    // Before the SDK is launched, the order number, a fixed account label and the
                    // amount in fen are saved under OrderID, CardID and Amount.
                    SharedPreferencesUtil.save("OrderID", result.rechargeOrderNo);
                    SharedPreferencesUtil.save("CardID", "充电包账号");
                    SharedPreferencesUtil.save("Amount", ""+req.Amount);

                    popupWindow.dismiss();
                    switch (req.paymentMethod) {
                        case "3":
                            Log.i("charge","调起支付宝");
                            AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
                            alipayOrderInfo.setOutTradeNo(result.rechargeOrderNo);
                            alipayOrderInfo.setSubject("充值");
                            alipayOrderInfo.setBody("购买月卡");
                            // Converts fen back to yuan, so an Amount of 3000 gives 30.0 and the
                            // string "30.0".
                            double i = Double.parseDouble(""+req.Amount)/100;
                            alipayOrderInfo.setTotalFee(""+i);
                            Log.i("charge","金额:"+i);
                            // The SDK receives the server's appSign. Its result string is searched
                            // for resultStatus=9000, and only that case opens the voucher screen
                            // with paymentType "0"; other results do nothing here.
                            AliPayService.pay(result.appSign, MonthCardActivity.this, new CallBackListener() {
                                @Override
                                public void callBack(String resultInfo) {
                                    Log.i("result", resultInfo);
                                    if (resultInfo != null) {
                                        if (resultInfo.indexOf("resultStatus=9000") >= 0) {
                                            Intent intent = new Intent();
                                            intent.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("paymentType", "0");
                                            intent.putExtra("result", "success");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                            break;
                        case "4":
                            // WeChat payment uses the server's prePayId and appSign; no result
                            // callback is passed here.
                            WXPayService.pay(MonthCardActivity.this, result.prePayId, result.appSign);
                            break;
                    }
                } else {
                    // For any code other than the normal one, the toast shows the text mapped from
                    // the code, with the server's responsedesc passed along.
                    ToastUtil.show(ResponseCodeType.getDescByCode(responseCode, result.getResponsedesc()));
                }

            }

        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Shared between the pay tap, which creates it, and both pay tasks, which dismiss it.
     */
    protected Dialog progressDialog = null;
    private void payYL(final QueryMonthCardListResponse.MonthCard data) {
        // Builds the same request as payYT but asks payCardYL for a UnionPay transaction number
        // (tn), then starts the plugin with it in mode "00".
        final MonthCardPayRequest req = new MonthCardPayRequest();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        req.cityCode = data.cityCode;
        req.paymentMethod = "" + payway;
        req.paymentTime = format.format(new Date());
        req.Power = data.power;
        String price = data.price;
        // Uses the same yuan-to-fen rounding as payYT.
        req.Amount = Long.parseLong(String.valueOf(Math.round(Float.parseFloat(price) * 100)));
        AsyncTask<Void, Void, UnionPayRechargeResponse> task = new AsyncTask<Void, Void, UnionPayRechargeResponse>() {


            @Override
            protected UnionPayRechargeResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().payCardYL(req);
            }

            @Override
            protected void onPostExecute(UnionPayRechargeResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result == null) {
                    // Unlike payYT, a null reply shows a toast that suggests another payment
                    // method.
                    ToastUtil.show(MonthCardActivity.this, "对不起,充值异常,请尝试其它充值方式!");
                    return;
                }
                String responseCode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
                    // The popup is dismissed first, which also restores the window alpha through
                    // its dismiss listener.
                    popupWindow.dismiss();
                    SharedPreferencesUtil.save("OrderID", result.orderno);
                    SharedPreferencesUtil.save("CardID", "充电包账号");
                    SharedPreferencesUtil.save("Amount", ""+req.Amount);
                    doStartUnionPayPlugin(MonthCardActivity.this,result.tn,"00");
                } else {
                    ToastUtil.show(MonthCardActivity.this, ResponseCodeType.getDescByCode(responseCode, result.getResponsedesc()));
                }
            }
        };


        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup shows, every touch on the activity window is consumed without dispatch,
        // so the page beneath cannot be tapped. The popup's own views sit in a separate window and
        // still receive touches.
        if (popupWindow != null && popupWindow.isShowing()) {

            return false;
        } else {

            return super.dispatchTouchEvent(ev);
        }

    }

    /**
     * Index of the chosen card in data; reset to 0 when the city changes.
     */
    private int select = 0;
    private void getCard(){

        // Loads all monthly cards on the shared thread pool and, on a normal reply, rebuilds the
        // city and card lists for both grids.
        final QueryMonthCardListRequest req = new QueryMonthCardListRequest();

        AsyncTask<Void, Void, QueryMonthCardListResponse> task = new AsyncTask<Void, Void, QueryMonthCardListResponse>() {
            @Override
            protected QueryMonthCardListResponse doInBackground(Void... params)

            {

                QueryMonthCardListResponse result = DelegateFactory.getSvrInstance().getMonthCardList(req);

                return result;

            }

            @Override
            protected void onPostExecute(QueryMonthCardListResponse result) {

                if (result == null) {

                    return;

                }

                String responseCode = result.responsecode;

                if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
                    // All three collections are rebuilt from scratch, so a repeated load does not
                    // duplicate cities or cards.
                    datas.clear();
                    citys.clear();

                    data.clear();
                    // Groups cards by city in arrival order. For cards [A1 in X, B1 in Y, A2 in
                    // X], citys becomes [X, Y], datas maps X to [A1, A2] and Y to [B1], and data
                    // becomes [A1, A2].
                    for (int i=0;i<result.data.size();i++){
                        if (datas.containsKey(result.data.get(i).city)){
                            datas.get(result.data.get(i).city).add(result.data.get(i));
                        }else {
                            citys.add(result.data.get(i).city);
                            List<QueryMonthCardListResponse.MonthCard> list = new ArrayList<>();
                            list.add(result.data.get(i));
                            datas.put(result.data.get(i).city,list);
                        }
                    }

                    // The first city's cards are shown by default; an empty reply leaves both
                    // grids empty.
                    if (!citys.isEmpty()) {
                        data.addAll(datas.get(citys.get(0)));
                    }
                    mothonCityAdapter.notifyDataSetChanged();
                    Month_cardpayadaptrer.notifyDataSetChanged();


                } else {

                    // Here the text passed with the code is the response's msg field, not
                    // responsedesc.
                    ToastUtil.show(ResponseCodeType.getDescByCode(responseCode, result.msg));

                }

            }

        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }




    /**
     * Return codes from the UnionPay start calls that trigger the install prompt below.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    final private String mMode = "00";
    private String tnf;
    private String seType;
    /**
     * Holds the last start call's return code. Because it is a field, it keeps its previous value
     * (0 at first) if the call throws.
     */
    int ret;

    /**
     * Starts the UnionPay payment for transaction number tn. When SEtype is set it uses the wallet
     * entry startSEPay with the stored seType; otherwise it uses startPay. The outcome arrives in
     * onActivityResult.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        tnf = tn;
        try {
            if (SEtype){
                ret = UPPayAssistEx.startSEPay(activity, null, null, tn, mode,seType);
            }else {
                ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
            }
        } catch (Exception e) {
        }
        Log.e("银联返回值", ret+"-------------");
        Log.e("银联返回值", mode+"-------------");
        // Either code means the plugin cannot run yet, so the user is asked to install it;
        // confirming calls installUPPayPlugin and closes the dialog.
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(MonthCardActivity.this);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
    /**
     * Any broadcast that matches the filter in initReceiver closes this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void initReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.month.close");
        // Must stay paired with the unregister in onDestroy, because unregisterReceiver throws if
        // the receiver was never registered.
        registerReceiver(receiver,filter );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disReceiver();
    }

    private void disReceiver(){
        unregisterReceiver(receiver);
    }


}
