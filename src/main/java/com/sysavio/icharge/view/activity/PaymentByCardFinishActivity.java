/*
 * Payment-complete screen showing the order number, the amount and the current time as the pay
 * time. onCreate first fills the order view from the stored "orderCode" preference. It then calls
 * initView, which sets the same view from the intent's "serialNumber" extra, so the extra is what
 * is shown. The back icon closes the screen. The confirm button closes it and starts MainActivity.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentByCardFinishActivity extends Activity {

    private TextView payorder;
    private TextView paytime;
    private Button buttontrue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		/* 去除标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_payment_by_card_finish);
        final TextView textView = (TextView) findViewById(R.id.textView_title);
        textView.setText("支付完成");

        ImageView backView = (ImageView) findViewById(R.id.imageView_left);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });


        //显示订单号
        payorder = (TextView) findViewById(R.id.payorder);
        // get returns an Object, so toString is used before trimming.
        Object order = SharedPreferencesUtil.get("orderCode","");
        payorder.setText(order.toString().trim());


        buttontrue = (Button)findViewById(R.id.payment_true);
        buttontrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent();
                intent.setClass(PaymentByCardFinishActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        initView();


    }

    /**
     * Reads the "serialNumber" and "amount" extras and shows the amount with a "元" suffix and no
     * reformatting.
     */
    public void initView(){
        TextView order = (TextView)findViewById(R.id.payorder);
        TextView cost = (TextView)findViewById(R.id.paycost);
        Intent intent = getIntent();//获取传过来的intent
        String number = intent.getStringExtra("serialNumber");
        String payCost = intent.getStringExtra("amount");
        order.setText(number);
        cost.setText(payCost + "元");
        //设置支付时间为当前时间
        paytime = (TextView)findViewById(R.id.paytime);
        // The pay time is the device clock when the screen is built, not a time taken from the
        // payment.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sendTime = sdf.format(new Date());
        paytime.setText(sendTime);
    }
}
