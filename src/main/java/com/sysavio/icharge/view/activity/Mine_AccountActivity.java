/*
 * Lets the signed-in user top up a charging card or the app account. It loads the user's cards in
 * the background, then lets the user pick a card, an amount and a payment channel. It asks the
 * server for a recharge order and passes the returned order data to the Alipay, WeChat Pay or
 * UnionPay client. The payway field is set by the channel click listeners and by onCreate, and it
 * decides in pay() which of getUnionPayRecharge, getZhangHuCharge or applyPayOrder runs; those
 * tasks then branch on the same code through req.paymentMethod. The order number, the card text
 * and the amount are saved to shared preferences before a payment client starts, and UnionPay
 * results come back through onActivityResult.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CardChargeRequest;
import com.sysavio.icharge.service.request.UnionPayRechargeRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.mitatec.app.pay.alipay2.AliPayService;
import com.mitatec.app.pay.alipay2.AlipayOrderInfo;
import com.mitatec.app.pay.dto.CallBackListener;
import com.mitatec.app.pay.wxpay.WXPayService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Most state lives in fields because click listeners, AsyncTask callbacks and payment callbacks
 * all run later on the main thread and read what pay() and the pickers left behind.
 */
public class Mine_AccountActivity extends Activity {

    /**
     * Static, so the chosen account id is shared by every instance and outlives this one. It is
     * set only by the card picker in setDepositCard and copied into the requests by pay().
     */
    private static String cardUserID;
    private TextView tv_card;
    private EditText txtPrice;
    /**
     * Raw id of the last picked card, kept static like cardUserID; tv_card shows the spaced form
     * produced by formatString.
     */
    private static String cardNumber = "";
    /**
     * A single request object reused by every pay() call. The reply handler of getUnionPayRecharge
     * reads rechargeAmount from this field, so pay() must fill it before any branch starts a task.
     */
    RechargeOrderApplyRequest req = new RechargeOrderApplyRequest();
    /**
     * Payment channel code: 3 is Alipay, 4 is WeChat, and 1 or 5 is UnionPay (1 when App.isCheck()
     * is true, otherwise 5). It starts at 3 unless onCreate preselects UnionPay.
     */
    private int payway = 3;

    // 支付方式的布局（支付宝、银联、微信）
    private RelativeLayout payment_zhifubao;
    private RelativeLayout payment_yinlian;
    private RelativeLayout payment_wechat;
    private TextView tv_android_name;
    private RelativeLayout payment_android;
    private ImageView payment_in_android;
    // 支付方式选中的标示符
    private ImageView zhifubao_arrow;
    private ImageView unionpay_arrow;
    private ImageView android_arrow;
    private ImageView wechat_arrow;
    private Button payment_tv_pay;

    /**
     * Made visible only when the app-wide status is "1" in onCreate.
     */
    private ImageView iv_account_preferential;
    private TextView tv_pay_yinlian_free;

    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final int REQUEST_CODE_PAYMENT = 1;


    // 银联

    public static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * Return codes from the UnionPay start call that make doStartUnionPayPlugin offer to install
     * the plugin.
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * True when the device-pay row is picked, which makes doStartUnionPayPlugin call startSEPay
     * with seType instead of startPay. The UnionPay row and the status "1" preselection set it
     * back to false.
     */
    private boolean SEtype = false;
    /**
     * Device-pay type code reported by UPPayAssistEx.getSEPayInfo and passed unchanged to
     * startSEPay.
     */
    private String seType;
    /**
     * Mode string passed to both UnionPay start calls. A final field must be assigned in an
     * initializer or a constructor, which is why the instance initializer below sets it.
     */
    private final String mMode;
    /**
     * Last return value of a UnionPay start call. Because it is a field, an exception during the
     * call leaves the previous value in place, which is 0 before any call.
     */
    int ret;
    /**
     * Transaction number of the UnionPay order being started.
     */
    private String tnf;

    {
        mMode = "00";
    }

    //发出的等待对话框
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in this order: views are found, the card list request starts, click listeners
        // are set, the preferential preselection is applied, and the device-pay capability is
        // queried last.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account);

