/*
 * Shows the details of one charging pole, lets the user choose a paying account, a coupon and a
 * payment mode, and then starts immediate or scheduled charging. onCreate takes the PolesResponse
 * from the shared ObjectUtils holder, initView wires the widgets, and updateGetPolesDetail fills
 * in the pole, price and occupancy views. On each onResume, initData loads the user's accounts and
 * chains into getCheckedGift, getDefault, getCardBalance, initCoupon and initCarData, which all
 * run as AsyncTasks on the thread pool and write into shared fields such as cardUserID, userType,
 * cardNumber, userCards, accounts and couponCode. In pay-first mode (isPayCharge), initPay checks
 * the prepaid order and only calls startCharge or startRegular once it is paid; otherwise the
 * buttons call them directly.
 */
package com.sysavio.icharge.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.request.ChargeRequest;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.GiftCardCheckRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.ChargeStatueResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.GiftCardResponse;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.CouponAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.sysavio.icharge.view.widget.ActionSheetDialog.SheetItemColor;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.HomeDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 新充电桩详情
 */
@SuppressLint("ResourceType")
public class NewPolesDetailActivity extends NewBaseActivity {


    protected Dialog progressDialog = null;
    /**
     * Set once in onCreate from the ObjectUtils holder and read by most methods and listeners for
     * pole code, fees, parking rules and feature flags.
     */
    private PolesResponse polesResponse;
    private TextView txtpolesName, txtpolepower, txtPrice, tv_price, tv_money, tv_card, txtChargeMent, tv_car, tv_time_now, tv_price_now, tv_time_next, tv_price_next, tv_price_recy,
            tv_station_name, tv_price_no, tv_money_recharge, tv_coupon_num, textView4, tv_pole_clone, tv_code, tv_qrcode, tv_park_price, tv_3, tv_4, tv_5,
            tv_status, btn_pay, tv_occup, tv_occup_bf, tv_occup_af, tv_occup_money, tv_occup_max;
    private LinearLayout layout_no_car, layout_price_now, layout_price_next, layout_recharge, layout_pay_after, layout_pay_recharge, layout_price;
    private ConstraintLayout layPoviteCard, layout_car, layout_occup;
    private String polesName = "";
    private String isAC = "";
    private String isDC = "";
    private View view_line4;
    private RadioGroup radio_pay;
    private RadioButton radio_type_3;
    private ImageView iv_icon;
    /**
     * The selected account's id, which is sent to the balance, coupon, charge-order and start
     * requests. It stays null until an account is chosen, and initPay, initCarData and the radio
     * handler check for that before doing anything.
     */
    private String cardUserID;//绑定的物理卡号ID
    /**
     * Accounts of the logged-in user as returned by the server, then filtered: inactive charge
     * packages (userType 3) and gift cards (userType 4) that fail the gift check are removed, and
     * in pay-first mode every gift card is taken out.
     */
    private List<QueryUserInfoListResponse.UserCards> userCards = new ArrayList<>();
    /**
     * Cache from account id to the text shown after the balance label. For ordinary accounts it
     * holds a yuan amount; for charge packages it holds a power summary. getCardBalance reads it
     * before asking the server, and it is cleared before the recharge pages open so balances are
     * fetched again afterwards.
     */
    private HashMap accounts = new HashMap<>();//缓存账户数据
    /**
     * ownerDetail "3" switches starting to the ChargeStartHLHTRequest path and skips coupons;
     * orderId is only set by initPay once a prepaid order is paid; defaultCard is the server's
     * default card id from getDefault; balance is formatted once in initView.
     */
    private String unitId, orderId, deviceCode, polesCode, operatorId, ownerDetail, cardNumber, balance, defaultCard;

    /**
     * Backing list of the horizontal coupon RecyclerView; initCoupon replaces its contents and
     * notifies couponAdapter.
     */
    private ArrayList<CouponResponse.couponBean> couponData = new ArrayList<>();
    private CouponAdapter couponAdapter;
    private RecyclerView recy_coupon;
    private TextView tv_coupon;
    /**
     * cardrollInstId of the chosen coupon. It is set to an empty string when the adapter reports
     * no selection and is sent with non-gift start requests and to RegularTimeActivity.
     */
    private String couponCode;

    /**
     * Refilled from poles on every non-pay-first initData call, so repeated onResume calls never
     * duplicate entries. setDepositCard checks it when deciding whether a charge package can pay
     * at this pole.
     */
    private ArrayList poless = new ArrayList<>();
    private String[] poles = {
            "0103120706121252",
            "0103120706121253",
            "0103120706121254",
            "0103120706121255",
            "0103120706121256",
            "0103120706121257",
            "0103120706121301",
            "0103120706121302",
            "0103120706121294",
            "0103120706121295",
            "0103120706121296",
            "0103120706121297",
            "0103120706121298",
            "0103120706121299",
            "0103120706121288",
            "0103120706121289",
            "0103120706121290",
            "0103120706121291",
            "0103120706121292",
            "0103120706121293",
            "0103120706121282",
            "0103120706121283",
            "0103120706121284",
            "0103120706121285",
            "0103120706121286",
            "0103120706121287",
            "0103120706121276",
            "0103120706121277",
            "0103120706121278",
            "0103120706121279",
            "0103120706121280",
            "0103120706121281",
            "0103120706121270",
            "0103120706121271",
            "0103120706121272",
            "0103120706121273",
            "0103120706121274",
            "0103120706121275",
            "0103120706121264",
            "0103120706121265",
            "0103120706121266",
            "0103120706121267",
            "0103120706121268",
            "0103120706121269",
            "0103120706121258",
            "0103120706121259",
            "0103120706121260",
            "0103120706121261",
            "0103120706121262",
            "0103120706121263",
            "0103080909011401",
            "0103080909011402",
            "01030A0706032322",
            "01030A0706032323",
            "01030A0706032324",
            "01030A0706032325",
            "01030A0706032326",
            "01030A0706032327",
            "01030A0706032364",
            "01030A0706032365",
            "01030A0706032358",
            "01030A0706032359",
            "01030A0706032360",
            "01030A0706032361",
            "01030A0706032362",
            "01030A0706032363",
            "01030A0706032352",
            "01030A0706032353",
            "01030A0706032354",
            "01030A0706032355",
            "01030A0706032356",
            "01030A0706032357",
            "01030A0706032346",
            "01030A0706032347",
            "01030A0706032348",
            "01030A0706032350",
            "01030A0706032351",
            "01030A0706032340",
            "01030A0706032341",
            "01030A0706032342",
            "01030A0706032343",
            "01030A0706032344",
            "01030A0706032345",
            "01030A0706032334",
            "01030A0706032335",
            "01030A0706032336",
            "01030A0706032337",
            "01030A0706032338",
            "01030A0706032339",
            "01030A0706032328",
            "01030A0706032329",
            "01030A0706032330",
            "01030A0706032331",
            "01030A0706032332",
            "01030A0706032333"
                    };

    private TextView btnStart, btnStart_regular;
    /**
     * True while the pay-first radio option is checked. It decides whether the start buttons go
     * through initPay, whether initData reloads accounts, and whether gift cards are offered in
     * the account chooser.
     */
    private boolean isPayCharge = false;//是否先付后退，默认是false
    /**
     * Kind of the selected account. Across the branches here, 2 is labelled as an electronic
     * account, 3 as a charge package, 4 as a gift card, and anything else as a charge card.
     */
    private int userType;
    /**
     * Set just before opening the account page from the recharge row, so that the next onResume
     * skips initData once and then resets the flag.
     */
    private boolean typere = false;//用于校验是否是从充值页面返回

