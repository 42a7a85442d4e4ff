/*
 * Displays the outcome of a payment from extras set by PaymentEnsureActivity: "result", "amount",
 * "paymentType", "serialNumber", "chargeTime" and "falg". onCreate binds the views, then setValue
 * fills them in. Exactly "success" shows the success icon and the current time, saves "ispaid" as
 * true and offers a button to MainActivity; any other result shows the failure icon, hides the
 * time row and offers a button that closes the screen. The back key returns to the charge record
 * list when the screen was reached from the record detail flow.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentFinishActivity extends Activity {
    private TextView paycost, paychecktext, payment, payordername, serialNumber, payduration, paytime;

    private ImageView paystate;

    private Button buttontrue, buttonwrong;

    private View viewtime;

    private RelativeLayout paytimerl;

    /**
     * Set in setValue from the "falg" extra; onKeyDown uses it to choose where back goes.
     */
    private String tmpPageFrom = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_finish);

        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setText("支付完成");

        ImageView left = (ImageView) findViewById(R.id.imageView_left);
        left.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        initView();
        setValue();
    }

    /**
     * The success button opens MainActivity without finishing this screen; the failure button just
     * finishes it.
     */
    public void initView() {
        paycost = (TextView) findViewById(R.id.paycost);

        paystate = (ImageView) findViewById(R.id.paycheck);
        paychecktext = (TextView) findViewById(R.id.paychecktext);

        payment = (TextView) findViewById(R.id.payment);
        payordername = (TextView) findViewById(R.id.payordername);
        serialNumber = (TextView) findViewById(R.id.payorder);

        buttontrue = (Button) findViewById(R.id.payment_true);
        paytimerl = (RelativeLayout) findViewById(R.id.paytimerl);
        paytime = (TextView) findViewById(R.id.paytime);
        viewtime = findViewById(R.id.viewtime);
        payduration = (TextView) findViewById(R.id.payduration);

        buttontrue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PaymentFinishActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        buttonwrong = (Button)findViewById(R.id.payment_wrong);
        buttonwrong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //根据返回的Intent来改变界面，如果成功则显示成功界面，否则显示失败界面
    public void setValue() {
        // The "amount" and "result" extras must be present: parseDouble and equals throw on null.
        Intent intent = getIntent();
        tmpPageFrom = intent.getStringExtra("falg");
        String result = intent.getStringExtra("result");
        String amount = intent.getStringExtra("amount");
        String orderTime = intent.getStringExtra("orderTime");
        paytime.setText(orderTime);
        // Amounts are in hundredths, so "1250" shows as "￥12.5元".
        double tmpPayCost = Double.parseDouble(amount) / 100;
        paycost.setText("￥" + Double.toString(tmpPayCost) + "元");

        int paymentType = intent.getIntExtra("paymentType", -1);
        if (result.equals("success")) {
            paystate.setBackgroundResource(R.drawable.paysuccess);
            paychecktext.setText("支付成功");

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            // Persists that a payment succeeded, as a shared preference flag.
            SharedPreferencesUtil.save("ispaid", true);
            paytime.setText(str);
            viewtime.setVisibility(View.VISIBLE);

            buttontrue.setVisibility(View.VISIBLE);
            buttonwrong.setVisibility(View.GONE);
        } else {
            paystate.setBackgroundResource(R.drawable.paycancel);
            paychecktext.setText(R.string.pay_failed);
            viewtime.setVisibility(View.GONE);
            paytimerl.setVisibility(View.GONE);

            buttontrue.setVisibility(View.GONE);
            buttonwrong.setVisibility(View.VISIBLE);
        }

        // 0=支付宝 1=银联 2=微信
        if (paymentType == 0) {
            payment.setText("支付宝支付");
        }
        if (paymentType == 1) {
            payment.setText("银联支付");
        }
        if (paymentType == 2) {
            payment.setText("微信支付");
        }
        if (paymentType == -1) {
            payment.setText("未知方式");
        }

        // Each optional field is set only when its extra was sent, otherwise the layout's text
        // stays.
        if (intent.hasExtra("serialNumber")) {
            String serial = intent.getStringExtra("serialNumber");
            serialNumber.setText(serial);
        }
        //显示充电时长
        if (intent.hasExtra("chargeTime")) {
            String chargeTimeValue = intent.getStringExtra("chargeTime");
            payduration.setText(chargeTimeValue+"分钟");
        }
    }
    //监听返回键，返回到哪个界面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("Mine_ChargeRecordDetailActivity".equals(tmpPageFrom)) {
                Intent intent = new Intent(this, Mine_ChargeRecordListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
