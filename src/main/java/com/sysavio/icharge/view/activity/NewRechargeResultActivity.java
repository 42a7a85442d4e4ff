/*
 * Shows the outcome of a prepaid top-up: it polls the server for the order's payment state and
 * switches to a success panel once the order is paid. initData starts two paths on the main-thread
 * handler. Message 1 runs a query at once, and the runnable ticks each second, lowering the number
 * shown in tv_second and sending message 1 again on odd values. A paid response records orderId,
 * sets isCharge and removes the runnable, which ends the countdown. The start buttons then
 * broadcast the order id and close the screen, while the back key and the title's left icon both
 * go through a confirmation dialog.
 */
package com.sysavio.icharge.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ChargeInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ChargeRequest;
import com.sysavio.icharge.service.response.ChargeStatueResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.sysavio.icharge.view.widget.IconTopAlertDialog;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.text.DecimalFormat;

public class NewRechargeResultActivity extends NewBaseActivity implements View.OnClickListener {

    private Button btn_start, btn_start_1;
    private Button btn_start_time;
    private Button btn_phone;
    private ConstraintLayout layout_progress, layout_success;
    private LinearLayout layout_FixedSup;
    private TextView tip1, tip2;
    private TextView tv_second, tv_money;
    private ImageView iv_search;

    /**
     * Card user id read from ChargeInfo; when it is null, initPay skips every query.
     */
    private String cardUserID;
    /**
     * Copied from ChargeInfo; when true, the success panel hides btn_start_1 and shows
     * layout_FixedSup instead.
     */
    private boolean isFixedSup = false;
    /**
     * Set only by a paid response; until then the start buttons broadcast a null orderId extra.
     */
    private String orderId;
    /**
     * Becomes true once payment is confirmed, and picks the label of the exit dialog's keep
     * button.
     */
    private boolean isCharge = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recharge_result);
        initView();
        initData();
    }

    private void initData() {
        cardUserID = ChargeInfo.getInstance().getCardUserID();
        isFixedSup = ChargeInfo.getInstance().isFixedSup();

        // The first query goes out immediately through message 1, while the countdown's first tick
        // runs one second later.
        handler.postDelayed(runnable, 1000);
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("先付后退");
        layout_progress = findViewById(R.id.layout_progress);
        layout_FixedSup = findViewById(R.id.layout_FixedSup);
        layout_success = findViewById(R.id.layout_success);
        tv_second = findViewById(R.id.tv_second);
        tv_money = findViewById(R.id.tv_money);
        tip1 = findViewById(R.id.tip1);
        tip2 = findViewById(R.id.tip2);
        iv_search = findViewById(R.id.iv_search);

        btn_start_1 = findViewById(R.id.btn_start_1);
        btn_start = findViewById(R.id.btn_start);
        btn_start_time = findViewById(R.id.btn_start_time);
        btn_phone = findViewById(R.id.btn_phone);

        btn_start.setOnClickListener(this);
        btn_start_1.setOnClickListener(this);
        btn_start_time.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        initLeft(-1, this);
    }

    @SuppressLint("StaticFieldLeak")
    private void initPay(String cardId) {
        // Without a card id no request is made, so the screen keeps counting down and never
        // reaches the success panel.
        if (cardId == null)
            return;

        ChargeRequest chargeRequest = new ChargeRequest();
        chargeRequest.cardId = cardId;

        new AsyncTask<Void, Void, ChargeStatueResponse>() {

            @Override
            protected ChargeStatueResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryChargeOrder(chargeRequest);
            }

            @Override
            protected void onPostExecute(ChargeStatueResponse response) {
                super.onPostExecute(response);
                if (response == null) {
                    return;
                }
                // A non-Normal code, or a payStatus other than 2, leaves the progress view as it
                // is; the next odd tick queries again.
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())) {

                    // payStatus 2 is the only state treated as paid.
                    if (response.data.payStatus == 2) {

                        //充值成功存储金额档位
                        if (ChargeInfo.getInstance().getCurrentPosition() < 5) {
                            // Only positions below 5 are saved under com.save.money.position; for
                            // example position 3 is stored and position 5 is not.
                            SharedPreferencesUtil.save("com.save.money.position", ChargeInfo.getInstance().getCurrentPosition());
                        }

                        initTitle("到账成功");
                        orderId = response.data.orderId;
                        isCharge = true;

                        layout_progress.setVisibility(View.GONE);
                        layout_success.setVisibility(View.VISIBLE);
                        // The pattern forces two decimals, so 12.5 shows as 12.50 and 0 as 0.00.
                        DecimalFormat df = new DecimalFormat("######0.00");
                        tv_money.setText("实付金额 ¥"+df.format(response.data.rechargeAmount));

                        if (isFixedSup){
                            btn_start_1.setVisibility(View.GONE);
                            layout_FixedSup.setVisibility(View.VISIBLE);
                        }
                        // Stops the countdown runnable, so later ticks no longer rewrite the tips
                        // or send query messages.
                        handler.removeCallbacks(runnable);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Main-thread handler; message 1 is the only code it handles, and it triggers a payment query.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initPay(cardUserID);
            }
        }
    };

    /**
     * Each tick reads the remaining seconds back from tv_second, so the label itself is the
     * counter. Starting from 5, the ticks show 4, 3, 2, 1 and 0 and send a query at 3 and at 1.
     * The next tick sees 0, stops reposting, and swaps the number for the search icon and the
     * waiting tips.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int second = Integer.parseInt(tv_second.getText().toString());
            if (second > 0) {
                second--;
                tv_second.setText(second + "");
                handler.postDelayed(this, 1000);
                if (second % 2 == 1)
                    handler.sendEmptyMessage(1);
            } else {
                tv_second.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);
                tip1.setText("正在查询到账状态，请耐心等待");
                tip2.setText("若预付金额长时间未到账，请联系客服处理");
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The orderId extra is attached before the switch, so both broadcast actions carry it.
        Intent intent = new Intent();
        intent.putExtra("orderId",orderId);
        switch (view.getId()) {
            case R.id.imageView_left:
                showAlert();
                break;
            case R.id.btn_start:
            case R.id.btn_start_1:
                // Both start buttons share this action, and the activity finishes right after the
                // broadcast, so whoever registered for the action handles it.
                intent.setAction("com.charger.start");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.btn_start_time:
                intent.setAction("com.charger.start.time");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.btn_phone:
                // Asks before dialing; the negative button does nothing itself, and the positive
                // one opens the dialer through call().
                HomeDialog dialog = new HomeDialog(NewRechargeResultActivity.this);
                dialog.builder()
                        .setIcon(R.drawable.pup_pic_phone)
                        .setTitle("00000")
                        .setMsg("您拨打的电话为电话客服，\n是否拨通？")
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }
                        )
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                call();
                            }
                        });
                dialog.show();
                break;

            default:
                break;
        }
    }

    private void call(){
        Uri uri = Uri.parse("tel:" + "00000");
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    /**
     * Exit confirmation used by both the title's left icon and the back key; only the negative
     * button finishes the activity.
     */
    private void showAlert(){
        IconTopAlertDialog iconTopAlertDialog = new IconTopAlertDialog(this).builder();

        iconTopAlertDialog.setTitle("退出充电提醒");
        iconTopAlertDialog.setContent("请确认是否退出先付后退充电操作，已付款金额将由系统自动分批退款。");
        iconTopAlertDialog.setNegButton("退出充电", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        })
                .setPositiveButton(isCharge?"继续充电":"不退出充电", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                    }
                });

        iconTopAlertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, so the back key never closes the screen without this
        // dialog.
        showAlert();
    }

}
