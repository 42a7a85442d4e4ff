/*
 * Shows the user's pending charging order, lets them pick a payment channel and pay for it, then
 * hands the result to PaymentFinishActivity. From onResume, uiRefresh polls the server about once
 * a second: refreshUI fetches the user's unpaid orders in the background, and checkOrdersIsPay
 * updates the screen on the UI thread. When an unpaid order arrives, polling stops and its details
 * fill the waiting panel. When there is none, a single 30-second countdown starts, and at its end
 * the screen switches to the finished panel and polling stops. Tapping pay sends the chosen
 * channel, amount and serial number through getPingCharge, which launches the payment screen for a
 * result; onActivityResult forwards that result.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ApplyPayOrderRequest;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.response.WaitPayOrderResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.MarqueeTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick in this class handles the channel rows, the pay button and the jump button.
 */
public class PaymentEnsureActivity extends Activity implements OnClickListener {
    public static final String URL = "http://203.0.113.10/service/pay/internet";

    private ImageView arrow2, arrow3, arrow4;
    private TextView txtOrderCode, payment_tv_pay, lblAmount, lblChargeQuantity, txtChargeTime, tv_timecount;

    private MarqueeTextView txtPolesName;

    private TextView txtpolesAddress;

    private RelativeLayout payment_click_zhifubao, payment_click_yinliang, payment_click_wechat, rel_payfinish,
            rel_timecount;

    private Button btn_jump;

    private LinearLayout ll_waitpay;

    private final static String CHANNEL_WECHAT = "wx";

    private final static String CHANNEL_ALIPAY = "alipay";

    private final static String CHANNEL_UPMP = "upacp";

    private final static int ZhiFuBao = 0;

    private final static int YinLian = 1;

    private final static int WeChat = 2;

    private TimeCount timeCount;

    private final static int REQUEST_CODE_PAYMENT = 1;

    private static String YOUR_URL = URL;

    /**
     * A single shared request: each pay tap fills it, and onActivityResult later reads its
     * serialNumber and amount to pass them on.
     */
    private ApplyPayOrderRequest req = new ApplyPayOrderRequest();

    protected Dialog progressDialog = null;

    /**
     * Serial number of the last order shown by polling; it is sent with the pay request.
     */
    private String tmpSrialNumber;

    private String tmpPageFrom = "";

    /**
     * Raw order amount as the server sends it, before dividing by 100 for display. It stays empty
     * until polling finds an order, and the pay tap refuses to proceed while it is empty.
     */
    private String tmpOrderAmount = "";

    /**
     * Defaults to the ZhiFuBao channel until showOrHide changes it; it is also passed on as the
     * "paymentType" extra.
     */
    private int pay_way = ZhiFuBao;//0=支付宝,1=银联,2=微信

    /**
     * Delay in milliseconds between polls made by uiRefresh.
     */
    private int refreshTime = 1000;

    /**
     * Once true, uiRefresh stops scheduling itself. An unpaid order being found, the countdown
     * finishing or onDestroy sets it.
     */
    public Boolean onStop = false;