        TextView titleName = (TextView) findViewById(R.id.textView_title);
        titleName.setText("账户充值");

        ImageView btn_back = (ImageView) findViewById(R.id.imageView_left);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_card = (TextView) findViewById(R.id.card);
        txtPrice = (EditText) findViewById(R.id.txtPrice);
        RelativeLayout rl_card = (RelativeLayout) findViewById(R.id.rl_card);


        // Tapping the amount field clears it, so a typed value or a preset from setDepositPrice is
        // replaced the same way.
        txtPrice.setOnClickListener(new View.OnClickListener()     {
            @Override
            public void onClick(View v) {
                    txtPrice.setText(null);
            }
        });

        // 从服务器获取用户绑定的电卡或账户
        GetUserCards();
        // The picker lists only cards that GetUserCards has already added. Until its reply
        // arrives, the list is empty and the picker shows the "no card" item.
        rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDepositCard();
            }
        });
        RelativeLayout rl_deposit = (RelativeLayout) findViewById(R.id.rl_deposit);
        rl_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDepositPrice();
            }
        });
        ImageView btn_deposit = (ImageView) findViewById(R.id.iv_arrow);
        btn_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDepositPrice();
            }
        });

        // 支付方式布局
        payment_zhifubao = (RelativeLayout) findViewById(R.id.payment_click_zhifubao);
        payment_yinlian = (RelativeLayout) findViewById(R.id.payment_click_yinlian);
        payment_wechat = (RelativeLayout) findViewById(R.id.payment_click_wechat);
        tv_android_name = (TextView) findViewById(R.id.tv_android_name);
        payment_android = (RelativeLayout) findViewById(R.id.payment_click_android);

        // 支付方式选中的标示符
        zhifubao_arrow = (ImageView) findViewById(R.id.zhifubao_arrow);
        unionpay_arrow = (ImageView) findViewById(R.id.unionpay_arrow);
        android_arrow = (ImageView) findViewById(R.id.android_arrow);
        wechat_arrow = (ImageView) findViewById(R.id.wechat_arrow);

        payment_tv_pay = (Button) findViewById(R.id.payment_tv_pay);

        payment_in_android = (ImageView) findViewById(R.id.payment_in_android);

        //用户账户充值是否是优惠用户
        iv_account_preferential = (ImageView) findViewById(R.id.iv_account_preferential);
        tv_pay_yinlian_free = (TextView) findViewById(R.id.tv_pay_yinlian_free);

        // For status "1" users, the preferential marker is shown and UnionPay is preselected with
        // the same payway rule as the UnionPay row's listener. The status is compared by calling
        // equals on it, so it must be non-null.
        if (App.getContext().getStatus().equals("1")) {
            iv_account_preferential.setVisibility(View.VISIBLE);
            SEtype = false;
            if (App.isCheck()) {
                payway = 1;
            } else {
                payway = 5;
            }
            zhifubao_arrow.setVisibility(View.INVISIBLE);
            unionpay_arrow.setVisibility(View.VISIBLE);
            wechat_arrow.setVisibility(View.INVISIBLE);
            android_arrow.setVisibility(View.INVISIBLE);
        }
        // Each channel listener sets payway and shows exactly one of the four check marks, so the
        // visible mark matches the channel pay() will use.
        payment_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payway = 3;
                zhifubao_arrow.setVisibility(View.VISIBLE);
                unionpay_arrow.setVisibility(View.INVISIBLE);
                wechat_arrow.setVisibility(View.INVISIBLE);
                android_arrow.setVisibility(View.INVISIBLE);
            }
        });
        payment_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payway = 4;
                zhifubao_arrow.setVisibility(View.INVISIBLE);
                unionpay_arrow.setVisibility(View.INVISIBLE);
                wechat_arrow.setVisibility(View.VISIBLE);
                android_arrow.setVisibility(View.INVISIBLE);
            }
        });

        // UnionPay card payment and device payment share payway 1 or 5 and differ only in SEtype,
        // which doStartUnionPayPlugin reads.
        payment_yinlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SEtype = false;
                if (App.isCheck()) {
                    payway = 1;
                } else {
                    payway = 5;
                }
                zhifubao_arrow.setVisibility(View.INVISIBLE);
                unionpay_arrow.setVisibility(View.VISIBLE);
                wechat_arrow.setVisibility(View.INVISIBLE);
                android_arrow.setVisibility(View.INVISIBLE);
            }
        });
        payment_android.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SEtype = true;
                if (App.isCheck()) {
                    payway = 1;
                } else {
                    payway = 5;
                }
                zhifubao_arrow.setVisibility(View.INVISIBLE);
                unionpay_arrow.setVisibility(View.INVISIBLE);
                wechat_arrow.setVisibility(View.INVISIBLE);
                android_arrow.setVisibility(View.VISIBLE);
            }
        });
        payment_yinlian.setVisibility(View.VISIBLE);
        payment_tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // Asks the UnionPay SDK which device-pay type this phone supports. A known type code
        // labels and shows the device-pay row, and any other code hides it. onError does nothing,
        // so after an error the row keeps the visibility set by the layout.
        try {
            UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {
                @Override
                public void onResult(String merchantId,
                                     String seType, int typeCode, Bundle extraData) {
                    // Stored for startSEPay even when the code is not recognised and the row is
                    // hidden.
                    Mine_AccountActivity.this.seType = seType;

                    if (seType.equals("02")) {
                        tv_android_name.setText("三星支付");
                        payment_in_android.setImageResource(R.drawable.icon_sanxing);

                        payment_android.setVisibility(View.VISIBLE);

                    } else if (seType.equals("04")) {
                        tv_android_name.setText("华为支付");
                        payment_in_android.setImageResource(R.drawable.icon_huawei);
                        payment_android.setVisibility(View.VISIBLE);

                    } else if (seType.equals("25")) {
                        tv_android_name.setText("小米支付");
                        payment_in_android.setImageResource(R.drawable.icon_mi);
                        payment_android.setVisibility(View.VISIBLE);

                    } else if (seType.equals("27")) {
                        tv_android_name.setText("魅族支付");
                        payment_in_android.setImageResource(R.drawable.icon_meizu);
                        payment_android.setVisibility(View.VISIBLE);

                    } else {
                        // Any unrecognised code hides the device-pay row so it cannot be chosen.
                        payment_android.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String merchantId, String seType, String errorCode, String errorDescription) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, this reads the promotional entry keyed
        // "1006". When both its status and its extra-note status are "1", its description is shown
        // under the UnionPay option. The entry is used without a null check, so it must exist in
        // the map.
        NewAdvert.activity terraceAdvertBean = MovableBean.getInstance().getMovableBeans().get("1006");
        if (terraceAdvertBean.getMovableStatus().equals("1") && terraceAdvertBean.getMovableExtranoteStatus().equals("1")) {
            tv_pay_yinlian_free.setVisibility(View.VISIBLE);
            tv_pay_yinlian_free.setText(terraceAdvertBean.getMovableDesc());
        }
    }

    private void pay() {
        // The loading dialog is shown before validation, so each early return below dismisses it;
        // on the normal path, the server task's onPostExecute dismisses it.
        progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // A card must have been picked first, because only the card picker fills tv_card.
        if (tv_card.getText() == null || tv_card.getText().equals("")) {
            ToastUtil.show(App.getContext(), "请选择要充值的电卡");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        if (txtPrice.getText() == null || txtPrice.getText().toString().equals("")) {
            ToastUtil.show(App.getContext(), "请输入要充值的金额");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        // This parse only checks that the amount is numeric; its value is discarded and the
        // trimmed text is parsed again below. For example, "abc" shows the amount prompt and stops
        // here.
        try {
            Double.parseDouble(txtPrice.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.show(App.getContext(), "请输入要充值的金额");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        String price = txtPrice.getText().toString().trim();

        // 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // 指定内容、主题、收费和充值金额
        req.cardUserID = "" + cardUserID; // 用户ID
        req.rechargeTime = sdf.format(new Date()); // 发起订单时间
        // Yuan are turned into integer fen by scaling by 100 and rounding to the nearest fen.
        // "15" gives 1500 and "2.10" gives 210.
        req.rechargeAmount = Long.parseLong(String.valueOf(Math.round(Float.parseFloat(price) * 100))); // 购买金额（分）
        // payway is copied into the request, and the reply handlers switch on req.paymentMethod,
        // so switching channel while a request is in flight does not change how its reply is
        // handled.
        req.paymentMethod = payway;
        req.acceptChannel = 1;
        //是否是银联充值
        if (payway == 1) {
            // payway 1 happens only when App.isCheck() is true and UnionPay or device pay is
            // chosen. This path calls a separate UnionPay endpoint with the amount in fen as a
            // string and the selected cardUserID.
            UnionPayRechargeRequest urr = new UnionPayRechargeRequest();
            // Same fen value as rechargeAmount; for example, "50" gives "5000".
            urr.amount = String.valueOf(Math.round(Float.parseFloat(price) * 100));
            urr.cardno = cardUserID;
            urr.paymentType = "upacp";
            getUnionPayRecharge(urr);

        } else {
            //账户充值
            if (App.isCheck()) {
                // When App.isCheck() is true, only 3 (Alipay) and 4 (WeChat) reach here, and they
                // go to the account recharge endpoint, whose handler has no case 5.
                getZhangHuCharge(req);
                //非银联充值
            } else {
                // When App.isCheck() is false, payway is 3, 4 or 5, and applyPayOrder's switch
                // handles all three.
                applyPayOrder(req);
            }

        }

    }

    /*
     * 调用服务器账户充值接口
     */
    private void getZhangHuCharge(final RechargeOrderApplyRequest req) {


        // The server call runs on the thread pool; onPostExecute runs on the main thread, where
        // the dialog and views are touched.
        new AsyncTask<Void, Void, RechargeOrderApplyResponse>() {

            @Override
            protected RechargeOrderApplyResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().zhangHuRecharge(req);
            }

            @Override
            protected void onPostExecute(RechargeOrderApplyResponse rechargeOrderApplyResponse) {
                // Dismissed before anything else, so the loading dialog closes for every reply,
                // including null.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null reply is only logged, so the user sees the dialog close with no message.
                if (rechargeOrderApplyResponse == null) {
                    Log.i("charge", "请求失败");
                    return;
                }
                String code = rechargeOrderApplyResponse.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    // 请求成功
                    // 创建充值订单成功
                    SharedPreferencesUtil.save("OrderID", rechargeOrderApplyResponse.rechargeOrderNo);
                    // The order number, the card text as displayed and the amount in fen are saved
                    // before any payment client starts, so they are stored whatever the client
                    // later returns.
                    SharedPreferencesUtil.save("CardID", tv_card.getText().toString());
                    SharedPreferencesUtil.save("Amount", req.rechargeAmount + "");
                    Log.i("charge", "订单号:" + rechargeOrderApplyResponse.rechargeOrderNo);

                    switch (req.paymentMethod) {

                    case 3:
                        Log.i("charge", "调起支付宝");
                        AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
                        alipayOrderInfo.setOutTradeNo(rechargeOrderApplyResponse.rechargeOrderNo);//充值订单号
                        alipayOrderInfo.setSubject("充值");
                        alipayOrderInfo.setBody("普天充电卡充值");
                        // Converts fen back to yuan, e.g. 1500 / 100 gives "15.0". This info
                        // object is filled but not passed on; AliPayService.pay receives only the
                        // server's appSign.
                        alipayOrderInfo.setTotalFee("" + Double.parseDouble("" + req.rechargeAmount) / 100);//充值金额
                        Log.i("charge", "金额:" + Double.parseDouble("" + req.rechargeAmount) / 100);
                        AliPayService.pay(rechargeOrderApplyResponse.appSign, Mine_AccountActivity.this, new CallBackListener() {
                            @Override
                            public void callBack(String result) {
                                Log.i("result", String.valueOf(result));
                                // Only a result containing "resultStatus=9000" opens the voucher
                                // screen, with paymentType "0"; any other result, or null, does
                                // nothing here.
                                if (result != null && result.indexOf("resultStatus=9000") >= 0) {
                                    Intent success = new Intent();
                                    success.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
                                    success.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    success.putExtra("paymentType", "0");
                                    success.putExtra("result", "success");
                                    startActivity(success);
                                }
                            }
                        });
                        break;

                    // WeChat Pay is started with the server's prepay id and signature; its result
                    // is not handled in this activity.
                    case 4:
                        WXPayService.pay(Mine_AccountActivity.this, rechargeOrderApplyResponse.prePayId, rechargeOrderApplyResponse.appSign);
                        break;
                    }
                } else {
                    // 请求失败
                    ToastUtil.show(Mine_AccountActivity.this, ResponseCodeType.getDescByCode(code, rechargeOrderApplyResponse.getResponsedesc()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


    }

    /*
     * 调用服务器充值接口（走第三方支付）
     */
    private void applyPayOrder(final RechargeOrderApplyRequest req) {


        // Same request and reply flow as getZhangHuCharge, but against the order-apply endpoint,
        // and with an extra case 5 for UnionPay.
        new AsyncTask<Void, Void, RechargeOrderApplyResponse>() {

            @Override
            protected RechargeOrderApplyResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().rechargeOrderApply(req);
            }

            @Override
            protected void onPostExecute(RechargeOrderApplyResponse rechargeOrderApplyResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (rechargeOrderApplyResponse == null) {
                    Log.i("charge", "请求失败");
                    return;
                }
                String code = rechargeOrderApplyResponse.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    // 请求成功
                    // 创建充值订单成功
                    SharedPreferencesUtil.save("OrderID", rechargeOrderApplyResponse.rechargeOrderNo);
                    SharedPreferencesUtil.save("CardID", tv_card.getText().toString());
                    SharedPreferencesUtil.save("Amount", req.rechargeAmount + "");
                    Log.i("charge", "订单号:" + rechargeOrderApplyResponse.rechargeOrderNo);

                    switch (req.paymentMethod) {

                    case 3:
                        Log.i("charge", "调起支付宝");
                        AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
                        alipayOrderInfo.setOutTradeNo(rechargeOrderApplyResponse.rechargeOrderNo);//充值订单号
                        alipayOrderInfo.setSubject("充值");
                        alipayOrderInfo.setBody("普天充电卡充值");
                        alipayOrderInfo.setTotalFee("" + Double.parseDouble("" + req.rechargeAmount) / 100);//充值金额
                        Log.i("charge", "金额:" + Double.parseDouble("" + req.rechargeAmount) / 100);
                        AliPayService.pay(rechargeOrderApplyResponse.appSign, Mine_AccountActivity.this, new CallBackListener() {
                            @Override
                            public void callBack(String result) {
                                Log.i("result", String.valueOf(result));
                                if (result != null && result.indexOf("resultStatus=9000") >= 0) {
                                    Intent success = new Intent();
                                    success.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
                                    success.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    success.putExtra("paymentType", "0");
                                    success.putExtra("result", "success");
                                    startActivity(success);
                                }
                            }
                        });
                        break;

                    case 4:
                        WXPayService.pay(Mine_AccountActivity.this, rechargeOrderApplyResponse.prePayId, rechargeOrderApplyResponse.appSign);
                        break;
                    // For UnionPay, the server's prePayId is used as the plugin's transaction
                    // number, and the payment result is read later in onActivityResult.
                    case 5:
                        SharedPreferencesUtil.save("OrderID", rechargeOrderApplyResponse.rechargeOrderNo);
                        SharedPreferencesUtil.save("CardID", tv_card.getText().toString());
                        SharedPreferencesUtil.save("Amount", req.rechargeAmount + "");
                        doStartUnionPayPlugin(Mine_AccountActivity.this, rechargeOrderApplyResponse.prePayId, Mine_AccountActivity.this.mMode);
                        break;
                    }
                } else {
                    // 请求失败
                    ToastUtil.show(Mine_AccountActivity.this, ResponseCodeType.getDescByCode(code, rechargeOrderApplyResponse.getResponsedesc()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, so an empty return leaves the screen unchanged.
        if (data == null) {
            return;
        }

        // Only RESULT_OK is forwarded. The plugin's "pay_result" string is passed on unchanged,
        // and data.getExtras() must be non-null at this point.
        if (resultCode == RESULT_OK) {
            Log.e("银联", "银联   支付页面返回处理");
            String result = data.getExtras().getString("pay_result");
            /* 进行结果展示 */
            Intent success = new Intent();
            success.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
            success.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Here paymentType is the int payway (1 or 5), whereas the Alipay path sends the
            // string "0".
            success.putExtra("paymentType", payway);
            success.putExtra("result", result);
            startActivity(success);
        }
    }

    /**
     *充值金额
     */
    private void setDepositPrice() {
        // Preset amounts in whole yuan. Each item writes its number into txtPrice, where pay()
        // reads it; picking "50元" sets "50", which is later sent as 5000 fen.
        new ActionSheetDialog(this)
                .builder()
                .setTitle("请选择充值金额")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("15元", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                txtPrice.setText(15 + "");
                            }
                        })
                .addSheetItem("30元", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                txtPrice.setText(30 + "");
                            }
                        })
                .addSheetItem("50元", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                txtPrice.setText(50 + "");
                            }
                        })
                .addSheetItem("100元", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                txtPrice.setText(100 + "");
                            }
                        })
                .addSheetItem("200元", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                txtPrice.setText(200 + "");
                            }
                        })
                .addSheetItem("500元", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                txtPrice.setText(500 + "");
                            }
                        })
                .show();
    }

    /**
     * Filled by GetUserCards with every card except those of userType 3. Items are only ever
     * added, and GetUserCards runs once, from onCreate.
     */
    private List<QueryUserInfoListResponse.UserCards> userCards = new ArrayList<QueryUserInfoListResponse.UserCards>();

    /**
     *账目信息
     */
    private void setDepositCard() {
        // The picker is rebuilt from userCards on every click, so it reflects whatever the card
        // request has returned by then.
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("请选择充值账户");
        dialog.setCancelable(true)
                .setCanceledOnTouchOutside(true);

        // With no cards, a red item that does nothing is shown; tv_card stays empty and pay()
        // stops at its card check.
        if (userCards == null || userCards.isEmpty()) {
            dialog.addSheetItem("暂无普天充电卡", ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        }
                    });
        } else {
            for (int i = 0; i < userCards.size(); i++) {
                // A card whose formatted id is "--", or whose userType is 2, is shown as the app
                // account. formatString leaves strings shorter than four characters unchanged, so
                // this matches a raw "--".
                if (formatString(userCards.get(i).cardId).equals("--") || userCards.get(i).userType == 2) {
                    dialog.addSheetItem("App账户", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    tv_card.setText("App账户");
                                    // which - 1 maps the click index back to the list position.
                                    // The loop adds one item per entry in list order, so item
                                    // numbering is taken to start at 1.
                                    cardUserID = userCards.get(which - 1).cardUserID; // 用户ID
                                }
                            });
                } else {
                    dialog.addSheetItem(formatString(userCards.get(i).cardId),
                            ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Keeps the raw id and shows the spaced form; for example,
                                    // "12345678" is shown as "1234 5678 ".
                                    cardNumber = userCards.get(which - 1).cardId;
                                    tv_card.setText(formatString(cardNumber)); // 充电卡卡号
                                    cardUserID = userCards.get(which - 1).cardUserID; // 用户ID
                                }
                            });
                }
            }
        }
        dialog.show();
    }

    // 银联充值
    private void getUnionPayRecharge(final UnionPayRechargeRequest urr) {


        // Asks the server for a UnionPay transaction number on the payway 1 path.
        new AsyncTask<Void, Void, UnionPayRechargeResponse>() {

            @Override
            protected UnionPayRechargeResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getUnionPayRecharge(urr);
            }

            @Override
            protected void onPostExecute(UnionPayRechargeResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Unlike the order tasks, a null reply here shows an error toast.
                if (result == null) {
                    ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
                    return;
                }
                String code = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    // 请求成功
                    SharedPreferencesUtil.save("OrderID", result.orderno);
                    SharedPreferencesUtil.save("CardID", tv_card.getText().toString());
                    // The amount comes from the req field, which pay() filled before starting this
                    // task; urr carries the same value as a string.
                    SharedPreferencesUtil.save("Amount", req.rechargeAmount + "");
                    // The server's tn starts the plugin, and its result arrives in
                    // onActivityResult.
                    doStartUnionPayPlugin(Mine_AccountActivity.this, result.tn, mMode);
                } else {
                    // 请求失败
                    ToastUtil.show(Mine_AccountActivity.this, ResponseCodeType.getDescByCode(code, result.getResponsedesc()));
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }


    /**
     * Starts the UnionPay client with the given transaction number, choosing device pay with
     * seType or card pay by SEtype. If the returned code means the plugin is missing or needs an
     * upgrade, it asks whether to install it.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        tnf = tn;
        try{
            if (SEtype) {
                ret = UPPayAssistEx.startSEPay(activity, null, null, tnf, mode, seType);
            } else {
                ret = UPPayAssistEx.startPay(activity, null, null, tnf, mode);
            }
        }catch(Exception ex){

        }
        Log.e("银联返回值", ret + "-------------");
        Log.e("银联返回值", mode + "-------------");
        // The prompt has only a confirm button, which installs the plugin; the payment itself is
        // not retried afterwards.
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(Mine_AccountActivity.this);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }


    /*
     * 调用服务器充值接口（不用）
     */

    private void getCardCharge(final CardChargeRequest req) {


        // Sends a card charge request and expects raw JSON. On the normal code, the "charge"
        // object is passed as a string extra to the package's wxapi.WXPayEntryActivity, started
        // with REQUEST_CODE_PAYMENT, so its result also arrives in onActivityResult.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().payForCard(req);
            }

            @Override
            protected void onPostExecute(String json) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (json == null) {
                    ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
                    return;
                }

                try {
                    // A parse error or a missing key jumps to the catch, which shows the same
                    // toast as a null reply. A non-normal code shows nothing.
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("responsecode");
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // 请求成功
                        // 创建充值订单成功
                        // 从返回的json中获取Charge对象
                        String chargeJson = object.getJSONObject("charge").toString();
                        // 设置要启动的包名和类名
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        // 传递Charge对象
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeJson);
                        // 启动
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    }
                } catch (Exception e) {
                    ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
                    e.printStackTrace();
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * Joins the title and any non-empty messages with newlines, e.g. ("A", "", "B") gives "A\nB",
     * and shows the text in a one-button dialog.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
    /**
     * 根据服务器返回的信息，获取用户是否绑定了电卡或者账户余额
     */

    private void GetUserCards() {               //查找用户绑定的电卡或账户
        // The user id is read from the app context's current user on the main thread, before the
        // task starts.
        final QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        req.userID = App.getContext().getUser_2().userID;

        new AsyncTask<Void, Void, QueryUserInfoListResponse>() {
            @Override
            protected QueryUserInfoListResponse doInBackground(Void... params) {
                if (req != null) {
                    return DelegateFactory.getSvrInstance().queryUserInfoList(req);
                }
                return null;
            }

            @Override
            protected void onPostExecute(QueryUserInfoListResponse result) {
                if (result == null) {
                    ToastUtil.show(Mine_AccountActivity.this, "服务器响应异常");
                    return;
                }
                // A reply without a card list ends silently and leaves userCards empty.
                if (result.userCards == null) {
                    return;
                }
                String code = result.responsecode;
                // Only a normal response code adds cards, and entries of userType 3 are left out
                // of the picker. The list is never cleared, so a second call would add the same
                // cards again.
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    for (QueryUserInfoListResponse.UserCards item : result.getUserCards()) {
                        if (item.userType != 3) {
                            userCards.add(item);
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     *   格式化电卡卡号
     */
    private String formatString(String strCard) {
        // Inserts a space after every complete group of four characters: "1234567890" becomes
        // "1234 5678 90", and an eight-character id gets a trailing space. strCard must be
        // non-null.
        return ((strCard.replaceAll("(.{4})", "$1 ")));
    }


}
