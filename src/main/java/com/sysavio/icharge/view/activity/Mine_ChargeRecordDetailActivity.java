/*
 * Shows the details of one charge order passed in the Intent's "data" bundle under "orderInfo".
 * Missing text fields are replaced with defaults, and these are written back into the record.
 * Stored units are converted for display: energy in hundredths of a kWh, money in cents, and the
 * reduce-discharge value in kg. When payment is needed but not made, a pay button opens
 * PaymentEnsureActivity with a flag naming this screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;

import java.text.DecimalFormat;

public class Mine_ChargeRecordDetailActivity extends Activity {

	private PoleOrderInfo orderRecord = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_charge_record_detail);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.textView_title);
		textTitle.setText("记录详情");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		TextView tvData = (TextView) findViewById(R.id.tv_data);
		TextView tvPower = (TextView) findViewById(R.id.tv_power);
		TextView tvTime = (TextView) findViewById(R.id.tv_time);
		TextView tvMoney = (TextView) findViewById(R.id.tv_money);
		TextView tvIsPaid = (TextView) findViewById(R.id.tv_ispaid);
		TextView serialNumber = (TextView) findViewById(R.id.tv_serialNumber);
		TextView paymentType = (TextView) findViewById(R.id.txtPayType);
		TextView tvAddress= (TextView) findViewById(R.id.txtAddress);
		TextView reduceDischarge = (TextView)findViewById(R.id.tv_ReduceDischarge);
		ImageView imgOrderStatus=(ImageView)findViewById(R.id.imgOrderStatus);
		Button minPayButton = (Button)findViewById(R.id.min_pay);

		Bundle bundle = new Bundle();
		bundle = getIntent().getBundleExtra("data");
		// The bundle is required: if there is no "data" extra or no "orderInfo" entry, the lines
		// below fail.
		orderRecord = (PoleOrderInfo) bundle.getSerializable("orderInfo");

		//订单流水
		if(orderRecord.serialNumber==null){
			orderRecord.serialNumber="";
		}
		serialNumber.setText(orderRecord.serialNumber);

		//充电时间
		if(orderRecord.orderTime==null){
			orderRecord.orderTime="";
		}
		tvData.setText(orderRecord.orderTime);

		//支付类型(状态)
		if(orderRecord.paymentType ==null || orderRecord.paymentType.equals("")){
			orderRecord.paymentType="未知订单";
		}
		paymentType.setText(orderRecord.paymentType);

		//充电电量
		if(orderRecord.chargeQuantity==null){
			orderRecord.chargeQuantity="0";
		}
		// The stored quantity is in hundredths of a kWh, so "1234" shows as 12.34kwh.
		tvPower.setText(Double.parseDouble(orderRecord.chargeQuantity)/100+"kwh");

		// The string "null" is treated the same as a missing value and becomes 0.
		if("null".equalsIgnoreCase(orderRecord.ce) || orderRecord.ce == null ){
			orderRecord.ce="0";
		}

		Double ce = Double.valueOf(orderRecord.ce);
		// Values below 1 are shown in grams, rounded: 0.4567 gives 457g. Larger values keep three
		// decimals in kg: 2.5 gives 2.500kg.
		if(ce<1){
			long a = Math.round(ce*1000);
			long b = Math.round(a);
			reduceDischarge.setText(b+"g");
		}else {
			DecimalFormat df=new DecimalFormat( "######0.000");
			reduceDischarge.setText(df.format(ce)+"kg");
		}

		//充电时长
		if(orderRecord.chargeTime==null){
			orderRecord.chargeTime ="";
		}
		tvTime.setText(orderRecord.chargeTime + " 分钟");

		//充电金额
		if(orderRecord.amount.length()<3){
			orderRecord.amount="00"+orderRecord.amount;
			orderRecord.amount=orderRecord.amount.substring(orderRecord.amount.length()-3);
		}
		// The last two digits are placed after the point: "005" gives 0.05 and "12345" gives
		// 123.45.
		String money = orderRecord.amount.substring(0,orderRecord.amount.length()-2)+"."+orderRecord.amount.substring(orderRecord.amount.length() - 2);
		tvMoney.setText(money + "元");

		//充电地址
		if(orderRecord.address==null){
			orderRecord.address="";
		}
		tvAddress.setText(orderRecord.address);

		//支付状态
		if("YES".equalsIgnoreCase(orderRecord.isNeedPay)){
			if (orderRecord.isPaid.equals("YES")) {
				tvIsPaid.setText("已支付");
				minPayButton.setVisibility(View.GONE);
				imgOrderStatus.setVisibility(View.VISIBLE);
			} else {
				minPayButton.setVisibility(View.VISIBLE);
				imgOrderStatus.setVisibility(View.GONE);
				tvIsPaid.setText("未支付");
			}
		}else{
			tvIsPaid.setText("已支付");
			minPayButton.setVisibility(View.GONE);
			imgOrderStatus.setVisibility(View.VISIBLE);
		}

		minPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// The flag tells the payment screen that it was opened from this detail screen.
				i.putExtra("flag","Mine_ChargeRecordDetailActivity");
				i.setClass(Mine_ChargeRecordDetailActivity.this, PaymentEnsureActivity.class);
				startActivity(i);
			}
		});
	}
}
