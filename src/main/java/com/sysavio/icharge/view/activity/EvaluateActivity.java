/*
 * Lets the user rate a finished charging order and stores the rating locally. The order arrives as
 * the "record" extra and fills the header fields. The submit button writes a StationEvaluation,
 * built from the rating bar, the order's station and the current user, through DatabaseHelper,
 * then closes the screen either way. EvaluationDetail displays a StationEvaluation of the same
 * shape.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.StationEvaluation;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.LorsalioUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.widget.MarqueeTextView;

import java.util.Date;

public class EvaluateActivity extends Activity {

	private MarqueeTextView tvAddress;
	private TextView tvDatetime;
	private TextView tvChargeQuantity;
	private TextView tvChargeTime;
	private Button btnSubmit;
	RatingBar ratingBar;

	PoleOrderInfo record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		((TextView)findViewById(R.id.textView_title)).setText("添加评价");
		tvAddress = (MarqueeTextView) findViewById(R.id.address);
		tvDatetime = (TextView) findViewById(R.id.datetime);
		tvChargeQuantity = (TextView) findViewById(R.id.chargeQuantity);
		tvChargeTime = (TextView) findViewById(R.id.chargeTime);
		btnSubmit = (Button) findViewById(R.id.submit);
		ratingBar = (RatingBar) findViewById(R.id.rt_score);

		((ImageView)findViewById(R.id.imageView_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		// The "record" extra may be missing. The header fields are then left empty, and submit
		// stores nothing.
		record = (PoleOrderInfo) getIntent().getSerializableExtra("record");
		if (record != null) {
			// Null text fields are replaced in the record itself. The address default is never
			// displayed, because the header shows stationname.
			if (record.address == null) {
				record.address = "";
			}
			tvAddress.setText((record.stationname));
			if (record.orderTime == null) {
				record.orderTime = "";
			}
			tvDatetime.setText((record.orderTime));

			if (record.chargeQuantity == null) {
				record.chargeQuantity = "0";
			}
			// The stored quantity is divided by 100 before display, so "1234" becomes "12.34 kwh";
			// a null quantity shows "0.0 kwh".
			String str = (Double.parseDouble(record.chargeQuantity) / 100) + "";
			tvChargeQuantity.setText(str + " kwh");

			if (record.chargeTime == null) {
				record.chargeTime = "";
			}
			tvChargeTime.setText((record.chargeTime) + "分钟");
		}

		// The screen finishes after every tap, including when saving was refused for a logged-out
		// user, so only the toast reports that.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveDataToDB();
				finish();
			}
		});

	}

	private void saveDataToDB(){
		// An empty userID is treated as logged out, and nothing is saved. This check runs before
		// the record check, so a logged-out user sees the prompt even when there is no record.
		if("".equals(App.getContext().getUser_2().userID)){
			ToastUtil.show("请先登录！");
			return;
		}
		if (record == null) {
			return;
		}
		StationEvaluation stationEvaluation = new StationEvaluation();
		// The grade is the rating bar's progress as a decimal string, which EvaluationDetail
		// parses back with Integer.valueOf.
		stationEvaluation.evaluationGrade = ratingBar.getProgress()+"";
		stationEvaluation.evaluationTime = LorsalioUtil.dataTimeFormat(new Date(System.currentTimeMillis()));
		stationEvaluation.stationName = record.stationname;
		stationEvaluation.stationCode = record.stationid;
		User user = App.getContext().getUser_2();
		stationEvaluation.createby = user.userID;
		stationEvaluation.createName = App.getContext().getUser_2().username;
		stationEvaluation.phone = user.mobilephone;

		// The boolean returned by saveComment picks the success or the failure toast.
		if(DatabaseHelper.saveComment(stationEvaluation)){
			ToastUtil.show(this,"评论成功");
		}else {
			ToastUtil.show(this,"评论失败");
		}
	}




}
