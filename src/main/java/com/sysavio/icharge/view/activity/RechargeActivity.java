/*
 * Lets a card account holder pick or type a prepaid amount and a payment channel, then asks the
 * server for a recharge order and hands the returned payment string to the matching CPCN pay call.
 * The amount grid, the text field and its watcher keep one highlighted choice in step, while the
 * pay rows use choosePay and Boxes to tick one check box and set payway. Submit checks the amount,
 * builds the request and runs it on a background task. On success the order number, card and
 * amount in cents go to SharedPreferences for RechargeResultActivity. That screen later broadcasts
 * "com.recharge.close" to finish this one.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.utils.Const;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.AccountAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 预付后退预交金充值页
 */
public class RechargeActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText edit_money;
    private RecyclerView recy_money;
    private LinearLayout layout_zfb,layout_wechat,layout_yinlian,layout_phone;
    private CheckBox check_zfb,check_wechat,check_yinlian,check_phone;
    private Button btn_submit;
    /**
     * Positions 0 to 4 are fixed amounts and position 5 is the free-entry item; the click handler
     * and the watcher depend on these indexes.
     */
    private String[] moneys = {"30元","50元", "100元", "200元", "500元","其他金额"};//金额数组
    private AccountAdapter accountAdapter;
    private View view_line;
    private TextView tv_tips,tv_pay_yinlian_free,tv_pay_ali_free,tv_pay_wx_free;
    private Dialog progressDialog;
    private String cardUserID;//账户编号
    /**
     * The default of 3 means that submitting without tapping a row pays through Alipay; the value
     * goes straight into req.paymentMethod and picks the branch in onPostExecute.
     */
    private int payway = 3;//充值方式 2 银联  3 支付宝 4 微信
    /**
     * Held in whole yuan and converted to cents only when the request is built.
     */
    private int money;//充值金额
    private String seType;
    private boolean SEtype = false;
    private TextView tv_android_name;
    private ImageView payment_in_android;

    /**
     * The list order matches the choosePay indexes: 0 Alipay, 1 WeChat, 2 union pay, 3 phone.
     */
    private ArrayList<CheckBox> Boxes = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        initData();
        registerReceiver();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired; the
     * action string must match the one RechargeResultActivity broadcasts.
     */
    private void registerReceiver() {
        IntentFilter filter2 = new IntentFilter("com.recharge.close");
        registerReceiver(receiver, filter2);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Any broadcast with this action closes the screen, whatever extras it carries.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 创建视图
     */
    @Override
    protected void initView() {
        super.initView();
        initTitle("先付后退");
        edit_money = (EditText) findViewById(R.id.edit_money);
        recy_money = (RecyclerView) findViewById(R.id.recy_money);
        layout_zfb = (LinearLayout) findViewById(R.id.layout_zfb);
        layout_wechat = (LinearLayout)findViewById(R.id.layout_wechat);
        layout_yinlian = (LinearLayout)findViewById(R.id.layout_yinlian);
        layout_phone = (LinearLayout)findViewById(R.id.layout_phone);
        tv_pay_yinlian_free = (TextView)findViewById(R.id.tv_pay_yinlian_free);
        tv_pay_ali_free = (TextView)findViewById(R.id.tv_pay_ali_free);
        tv_pay_wx_free = (TextView)findViewById(R.id.tv_pay_wx_free);
        tv_tips = (TextView)findViewById(R.id.tv_tips);
        check_zfb = (CheckBox)findViewById(R.id.check_zfb);
        check_wechat = (CheckBox)findViewById(R.id.check_wechat);
        check_yinlian = (CheckBox)findViewById(R.id.check_yinlian);
        check_phone = (CheckBox)findViewById(R.id.check_phone);
        tv_android_name = (TextView) findViewById(R.id.tv_android_name);
        payment_in_android = (ImageView) findViewById(R.id.payment_in_android);
        view_line = findViewById(R.id.view_line);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // With three columns the six amounts form two rows.
        recy_money.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        accountAdapter = new AccountAdapter(RechargeActivity.this, Arrays.asList(moneys),false);
        recy_money.setAdapter(accountAdapter);
        accountAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String s, int position) {
                accountAdapter.setPosition(position);
                // The watcher is detached while the text is set from code, because otherwise
                // onTextChanged would move the highlight to position 5 at once. For example,
                // tapping "50元" at position 1 puts "50" in the field and the highlight stays on 1.
                edit_money.removeTextChangedListener(watcher);
                if (position < 5) {
                    edit_money.setText(s.replace("元", ""));
                } else {
                    // "其他金额" clears the field so the user types an amount.
                    edit_money.setText("");
                }
                edit_money.addTextChangedListener(watcher);
            }
        });

        // Only highlights "100元" at start; the field text is not set here, so submit uses whatever
        // the field holds.
        accountAdapter.setPosition(2);
        edit_money.addTextChangedListener(watcher);
        layout_zfb.setOnClickListener(this);
        layout_wechat.setOnClickListener(this);
        layout_yinlian.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        Boxes.add(check_zfb);
        Boxes.add(check_wechat);
        Boxes.add(check_yinlian);
        Boxes.add(check_phone);
    }

    private void initData(){
        cardUserID = getIntent().getStringExtra("cardUserID");
        String time = getIntent().getStringExtra("time");
        // The time extra is inserted as a number of minutes into the refund notice.
        tv_tips.setText("*"+"如果在充值后"+time+"分钟内未发生充电操作，系统将自动退款。");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewAdvert.activity advert1011 = MovableBean.getInstance().getMovableBeans().get("1011");//银联
        NewAdvert.activity advert1009 = MovableBean.getInstance().getMovableBeans().get("1009");//阿里
        NewAdvert.activity advert1010 = MovableBean.getInstance().getMovableBeans().get("1010");//微信
        // A fee label is shown only when its entry exists and both status fields equal "1";
        // nothing here hides a label again.
        if (advert1011 != null && advert1011.getMovableStatus().equals("1")&& advert1011.getMovableExtranoteStatus().equals("1")){
            tv_pay_yinlian_free.setVisibility(View.VISIBLE);
            tv_pay_yinlian_free.setText(advert1011.getMovableDesc());
        }
        if (advert1009 != null && advert1009.getMovableStatus().equals("1")&& advert1009.getMovableExtranoteStatus().equals("1")){
            tv_pay_ali_free.setVisibility(View.VISIBLE);
            tv_pay_ali_free.setText(advert1009.getMovableDesc());
        }
        if (advert1010 != null && advert1010.getMovableStatus().equals("1")&& advert1010.getMovableExtranoteStatus().equals("1")){
            tv_pay_wx_free.setVisibility(View.VISIBLE);
            tv_pay_wx_free.setText(advert1010.getMovableDesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_zfb:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-支付宝");
                choosePay(0);
                payway = 3;
                break;

            case R.id.layout_wechat:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-微信支付");
                choosePay(1);
                payway = 4;
                break;

            case R.id.layout_yinlian:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-云闪付");
                choosePay(2);
                // The union-pay row and the phone row both send payment code 2 and differ only in
                // SEtype.
                SEtype = false;
                payway = 2;
                break;

            case R.id.layout_phone:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "充值方式-安卓手机");
                this.choosePay(3);
                SEtype = true;
                payway = 2;
                break;

            case R.id.btn_submit:
                PointClickProcessor.getInstance().send("账户充值", "账户充值", "立即充值");
                pay();
                break;

            default:
                break;
        }
    }

    /**
     * 选择支付方式
     *
     * @param index 下标
     */
    private void choosePay(int index) {
        // Walks all four boxes and ticks only the one at index.
        for (int i = 0; i < Boxes.size(); i++) {
            if (index == i) {
                Boxes.get(index).setChecked(true);
            } else {
                Boxes.get(i).setChecked(false);
            }
        }
    }

    /**
     * 调用支付
     */
    private void pay() {
        if (TextUtils.isEmpty(edit_money.getText().toString())) {
            ToastUtil.show(App.getContext(), "请选择/输入要充值的金额");
            return;
        }

        // Amounts from 10 to 5000 inclusive pass. For example, 9 or 5001 shows a toast and returns
        // before any dialog or request.
        money = Integer.parseInt(edit_money.getText().toString());
        if (money<10){
            ToastUtil.show(App.getContext(), "预付金额不得低于10元");
            return;
        }

        if (money>5000){
            ToastUtil.show(App.getContext(), "最大充值的金额5000元");
            return;
        }
        RechargeOrderApplyRequest req = new RechargeOrderApplyRequest();
        // rechargeTime is a 14-digit local timestamp string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        req.cardUserID = cardUserID + "";
        req.rechargeTime = sdf.format(new Date());
        // Converts yuan to cents: 100 becomes 10000, and the maximum of 5000 becomes 500000, which
        // fits in an int before widening.
        req.rechargeAmount = Long.parseLong(String.valueOf(money * 100));
        req.paymentMethod = payway;//充值方式 2 银联  3 支付宝 4 微信
        req.acceptChannel = 1;
        req.payMode = 8;

        // Shown before the task starts and dismissed in onPostExecute. Because it can be
        // cancelled, the user may close it while the request goes on, and the response is still
        // handled.
        progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);//加载框
        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
        progressDialog.setCancelable(true);//是否可以取消
        progressDialog.show();

        getZhangHuCharge(req);
    }

    /**
     * 账户充值
     */
    private void getZhangHuCharge(final RechargeOrderApplyRequest req) {
        // The request runs on the thread-pool executor, so it does not queue behind other serial
        // AsyncTasks; onPostExecute runs back on the main thread.
        new AsyncTask<Void, Void, RechargeOrderApplyResponse>() {
            @Override
            protected RechargeOrderApplyResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().zhangHuRecharge(req);
            }

            @Override
            protected void onPostExecute(RechargeOrderApplyResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response is only logged, so the user sees the dialog close with no
                // message.
                if (response == null) {
                    Log.i("charge", "请求失败");
                    return;
                }

                String code = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    //SharedPreferences存值
                    SharedPreferencesUtil.save("OrderID", response.rechargeOrderNo);
                    SharedPreferencesUtil.save("CardID", cardUserID);
                    SharedPreferencesUtil.save("Amount", req.rechargeAmount+"");
                    Log.i("charge", "订单号:" + response.rechargeOrderNo);

                    //充值成功，调起支付
                    switch (req.paymentMethod) {
                        case 2://银联
                            CPCNPay.unionPay(RechargeActivity.this, response.qrauthCode);
                            break;
                        case 3://支付宝
                            Log.i("charge", "调起支付宝");
                            // The Java literal "\\\\" is two backslashes, so each doubled
                            // backslash is collapsed to one before the string goes to Alipay.
                            response.qrauthCode = response.qrauthCode.replace("\\\\", "\\");
                            LogUtils.d(response.qrauthCode);

                            CPCNPay.zhifubaoPay(RechargeActivity.this, response.qrauthCode, new ZhifubaoCallback() {
                                @Override
                                public void onResult(PayResult result) {
                                    LogUtils.d("zfbresult:" + result);
                                    // Only a status of "9000" moves on; a null result or any other
                                    // status leaves the user here with no message.
                                    // FLAG_ACTIVITY_NEW_TASK goes with starting from the App
                                    // context, and paymentType 0 marks the Alipay path.
                                    if (result != null && result.getResultStatus().equals("9000")) {
                                        Intent intent = new Intent();
                                        intent.setClass(App.getContext(), RechargeResultActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("paymentType", 0);
                                        intent.putExtra("result", "success");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            break;
                        case 4://微信
                            //这里在获取到订单后直接调起，订单号为从服务器获取到的订单
                            Const.APP_ID = response.appSign;
                            response.qrauthCode = response.qrauthCode.replace("\\", "");
                            App.getContext().setRechargeType(true);
                            CPCNPay.weixinPay(RechargeActivity.this, Const.APP_ID, response.qrauthCode);
                            break;
                    }
                } else {
                    // Shows the text that ResponseCodeType gives for the code, with the server's
                    // description passed in as well.
                    ToastUtil.show(RechargeActivity.this, ResponseCodeType.getDescByCode(code, response.getResponsedesc()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Any edit, typed or deleted, moves the highlight to "其他金额"; the grid click handler detaches
     * this watcher so that its own text changes do not trigger it.
     */
    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            accountAdapter.setPosition(5);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 接收接口：支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The union-pay result arrives here as an activity result. A null intent or a result other
        // than RESULT_OK leaves the screen open; otherwise the "pay_result" string is forwarded
        // with paymentType 1.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            //银联
            Log.e("银联", "银联   支付页面返回处理");
            String result = data.getExtras().getString("pay_result");
            LogUtils.d("银联返回测试" + result);
            Intent intent = new Intent();
            intent.setClass(App.getContext(), RechargeResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("paymentType", 1);
            intent.putExtra("result", result);
            startActivity(intent);
            finish();
        }
    }

}