    /**
     * Charge time of the last order shown, forwarded to the finish screen.
     */
    String chargeTime = "0";

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paymentensure);
        // Passed on to PaymentFinishActivity under the key "falg", where it picks the back-key
        // destination.
        tmpPageFrom = getIntent().getStringExtra("flag");

        initHeader();
        initView();
    }



    /**
     * Handles one poll result on the UI thread. On a null response it cancels and hides the
     * countdown but leaves polling running. On OrderIsNeedPay it stops polling and fills in the
     * order. On Normal it starts the countdown once. Any other code changes nothing.
     */
    private void checkOrdersIsPay(WaitPayOrderResponse response) {
        if (response == null) {
            ToastUtil.show(this, "服务器响应异常");
            if (timeCount != null) {
                timeCount.cancel();
            }
            rel_timecount.setVisibility(View.GONE);
            return;
        }
        String responsecode = response.responsecode;
        if (ResponseCodeType.OrderIsNeedPay.getCode().equals(responsecode)) {
            List<PoleOrderInfo> orders = response.orders;
            // A null order list only shows a toast; onStop stays false, so the next poll tries
            // again.
            if (orders == null) {
                ToastUtil.show(this, "未获取到您的订单!");
                return;
            } else {
                // Stops polling so the order on screen is not overwritten while the user pays.
                onStop = true;
                ll_waitpay.setVisibility(View.VISIBLE);
                if (timeCount != null) {
                    timeCount.cancel();
                }
                rel_timecount.setVisibility(View.GONE);
            }
            // Each iteration overwrites the same fields, so with several orders the last one is
            // both shown and paid.
            for (int i = 0; i < orders.size(); i++) {
                String amount = null;
                payment_tv_pay.setVisibility(View.VISIBLE);

                if (orders.get(i).serialNumber == null || orders.get(i).serialNumber.equals("")) {
                    orders.get(i).serialNumber = "未获取到订单号";
                }
                tmpSrialNumber = orders.get(i).serialNumber;
                txtOrderCode.setText(orders.get(i).serialNumber);

                if (orders.get(i).amount == null || orders.get(i).amount.equals("")) {
                    orders.get(i).amount = "0";
                }
                amount = orders.get(i).amount;
                tmpOrderAmount = orders.get(i).amount;
                // The amount is in hundredths, so "1250" becomes 12.5 and shows as "¥12.5". A
                // non-numeric value makes parseDouble throw.
                double tmpPayCost = Double.parseDouble(amount) / 100;
                amount = "" + tmpPayCost;
                lblAmount.setText("¥" + amount);

                if (orders.get(i).chargeQuantity == null || orders.get(i).chargeQuantity.equals("")) {
                    orders.get(i).chargeQuantity = "0.0";

                }
                // Also scaled by 100, so "350" shows as "3.5kWh".
                lblChargeQuantity.setText(Double.parseDouble(orders.get(i).chargeQuantity) / 100 + "kWh");
                if (orders.get(i).chargeTime == null || orders.get(i).chargeTime.equals("")) {
                    orders.get(i).chargeTime = "0分钟";
                }
                chargeTime = orders.get(i).chargeTime;
                txtChargeTime.setText(chargeTime + "分钟");

                if (orders.get(i).address == null || orders.get(i).address.equals("")) {
                    orders.get(i).address = "未知地址";
                }

                txtpolesAddress.setText(orders.get(i).address);
                if (orders.get(i).stationname == null || orders.get(i).stationname.equalsIgnoreCase("")) {
                    orders.get(i).stationname = "未知场站";
                }
                txtPolesName.setText(orders.get(i).stationname);

            }
        } else if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
            // The null check means only the first Normal response starts the 30-second timer,
            // ticking each second. Later Normal responses leave it running while polling
            // continues.
            if (timeCount == null) {
                timeCount = new TimeCount(1000 * 30, 1000, this);
                timeCount.start();
                rel_timecount.setVisibility(View.VISIBLE);
            }
        }


    }

    private void initHeader() {
        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setText("确认支付");

        ImageView leftImage = (ImageView) findViewById(R.id.imageView_left);
        leftImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the views and click targets. It must run before the first poll, because
     * checkOrdersIsPay and TimeCount write to these fields.
     */
    public void initView() {
        payment_click_zhifubao = (RelativeLayout) findViewById(R.id.payment_click_zhifubao);
        payment_click_zhifubao.setOnClickListener(this);

        payment_click_yinliang = (RelativeLayout) findViewById(R.id.payment_click_yinliang);
        payment_click_yinliang.setOnClickListener(this);

        payment_click_wechat = (RelativeLayout) findViewById(R.id.payment_click_wechat);
        payment_click_wechat.setOnClickListener(this);

        ll_waitpay = (LinearLayout) findViewById(R.id.ll_waitpay);

        rel_payfinish = (RelativeLayout) findViewById(R.id.rel_payfinish);

        payment_tv_pay = (TextView) findViewById(R.id.payment_tv_pay);
        payment_tv_pay.setOnClickListener(this);


        txtPolesName = (MarqueeTextView) findViewById(R.id.txtPolesName);
        txtpolesAddress = (TextView) findViewById(R.id.txtpolesAddress);

        tv_timecount = (TextView) findViewById(R.id.tv_timecount);
        rel_timecount = (RelativeLayout) findViewById(R.id.rel_timecount);

        btn_jump = (Button) findViewById(R.id.btn_jump);
        btn_jump.setOnClickListener(this);

        arrow2 = (ImageView) findViewById(R.id.arrow2);
        arrow3 = (ImageView) findViewById(R.id.arrow3);
        arrow4 = (ImageView) findViewById(R.id.arrow4);

        lblAmount = (TextView) findViewById(R.id.lblAmount);
        lblChargeQuantity = (TextView) findViewById(R.id.lblChargeQuantity);
        txtOrderCode = (TextView) findViewById(R.id.txtOrderCode);
        txtChargeTime = (TextView) findViewById(R.id.txtChargeTime);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_click_zhifubao:
                showOrHide(ZhiFuBao);
                break;

            case R.id.payment_click_yinliang:
                showOrHide(YinLian);
                break;

            case R.id.payment_click_wechat:
                showOrHide(WeChat);
                break;

            // The loading dialog is dismissed in getPingCharge's onPostExecute, onActivityResult
            // or onDestroy.
            case R.id.payment_tv_pay:
                progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

                // Exactly one branch matches pay_way and copies the polled order into req, along
                // with that channel's code.
                if (tmpOrderAmount != null && !(tmpOrderAmount.equals(""))) {
                    if (pay_way == ZhiFuBao) {
                        req.amount = tmpOrderAmount;
                        req.serialNumber = tmpSrialNumber;
                        req.paymentType = CHANNEL_ALIPAY;
                        getPingCharge(req);
                    }
                    if (pay_way == YinLian) {
                        req.amount = tmpOrderAmount;
                        req.serialNumber = tmpSrialNumber;
                        req.paymentType = CHANNEL_UPMP;
                        getPingCharge(req);
                    }
                    if (pay_way == WeChat) {
                        req.amount = tmpOrderAmount;
                        req.serialNumber = tmpSrialNumber;
                        req.paymentType = CHANNEL_WECHAT;
                        getPingCharge(req);
                    }
                } else {
                    ToastUtil.show(this, "未获取到支付金额,您不能支付！");
                    return;
                }

                break;

            case R.id.btn_jump:
                finish();
                break;
        }
    }

    /**
     * Calls applyPayOrder off the UI thread and parses its JSON reply. A Normal code launches the
     * in-app component named packageName + ".wxapi.WXPayEntryActivity", passing the "charge"
     * object as a string extra and expecting a result for REQUEST_CODE_PAYMENT. Any other code
     * shows a message, taken from responsedesc first, then msg, then an empty fallback through
     * getDescByCode.
     */
    private void getPingCharge(ApplyPayOrderRequest req) {
        final ApplyPayOrderRequest request = req;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().applyPayOrder(request);
            }

            protected void onPostExecute(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    try {
                        JSONObject response = new JSONObject(result);
                        String responsecode = response.getString("responsecode");
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            //拉起ping++SDK,执行支付操作
                            String chargeJson = response.getJSONObject("charge").toString();
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            ComponentName componentName = new ComponentName(packageName, packageName
                                    + ".wxapi.WXPayEntryActivity");

                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeJson);
                            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                        } else {
                            String responseDesc = response.optString("responsedesc", "");
                            String msg = response.optString("msg", "");
                            if (!TextUtils.isEmpty(responseDesc)) {
                                ToastUtil.show(PaymentEnsureActivity.this, ResponseCodeType.getDescByCode(responsecode, responseDesc));
                            } else if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(PaymentEnsureActivity.this, ResponseCodeType.getDescByCode(responsecode, msg));
                            }else{
                                ToastUtil.show(PaymentEnsureActivity.this,ResponseCodeType.getDescByCode(responsecode,""));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("支付异常:", e.toString());
                        ToastUtil.show(PaymentEnsureActivity.this, "对不起,支付异常,请尝试其它充值方式!");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(PaymentEnsureActivity.this, "对不起,支付异常,请尝试其它充值方式!");
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * onActivityResult 获得支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                Intent intent = new Intent();
                intent.setClass(this, PaymentFinishActivity.class);
                intent.putExtra("falg", tmpPageFrom);
                intent.putExtra("paymentType", pay_way);
                intent.putExtra("serialNumber", req.serialNumber);
                intent.putExtra("amount", req.amount);
                intent.putExtra("chargeTime", chargeTime);
                intent.putExtra("result", result);
                startActivity(intent);
            }
        }
    }

    /**
     * A countdown shown while no unpaid order exists. Its onTick and onFinish run on the UI thread
     * and change this activity's views directly.
     */
    private class TimeCount extends CountDownTimer {
        Context context;


        public TimeCount(long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.context = context;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            ll_waitpay.setVisibility(View.GONE);
            rel_payfinish.setVisibility(View.VISIBLE);

            rel_timecount.setVisibility(View.GONE);
            onStop = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Whole seconds left, rounded down: 29999 ms shows "29S".
            tv_timecount.setText(millisUntilFinished / 1000 + "S");
        }
    }

    /**
     * Marks the chosen channel by showing only its arrow and records it in pay_way. An unknown
     * type changes nothing.
     */
    private void showOrHide(int type) {
        //pay_way 0=支付宝 1=银联 2=微信
        switch (type) {
            case ZhiFuBao:
                arrow2.setVisibility(View.VISIBLE);
                arrow3.setVisibility(View.INVISIBLE);
                arrow4.setVisibility(View.INVISIBLE);
                pay_way = ZhiFuBao;
                break;

            case YinLian:
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.VISIBLE);
                arrow4.setVisibility(View.INVISIBLE);
                pay_way = YinLian;
                break;

            case WeChat:
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.INVISIBLE);
                arrow4.setVisibility(View.VISIBLE);
                pay_way = WeChat;
                break;

            default:
                break;
        }
    }





    /**
     * A self-rescheduling poll. Each run starts a background refreshUI request and queues itself
     * again after refreshTime ms, until onStop is true.
     */
    private Runnable uiRefresh = new Runnable() {
        public void run() {
            if (onStop) {
                return;
            }
            refreshUI();
            handler.postDelayed(uiRefresh, refreshTime);
        }
    };

    /**
     * Each resume creates a fresh Handler and runs uiRefresh at once. If onStop is already true,
     * that run returns without polling.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler();
        handler.post(uiRefresh);

    }

    /**
     * Cancels the countdown, stops further polls and closes any open dialog, so nothing updates
     * the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        onStop = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the request from the current user's ID, calls getPayOrders on the thread pool and
     * hands the response, possibly null, to checkOrdersIsPay on the UI thread.
     */
    private void refreshUI() {
        final CurrentUserRequest request = new CurrentUserRequest();
        request.userID = App.getContext().getUser_2().userID;
        new AsyncTask<Void, Void, WaitPayOrderResponse>() {
            @Override
            protected WaitPayOrderResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getPayOrders(request);
            }

            protected void onPostExecute(WaitPayOrderResponse result) {
                checkOrdersIsPay(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
