/*
 * Collects a vehicle's vendor, model, plate number, battery capacity and AC/DC charging options,
 * and sends them as a bind request. onClick checks the fields in order and stops with a toast at
 * the first blank one. It then turns the two check boxes into "yes"/"no" strings, and initData
 * builds the BindCarRequest that BindedCars sends on a background thread. updateMin_car closes the
 * screen on a normal response code; otherwise it makes the submit button clickable again.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.BindCarRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.ClearEditText;

public class Mine_CarAddActivity extends Activity implements View.OnClickListener{
	private CheckBox alternating_current,direct_current;
	private Button min_addmycar;
	private ClearEditText car_modelName,car_vendorName,car_batteryCapacity, car_plateNumber;
	/**
	 * These defaults are overwritten on every submit that passes validation, so they only hold
	 * until then.
	 */
	private String isACAvailable = "yes";
	private String isDCAvailable = "no";

	protected Dialog progressDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_car_add);
		
		InitHeader("绑定车辆");
		
		RelativeLayout direct_rl = (RelativeLayout)findViewById(R.id.rel_direct);
		RelativeLayout alternating_rl = (RelativeLayout)findViewById(R.id.rel_alternating);
		alternating_current = (CheckBox)findViewById(R.id.alternating_current);
		direct_current = (CheckBox)findViewById(R.id.direct_current);
		min_addmycar = (Button)findViewById(R.id.min_addmycar);
		car_modelName = (ClearEditText)findViewById(R.id.car_modelName);
		car_vendorName = (ClearEditText)findViewById(R.id.car_vendorName);
		car_batteryCapacity = (ClearEditText)findViewById(R.id.car_batteryCapacity);
		car_plateNumber = (ClearEditText)findViewById(R.id.car_plateNumber);


		// The listeners sit on the surrounding rows, but onClick acts only on the submit button's
		// id, so clicks on these rows fall to the default branch.
		direct_rl.setOnClickListener(this);
		alternating_rl.setOnClickListener(this);
		min_addmycar.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.min_addmycar:
				// Fields are checked in this order and the first blank one stops the submit.
				// Blankness is judged after trimming, so input made only of spaces is rejected.
				if(TextUtils.isEmpty(car_vendorName.getText().toString().trim())){
					ToastUtil.show(this, "请输入车辆厂商");
					return;
				}
				if(TextUtils.isEmpty(car_modelName.getText().toString().trim())){
					ToastUtil.show(this, "请输入车辆型号");
					return;
				}
				if(TextUtils.isEmpty(car_plateNumber.getText().toString().trim())){
					ToastUtil.show(this, "请输入车牌号");
					return;
				}
				if(TextUtils.isEmpty(car_batteryCapacity.getText().toString().trim())){
					ToastUtil.show(this, "请输入电池容量");
					return;
				}
				// At least one charging type must be checked, and both may be.
				if(!direct_current.isChecked()&& !alternating_current.isChecked()){
					ToastUtil.show(this, "请选择充电方式");
					return;
				}
				// For example, with only DC checked, isDCAvailable becomes "yes" and isACAvailable
				// becomes "no".
				if(direct_current.isChecked()){
					isDCAvailable ="yes";
				}else{
					isDCAvailable = "no";
				}
				if(alternating_current.isChecked())
				{
					isACAvailable = "yes";
				}else {
					isACAvailable="no";
				}

			initData();
			break;

		default:
			break;
		}
	}

	private void InitHeader(String title) {
		ImageView iv = (ImageView) findViewById(R.id.imageView_left);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.textView_title);
		tv.setText(title);
	}
	

	private void initData()
	{
		BindCarRequest qtBindCar =new BindCarRequest();
		// Values are sent without trimming, unlike the checks above, and battery capacity is
		// passed as text without being parsed.
		qtBindCar.vendorName = car_vendorName.getText().toString();
		qtBindCar.modelName = car_modelName.getText().toString();
		qtBindCar.batteryCapacity = car_batteryCapacity.getText().toString();
		qtBindCar.plateNumber = car_plateNumber.getText().toString();
		qtBindCar.isACAvailable = isACAvailable;
		qtBindCar.isDCAvailable = isDCAvailable;
		// Every request carries an empty version and a source of "2".
		qtBindCar.version = "";
		qtBindCar.source="2";
		BindedCars(qtBindCar);
	}
	private void BindedCars(final BindCarRequest qtBindCar)
	{
		new AsyncTask<Void, Void, com.sysavio.icharge.service.response.Response>() {
			@Override
			protected com.sysavio.icharge.service.response.Response doInBackground(Void... params) {
				// Makes the submit button unclickable to block repeat submits until updateMin_car
				// restores it.
				min_addmycar.setClickable(false);
				return DelegateFactory.getSvrInstance().bindCar(qtBindCar);
			}

			@Override
			protected void onPostExecute(com.sysavio.icharge.service.response.Response result) {
				// Passes the result, possibly null, to updateMin_car on the UI thread.
				Mine_CarAddActivity.this.updateMin_car(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}
	
	private void updateMin_car(Response result) {
        if(result != null)
        {
        	String strResponseCode = result.responsecode;
        	if (ResponseCodeType.Normal.getCode().equals(strResponseCode))
        	{
        		// On success the activity closes, and the button stays unclickable.
        		finish();
        	}
       	 	else
       	 	{
       	 		// The button is re-enabled on a non-normal code, so the user can retry.
       	 		min_addmycar.setClickable(true);
       	 		DelegateFactory.getSvrInstance().checkLoginTimeOut(strResponseCode, result.getResponsedesc(), this);
       	 	}
        }else {
            // A null response re-enables the button and shows a server-error toast instead of
            // calling checkLoginTimeOut.
            min_addmycar.setClickable(true);
            ToastUtil.show(this, "服务器响应异常");
        }
    }
}