    /**
     * Makes the bind-plate dialog in initCarData appear at most once per activity instance, even
     * though initCarData runs after every account change.
     */
    private boolean isFrist=true;//是否首次提示绑定车牌

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_poles_detail);
        PointClickProcessor.getInstance().send("扫码充电", "充电桩详情");
        InitHeader("充电桩详情");
        // The pole data is handed over through ObjectUtils rather than the Intent;
        // updateGetPolesDetail shows a toast and returns if it is null.
        polesResponse = (PolesResponse) ObjectUtils.getInstance().getObject();
        // balance is still null at this point, so it always starts as "0"; initView then turns "0"
        // into "0.00".
        if (balance == null) {
            balance = "0";
        }
        // initView must run first because updateGetPolesDetail writes into the views it looks up.
        // Account loading happens later, in onResume.
        initView();
        updateGetPolesDetail(polesResponse);

    }

    private void InitHeader(String title) {
        ImageView imageView = findViewById(R.id.imageView_left);
        // The header back arrow reports the click and closes the page without any further
        // clean-up.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","返回按钮");
                finish();
            }
        });

        TextView textView = findViewById(R.id.textView_title);
        textView.setText(title);
    }




    /**
     * 获取物理卡号
     */
    private void initData() {
        //准备工作，如果没有获取到userID就不执行接口
        String userID = App.getContext().getUser_2().userID;
        // onResume calls this every time the page is shown, so a missing login shows a toast on
        // each return. Comparing with equals catches the empty id.
        if ("".equals(userID)) {
            ToastUtil.show("请先登录！");
            return;
        }
        // In prepaid mode the whole account list is reloaded. In pay-first mode the current
        // cardUserID is kept, and only the plate and the prepaid order status are refreshed;
        // passing type 0 to initPay never starts charging.
        if(!isPayCharge){
            //初始化电桩列表
            poless.clear();
            // Rebuilds the pole list from the poles array after clearing it, so the list always
            // holds exactly the array's entries.
            for (String s : poles) {
                poless.add(s);
            }
            //主项目数据接口
            QueryUserInfoListRequest req = new QueryUserInfoListRequest();
            req.userID = userID;
            AsyncTask<Void, Void, QueryUserInfoListResponse> task = new AsyncTask<Void, Void, QueryUserInfoListResponse>()
            {
                @Override
                protected QueryUserInfoListResponse doInBackground(Void... params)
                {
                    if (req != null)
                    {
                        return DelegateFactory.getSvrInstance().queryUserInfoList(req);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(QueryUserInfoListResponse response)
                {

                    // A null response means the request failed; a toast is shown and the previous
                    // account state is kept.
                    if (response == null)
                    {
                        ToastUtil.show(NewPolesDetailActivity.this, "服务器响应异常");
                        return;
                    }
                    // When the response has no card list the method returns quietly, before
                    // userCards is cleared, so the old list stays on screen.
                    if (response.userCards == null){return;}
                    userCards.clear();
                    String responsecode=response.responsecode;
                    // This local temp collects gift card ids for getCheckedGift. It hides the temp
                    // field that the radio handler uses as a snapshot of userCards.
                    ArrayList<String> temp = new ArrayList<>();
                    if (ResponseCodeType.Normal.getCode().equals(responsecode))
                    {
                        userCards.addAll(response.getUserCards());
                        if (userCards.size() == 0) {return;}
                        // The first returned account becomes the provisional selection, and
                        // coupons are loaded for it unless the pole uses the ownerDetail "3" path,
                        // which has no coupons. Later steps may replace this selection.
                        if (userCards.size() >= 1){
                            //获取到了物理卡   赋值给userCardId
                            cardUserID = userCards.get(0).cardUserID;
                            if(!ownerDetail.equals("3") ){initCoupon(cardUserID);}

                            // Walks the response's card list. Charge packages whose statusCd is
                            // not "1" are dropped from userCards. For active ones the cache gets
                            // the total and the remaining power, which is monthPower minus
                            // currentPower formatted with two decimals: 100 and 37.5 give a
                            // remaining 62.50.
                            for (QueryUserInfoListResponse.UserCards userCard : response.getUserCards()) {
                                if (userCard.userType == 3){
                                    if(!userCard.monthUser.statusCd.equals("1")){
                                        userCards.remove(userCard);
                                    }else{
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        accounts.put(userCard.cardUserID, userCard.monthUser.monthPower + "度，剩余电量：" + df.format(Double.valueOf(userCard.monthUser.monthPower)-Double.valueOf(userCard.monthUser.currentPower))+"度");

                                    }
                                }
                                // Gift card ids are collected so that one getCheckedGift call can
                                // check them all before any account is shown.
                                if (userCard.userType == 4) {
                                    temp.add(userCard.cardId);
                                }
                            }

                            // If there are gift cards, getCheckedGift decides the selection.
                            // Otherwise a single remaining account is shown and loaded directly,
                            // and two or more go through getDefault(false) so the server's default
                            // card can be picked.
                            if (temp.size() > 0) {
                                getCheckedGift(temp);
                            } else {
                                if (userCards.size() == 1) {
                                    cardNumber=userCards.get(0).cardId;
                                    // Label choice: a card number of "--" or userType 2 is shown
                                    // as an electronic account, type 3 as a charge package (which
                                    // also relabels textView4), and every other type as a charge
                                    // card.
                                    if(!"--".equals(cardNumber) && userCards.get(0).userType!=2){
                                        if(userCards.get(0).userType==3){
                                            tv_card.setText("云桥能源充电包\n"+cardNumber);
                                            textView4.setText("云桥能源充电包");
                                        }else{
                                            tv_card.setText("充电卡账户\n"+cardNumber);
                                        }
                                    }else{
                                        tv_card.setText("电子账户\n"+cardNumber);
                                    }
                                    cardUserID=userCards.get(0).cardUserID;
                                    userType = userCards.get(0).userType;
                                    getCardBalance();
                                    initCarData();
                                }else {
                                    getDefault(false);
                                }
                            }
                        }
                    }
                }
            };

            // Every task here runs on THREAD_POOL_EXECUTOR, so this query, the coupon query and
            // later balance or car queries can finish in any order; each callback updates only the
            // views it owns.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }else{
            //直接获取绑定车辆
            initCarData();
            //预付费更新费用
            initPay(cardUserID,0);
        }
    }

    /**
     * 获取礼品卡余额
     */
    private void getCheckedGift(ArrayList<String> temp_giftCardID) {
        // Sends all gift card ids in one request, scoped by the pole's unitId.
        GiftCardCheckRequest req = new GiftCardCheckRequest();
        req.cardIds = temp_giftCardID;
        req.unitId = unitId;
        AsyncTask<Void, Void, GiftCardResponse> task = new AsyncTask<Void, Void, GiftCardResponse>() {
            Dialog progressDialog = null;
            @Override
            protected void onPreExecute() {
                // Unlike most loaders here, this one cannot be cancelled, so the screen is blocked
                // until the gift check returns.
                progressDialog = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected GiftCardResponse doInBackground(Void... params) {
                if (req != null) {
                    return DelegateFactory.getSvrInstance().getCHeckGiftCard(req);
                }
                return null;
            }

            @Override
            protected void onPostExecute(GiftCardResponse response) {

                progressDialog.dismiss();

                // Gift cards are kept only if the response is non-null, has the normal code and
                // has a non-empty data list. Any other result drops every gift card and falls
                // through to the non-gift selection below.
                if (response != null && response.responsecode.equals(ResponseCodeType.Normal.getCode()) && !response.data.isEmpty()) {
                    //保存礼品卡余额数据
                    haveGift = true;
                    // len starts at the number of requested ids and loses one for each returned
                    // entry passed over before a match. For example, ids [A, B] with data [B] give
                    // 1 after A misses, and B then matches at once, so numGifts ends at 1.
                    int len = temp_giftCardID.size();
                    for (String s : temp_giftCardID) {
                        boolean isR = false;
                        for (GiftCardResponse.GiftBean bean : response.data) {
                            if (bean.giftCardId.equals(s)) {
                                isR = true;
                                // The gift balance comes in cents as a string and is divided by
                                // 100 for display: "1234" becomes 12.34 yuan.
                                BigDecimal balanceNum = BigDecimal.valueOf(Long.valueOf(bean.balance).longValue());
                                String balanceStr = balanceNum.divide(new BigDecimal(100)).toString();
                                accounts.put(bean.giftCardId, balanceStr );
                                break;
                            } else {
                                len--;
                            }
                        }
                        if (!isR) {
                            // Any requested gift card that has no matching entry in the response
                            // is removed from userCards, so it cannot be chosen.
                            for (Iterator<QueryUserInfoListResponse.UserCards> iterator = userCards.iterator(); iterator.hasNext(); ) {
                                if (iterator.next().cardId.equals(s)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    numGifts = len;
                    String giftCardType = "";
                    // Finds the account for the first returned gift card to get its type name
                    // (falling back to a generic gift label) and its card number.
                    for (QueryUserInfoListResponse.UserCards userCard : userCards) {
                        if (userCard.cardId.equals(response.data.get(0).giftCardId)) {
                            giftCardType = userCard.giftCardUser != null ? userCard.giftCardUser.giftCardTypeName : "礼品卡账户";
                            cardNumber=userCard.cardId;
                            break;
                        }
                    }

                    // A verified gift card takes precedence over every other account: it becomes
                    // the selection with userType 4 even when a default card exists.
                    cardUserID = response.data.get(0).giftCardId;
                    userType = 4;
                    tv_card.setText(giftCardType + "\n" + cardNumber);
                    //权益卡不需要充值
                    layout_recharge.setVisibility(View.GONE);
                    tv_money.setVisibility(View.VISIBLE);
                    tv_price.setText("可用余额");
                    tv_money.setText(accounts.get(cardUserID)+ "元");
                    tv_coupon.setVisibility(View.VISIBLE);
                    tv_coupon.setText("暂无可用优惠卡券");
                    tv_coupon_num.setVisibility(View.GONE);
                    recy_coupon.setVisibility(View.GONE);
                    initCarData();
                    // With two or more non-gift accounts, getDefault(false) is called. Because
                    // haveGift is now true, it only records defaultCard when the server returns
                    // one, and the gift card stays selected.
                    if ((userCards.size() - numGifts) > 1) {
                        getDefault(false);
                    }
                } else {
                    // The failure branch clears haveGift and removes every requested gift card
                    // before choosing among the remaining accounts, using the same rules as
                    // initData.
                    haveGift = false;
                    //移除不可用的礼品卡
                    for (Iterator<QueryUserInfoListResponse.UserCards> iterator = userCards.iterator(); iterator.hasNext(); ) {
                        QueryUserInfoListResponse.UserCards userCard = iterator.next();
                        for (String s : temp_giftCardID) {
                            if (userCard.cardId.equals(s)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    // One remaining account is shown and loaded directly; zero or several go to
                    // getDefault(false).
                    if (userCards.size() == 1) {
                        cardNumber=userCards.get(0).cardId;
                        if(!"--".equals(cardNumber) && userCards.get(0).userType!=2){
                            if(userCards.get(0).userType==3){
                                tv_card.setText("云桥能源充电包\n"+cardNumber);
                                textView4.setText("云桥能源充电包");
                            }else{
                                tv_card.setText("充电卡账户\n"+cardNumber);
                            }
                        }else{
                            tv_card.setText("电子账户\n"+cardNumber);
                        }

                        cardUserID=userCards.get(0).cardUserID;
                        userType = userCards.get(0).userType;
                        getCardBalance();
                        initCarData();
                    }
                    else{
                        getDefault(false);
                    }

                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


    /**
     * 控件初始化
     */
    @Override
    protected void initView() {

        txtpolesName = (TextView) findViewById(R.id.txtPoleName);
        txtpolepower = (TextView) findViewById(R.id.txtPolePower);
        txtPrice = (TextView)findViewById(R.id.txtPrice);
        layout_price = (LinearLayout)findViewById(R.id.layout_price);

        txtChargeMent = (TextView) findViewById(R.id.txtPoleType);
        layPoviteCard = (ConstraintLayout) findViewById(R.id.sysavioCard_item);

        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_car = (TextView) findViewById(R.id.tv_car);
        textView4 = (TextView) findViewById(R.id.textView4);
        tv_coupon_num = (TextView) findViewById(R.id.tv_coupon_num);
        recy_coupon = (RecyclerView) findViewById(R.id.recy_coupon);

        tv_time_now = (TextView) findViewById(R.id.tv_time_now);
        tv_price_now = (TextView) findViewById(R.id.tv_price_now);
        tv_time_next = (TextView) findViewById(R.id.tv_time_next);
        tv_price_next = (TextView) findViewById(R.id.tv_price_next);
        tv_price_recy = (TextView) findViewById(R.id.tv_price_recy);
        tv_price_no = (TextView) findViewById(R.id.tv_price_no);
        tv_station_name = (TextView) findViewById(R.id.tv_station_name);
        layout_price_now = (LinearLayout) findViewById(R.id.layout_price_now);
        layout_price_next = (LinearLayout) findViewById(R.id.layout_price_next);

        layout_no_car = (LinearLayout) findViewById(R.id.layout_no_car);
        layout_car = (ConstraintLayout) findViewById(R.id.layout_car);
        view_line4 = findViewById(R.id.view_line4);
        layout_recharge = (LinearLayout) findViewById(R.id.layout_recharge);
        tv_money_recharge = (TextView) findViewById(R.id.tv_money_recharge);
        layout_pay_after = (LinearLayout) findViewById(R.id.layout_pay_after);
        layout_pay_recharge = (LinearLayout) findViewById(R.id.layout_pay_recharge);
        tv_pole_clone = (TextView) findViewById(R.id.tv_pole_clone);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
        tv_park_price = (TextView) findViewById(R.id.tv_park_price);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        radio_pay = (RadioGroup) findViewById(R.id.radio_pay);
        radio_type_3 = (RadioButton) findViewById(R.id.radio_type_3);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_status = (TextView) findViewById(R.id.tv_status);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        tv_occup = (TextView) findViewById(R.id.tv_occup);
        tv_occup_bf = (TextView) findViewById(R.id.tv_occup_bf);
        layout_occup = (ConstraintLayout) findViewById(R.id.layout_occup);

        // Copies the pole code to the clipboard as plain text with the clip label "test".
        tv_pole_clone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("test", polesResponse.polesCode));
                ToastUtil.show("复制成功");
            }
        });

        radio_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The radio group switches between prepaid charging (radio_type_1) and pay-first
                // with refund (radio_type_3). Each case returns after updating the layout, the
                // buttons and the selection.
                switch (i) {
                    case R.id.radio_type_1: {
                        PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","预充值");
                        // Prepaid mode always shows the start buttons, because the account balance
                        // pays for charging.
                        isPayCharge = false;
                        layout_pay_after.setVisibility(View.VISIBLE);
                        layout_pay_recharge.setVisibility(View.GONE);
                        tv_3.setVisibility(View.VISIBLE);
                        tv_4.setVisibility(View.GONE);
                        changeBtn(true);
                        // When gift cards exist, the full list saved in the temp field by the
                        // pay-first branch is put back, and the first gift card is selected again,
                        // mirroring what getCheckedGift shows.
                        if (haveGift) {
                            userCards.clear();
                            userCards.addAll(temp);
                            for (QueryUserInfoListResponse.UserCards userCard : userCards) {
                                if (userCard.userType == 4) {
                                    cardUserID = userCard.cardUserID;
                                    userType = userCard.userType;
                                    cardNumber = userCard.cardId;
                                    tv_card.setText((userCard.giftCardUser != null ? userCard.giftCardUser.giftCardTypeName : "礼品卡账户") + "\n" + cardNumber);
                                    //权益卡不需要充值
                                    tv_money.setVisibility(View.VISIBLE);
                                    layout_recharge.setVisibility(View.GONE);
                                    tv_price.setText("可用余额");
                                    tv_money.setText(accounts.get(cardUserID)+ "元");
                                    break;
                                }
                            }
                            tv_coupon.setVisibility(View.VISIBLE);
                            tv_coupon.setText("暂无可用优惠卡券");
                            tv_coupon_num.setVisibility(View.GONE);
                            recy_coupon.setVisibility(View.GONE);
                            initCarData();
                        }
                        return;
                    }
                    case R.id.radio_type_3: {
                        PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","先付后退");
                        if (haveGift) {
                            // temp is only filled while it is empty, so switching back and forth
                            // keeps the first full snapshot of userCards (including gift cards)
                            // instead of a list already stripped of them.
                            if (temp.size() == 0) {
                                temp.addAll(userCards);
                            }
                            // removeIf needs API 24; older devices use an explicit iterator to
                            // drop the userType 4 entries.
                            if (Build.VERSION.SDK_INT >= 24) {
                                userCards.removeIf(userCard -> userCard.userType == 4);
                            } else {
                                for (Iterator<QueryUserInfoListResponse.UserCards> iterator = userCards.iterator(); iterator.hasNext(); ) {
                                    if (iterator.next().userType == 4)
                                        iterator.remove();
                                }
                            }
                        }
                        isPayCharge = true;
                        layout_pay_after.setVisibility(View.GONE);
                        layout_pay_recharge.setVisibility(View.VISIBLE);
                        tv_3.setVisibility(View.GONE);
                        tv_4.setVisibility(View.VISIBLE);
                        // If a gift card was selected, the selection moves to the card matching
                        // defaultCard (with the default marker prefix) when there is a default, or
                        // to the first remaining account when there is none.
                        if (haveGift && userType == 4) {
                            String giftType = "";
                            if (!TextUtils.isEmpty(defaultCard)) {
                                for (QueryUserInfoListResponse.UserCards userCard : userCards) {
                                    if (userCard.cardId.equals(defaultCard)) {
                                        cardUserID = userCard.cardUserID;
                                        userType = userCard.userType;
                                        cardNumber = userCard.cardId;
                                        giftType = "【默认】";
                                        break;
                                    }
                                }
                            } else if (!userCards.isEmpty()) {
                                cardUserID = userCards.get(0).cardUserID;
                                userType = userCards.get(0).userType;
                                cardNumber = userCards.get(0).cardId;
                            }

                            if(userType==2){
                                tv_card.setText(giftType + "电子账户\n" + cardNumber);
                            }else if(userType==3){
                                tv_card.setText(giftType + "云桥能源充电包\n" + cardNumber);
                                textView4.setText("云桥能源充电包");
                            } else {
                                tv_card.setText(giftType + "充电卡账户\n" + cardNumber);
                            }

                            tv_money.setVisibility(View.VISIBLE);
                            tv_price.setText("可用余额");
                            tv_money.setText(accounts.get(cardUserID)+ "元");

                            // The coupon list is shown again only if coupons were loaded;
                            // otherwise the hidden state set for gift cards stays.
                            if (couponData.size() > 0) {
                                tv_coupon.setVisibility(View.GONE);
                                recy_coupon.setVisibility(View.VISIBLE);
                                tv_coupon_num.setVisibility(View.VISIBLE);
                                tv_coupon_num.setText("可用" + couponData.size() + "张");
                            }
                        }
                        // With an account selected, the plate is refreshed and initPay(type 0)
                        // checks whether a paid prepaid order already exists, switching between
                        // the pay button and the start buttons without starting anything.
                        if (null != cardUserID) {
                            initCarData();
                            initPay(cardUserID,0);
                        }

                        return;
                    }
                }
            }
        });

        //充值
        layout_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Makes the next onResume skip initData, so returning from the account page keeps
                // the current selection; balances still refresh because the cache is cleared.
                typere = true;//用于判断是否为返回界面刷新账号数据，true不走initData,false走

                accounts.clear();
                Intent intent = new Intent();
                intent.setClass(NewPolesDetailActivity.this, New_Mine_AccountActivity.class);
                intent.putExtra("cardId", cardUserID);
                // Any result for request 1000 ends up in onActivityResult, which calls
                // getDefault(true) whatever the codes are.
                startActivityForResult(intent, 1000);
            }
        });

        //优惠卡券Recy
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recy_coupon.setLayoutManager(layoutManager);
        couponAdapter = new CouponAdapter(this, couponData, false);
        recy_coupon.setAdapter(couponAdapter);
//点击事件
        couponAdapter.setOnItemClickListener(new OnItemClickListener<CouponResponse.couponBean>()
        {
            @Override
            public void onItemClick(ViewHolder holder, CouponResponse.couponBean data, int position)
            {
                // After the adapter records the tap, the position read back from it decides the
                // coupon: -1 is treated as no coupon (empty couponCode), and any other index
                // selects that coupon's cardrollInstId.
                couponAdapter.setOldPosition(position);
                if (couponAdapter.getOldPosition() == -1)
                {
                    couponCode = "";
                }else
                {
                    couponCode = couponData.get(couponAdapter.getOldPosition()).cardrollInstId;
                    }
            }
        });

        // Until an account is chosen the card label is empty; startCharge uses an empty label to
        // refuse starting.
        if (cardNumber == null) {
            cardNumber = "";
        }
        tv_card.setText(cardNumber);

        // Pads the balance to at least three digits and inserts a decimal point before the last
        // two, treating it as cents: "0" becomes "000" and then "0.00", "5" becomes "0.05", and
        // "1234" becomes "12.34".
        if (balance.length() < 3) {
            balance = "00" + balance;
            balance = balance.substring(balance.length() - 3);
        }
        balance = balance.substring(0, balance.length() - 2) + "." + balance.substring(balance.length() - 2);

        btnStart = (TextView) findViewById(R.id.btnStart);
        btnStart_regular = (TextView) findViewById(R.id.btnStart_regular);
//开始充电
        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","即时充电按钮");
                // In pay-first mode, initPay(type 1) calls startCharge only if the prepaid order
                // is already paid. Otherwise the button goes straight to startCharge.
                if(isPayCharge){
                    initPay(cardUserID,1);
                }else{
                    startCharge();
                }
            }
        });
// 定时充电
        btnStart_regular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","定时充电");
                // In pay-first mode, type 2 makes initPay call startRegular(true) after a paid
                // order is found, so the order id goes along with the scheduled request.
                if(isPayCharge){
                    initPay(cardUserID,2);
                }else{
                    startRegular(false);
                }
            }
        });

