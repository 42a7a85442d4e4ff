/*
 * Recharge screen for a user's account or charging card: the user picks an amount (preset grid,
 * two radio rows or a custom field), a payment method and a target account, then submits. On start
 * the account list is loaded, the server's default account decides which card is shown, and that
 * card's city drives a gift lookup that marks amounts with bonus hints. Submitting first gets a
 * balance (fetched or cached), checks the amount against a 5000 yuan ceiling, then asks the server
 * for a recharge order and passes its payload to the chosen payment SDK. Fields such as money,
 * payway, cardUserID and defaultCard carry state between these asynchronous steps, and payment
 * results return through SDK callbacks or onActivityResult.
 */
package com.sysavio.icharge.view.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.cpcn.cpcn_pay_sdk.PayResult;
import com.cpcn.cpcn_pay_sdk.ZhifubaoCallback;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.UnionPayRechargeRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.MoneyGiftResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.utils.Const;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.YinlianPayUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.AccountAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.mitatec.app.pay.alipay2.AliPayService;
import com.mitatec.app.pay.alipay2.AlipayOrderInfo;
import com.mitatec.app.pay.dto.CallBackListener;
import com.mitatec.app.pay.wxpay.WXPayService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener so the four payment rows, the card row and the submit button all
 * route through one onClick switch.
 */
