/*
 * Shows the amount just recharged and closes the recharge flow. The amount comes from the
 * SharedPreferences key "Amount", which RechargeActivity stores in cents. The back and submit
 * buttons both broadcast "com.recharge.close", which finishes RechargeActivity, and then finish
 * this screen.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.SharedPreferencesUtil;

import java.text.DecimalFormat;

public class RechargeResultActivity extends NewBaseActivity{

    private TextView tv_money;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        // initView must run first because initData writes to tv_money, which initView assigns.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        int paymentType = intent.getIntExtra("paymentType",0);
        String cardId = SharedPreferencesUtil.get("CardID", "").toString();
        String amount = SharedPreferencesUtil.get("Amount", "").toString();
        String result = intent.getStringExtra("result");
        // The pattern always gives two decimals and at least one integer digit: a stored "10000"
        // becomes 100.00 and is shown as "¥ 100.00".
        DecimalFormat df=new DecimalFormat("######0.00");
        amount = df.format(Double.parseDouble(amount) / 100);
        tv_money.setText("¥ "+amount);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("先付后退");
        initLeft(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The back button closes RechargeActivity through the broadcast. Like the
                // submit button, it also calls finish() here.
                intent.setAction("com.recharge.close");
                sendBroadcast(intent);
                finish();
            }
        });
        tv_money = (TextView)findViewById(R.id.tv_money);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Uses the same action as the back button, so either exit also closes the
                // RechargeActivity behind this screen.
                intent.setAction("com.recharge.close");
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