//去充值
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","充值按钮");
                // Recharging the pay-first order needs a selected account; the refund window in
                // minutes from the pole is passed to RechargeActivity with it.
                if (cardUserID == null) {
                    ToastUtil.show("请选择您要使用的云桥能源卡");
                    return;
                }
                Intent intent = new Intent(NewPolesDetailActivity.this, RechargeActivity.class);
                intent.putExtra("cardUserID", cardUserID);
                intent.putExtra("time", polesResponse.payFirstRefundTime);
                startActivity(intent);
            }
        });


        // tv_coupon is looked up after the coupon adapter is set up; the async callbacks that use
        // it only run once onResume has started them.
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);

//去绑定停车车牌
        tv_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","停车车牌");
                // Request code 100 means onActivityResult refreshes the default marker when plate
                // binding returns.
                Intent intent = new Intent(NewPolesDetailActivity.this, BindCarActivity.class);
                startActivityForResult(intent, 100);
            }
        });

//没有车辆  去绑定
        layout_no_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(NewPolesDetailActivity.this, BindCarActivity.class);
                startActivityForResult(intent, 100);
            }
        });

//去设置默认卡
        layPoviteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (App.getContext().getUser_2().userID == "") {
                    ToastUtil.show("请先登录！");
                    return;
                }
                PointClickProcessor.getInstance().send("扫码充电", "充电桩详情","支付账户");
                // Opens the account chooser, which also handles setting a first default account.
                setDepositCard();
            }
        });
    }

    /**
     * 定期充电跳转界面
     */
    private void startRegular(boolean payFirst) {
        Intent intent = new Intent(NewPolesDetailActivity.this, RegularTimeActivity.class);
        // Charges with ownerDetail "3" carry the operator id, QR code and gun number instead of
        // the account, coupon and order extras used below.
        if(ownerDetail.equals("3")){
            intent.putExtra("operatorId", operatorId);
            intent.putExtra("qrCode", polesResponse.qrCode);
            intent.putExtra("deviceNo", polesResponse.gunNumber);
        }else {
            // If coupons exist but none is selected and the account is not a gift card, a dialog
            // is shown. Its positive button does nothing, leaving the user on this page to pick a
            // coupon; the negative button continues without one.
            if (TextUtils.isEmpty(couponCode) && couponData.size() > 0 && userType != 4 ) {
                //弹窗，提示有券未使用
                new HomeDialog(NewPolesDetailActivity.this).builder().showTitle("", false).setMsg("您有优惠券待使用")
                        .setIcon(R.drawable.icon_coupon_dialog).setPositiveButton("勾选使用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                }).setNegativeButton("下次再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("cardUserId", cardUserID);
                        intent.putExtra("gunNumber", polesCode);
                        intent.putExtra("userType", userType);
                        intent.putExtra("unitId",unitId);
                        intent.putExtra("cardrollInstId",couponCode);
                        intent.putExtra("batteryCode", deviceCode);
                        intent.putExtra("ownerDetail", ownerDetail);
                        intent.putExtra("fixedSupMinute", polesResponse.fixedSupMinute);
                        intent.putExtra("parkNo", polesResponse.parkNo);
                        // Pay-first scheduling sends chargeType 1 and the paid order id that
                        // initPay stored.
                        if (payFirst) {
                            intent.putExtra("chargeType", 1);
                            intent.putExtra("orderId", orderId);
                        }
                        startActivity(intent);
                        // The page closes once RegularTimeActivity is started, so the schedule
                        // screen becomes the next step.
                        finish();
                    }
                }).show();
            }else {
                intent.putExtra("cardUserId", cardUserID);
                intent.putExtra("gunNumber", polesCode);
                intent.putExtra("userType", userType);
                intent.putExtra("unitId",unitId);
                intent.putExtra("cardrollInstId",couponCode);
                intent.putExtra("batteryCode", deviceCode);
                intent.putExtra("ownerDetail", ownerDetail);
                intent.putExtra("fixedSupMinute", polesResponse.fixedSupMinute);
                intent.putExtra("parkNo", polesResponse.parkNo);
                if (payFirst) {
                    intent.putExtra("chargeType", 1);
                    intent.putExtra("orderId", orderId);
                }
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        // onActivityResult runs before onResume, so after plate binding or the card list,
        // getDefault(true) and then a full initData both run; only the recharge-row return skips
        // initData.
        super.onResume();
        //从充值页面返回时不重新获取卡号
        if(typere){
            typere = false;
        }else{
            initData();
        }
    }
    /**
     * 初始化优惠券信息
     */
    private void initCoupon(String cardId) {
        // Coupons are requested for one account and for this pole's code.
        QueryCouponRequest request = new QueryCouponRequest();
        request.cardId = cardId;
        request.batteryCode = polesResponse.polesCode;
        AsyncTask<Void, Void, CouponResponse> task = new AsyncTask<Void, Void, CouponResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CouponResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryCoupon(request);
            }

            @Override
            protected void onPostExecute(CouponResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    return;
                }
                // On success the list is replaced. The RecyclerView is hidden in favour of the
                // no-coupon text when the list is empty or the selected account is a gift card.
                if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    couponData.clear();
                    couponData.addAll(response.data);
                    couponAdapter.notifyDataSetChanged();
                    if (couponData.size() == 0 || userType==4) {
                        tv_coupon.setVisibility(View.VISIBLE);
                        tv_coupon.setText("暂无可用优惠卡券");
                        recy_coupon.setVisibility(View.GONE);
                    }else{
                        tv_coupon.setVisibility(View.GONE);
                        recy_coupon.setVisibility(View.VISIBLE);
                        tv_coupon_num.setVisibility(View.VISIBLE);
                        tv_coupon_num.setText("可用" + couponData.size() + "张");
                    }
                    // The first coupon is preselected: the adapter's position is reset to -1 and
                    // then set to 0, and couponCode takes that coupon's id, so starting uses it
                    // unless the user deselects it.
                    if (response.data.size() > 0) {
                        couponAdapter.setOldPosition(-1);
                        couponCode = response.data.get(0).cardrollInstId;
                        couponAdapter.setOldPosition(0);
                        DecimalFormat df = new DecimalFormat("0.##");
                        DecimalFormat df2 = new DecimalFormat("0.0");
                        // Builds a description of the first coupon: matchValue 100 with kind 1 and
                        // fixedValue 10 reads as a 10 yuan discount over 100; otherwise
                        // rebatePercent 85 divided by 10 gives the rate 8.5.
                        String value="满"+df.format(response.data.get(0).matchValue)+"元";
                        if (response.data.get(0).cardrollKind==1){
                            value+="减"+df.format(response.data.get(0).fixedValue)+"元";
                        }else{
                            double fold=response.data.get(0).rebatePercent/10f;
                            value+="打"+df2.format(fold)+"折";
                        }
                    }
                } else {
                    // Any non-normal code clears the list and shows the no-coupon text, so a stale
                    // coupon cannot be sent.
                    couponData.clear();
                    couponAdapter.notifyDataSetChanged();
                    recy_coupon.setVisibility(View.GONE);
                    tv_coupon_num.setVisibility(View.GONE);
                    tv_coupon.setVisibility(View.VISIBLE);
                    tv_coupon.setText("暂无可用优惠卡券");

                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


    /**
     * 更新数据
     */
    private void updateGetPolesDetail(PolesResponse response) {
        // A null pole leaves every view with its layout defaults after the toast.
        if (response == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        if (!TextUtils.isEmpty(response.stationName)) {
            tv_station_name.setText(response.stationName);
        }
        if (response.polesCode != null) {
            polesCode = response.polesCode;
            tv_code.setText(polesCode);
        }

        // unitId, deviceCode and operatorId keep their earlier values when the response has none,
        // while ownerDetail is always overwritten and may become null.
        if (!TextUtils.isEmpty(response.unitId)) {unitId = response.unitId;}
        if (response.deviceCode != null) {deviceCode = response.deviceCode;}
        if (response.operatorId != null) {operatorId = response.operatorId;}

        ownerDetail = response.ownerDetail;

        //停车费
        if (!TextUtils.isEmpty(response.parkingFeestandard)) {
            tv_park_price.setText(response.parkingFeestandard);
        }
        // onCreate passes polesResponse itself, so this reads the same object. The plate-binding
        // section is hidden when there is no parking service time, when the parking text is the
        // paid-parking value, or when the pole is not "public"; initCarData applies the same rule
        // again.
        if (TextUtils.isEmpty(polesResponse.parkingServicetime) || polesResponse.parkingServicetime.equals("停车收费") || TextUtils.isEmpty(polesResponse.openStatus) || (!polesResponse.openStatus.equals("public"))) {
            layout_no_car.setVisibility(View.GONE);
            layout_car.setVisibility(View.GONE);
            view_line4.setVisibility(View.GONE);
        }

        if (response.polesName != null) {
            polesName = response.polesName;
            txtpolesName.setText(response.polesName);
        }


        // The QR code marker only appears when isQRCode is exactly "YES"; any other value hides
        // it.
        if (response.isQRCode.equals("YES")) {
            tv_qrcode.setVisibility(View.VISIBLE);
        } else {
            tv_qrcode.setVisibility(View.GONE);
        }


        // The pay-first notice shows the refund window from payFirstRefundTime in minutes.
        tv_4.setText("1、预付费用耗尽后，充电自动停止;\n2、充电结束后的剩余金额，将实时原路退款;\n3、如预付后的" + polesResponse.payFirstRefundTime + "分钟内未发生充电操作，系统将自动退款。");
        if (response.fixedSup == 1) {
            btnStart_regular.setVisibility(View.VISIBLE);
        } else {
            btnStart_regular.setVisibility(View.GONE);
        }
        // A missing power value is written back into the response as "0", so the label reads as 0
        // kW.
        if (response.power == null || response.power.equals("")) {
            response.power = "0";
        }

        // The pay-first radio button only shows when the pole reports settleIsSupport 1.
        if (response.settleIsSupport == 1) {
            radio_type_3.setVisibility(View.VISIBLE);
        } else {
            radio_type_3.setVisibility(View.GONE);
        }

        txtpolepower.setText(response.power + "kW输出功率");

        // The fee period returned by PriceUtils.getPriceNew is shown as the current price, with
        // the favour fee preferred over the total fee when it is present.
        StationFeeModel stationFeeModel = PriceUtils.getPriceNew(response);
        if (stationFeeModel != null) {

            if (response.stationFees.size() == 1) {
                if (TextUtils.isEmpty(stationFeeModel.totalFavourFee)) {
                    tv_price_now.setText(stationFeeModel.totalFee);
                } else {
                    tv_price_now.setText(stationFeeModel.totalFavourFee);
                }

                tv_time_now.setText(stationFeeModel.feeTime);
                layout_price_next.setVisibility(View.GONE);
            } else {
                // The next period is the entry after the current one in stationFees, wrapping
                // around: with three periods and the current one at index 2, the next is index 0.
                int index = response.stationFees.indexOf(stationFeeModel);
                int index_next;
                if (index == response.stationFees.size() - 1) {
                    index_next = 0;
                } else {
                    index_next = index + 1;
                }
                if (TextUtils.isEmpty(stationFeeModel.totalFavourFee)) {
                    tv_price_now.setText(stationFeeModel.totalFee);
                } else {
                    tv_price_now.setText(stationFeeModel.totalFavourFee);
                }
                if (TextUtils.isEmpty(response.stationFees.get(index_next).totalFavourFee)) {
                    tv_price_next.setText(response.stationFees.get(index_next).totalFee);
                } else {
                    tv_price_next.setText(response.stationFees.get(index_next).totalFavourFee);
                }
                tv_time_now.setText(stationFeeModel.feeTime);
                tv_time_next.setText(response.stationFees.get(index_next).feeTime);
            }
            // The full fee table opens in NewElectrovalenceActivity, with the pole passed as an
            // extra and type 2.
            tv_price_recy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewPolesDetailActivity.this, NewElectrovalenceActivity.class);
                    intent.putExtra("poles", polesResponse);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
        } else {
            // With no current fee period, both price rows and the fee link are hidden and the
            // no-price text is shown.
            tv_price_recy.setVisibility(View.GONE);
            layout_price_now.setVisibility(View.GONE);
            layout_price_next.setVisibility(View.GONE);
            tv_price_no.setVisibility(View.VISIBLE);
        }


        if (!TextUtils.isEmpty(response.occupyStatus)) {
            // Each occupancy code picks a status icon; only "0" and "10" enable the start and pay
            // buttons here, while the other codes only change the icon.
            switch (response.occupyStatus) {
                case "0": {
                    iv_icon.setImageResource(R.drawable.pole_fee);
                    btnStart.setEnabled(true);
                    btnStart_regular.setEnabled(true);
                    btn_pay.setEnabled(true);
                    break;
                }
                case "2":
                    iv_icon.setImageResource(R.drawable.pole_charge);
                    break;
                case "6":
                    iv_icon.setImageResource(R.drawable.pole_fail);
                    break;
                case "8":
                    iv_icon.setImageResource(R.drawable.pole_off);
                    break;
                case "10":
                    iv_icon.setImageResource(R.drawable.pole_occ);
                    btnStart.setEnabled(true);
                    btnStart_regular.setEnabled(true);
                    btn_pay.setEnabled(true);
                    break;
                case "12":
                    iv_icon.setImageResource(R.drawable.pole_fix);
                    break;
            }
        }
        // The charging-type label covers three AC/DC combinations; both set to "NO" leaves the
        // label unchanged. The raw flags are saved to SharedPreferences once charging starts.
        if (response.isAC != null && response.isDC != null) {
            if (response.isAC.equalsIgnoreCase("YES") && response.isDC.equalsIgnoreCase("YES")) {
                txtChargeMent.setText("直流&交流");
            } else if (response.isAC.equalsIgnoreCase("YES") && response.isDC.equalsIgnoreCase("NO")) {
                txtChargeMent.setText("交流充电");
            } else if (response.isAC.equalsIgnoreCase("NO") && response.isDC.equalsIgnoreCase("YES")) {
                txtChargeMent.setText("直流充电");
            }
            isAC = response.isAC;
            isDC = response.isDC;
        }
        // When occupancy fees apply, the notice combines both grace periods formatted by
        // DateTimeUtil.formatTimes2 with the per-minute fee and the cap per session.
        if(response.isOcuSupport==1){
            tv_occup.setVisibility(View.VISIBLE);
            layout_occup.setVisibility(View.VISIBLE);
            tv_occup_bf.setText("插枪未充电超过"+DateTimeUtil.formatTimes2(response.occupyMinb+"")
                    +"，或充电结束后超过"+DateTimeUtil.formatTimes2(response.occupyMina+"")+"未拔枪离场，将收取占位费。"
                    +"\n"+"占位费不同于停车费，两者独立计费。请您在充电结束后尽快挪车，为他人提供便利。"
                    +"\n"+"占位费:¥"+response.occupyFee+"元/分钟，单次封顶¥"+response.occupyFeeTop+"元");
        }

    }

    /**
     * 查询预付费订单状态，已支付时按type开始即时(1)或定时(2)充电
     */
    private void initPay(String cardId,int type) {
        // Without a selected account there is no order to check, and nothing is shown or changed.
        if (cardId == null) {
            return;
        }
        ChargeRequest req = new ChargeRequest();
        req.cardId = cardId;

        AsyncTask<Void, Void, ChargeStatueResponse> task = new AsyncTask<Void, Void, ChargeStatueResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeStatueResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryChargeOrder(req);
            }

            @Override
            protected void onPostExecute(ChargeStatueResponse response) {
                super.onPostExecute(response);

                progressDialog.dismiss();
                // A failed query is treated like an unpaid order: the default prepay amount of 100
                // yuan and the pay button are shown.
                if (response == null) {
                    tv_5.setText("预付金额");
                    tv_money_recharge.setText("100元");
                    changeBtn(false);
                    return;
                }
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    // payStatus 2 marks the prepaid order as paid. Its amount and orderId are
                    // kept; type 1 starts charging, type 2 opens scheduling, and type 0 only
                    // updates the buttons.
                    if (response.data.payStatus == 2) {
                        tv_money_recharge.setText(response.data.rechargeAmount + "元");
                        tv_5.setText("已预付金额");
                        orderId = response.data.orderId;
                        if (type == 1) {
                            startCharge();
                        } else if (type == 2)
                            startRegular(true);
                        changeBtn(true);
                    }else{
                        tv_5.setText("预付金额");
                        tv_money_recharge.setText("100元");
                        changeBtn(false);
                    }
                } else {
                    tv_5.setText("预付金额");
                    tv_money_recharge.setText("100元");
                    changeBtn(false);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    public void changeBtn(boolean showStart) {
        // Swaps the pay button and the start buttons. The scheduled-charge button only reappears
        // when the pole supports it (fixedSup 1).
        if (showStart) {
            btn_pay.setVisibility(View.GONE);
            btnStart.setVisibility(View.VISIBLE);
            if (polesResponse.fixedSup == 1)
                btnStart_regular.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
            btnStart_regular.setVisibility(View.GONE);
        }
    }

    /**
     * 获取默认卡号
     */
    private void getDefault(boolean isChange) {

        // The request has no parameters, so the server identifies the user itself and returns that
        // user's default card id in data.
        DefaultRequest req = new DefaultRequest();
        AsyncTask<Void, Void, DefaultResponse> task = new AsyncTask<Void, Void, DefaultResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected DefaultResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getDefault(req);
            }

            @Override
            protected void onPostExecute(DefaultResponse response) {
                super.onPostExecute(response);

                progressDialog.dismiss();
                if (response != null && response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    defaultCard = response.data;
                    // After returning from another page, the default marker is removed from the
                    // label and added again only if the label contains the default card id. For
                    // example, a label ending in 123 with defaultCard "123" gets the prefix. The
                    // balance is then refreshed from the cache or the server.
                    if (isChange) {
                        String carString = tv_card.getText().toString().replace("【默认】", "");
                        carString = carString.contains(defaultCard) ? "【默认】" + carString : carString;
                        tv_card.setText(carString);
                        getCardBalance();
                    }else{
                        // When a gift card is present and a default exists, the gift selection
                        // made by getCheckedGift is kept. Otherwise the account matching the
                        // default becomes the selection, with the default marker in its label.
                        if (haveGift && !TextUtils.isEmpty(defaultCard)) {
                        } else {
                            for (QueryUserInfoListResponse.UserCards userCard : userCards) {
                                if (userCard.cardId.equals(defaultCard)) {
                                    cardNumber=userCard.cardId;
                                    if(userCard.userType==2){
                                        tv_card.setText("【默认】电子账户\n"+cardNumber);
                                    }else if(userCard.userType==3) {
                                        tv_card.setText("【默认】云桥能源充电包\n"+cardNumber);
                                        textView4.setText("云桥能源充电包");
                                    }else{
                                        tv_card.setText("【默认】充电卡账户\n"+cardNumber);
                                    }

                                    //获取到了物理卡   赋值给userCardId
                                    cardUserID = userCard.cardUserID;
                                    userType = userCard.userType;
                                    //查看默认卡的余额
                                    getCardBalance();
                                    initCarData();
                                }

                            }
                        }
                    }

                } else {
                    // If the default cannot be fetched and there are two or more non-gift
                    // accounts, the chooser opens so the user can pick one.
                    if ((userCards.size() - numGifts) > 1) {
                        setDepositCard();
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


    /**
     * 开始充电
     */
    private void startCharge() {
        if (App.getContext().getUser_2().userID == "") {
            ToastUtil.show("请先登录！");
            return;
        }
        // A pole code is needed for both start paths; it comes from updateGetPolesDetail.
        if (polesCode == null || polesCode.equals("")) {
            ToastUtil.show(this, "请先扫码,获取桩号！");
            return;
        }
        // An empty card label means no account has been chosen yet, because initView sets it to an
        // empty string.
        if (TextUtils.isEmpty(tv_card.getText())) {
            ToastUtil.show(this, "请选择您要支付的云桥能源卡");
            return;
        }

        // In pay-first mode starting needs the order id that initPay stores once the order is
        // paid.
        if(isPayCharge && orderId==null){
            ToastUtil.show(this, "充值还未到账，请稍等");
            return;
        }

        //接口
        if(ownerDetail.equals("3")){
            ChargeStartHLHTRequest request = new ChargeStartHLHTRequest();
            request.cardNo=cardUserID;
            request.deviceNo=polesCode;
            request.unitId=unitId;
            request.userType=userType;
            request.custId=Integer.parseInt(App.getContext().getUser_2().custId);
            request.operatorId=operatorId;
            request.qrCode=polesResponse.qrCode;
            request.gunNum=polesResponse.gunNumber;

            if(isPayCharge && orderId!=null){
                request.chargeType=1;
                request.rechargeOrder=orderId;
            }

            AsyncTask<Void, Void, ChargeStartHLHTResponse> task = new AsyncTask<Void, Void, ChargeStartHLHTResponse>() {
                Dialog progressDialog=null;

                @Override
                protected void onPreExecute() {
                    progressDialog = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                    // This loader cannot be cancelled, so the user cannot start a second request
                    // while this one is pending.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                protected ChargeStartHLHTResponse doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance().chargeStartHLHT(request);
                }

                @Override
                protected void onPostExecute(ChargeStartHLHTResponse response) {
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }

                    if (response == null) return;

                    String responsecode=response.responsecode;
                    // On success the charging flag and the pole details are saved in
                    // SharedPreferences, the card and order are reported through setAppParameter,
                    // and NewMainActivity opens with the flag extra set to PolesDetailActivity
                    // before this page closes.
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        String serialNumber = response.data.OrderNo;
                        SharedPreferencesUtil.save("isOnCharge", "true");
                        Intent intent = new Intent(NewPolesDetailActivity.this, NewMainActivity.class);
                        intent.putExtra("flag","PolesDetailActivity");
                        intent.putExtra("cardUserID", cardUserID+"");
                        intent.putExtra("poleCode", polesCode);
                        intent.putExtra("operatorId",operatorId);

                        AppParameterRequest appParameterRequest = new AppParameterRequest();
                        AppParameterRequest.AppConfig appConfig = appParameterRequest.new AppConfig();
                        appConfig.parameterKey = "CardUserId";
                        appConfig.parameterValue = cardUserID+"";
                        appConfig.chargeOrderId = serialNumber;
                        appConfig.deviceNo = polesCode;
                        appConfig.operatorId = operatorId;
                        setAppParameter(appConfig);

                        if (null != serialNumber && !TextUtils.isEmpty(serialNumber)) {
                            intent.putExtra("serialNumber", serialNumber);
                        }
                        //获取到当前充电的桩编号和桩名称，并保存
                        if (!TextUtils.isEmpty(polesCode)) {
                            SharedPreferencesUtil.save("polesCode", polesCode);
                        }
                        if (!TextUtils.isEmpty(polesName)) {
                            SharedPreferencesUtil.save("polesName", polesName);
                        }
                        if (!TextUtils.isEmpty(isAC)) {
                            SharedPreferencesUtil.save("isAC", isAC);
                        }
                        if (!TextUtils.isEmpty(isDC)) {
                            SharedPreferencesUtil.save("isDC", isDC);
                        }
                        startActivity(intent);
                        finish();
                    }else if (ResponseCodeType.TokenErrer.getCode().equals(responsecode)) {
                        DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, response.getResponsedesc(), NewPolesDetailActivity.this);
                    }else{
                        ToastUtil.show(NewPolesDetailActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }else{
            // Same coupon reminder as in startRegular, but without the gift card check: the
            // positive button does nothing and the negative one starts without a coupon.
            if(TextUtils.isEmpty(couponCode) && couponData.size()>0){
                //弹窗，提示有券未使用
                new HomeDialog(NewPolesDetailActivity.this).builder().showTitle("", false).setMsg("您有优惠券待使用")
                        .setIcon(R.drawable.icon_coupon_dialog).setPositiveButton("勾选使用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                }).setNegativeButton("下次再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChargeNew();
                    }
                }).show();
            }else{
                startChargeNew();
            }
        }
    }

    private void startChargeNew() {
        ChargeStartRequest startchargeRequest = new ChargeStartRequest();
        startchargeRequest.cardUserID = cardUserID + "";
        startchargeRequest.userType = userType;
        // Gift card charges never carry a coupon, so cardrollInstId is left unset for userType 4.
        if(userType==4){

        }else{
            startchargeRequest.cardrollInstId=couponCode;
        }
        startchargeRequest.unitId=unitId;
        startchargeRequest.userID = App.getContext().getUser_2().userID;
        startchargeRequest.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        startchargeRequest.token = App.getContext().getUser_2().token;
        // The request carries the user id, the customer id, the token and the current time in
        // milliseconds, with chargeMode fixed to 1.
        startchargeRequest.time = System.currentTimeMillis();
        startchargeRequest.polesCode = polesCode;
        startchargeRequest.chargeMode = 1;
        // Pay-first charging links the start to the paid prepaid order through chargeType 1 and
        // rechargeOrder.
        if(isPayCharge && orderId!=null){
            startchargeRequest.chargeType=1;
            startchargeRequest.rechargeOrder=orderId;
        }
        AsyncTask<Void, Void, ChargeStartResponse> task = new AsyncTask<Void, Void, ChargeStartResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected ChargeStartResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().chargeStart(startchargeRequest);
            }

            @Override
            protected void onPostExecute(ChargeStartResponse response) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                if (response == null) return;

                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    String serialNumber = response.serialNumber;
                    SharedPreferencesUtil.save("isOnCharge", "true");
                    Intent intentPro = new Intent();
                    // Sends the broadcast action com.charger.progress so that any registered
                    // receiver learns that charging has started.
                    intentPro.setAction("com.charger.progress");
                    sendBroadcast(intentPro);
                    Intent intent = new Intent(NewPolesDetailActivity.this, NewMainActivity.class);
                    intent.putExtra("flag","PolesDetailActivity");
                    intent.putExtra("cardUserID", cardUserID+"");
                    intent.putExtra("poleCode", polesCode);

                    AppParameterRequest appParameterRequest = new AppParameterRequest();
                    AppParameterRequest.AppConfig appConfig = appParameterRequest.new AppConfig();
                    appConfig.parameterKey = "CardUserId";
                    appConfig.parameterValue = cardUserID+"";
                    appConfig.chargeOrderId = serialNumber;
                    appConfig.deviceNo = polesCode;
                    setAppParameter(appConfig);

                    if (null != serialNumber && !TextUtils.isEmpty(serialNumber)) {
                        intent.putExtra("serialNumber", serialNumber);
                    }
                    // The account just used is stored as lastUseCard alongside the pole code, name
                    // and AC/DC flags saved below.
                    SharedPreferencesUtil.save("lastUseCard", cardUserID);//保存最近使用的卡账号
                    //获取到当前充电的桩编号和桩名称，并保存
                    if (!TextUtils.isEmpty(polesCode)) {
                        SharedPreferencesUtil.save("polesCode", polesCode);
                    }
                    if (!TextUtils.isEmpty(polesName)) {
                        SharedPreferencesUtil.save("polesName", polesName);
                    }
                    if (!TextUtils.isEmpty(isAC)) {
                        SharedPreferencesUtil.save("isAC", isAC);
                    }
                    if (!TextUtils.isEmpty(isDC)) {
                        SharedPreferencesUtil.save("isDC", isDC);
                    }
                    startActivity(intent);
                    finish();

                } else if (ResponseCodeType.TokenErrer.getCode().equals(responsecode)) {
                    DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, response.getResponsedesc(), NewPolesDetailActivity.this);
                } else if (ResponseCodeType.AccountNotMoney.getCode().equals(responsecode) && !App.isCheck()) {
                    new AlertDialog(NewPolesDetailActivity.this).builder().setTitle("提示").setMsg(response.getResponsedesc()).setPositiveButton("充值", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The cache is cleared before opening the account page, so balances
                            // are fetched from the server again.
                            accounts.clear();
                            Intent intent2 = new Intent();
                            intent2.setClass(NewPolesDetailActivity.this, New_Mine_AccountActivity.class);
                            startActivity(intent2);
                        }
                    }).setCancelable(false).show();
                } else if (ResponseCodeType.BalanceCardUnenough.getCode().equals(responsecode) && App.isCheck()) {
                    new AlertDialog(NewPolesDetailActivity.this).builder().setTitle("提示").setMsg(response.getResponsedesc()).setPositiveButton("充值", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            accounts.clear();
                            Intent intent2 = new Intent();
                            intent2.setClass(NewPolesDetailActivity.this, New_Mine_AccountActivity.class);
                            startActivity(intent2);
                        }
                    }).setCancelable(false).show();
                } else if (ResponseCodeType.BalanceUnenough.getCode().equals(responsecode) && App.isCheck()) {
                    new AlertDialog(NewPolesDetailActivity.this).builder().setTitle("提示").setMsg(response.getResponsedesc()).setPositiveButton("充值", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            accounts.clear();
                            Intent intent2 = new Intent();
                            intent2.setClass(NewPolesDetailActivity.this, New_Mine_AccountActivity.class);
                            startActivity(intent2);
                        }
                    }).setCancelable(false).show();
                } else {
                    ToastUtil.show(NewPolesDetailActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 存入服务器
     */
    public void setAppParameter(AppParameterRequest.AppConfig appConfig) {
        // Records the charging account and order on the server under the device IMEI and the user
        // id, with a fixed app id.
        AppParameterRequest request = new AppParameterRequest();
        request.IMEI = Utility.getIMEI(getApplicationContext());
        request.uid = App.getContext().getUser_2().userID;
        request.appid = "Charging_Android";
        request.config = appConfig;

        // Runs without waiting: callers start NewMainActivity and finish right after calling this,
        // so the request completes in the background.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().SetAppParameter(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    ResponseCodeType.Normal.getCode().equals(responsecode);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 获取充电卡余额
     */
    private void getCardBalance() {
        // A cached balance or charge-package summary is shown without a request; getCheckedGift
        // and initData fill the cache beforehand.
        if(accounts.containsKey(cardUserID)){
            tv_money.setVisibility(View.VISIBLE);
            tv_price.setText("可用余额");
            tv_money.setText(accounts.get(cardUserID) + "元");
        }else{
            BalanceQueryRequest request = new BalanceQueryRequest();
            // queryType 1 looks the balance up by the selected account id.
            request.queryType = 1;
            request.queryValue = cardUserID + "";
            AsyncTask<Void, Void, BalanceQueryResponse> task = new AsyncTask<Void, Void, BalanceQueryResponse>() {
                @Override
                protected BalanceQueryResponse doInBackground(Void... params) {
                    if (request != null) {
                        return DelegateFactory.getSvrInstance().balanceQuery(request);
                    } else {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(final BalanceQueryResponse response) {
                    if (response == null) {
                        tv_money.setVisibility(View.GONE);
                        ToastUtil.show(NewPolesDetailActivity.this, "服务器响应异常");
                        return;
                    }
                    // A missing account group hides the amount instead of showing a stale one.
                    if (response.acctGroup == null) {
                        tv_money.setVisibility(View.GONE);
                        return;
                    }
                    // Every entry in the group writes to the same cardUserID key, so the last one
                    // is what stays shown. realFee is in cents: 2050 becomes 20.5 yuan. An empty
                    // group changes nothing.
                    for (int i = 0; i < response.acctGroup.size(); i++) {
                        BigDecimal balanceNum = BigDecimal.valueOf(Long.valueOf(response.acctGroup.get(i).realFee.longValue()));
                        String balanceStr = balanceNum.divide(new BigDecimal(100)).toString();
                        accounts.put(cardUserID, balanceStr);
                        tv_money.setVisibility(View.VISIBLE);
                        tv_price.setText("可用余额");
                        tv_money.setText(accounts.get(cardUserID)+"元");
                    }
                }

            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }

    /**
     * 查询车辆
     */
    private void initCarData() {
        // Plates are tied to accounts, so without a selected account there is nothing to look up.
        if (cardUserID == null) {return;}
        CarStatusRequest request = new CarStatusRequest();
        request.custId = App.getContext().getUser_2().custId;
        AsyncTask<Void, Void, CarStatusResponse> task = new AsyncTask<Void, Void, CarStatusResponse>() {
            Dialog progressDialog = null;
            // isCarNo belongs to this task, so each call starts from false and becomes true if any
            // of the customer's accounts has a plate.
            boolean isCarNo = false;

            @Override
            protected void onPreExecute() {

                progressDialog = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CarStatusResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getCarStatus(request);
            }

            @Override
            protected void onPostExecute(CarStatusResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response == null) {return;}
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // The plate label shows the plate of the selected account or the not-bound
                    // text. The layout choice, however, depends on whether any account has a
                    // plate.
                    for (BindCarCardModel model : response.userList) {
                        if (!TextUtils.isEmpty(model.userCar.carNo)) {
                            isCarNo = true;
                        }
                        if (cardUserID.equals(model.cardId)) {
                            if (!TextUtils.isEmpty(model.userCar.carNo)) {
                                tv_car.setText(model.userCar.carNo);
                            } else {
                                tv_car.setText("还未绑定车牌");
                            }
                        }

                    }
                    //停车收费或非公共电站不显示车牌绑定
                    if (TextUtils.isEmpty(polesResponse.parkingServicetime) || polesResponse.parkingServicetime.equals("停车收费")
                            || TextUtils.isEmpty(polesResponse.openStatus) || (!polesResponse.openStatus.equals("public"))) {
                        layout_no_car.setVisibility(View.GONE);
                        layout_car.setVisibility(View.GONE);
                        view_line4.setVisibility(View.GONE);
                        return;
                    }
                    if (isCarNo) {
                        layout_no_car.setVisibility(View.GONE);
                        layout_car.setVisibility(View.VISIBLE);
                        view_line4.setVisibility(View.VISIBLE);
                    } else {
                        layout_no_car.setVisibility(View.VISIBLE);
                        layout_car.setVisibility(View.GONE);
                        view_line4.setVisibility(View.GONE);
                        //首次未绑定车牌时弹出绑定车辆提示
                        if(isFrist){
                            isFrist = false;
                            new HomeDialog(NewPolesDetailActivity.this).builder().setIcon(R.drawable.pup_reservation_bg).setTitle("温馨提示").setMsg("绑定车牌号，本站充电可享限时免费停车").setNegativeButton("稍后再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) { }
                            }).setPositiveButton("立即绑定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(NewPolesDetailActivity.this, BindCarActivity.class);
                                    startActivityForResult(intent, 100);
                                }
                            }).show();
                        }
                    }
                } else {
                    ToastUtil.show(response.msg);
                }

            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Set by getCheckedGift when at least one gift card passed the check; it drives the radio
     * handler, getDefault and setDefault.
     */
    private boolean haveGift = false;
    /**
     * Count of gift cards from getCheckedGift, so userCards.size() minus numGifts greater than 1
     * means there are at least two non-gift accounts.
     */
    private int numGifts = 0;
    /**
     * Snapshot of userCards taken by the pay-first branch before gift cards are removed, and
     * restored by the prepaid branch.
     */
    private ArrayList<QueryUserInfoListResponse.UserCards> temp = new ArrayList<>();

    //设置默认卡
    private void setDepositCard() {
        // With one or no accounts there is nothing to choose, so no sheet is shown.
        if (userCards.size() <= 1) return;

        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        // Without a default and with at least two non-gift accounts, the sheet asks for a default.
        // Otherwise its title links to New_Mine_CardListActivity with request code 100.
        if (TextUtils.isEmpty(defaultCard) && (userCards.size() - numGifts) > 1) {
            dialog.builder().setTitle("请选择默认账户");
        } else {
            dialog.builder().setTieleDefault("请选择充电支付账户/充电卡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewPolesDetailActivity.this, New_Mine_CardListActivity.class);
                    startActivityForResult(intent, 100);
                    dialog.dismiss();

                }
            });

        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (userCards != null && !userCards.isEmpty()) {
            for (int i = 0; i < userCards.size(); i++) {
                String card_dec = "充电卡账户";
                String cardId = userCards.get(i).cardId;
                if (userCards.get(i).userType == 2) {
                    card_dec = "电子账户" + " " + cardId;
                } else if (userCards.get(i).userType == 3) {
                    card_dec = "充电包账户" + " " + cardId;
                } else if (userCards.get(i).userType == 4) {
                    if (userCards.get(i).giftCardUser != null) {
                        card_dec = userCards.get(i).giftCardUser.giftCardTypeName + " " + "\n" + cardId;
                    } else {
                        card_dec = "礼品卡账户" + " " + "\n" + cardId;
                    }
                } else {
                    card_dec = "充电卡账户" + " " + cardId;
                }

                // A charge package can only be picked when its cityCode matches the pole's, the
                // pole's ownerDetail is "1", and it is not a pole in the 100309 city with
                // batterychargeType "1" that is missing from poless. Otherwise it is added in gray
                // with no listener.
                if (userCards.get(i).userType == 3) {
                    //充电包仅在符合条件的电桩可选
                    if (polesResponse.cityCode.equals(userCards.get(i).cityCode) && polesResponse.ownerDetail.equals("1") && !(polesResponse.cityCode.equals("100309") && polesResponse.batterychargeType.equals("1") && !poless.contains(polesResponse.polesCode))) {
                        dialog.addSheetItem(card_dec + "(" + userCards.get(i).cityName + ")" + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The sheet's index minus one is used as the position in
                                // userCards. When gift entries are skipped, setDefault converts it
                                // to the right index.
                                setDefault(which - 1);
                            }
                        }, 16);
                    } else {
                        dialog.addSheetItem(card_dec + "(" + userCards.get(i).cityName + ")" + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), SheetItemColor.Gray, null, 16);
                    }
                } else if (userCards.get(i).userType == 4) {
                    // Gift cards are left out of the sheet while a first default is being chosen
                    // and in pay-first mode, which only allows other accounts.
                    if ((TextUtils.isEmpty(defaultCard) && (userCards.size() - numGifts) > 1) || isPayCharge) continue;
                    dialog.addSheetItem(userCards.get(i).giftCardUser != null ? userCards.get(i).giftCardUser.giftCardTypeName : "礼品卡账户", userCards.get(i).cardId + "(" + userCards.get(i).cityName + ")", SheetItemColor.Blue, new OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setDefault(which - 1);
                        }
                    }, 16);

                } else {
                    dialog.addSheetItem(card_dec + "(" + userCards.get(i).cityName + ")" + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), SheetItemColor.Blue, new OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setDefault(which - 1);
                        }
                    }, 16);
                }
            }
        } else {
            //无网电卡
            dialog.addSheetItem("暂无云桥能源充电卡", SheetItemColor.Red, new OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("resultCode+++++" + resultCode);
        // Every returning activity result re-marks the default card on the label, whatever the
        // request or result code.
        getDefault(true);
    }

    private void setDefault(int position) {

        //设置默认账户
        if (TextUtils.isEmpty(defaultCard) && (userCards.size() - numGifts) > 1) {
            if (haveGift) {
                ArrayList<QueryUserInfoListResponse.UserCards> haveList = new ArrayList<>();
                haveList.addAll(userCards);
                if (Build.VERSION.SDK_INT >= 24) {
                    haveList.removeIf(userCard -> userCard.userType == 4);
                } else {
                    for (Iterator<QueryUserInfoListResponse.UserCards> iterator = haveList.iterator(); iterator.hasNext(); ) {
                        QueryUserInfoListResponse.UserCards userCard = iterator.next();
                        if (userCard.userType == 4)
                            iterator.remove();

                    }
                }
                // The sheet skipped gift cards, so its position counts non-gift accounts only.
                // With userCards [G, C1, C2], a position of 1 maps to C2 in the filtered list and
                // then to index 2 in userCards.
                position = userCards.indexOf(haveList.get(position));
            }
            if ((userCards.size() - numGifts) > 1) {
                // Gift cards cannot be the default, so they are ignored in this mode.
                if (userCards.get(position).userType == 4) {
                    return;
                } else {
                    DefaultRequest defaultRequest = new DefaultRequest();
                    defaultRequest.defaultCardNumber = userCards.get(position).cardId;
                    int finalPosition = position;
                    AsyncTask<Void, Void, DefaultResponse> defaultTask = new AsyncTask<Void, Void, DefaultResponse>() {
                        Dialog progressDialog_2_2 = null;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            progressDialog_2_2 = new Dialog(NewPolesDetailActivity.this, R.style.lorsalio_loading_dialog);
                            progressDialog_2_2.setContentView(R.layout.lorsalio_loading_dialog);
                            progressDialog_2_2.setCancelable(true);
                            progressDialog_2_2.show();
                        }


                        @Override
                        protected DefaultResponse doInBackground(Void... params) {
                            return DelegateFactory.getSvrInstance().setDefault(defaultRequest);
                        }

                        @Override
                        protected void onPostExecute(DefaultResponse result) {

                            super.onPostExecute(result);
                            progressDialog_2_2.dismiss();
                            if (result != null && result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                defaultCard = result.data;
                                // After the server accepts the new default, defaultCard is no
                                // longer empty, so calling setDefault again with the same position
                                // takes the switch branch and selects that account.
                                setDefault(finalPosition);
                            }
                        }
                    };
                    defaultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                }

            }
        } else {
            //切换到所选卡
            cardNumber = userCards.get(position).cardId;
            String defDec = "";
            if (cardNumber.equals(defaultCard)) {
                defDec = "【默认】";
            }
            String tv_car_num = "";
            if(userCards.get(position).userType==2){
                tv_car_num=defDec+"电子账户\n" + cardNumber;
            }else if(userCards.get(position).userType==3){
                tv_car_num=defDec+"云桥能源充电包\n" + cardNumber;
            }else if(userCards.get(position).userType==4){
                tv_car_num=defDec + (userCards.get(position).giftCardUser != null ? userCards.get(position).giftCardUser.giftCardTypeName : "礼品卡账户") + "\n" + cardNumber;
            }else{
                tv_car_num=defDec+"充电卡账户\n" + cardNumber;
            }

            tv_card.setText(tv_car_num);
            // The shared selection fields are updated before the balance and plate lookups, which
            // read cardUserID.
            cardUserID = userCards.get(position).cardUserID;
            userType = userCards.get(position).userType;
            getCardBalance();
            initCarData();

            // Gift cards hide the recharge row and the coupon list; other accounts show them
            // again, with coupons only if some were loaded.
            if(userCards.get(position).userType==4){
                layout_recharge.setVisibility(View.GONE);
            }else{
                layout_recharge.setVisibility(View.VISIBLE);
            }

            if (couponData.size() == 0 || userCards.get(position).userType == 4) {
                tv_coupon.setVisibility(View.VISIBLE);
                tv_coupon.setText("暂无可用优惠卡券");
                recy_coupon.setVisibility(View.GONE);
                tv_coupon_num.setVisibility(View.GONE);
            }else{
                tv_coupon.setVisibility(View.GONE);
                recy_coupon.setVisibility(View.VISIBLE);
                tv_coupon_num.setVisibility(View.VISIBLE);
                tv_coupon_num.setText("可用" + couponData.size() + "张");
            }
            // In pay-first mode the prepaid order status is checked again for the new account
            // without starting charging.
            if (isPayCharge) {
                initPay(cardUserID,0);
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Only the activity-level dialog is dismissed here; each AsyncTask manages its own loader
        // dialog.
        if (null != progressDialog)
        {
            progressDialog.dismiss();
        }
    }
}