public class New_Mine_AccountActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * Labels for the amount grid. The first five parse to whole yuan once 元 is removed. The sixth
     * (position 5) opens the custom-amount field instead of setting money.
     */
    private String[] moneys = {"30元", "50元", "100元", "200元", "500元", "其他"};

    private RecyclerView recy_money;
    private AccountAdapter accountAdapter;
    private RadioGroup radio_pay_1, radio_pay_2;
    private RadioButton radio_pay_30, radio_pay_50, radio_pay_100,
            radio_pay_200, radio_pay_500, radio_pay_other;
    private LinearLayout layout_money;
    private EditText edit_money;
    /**
     * Recharge amount in yuan. The initial 30 matches the grid item highlighted at start, and
     * pay() overwrites it from edit_money when the custom field is active.
     */
    private double money = 30;
    private TextView tv_card, tv_gift, tv_gift_red,
            tv_pay_yinlian_free, tv_pay_ali_free,
            tv_pay_wx_free;
    private LinearLayout layout_zfb, layout_wechat, layout_yinlian, layout_phone;
    private CheckBox check_zfb, check_wechat, check_yinlian, check_phone;
    private TextView tv_android_name;
    private ImageView payment_in_android;
    private Button btn_submit;
    private View view_line;
    /**
     * True while the custom-amount panel is expanded. Callers check it before calling an animator
     * so expand and collapse alternate, and getGift skips the hint while it is true.
     */
    private boolean type = false;
    /**
     * Cached full height of the custom-amount panel; -1 means not yet read. Collapse only runs
     * when type is true, which only visibleAnimator sets, so the height is known by then.
     */
    private int viewHeight = -1;
    /**
     * Payment method code sent as paymentMethod and switched on in getZhangHuCharge: 3 for 支付宝, 4
     * for 微信, 2 for 银联. It starts at 3.
     */
    private int payway = 3;

    /**
     * True only after the phone-pay row is tapped. That row and the 银联 row both use payway 2, and
     * this flag is what the union plugin call receives to tell them apart.
     */
    private boolean SEtype = false;
    private String seType;
    private ConstraintLayout layout_card;
    /**
     * Loading dialog shown by pay() and dismissed by whichever request task pay() then starts, so
     * it is assigned before either task can finish.
     */
    private Dialog progressDialog;
    /**
     * True when money holds a preset amount. False while the custom panel is open, in which case
     * pay() parses edit_money instead.
     */
    private boolean Moneytype = true;
    /**
     * Accounts from the server minus those with userType 3. Indexes into this list are what
     * setDefault receives.
     */
    private List<QueryUserInfoListResponse.UserCards> userCards = new ArrayList<>();
    /**
     * The order of the adds sets the index choosePay uses: 0 for 支付宝, 1 for 微信, 2 for 银联, 3 for
     * phone pay.
     */
    private ArrayList<CheckBox> Boxes = new ArrayList<>();
    /**
     * Bonus rules for the current account's city. getGift replaces them each time and setgift
     * searches them.
     */
    private List<MoneyGiftResponse.DataBean> gifts = new ArrayList<>();
    /**
     * The server's default card id. It is empty until getDefault or setDefault succeeds, and while
     * it is empty the card sheet asks for a default first.
     */
    private String defaultCard = "";
    /**
     * Balance strings in yuan keyed by cardUserID, filled after a successful query. A cached entry
     * skips the network on later submits for that account.
     */
    private Map<String, String> cardBalance = new HashMap<>();
    /**
     * Id of the selected account, used as the balance-query value and as the recharge target. It
     * is set whenever a card is displayed.
     */
    private String cardUserID;
    // 礼品卡数量
    private int gifnum = 0;
    /**
     * Chooses between two integrations. True sends 支付宝 and 微信 through CPCNPay and payway 2 through
     * the order request. False uses AliPayService, WXPayService and the separate union recharge
     * request.
     */
    private boolean isPay = true;
    /**
     * Order number and time kept from the 支付宝 branch of the order response.
     */
    private String orderId;
    private String txTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mine_account);
        // Runs after setContentView because initView looks up views in that layout.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("账户充值");
        PointClickProcessor.getInstance().send("账户充值");//页面访问埋点
        initTitleRight("充值记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值记录按钮 按键埋点
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值记录按钮");
                Intent intent = new Intent(New_Mine_AccountActivity.this, NewDepositRecordActivity.class);
                startActivity(intent);
            }
        });
        recy_money = findViewById(R.id.recy_money);
        radio_pay_1 = findViewById(R.id.radio_pay_1);
        radio_pay_30 = findViewById(R.id.radio_pay_30);
        radio_pay_50 = findViewById(R.id.radio_pay_50);
        radio_pay_100 = findViewById(R.id.radio_pay_100);
        radio_pay_2 = findViewById(R.id.radio_pay_2);
        radio_pay_200 = findViewById(R.id.radio_pay_200);
        radio_pay_500 = findViewById(R.id.radio_pay_500);
        radio_pay_other = findViewById(R.id.radio_pay_other);

        layout_money = findViewById(R.id.layout_money);
        edit_money = findViewById(R.id.edit_money);
        layout_card = findViewById(R.id.layout_card);
        tv_card = findViewById(R.id.tv_card);
        tv_gift = findViewById(R.id.tv_gift);
        tv_gift_red = findViewById(R.id.tv_gift_red);
        tv_pay_yinlian_free = findViewById(R.id.tv_pay_yinlian_free);
        tv_pay_ali_free = findViewById(R.id.tv_pay_ali_free);
        tv_pay_wx_free = findViewById(R.id.tv_pay_wx_free);
        layout_zfb = findViewById(R.id.layout_zfb);
        layout_wechat = findViewById(R.id.layout_wechat);
        layout_yinlian = findViewById(R.id.layout_yinlian);
        layout_phone = findViewById(R.id.layout_phone);
        view_line = findViewById(R.id.view_line);

        check_zfb = findViewById(R.id.check_zfb);
        check_wechat = findViewById(R.id.check_wechat);
        check_yinlian = findViewById(R.id.check_yinlian);
        check_phone = findViewById(R.id.check_phone);
        tv_android_name = findViewById(R.id.tv_android_name);
        payment_in_android = findViewById(R.id.payment_in_android);
        btn_submit = findViewById(R.id.btn_submit);
        // Three columns, so the six amount labels fill two rows.
        recy_money.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));

        accountAdapter = new AccountAdapter(this, Arrays.asList(moneys), false);
        recy_money.setAdapter(accountAdapter);


        // A grid tap clears the old hint, moves the highlight, then either sets a preset amount or
        // expands the custom field.
        accountAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String s, int position) {
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值金额区域");
                tv_gift.setText("");
                accountAdapter.setPosition(position);
                // Positions 0 to 4 are presets, e.g. "100元" parses to 100. The panel is collapsed
                // only if it is open, because each animator flips type and assumes the opposite
                // state.
                if (position < 5) {
                    if (type) {
                        invisibleAnimator(layout_money);
                    }
                    money = Integer.parseInt(s.replace("元", ""));
                    setgift();
                } else {
                    if (!type) {
                        visibleAnimator(layout_money);
                    }
                }
            }
        });
        // Highlights 30元 to match the initial money value.
        accountAdapter.setPosition(0);
        layout_zfb.setOnClickListener(this);
        layout_wechat.setOnClickListener(this);
        layout_yinlian.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        layout_card.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        Boxes.add(check_zfb);
        Boxes.add(check_wechat);
        Boxes.add(check_yinlian);
        Boxes.add(check_phone);
        // Starts the account chain: GetUserCards, then either a direct display or getDefault, and
        // finally getGift for the shown card.
        GetUserCards();


        // The two radio groups behave as one six-button group. Checking a button in one group
        // clears the other, and that clearCheck reports checkedId -1, which matches no case here
        // and only clears the hint.
        radio_pay_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tv_gift.setText("");
                if (type) {
                    invisibleAnimator(layout_money);
                }
                switch (checkedId) {
                    case R.id.radio_pay_30:
                        // isChecked guards each case so only an id whose button is really checked
                        // changes money.
                        if (radio_pay_30.isChecked()) {
                            PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值金额区域");
                            radio_pay_2.clearCheck();
                            money = 30;
                            setgift();
                        }
                        break;
                    case R.id.radio_pay_50:
                        if (radio_pay_50.isChecked()) {
                            PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值金额区域");
                            radio_pay_2.clearCheck();
                            money = 50;
                            setgift();
                        }
                        break;
                    case R.id.radio_pay_100:
                        if (radio_pay_100.isChecked()) {
                            PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值金额区域");
                            radio_pay_2.clearCheck();
                            money = 100;
                            setgift();
                        }
                        break;
                }
            }
        });

        // In this group the collapse happens inside each case, because the 其他 button must expand
        // the panel rather than close it.
        radio_pay_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tv_gift.setText("");
                switch (checkedId) {
                    case R.id.radio_pay_200:
                        if (radio_pay_200.isChecked()) {
                            PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值金额区域");
                            radio_pay_1.clearCheck();
                            money = 200;
                            if (type) {
                                invisibleAnimator(layout_money);
                            }
                            setgift();
                        }
                        break;
                    case R.id.radio_pay_500:
                        if (radio_pay_500.isChecked()) {
                            PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值金额区域");
                            radio_pay_1.clearCheck();
                            money = 500;
                            if (type) {
                                invisibleAnimator(layout_money);
                            }
                            setgift();
                        }
                        break;
                    case R.id.radio_pay_other:
                        if (radio_pay_other.isChecked()) {
                            PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值金额区域");
                            radio_pay_1.clearCheck();
                            visibleAnimator(layout_money);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows the hint of the first gift whose amount equals money; e.g. money 100 matches a rule
     * with theAmount 100. With no match tv_gift keeps its text, which callers clear beforehand.
     */
    private void setgift() {
        for (MoneyGiftResponse.DataBean data : gifts) {
            if (money == data.theAmount) {
                tv_gift.setText(data.hint);
                break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each keyed promotion entry drives the badge on one payment row. A badge is shown only
        // when both of its status fields equal "1".
        NewAdvert.activity pay_yingling = MovableBean.getInstance().getMovableBeans().get("1011");
        NewAdvert.activity pay_ali = MovableBean.getInstance().getMovableBeans().get("1009");
        NewAdvert.activity pay_wx = MovableBean.getInstance().getMovableBeans().get("1010");
        if (pay_yingling != null) {//开关打开，状态有效，标签有效
            if (pay_yingling.getMovableStatus().equals("1") && pay_yingling.getMovableExtranoteStatus().equals("1")) {
                tv_pay_yinlian_free.setVisibility(View.VISIBLE);
                tv_pay_yinlian_free.setText(pay_yingling.getMovableDesc());
            }
        }
        if (pay_ali != null) {//开关打开，状态有效，标签有效
            if (pay_ali.getMovableStatus().equals("1") && pay_ali.getMovableExtranoteStatus().equals("1")) {
                tv_pay_ali_free.setVisibility(View.VISIBLE);
                tv_pay_ali_free.setText(pay_ali.getMovableDesc());
            }
        }
        if (pay_wx != null) {//开关打开，状态有效，标签有效
            if (pay_wx.getMovableStatus().equals("1") && pay_wx.getMovableExtranoteStatus().equals("1")) {
                tv_pay_wx_free.setVisibility(View.VISIBLE);
                tv_pay_wx_free.setText(pay_wx.getMovableDesc());
            }
        }
    }


    /**
     * 自定义金额显示
     */
    public void visibleAnimator(final View view) {
        // The flags change before the null check, so the state records the panel as open even when
        // view is null.
        type = true;
        Moneytype = false;
        if (view != null) {
            // A GONE view reports height 0, so the panel is measured without constraints to get
            // its natural height, and the result is cached for later animations.
            if (viewHeight == -1) {
                viewHeight = view.getHeight();
            }
            if (viewHeight == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                viewHeight = view.getMeasuredHeight();
            }
            // Grows the layout height from 0 to full and makes the view visible at the start so it
            // expands into place.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, viewHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {

                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                }


                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            valueAnimator.start();
        }
    }

    public void invisibleAnimator(View view) {
        // Reverses visibleAnimator using the cached height. The view becomes GONE only at the end,
        // so the shrink stays visible.
        type = false;
        Moneytype = true;
        if (view != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(viewHeight, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                }


                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            valueAnimator.start();
        }
    }


    @Override
    public void onClick(View v) {
        // Each payment row checks its own box, unchecks the others and records the code that pay()
        // sends. The submit button starts the balance check that leads into pay().
        switch (v.getId()) {
            case R.id.layout_zfb:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-支付宝");/***埋点***/
                choosePay(0);
                payway = 3;
                break;
            case R.id.layout_wechat:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-微信支付");/***埋点***/
                choosePay(1);
                payway = 4;
                break;
            case R.id.layout_yinlian:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-云闪付");/***埋点***/
                choosePay(2);
                SEtype = false;
                payway = 2;
                break;
            case R.id.layout_phone:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-安卓手机");/***埋点***/
                choosePay(3);
                SEtype = true;
                payway = 2;
                break;
            case R.id.layout_card://选择账户弹框
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充电卡");/***埋点***/
                setDepositCard();
                break;
            case R.id.btn_submit://点击立即充值
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "立即充值");/***埋点***/
                // The balance is looked up for the current cardUserID before any order is made,
                // because pay() needs it for the ceiling check.
                BalanceQueryRequest req = new BalanceQueryRequest();
                req.queryType = 1;
                req.queryValue = cardUserID;
                GetCardBalance(req);
                break;
        }
    }

    /**
     * Checks box i and unchecks the rest; i must be a valid index into Boxes.
     */
    private void choosePay(int i) {
        for (int j = 0; j < Boxes.size(); j++) {
            if (i == j)
                Boxes.get(i).setChecked(true);
            else
                Boxes.get(j).setChecked(false);
        }
    }


    // 设置默认
    private void setDefault(final int position) {
        // First path: with no default, more than one non-gift account and a chosen card that is
        // not a gift card, the card is saved as default on the server. On success this method runs
        // again with defaultCard set, so the second path then displays it.
        if (TextUtils.isEmpty(defaultCard) && userCards.size() - gifnum > 1 && userCards.get(position).userType != 4) {
            final DefaultRequest req = new DefaultRequest();
            req.defaultCardNumber = userCards.get(position).cardId;
            new AsyncTask<Void, Void, DefaultResponse>() {
                Dialog progressDialog = null;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = new Dialog(New_Mine_AccountActivity.this, R.style.lorsalio_loading_dialog);
                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }

                @Override
                protected DefaultResponse doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance().setDefault(req);
                }

                @Override
                protected void onPostExecute(DefaultResponse response) {
                    super.onPostExecute(response);
                    progressDialog.dismiss();
                    if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        defaultCard = response.data;
                        setDefault(position);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            // The label is the default marker if the card is the default, then the type text and
            // the id on a second line; e.g. a default type 2 card shows as 【默认】电子账户 followed by
            // its id.
            String userId = userCards.get(position).cardId;
            cardUserID = userCards.get(position).cardUserID;
            String con = "";
            if (userId.equals(defaultCard)) {
                con = "【默认】";
            }
            if (userCards.get(position).userType == 2) {
                con = con +"电子账户\n" + userCards.get(position).cardId;
            } else if(userCards.get(position).userType==4){
                con = con +  (userCards.get(position).giftCardUser != null ? userCards.get(position).giftCardUser.giftCardTypeName : "礼品卡账户")+ "\n" + userId;
            }else {
                con = con + "充电卡账户\n" + userId;
            }
            // Gift-card accounts cannot be recharged from here, so submit is disabled and the red
            // notice is shown.
            if (userCards.get(position).userType == 4) {
                btn_submit.setEnabled(false);
                tv_gift_red.setVisibility(View.VISIBLE);
            } else {
                btn_submit.setEnabled(true);
                tv_gift_red.setVisibility(View.GONE);
            }
            tv_card.setText(con);
            // Reloads the bonus hints for the chosen card's city.
            getGift(userCards.get(position).cityName);
        }
    }

    /**
     * With type true it only re-marks the current label, as after returning from the card list.
     * With type false it picks which account to display at start.
     */
    private void getDefault(final boolean type) {
        final DefaultRequest req = new DefaultRequest();

        new AsyncTask<Void, Void, DefaultResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(New_Mine_AccountActivity.this, R.style.lorsalio_loading_dialog);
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
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    defaultCard = response.data;
                    if (type) {
                        // Removes any old marker and adds it back only if the label contains the
                        // new default id.
                        String context = tv_card.getText().toString().replace("【默认】", "");
                        if (context.contains(defaultCard)) {
                            context = "【默认】" + context;
                        }
                        tv_card.setText(context);
                    } else {
                        for (QueryUserInfoListResponse.UserCards userCards1 : userCards) {
                            // A cardId extra chooses the shown account. Without one, the default
                            // account is shown.
                            String s = getIntent().getStringExtra("cardId");
                            if (TextUtils.isEmpty(s)) {
                                if (userCards1.cardId.equals(defaultCard)) {

                                    if (userCards1.userType == 2) {
                                        tv_card.setText("【默认】电子账户\n" + userCards1.cardId);
                                    } else {
                                        tv_card.setText("【默认】充电卡账户\n" + userCards1.cardId);
                                    }
                                    cardUserID = userCards1.cardUserID;
                                    getGift(userCards1.cityName);
                                }
                            } else {
                                // With an extra, that card is shown whether or not it is the
                                // default, and it carries the marker only if it is.
                                if (userCards1.cardId.equals(s)) {
                                    if (userCards1.cardId.equals(defaultCard)) {

                                        if (userCards1.userType == 2) {
                                            tv_card.setText("【默认】电子账户\n" + userCards1.cardId);
                                        } else {
                                            tv_card.setText("【默认】充电卡账户\n" + userCards1.cardId);
                                        }
                                    } else {
                                        if (userCards1.userType == 2) {
                                            tv_card.setText("电子账户\n" + userCards1.cardId);
                                        }else if(userCards1.userType==4){
                                            tv_card.setText((userCards1.giftCardUser != null ? userCards1.giftCardUser.giftCardTypeName : "礼品卡账户") + "\n" + userCards1.cardId);
                                        } else {
                                            tv_card.setText("充电卡账户\n" + userCards1.cardId);
                                        }
                                    }
                                    cardUserID = userCards1.cardUserID;
                                    getGift(userCards1.cityName);
                                }
                            }

                        }

                    }
                } else {
                    // If the default cannot be read, several accounts open the picker and a single
                    // account is used directly. An empty list leaves nothing selected.
                    if (userCards.size() > 1) {
                        setDepositCard();
                    } else if (!userCards.isEmpty()) {
                        cardUserID = userCards.get(0).cardUserID;
                        getGift(userCards.get(0).cityName);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * money1 is the current balance in yuan as a string. The checks run in order: a card label
     * must exist, a custom amount must parse, the amount must be at least 0.01, and balance plus
     * amount must not exceed 5000.
     */
    private void pay(String money1) {
        if (tv_card.getText() == null || tv_card.getText().equals("")) {
            ToastUtil.show(App.getContext(), "请选择要充值的电卡");
            return;
        }
        if (!Moneytype) {
            if (TextUtils.isEmpty(edit_money.getText().toString())) {
                ToastUtil.show(App.getContext(), "请选择/输入要充值的金额");
                return;
            }
            try {
                money = Double.parseDouble(edit_money.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.show(App.getContext(), "请选择/输入要充值的金额");
                return;
            }
        }
        if (money < 0.01) {
            AlertDialog alertDialog = new AlertDialog(this).builder().setTitle("提示信息").setMsg("充值金额需大于等于0.01元").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertDialog.show();
            return;
        }

        // money1 comes from GetCardBalance, either as a two-place decimal string or as "0".
        double balance = Double.parseDouble(money1);
        // Example: a balance of 4900.50 plus an amount of 100 gives 5000.50, so the dialog says at
        // most 99.5 may be added.
        if (money + balance > 5000) {
            AlertDialog alertDialog = new AlertDialog(this).builder().setTitle("提示信息").setMsg("当前账户余额为" + balance + "元，可充值不超过" + (5000 - balance) + "元").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertDialog.show();
            return;
        }


        final RechargeOrderApplyRequest request = new RechargeOrderApplyRequest();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        request.cardUserID = cardUserID + "";
        request.rechargeTime = format.format(new Date());
        // Amount in cents, rounded to nearest; e.g. 0.125 yuan becomes 12.5 and rounds to 13.
        request.rechargeAmount = Long.parseLong(String.valueOf(Math.round(money * 100)));
        request.paymentMethod = payway;
        request.acceptChannel = 1;
        // This shared dialog is dismissed by whichever request task runs next.
        progressDialog = new Dialog(New_Mine_AccountActivity.this, R.style.lorsalio_loading_dialog);
        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // payway 2 with isPay false uses the separate union recharge request. Every other case
        // applies for an order.
        if (payway == 2 && !isPay) {
            final UnionPayRechargeRequest urr = new UnionPayRechargeRequest();
            // This path truncates to cents, so 0.125 yuan gives 12 here instead of 13.
            urr.amount = String.valueOf((int) (money * 100));
            urr.cardno = cardUserID;
            urr.paymentType = "upacp";
            urr.acceptChannel = 1;
            getUnionPayRecharge(urr);
        } else {
            getZhangHuCharge(request);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 3000 refreshes the default marker. It is checked before the null-data
        // return, so it works even without intent data.
        if (resultCode == 3000) {
            getDefault(true);
        }
        if (data == null) {
            return;
        }
//  银联
        if (resultCode == RESULT_OK) {
            Log.e("银联", "银联   支付页面返回处理");
            String result = data.getExtras().getString("pay_result");
            LogUtils.d("银联返回测试" + result);
            Intent intent = new Intent();
            intent.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("paymentType", 1);
            intent.putExtra("result", result);
            startActivity(intent);
        }
    }


    private void GetCardBalance(final BalanceQueryRequest b) {
        // Once a balance is cached for an account, later submits for it reuse that value without a
        // new query.
        if (cardBalance.containsKey(cardUserID)) {
            pay(cardBalance.get(cardUserID));
            return;
        }
        new AsyncTask<Void, Void, BalanceQueryResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(New_Mine_AccountActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected BalanceQueryResponse doInBackground(Void... params) {
                return b != null ? DelegateFactory.getSvrInstance().balanceQuery(b) : null;
            }

            @Override
            protected void onPostExecute(final BalanceQueryResponse response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // A missing or failed response falls back to a balance of 0, so the amount alone
                // is checked against the ceiling.
                if (response == null) {
                    pay("0");
                    return;
                }
                String retCode = response.responsecode;
                if (!ResponseCodeType.Normal.getCode().equals(retCode)) {
                    pay("0");
                    return;
                }
                // realFee of the first account group is in cents. Dividing by 100, rounding
                // half-up to two places, gives e.g. 490050 as 4900.50, which is cached and then
                // passed to pay().
                Long total = Long.valueOf(response.acctGroup.get(0).realFee.longValue());

                BigDecimal U = BigDecimal.valueOf(total).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                String money_U = U.toString();
                cardBalance.put(cardUserID, money_U);
                pay(money_U);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the user's accounts, keeps all but userType 3 and counts gift cards. It then either
     * shows the single non-gift account directly or hands over to getDefault.
     */
    private void GetUserCards() {
        final QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        req.userID = App.getContext().getUser_2().userID;

        new AsyncTask<Void, Void, QueryUserInfoListResponse>() {
            @Override
            protected QueryUserInfoListResponse doInBackground(Void... params) {
                return req != null ? DelegateFactory.getSvrInstance().queryUserInfoList(req) : null;
            }

            @Override
            protected void onPostExecute(final QueryUserInfoListResponse result) {
                if (result == null) {
                    ToastUtil.show(New_Mine_AccountActivity.this, "服务器响应异常");
                    return;
                }

                if (result.userCards == null)
                    return;
                String retCode = result.responsecode;
                if (!ResponseCodeType.Normal.getCode().equals(retCode)) {
                    return;
                }

                for (QueryUserInfoListResponse.UserCards userCards1 : result.getUserCards()) {
                    if (userCards1.userType != 3)

                        userCards.add(userCards1);
                    if(userCards1.userType == 4 ){
                        gifnum++;
                    }
                }


                // With exactly one non-gift account, the first kept entry is shown without asking
                // for a default. With zero or several non-gift accounts, getDefault(false)
                // decides.
                if (userCards.size() - gifnum == 1) {
                    if (userCards.get(0).userType == 2) {
                        tv_card.setText("电子账户\n" + userCards.get(0).cardId);
                    }else if(userCards.get(0).userType == 4){
                        tv_card.setText((userCards.get(0).giftCardUser != null ? userCards.get(0).giftCardUser.giftCardTypeName : "礼品卡账户") + "\n" + userCards.get(0).cardId);
                    } else {
                        tv_card.setText("充电卡账户\n" + userCards.get(0).cardId);
                    }
                    cardUserID = userCards.get(0).cardUserID;
                    getGift(userCards.get(0).cityName);
                } else {
                    getDefault(false);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Clears the old hints before the request, so a failed lookup leaves no stale bonus labels on
     * the grid.
     */
    private void getGift(String cityName) {
        tv_gift.setText("");
        final ActivityRequest req = new ActivityRequest();
        req.cityName = cityName;
        gifts.clear();
        accountAdapter.clearGift();
        new AsyncTask<Void, Void, MoneyGiftResponse>() {
            @Override
            protected MoneyGiftResponse doInBackground(Void... params) {
                return req != null ? DelegateFactory.getSvrInstance().queryMoneyGift(req) : null;
            }

            @Override
            protected void onPostExecute(final MoneyGiftResponse result) {
                if (result == null) {
                    ToastUtil.show(New_Mine_AccountActivity.this, "服务器响应异常");
                    return;
                }
                String retCode = result.responsecode;
                if (!ResponseCodeType.Normal.getCode().equals(retCode)) {
                    return;
                }
                // The amounts go to the adapter to mark grid items. The hint text is applied only
                // while the custom panel is closed, since a typed amount is not matched.
                gifts.addAll(result.data);

                ArrayList<Integer> gi = new ArrayList<>();
                for (MoneyGiftResponse.DataBean dataBean : result.data) {
                    gi.add(dataBean.theAmount);
                }
                accountAdapter.setGift(gi);
                if (!type)
                    setgift();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Needs at least two accounts. With no default and several non-gift accounts the sheet only
     * asks for a default. Otherwise its title also opens the card list, whose return is handled in
     * onActivityResult.
     */
    private void setDepositCard() {
        if (userCards.size() <= 1) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        if (TextUtils.isEmpty(defaultCard) && userCards.size() - gifnum > 1) {
            dialog.builder().setTitle("请选择默认账户");
        } else {
            dialog.builder().setTieleDefault("请选择充值账户/充电卡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(New_Mine_AccountActivity.this, New_Mine_CardListActivity.class);
                    startActivityForResult(intent, 100);
                    dialog.dismiss();
                }
            });
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Electronic and other accounts carry a (默认) suffix when their id equals defaultCard.
        if (null != userCards && !userCards.isEmpty()) {

            for (int i = 0; i < userCards.size(); i++) {
                final int index = i;
                if (userCards.get(i).userType == 2) {
                    dialog.addSheetItem("电子账户 " + userCards.get(i).cardId + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The loop index is captured so each item maps to its own card, even
                            // when gift cards are left out of the sheet.
                            setDefault(index);
                        }
                    }, 16);
                } else if (userCards.get(i).userType ==4){
                    // 选择默认账户时不列出礼品卡
                    if (!TextUtils.isEmpty(defaultCard) || userCards.size() - gifnum == 1) {
                        dialog.addSheetItem(userCards.get(i).giftCardUser != null ? userCards.get(i).giftCardUser.giftCardTypeName : "礼品卡账户", userCards.get(i).cardId, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setDefault(which - 1);
                            }
                        }, 16);
                    }
                } else {
                    dialog.addSheetItem("充电卡账户 " + userCards.get(i).cardId + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setDefault(index);
                        }
                    }, 16);
                }
            }

        } else {
            dialog.addSheetItem("暂无示例能源充电卡", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                }
            }, 16);
        }
        dialog.show();
    }

    /**
     * Inserts a space after every four characters; e.g. 12345678 becomes "1234 5678 ", with a
     * trailing space.
     */
    private String formatString(String text) {

        return text.replaceAll("(.{4})", "$1 ");

    }


    /**
     * Requests a recharge order. On success it stores the order id, card label and cent amount in
     * shared preferences and launches the SDK for r.paymentMethod. Any other code shows the
     * server's description.
     */
    private void getZhangHuCharge(final RechargeOrderApplyRequest r) {
        new AsyncTask<Void, Void, RechargeOrderApplyResponse>() {

            @Override
            protected RechargeOrderApplyResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().zhangHuRecharge(r);
            }

            @Override
            protected void onPostExecute(final RechargeOrderApplyResponse result) {
                if (progressDialog !=null)
                    progressDialog.dismiss();
                if(result==null){
                    Log.i("charge","请求失败");
                    return;
                }
                String retCode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(retCode)) {
                    SharedPreferencesUtil.save("OrderID",result.rechargeOrderNo);
                    SharedPreferencesUtil.save("CardID",tv_card.getText().toString());
                    SharedPreferencesUtil.save("Amount",""+r.rechargeAmount);
                    Log.i("charge","订单号:"+result.rechargeOrderNo);
                    switch (r.paymentMethod){
                        case 3:// 支付宝
                            orderId = result.rechargeOrderNo;
                            txTime = result.rechargeTime;
                            if (isPay){
                                Log.i("charge","调起支付宝");
                                // Turns each doubled backslash into a single one before the
                                // payload reaches the SDK.
                                result.qrauthCode = result.qrauthCode.replace("\\\\","\\");
                                LogUtils.d(result.qrauthCode);
                                CPCNPay.zhifubaoPay(New_Mine_AccountActivity.this, result.qrauthCode, new ZhifubaoCallback() {
                                    @Override
                                    public void onResult(PayResult payResult) {
                                        LogUtils.d("zfbresult:" + payResult.toString());
                                        // Only resultStatus 9000 opens the voucher screen. Any
                                        // other outcome leaves the user on this screen.
                                        if (payResult != null && payResult.getResultStatus().equals("9000")) {
                                            Intent intent = new Intent();
                                            intent.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("paymentType", 0);
                                            intent.putExtra("result", "success");
                                            startActivity(intent);
                                        }
                                    }
                                });

                            }else{
                                AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
                                alipayOrderInfo.setOutTradeNo(result.rechargeOrderNo);
                                alipayOrderInfo.setSubject("充值");
                                alipayOrderInfo.setBody("示例能源充电卡充值");
                                alipayOrderInfo.setTotalFee("" + Double.parseDouble("" + r.rechargeAmount) / 100);
                                Log.i("charge", "金额:" + Double.parseDouble("" + r.rechargeAmount) / 100);
                                AliPayService.pay(result.appSign, New_Mine_AccountActivity.this, new CallBackListener() {
                                    @Override
                                    public void callBack(String s) {
                                        Log.i("result", s);
                                        if (s!=null) {
                                            //判断resultStatus 为9000则代表支付成功
                                            if (s.indexOf("resultStatus=9000") >= 0) {
                                                Intent intent = new Intent();
                                                intent.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("paymentType", 0);
                                                intent.putExtra("result", "success");
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        case 2:// 银联
                            // The union result comes back through onActivityResult.
                            CPCNPay.unionPay(New_Mine_AccountActivity.this, result.qrauthCode);
                            break;
                        case 4:// 微信
                            // The app id from the response is stored globally before launch, and
                            // on the CPCNPay path all backslashes are removed from the payload.
                            Const.APP_ID = result.appSign;
                            App.getContext().setRechargeType(false);
                            if (isPay){
                                result.qrauthCode = result.qrauthCode.replace("\\","");
                                CPCNPay.weixinPay(New_Mine_AccountActivity.this, Const.APP_ID, result.qrauthCode);

                            }else{
                                result.prePayId = result.prePayId.replace("\\","");
                                WXPayService.pay(New_Mine_AccountActivity.this,result.prePayId,result.appSign);
                            }
                            break;
                    }

                    return;
                }
                ToastUtil.show(New_Mine_AccountActivity.this, ResponseCodeType.getDescByCode(retCode, result.getResponsedesc()));
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }


    /**
     * Alternate union flow. On success it saves the order number, card label and amount, then
     * starts the plugin with the transaction number. SEtype tells the plugin phone pay apart from
     * the regular row.
     */
    private void getUnionPayRecharge(final UnionPayRechargeRequest urr) {
        new AsyncTask<Void, Void, UnionPayRechargeResponse>() {

            @Override
            protected UnionPayRechargeResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getUnionPayRecharge(urr);
            }

            @Override
            protected void onPostExecute(final UnionPayRechargeResponse result) {
                if (progressDialog!= null)
                    progressDialog.dismiss();
                if (result == null) {
                    ToastUtil.show(New_Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
                    return;
                }
                String retCode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(retCode)) {
                    SharedPreferencesUtil.save("OrderID", result.orderno);
                    SharedPreferencesUtil.save("CardID",tv_card.getText().toString());
                    SharedPreferencesUtil.save("Amount",urr.amount);
                    YinlianPayUtil.doStartUnionPayPlugin(New_Mine_AccountActivity.this, result.tn, SEtype,seType);
                } else {
                    ToastUtil.show(New_Mine_AccountActivity.this, ResponseCodeType.getDescByCode(retCode, result.getResponsedesc()));
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
