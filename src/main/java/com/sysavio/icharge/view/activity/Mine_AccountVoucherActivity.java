/*
 * Shows a recharge receipt. onCreate sets the header, then initView binds the views and the
 * confirm button, and initData fills them from intent extras ("paymentType", "txTime", "result")
 * and the stored OrderID, CardID and Amount preferences. The success flag starts from the "result"
 * extra. onResume can later raise it when a txTime was passed and a server status query returns
 * data "30". The confirm button reads that flag to decide whether to broadcast before closing.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.QueryOrderRequest;
import com.sysavio.icharge.service.response.terrace.QueryOrderResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Mine_AccountVoucherActivity extends NewBaseActivity {

    private ImageView imgPaycheck;
    private TextView txtPaycheck;
    private TextView txtOrderNum;
    private TextView txtPaytime;
    private TextView txtPayment;
    private TextView txtpaycost;
    private Button btnOk;
    private String txTime;
    private String orderNum;
    private boolean success;
    private TextView txtCardNum;

    /**
     * Formats the current time for the receipt. The pattern puts four spaces between the date and
     * the time.
     */
    SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_account_voucher);

        TextView tv = (TextView) findViewById(R.id.textView_title);
        tv.setText("充值完成");
        ImageView iv = (ImageView) findViewById(R.id.imageView_left);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initView must run first, because initData sets text on the views that initView looks up;
        // in the other order those fields would still be null.
        initView();
        initData();
    }

    private void initData() {
        Intent i=getIntent();
        int payType=i.getIntExtra("paymentType",0);
        txTime = i.getStringExtra("txTime");
        // Order number, card number and amount come from shared preferences rather than the
        // intent, with an empty string when a key is absent.
        orderNum =  SharedPreferencesUtil.get("OrderID","").toString();
        String cardNum = SharedPreferencesUtil.get("CardID","").toString();
        String charge = SharedPreferencesUtil.get("Amount","").toString();
        String result=i.getStringExtra("result");

        String pattern = "######0.00";   //格式
        DecimalFormat df = new DecimalFormat(pattern);
        if (!TextUtils.isEmpty(charge)) {
            // The stored amount is divided by 100 and shown with two decimals, so "1250" becomes
            // "12.50". An empty amount stays empty, leaving the label as just "元".
            charge = df.format(Double.parseDouble(charge)/100);
        }

        txtCardNum.setText(cardNum);
        txtOrderNum.setText(orderNum);
        // The pay time shown is the moment this screen opens, not a time taken from the server.
        String strdPaytime = dateFormat.format(new Date());
        txtPaytime.setText(strdPaytime);
        txtpaycost.setText(charge+"元");
        // Any result other than "success" is shown as a failed recharge, and the success flag
        // mirrors the choice.
        if(result.equals("success")) {
            success = true;
            imgPaycheck.setImageResource(R.drawable.paysuccess);
            txtPaycheck.setText("充值成功");
        } else {
            success = false;
            imgPaycheck.setImageResource(R.drawable.paycancel);
            txtPaycheck.setText("充值失败");
        }
        // A payType of 0, which is also the default when the extra is missing, picks the first
        // label. A payType of 2 picks the second, and every other value, 1 included, falls to the
        // third.
        if(payType==0){
            txtPayment.setText("支付宝支付");
        } else if (payType == 2){
            txtPayment.setText("微信支付");
        } else {
            txtPayment.setText("银联支付");
        }

    }
	@Override
	protected void initView() {
        imgPaycheck=(ImageView)findViewById(R.id.paycheck);
        txtPaycheck=(TextView)findViewById(R.id.paychecktext);
        txtOrderNum=(TextView)findViewById(R.id.txtOrderNum);
        txtCardNum=(TextView)findViewById(R.id.txtCardNum);
        txtPaytime=(TextView)findViewById(R.id.paytime);
        txtPayment=(TextView)findViewById(R.id.payment);
        txtpaycost=(TextView)findViewById(R.id.paycost);
        btnOk=(Button)findViewById(R.id.payment_true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two broadcasts are sent only after a successful recharge; the screen closes
                // either way.
                if(success){
                    Intent intent = new Intent();
                    intent.setAction("com.month.close");
                    Mine_AccountVoucherActivity.this.sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("com.group.success");
                    Mine_AccountVoucherActivity.this.sendBroadcast(intent2);
                }
                finish();
            }
        });
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The status query runs only when a txTime extra was passed, and it repeats on every
        // resume, not just the first.
        if (!TextUtils.isEmpty(txTime)) {
            final QueryOrderRequest request = new QueryOrderRequest();
            request.rechargeOrderNo = orderNum;
            request.sourceTxTime = txTime;
            new AsyncTask<Void, Void, QueryOrderResponse>() {
                @Override
                protected QueryOrderResponse doInBackground(Void... params) {

                    return DelegateFactory.getSvrInstance().QueryOrderStatus(request);
                }

                @Override
                protected void onPostExecute(QueryOrderResponse result) {
                    // This can only turn a failed display into a successful one. A null response,
                    // a non-normal code or any other data value leaves the screen and the flag as
                    // they were.
                    if (result != null && result.responsecode.equals(ResponseCodeType.Normal.getCode()) && result.data.equals("30")) {
                        success = true;
                        imgPaycheck.setImageResource(R.drawable.paysuccess);
                        txtPaycheck.setText("充值成功");
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }
}
