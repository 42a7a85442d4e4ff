/*
 * Lets the user edit one bound car. The car passed in the launching intent fills the form, and a
 * save click checks the fields and the charging-type boxes. The change is sent as an unbind of the
 * old car followed by a bind of the edited one. These run as chained background tasks, and the
 * bind starts only after the unbind returns the normal code. If the bind fails, the original
 * values are bound again and the screen stays open.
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
import com.sysavio.icharge.entity.model.CarInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.BindCarRequest;
import com.sysavio.icharge.service.request.UnBindCarRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.ClearEditText;

/**
 *  @desrcription: 车辆修改界面
 *
 */

public class Mine_CarDetailActivity extends Activity implements View.OnClickListener{
	
	
	/**
	 * The car as received. Its userCarID keys the unbind and its fields feed rebindOldCar; the
	 * form never writes back into it.
	 */
	private CarInfo carinfo;
	private String modelName;
	private CheckBox direct_current;
	private CheckBox alternating_current;
	/**
	 * Hold the "yes"/"no" charging flags. They start empty, which shows both boxes unchecked when
	 * no car is passed in.
	 */
	private String isACAvailable = "";
	private String isDCAvailable = "";
	private String vendorName;
	private String batteryCapacity;
	private String plateNumber;
	protected Dialog progressDialog = null;
	private ClearEditText car_modelName;
	private ClearEditText car_vendorName;
	private ClearEditText car_batteryCapacity;
	private ClearEditText car_plateNumber;
	/**
	 * Built by initData and read only after the unbind succeeds; it stays null until the first
	 * save.
	 */
	private BindCarRequest qBindCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The list screen puts the car under "carinfo" inside this bundle. Without the bundle the
		// form opens with defaults only.
		Bundle bundle = this.getIntent().getBundleExtra("bundle_carinfo");
		if (bundle!=null) {
			carinfo = (CarInfo)bundle.get("carinfo");
			this.batteryCapacity = carinfo.batteryCapacity;
			this.isACAvailable = carinfo.isACAvailable;
			this.isDCAvailable = carinfo.isDCAvailable;
			this.modelName = carinfo.modelName;
			this.plateNumber = carinfo.plateNumber;
			this.vendorName = carinfo.vendorName;
		}
		initView();
	}
	private void initView() {
		setContentView(R.layout.activity_mine_car_detail);
		InitHeader("修改车辆");
		RelativeLayout direct = (RelativeLayout)findViewById(R.id.rel_direct);
		RelativeLayout alternating = (RelativeLayout)findViewById(R.id.rel_alternating);
		alternating_current = (CheckBox)findViewById(R.id.alternating_current);
		direct_current = (CheckBox)findViewById(R.id.direct_current);
		Button save = (Button)findViewById(R.id.min_savemycar);
		car_modelName = (ClearEditText)findViewById(R.id.car_modelName);
		car_vendorName = (ClearEditText)findViewById(R.id.car_vendorName);
		car_batteryCapacity = (ClearEditText)findViewById(R.id.car_batteryCapacity);
		car_plateNumber = (ClearEditText)findViewById(R.id.car_plateNumber);
		
		direct.setOnClickListener(this);
		alternating.setOnClickListener(this);
		save.setOnClickListener(this);
		
		// Missing values get defaults, so setText shows "0" for capacity and empty text for the
		// other fields.
		if(this.batteryCapacity == null) {
			this.batteryCapacity = "0";
		}
		car_batteryCapacity.setText(this.batteryCapacity);
		if(this.modelName == null) {
			this.modelName = "";
		}
		car_modelName.setText(this.modelName);
		if(this.plateNumber == null) {
			this.plateNumber = "";
		}
		car_plateNumber.setText(this.plateNumber);
		if(this.vendorName == null) {
			this.vendorName = "";
		}
		car_vendorName.setText(this.vendorName);
		// Matching ignores case and treats null as no, so "YES" checks the box while null or "no"
		// leaves it clear.
		if("yes".equalsIgnoreCase(this.isACAvailable)) {
			alternating_current.setChecked(true);
		} else {
			alternating_current.setChecked(false);
		}
		if("yes".equalsIgnoreCase(this.isDCAvailable)) {
			direct_current.setChecked(true);
		} else {
			direct_current.setChecked(false);
		}
	}

	private void InitHeader(String title) {
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.min_savemycar:
				// Each check trims only to test for emptiness; initData sends the untrimmed text,
				// so " A1 " passes and is sent with its spaces. The first empty field stops the
				// save with its own message.
				if (TextUtils.isEmpty(car_vendorName.getText().toString().trim())) {
					ToastUtil.show(this, "请输入车辆厂商");
					return;
				}

				if (TextUtils.isEmpty(car_modelName.getText().toString().trim())) {
					ToastUtil.show(this, "请输入车辆型号");
					return;
				}

				if (TextUtils
						.isEmpty(car_batteryCapacity.getText().toString().trim())) {
					ToastUtil.show(this, "请输入电池容量");
					return;
				}

				if (TextUtils.isEmpty(car_plateNumber.getText().toString().trim())) {
					ToastUtil.show(this, "请输入车牌号");
					return;
				}
				
				// At least one charging type is required. The boxes are then turned into the
				// lowercase "yes"/"no" flags that the requests carry.
				if (!direct_current.isChecked() && !alternating_current.isChecked()) {
					ToastUtil.show(this, "请选择充电方式");
					return;
				}
				if(direct_current.isChecked()) {
					this.isDCAvailable = "yes";
				} else {
					this.isDCAvailable = "no";
				}
				
				if(alternating_current.isChecked()) {
					this.isACAvailable = "yes";
				} else {
					this.isACAvailable = "no";
				}
				initData();
				break;
			default:
				break;
		}
	}

	private void initData() {
		// This local shadows the carinfo field, and only the field's userCarID goes into the
		// unbind request. The form values go into qBindCar, which waits until the unbind succeeds.
		UnBindCarRequest carinfo = new UnBindCarRequest();
		carinfo.userCarID = this.carinfo.userCarID;
		qBindCar = new BindCarRequest();
		qBindCar.vendorName = car_vendorName.getText().toString();
		qBindCar.modelName = car_modelName.getText().toString();
		qBindCar.batteryCapacity = car_batteryCapacity.getText().toString();
		qBindCar.plateNumber = car_plateNumber.getText().toString();
		qBindCar.isACAvailable = this.isACAvailable;
		qBindCar.isDCAvailable = this.isDCAvailable;
		qBindCar.version = "";
		qBindCar.source = "2";
		updateCars(carinfo);
	}

	/**
	 * Runs the unbind off the main thread. onPostExecute, back on the main thread, either starts
	 * the bind or shows the server's description for the code, leaving the old binding in place.
	 */
	private void updateCars(final UnBindCarRequest unBindCarRequest) {
					
		AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
			
			@Override
			protected Response doInBackground(Void... pavoids) {
				return DelegateFactory.getSvrInstance().removeBindCar(unBindCarRequest);
			}
			
			@Override
			protected void onPostExecute(Response response) {				
				if(response != null) {
					String responseCode = response.responsecode;
					if(ResponseCodeType.Normal.getCode().equals(responseCode)){
						if(qBindCar != null){
							bindMyCar(qBindCar);
						}
					} else {						
						ToastUtil.show(Mine_CarDetailActivity.this, ResponseCodeType.getDescByCode(responseCode, response.getResponsedesc()));	
					}
				} else {
					ToastUtil.show(Mine_CarDetailActivity.this,"服务器响应异常");
				}
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	/**
	 * 保存车辆信息
	 * @param qBindCar
	 */
	public void bindMyCar(final BindCarRequest qBindCar) {
		
		// Sends the request passed in, not the field, so it binds exactly what initData built. On
		// the normal code the screen closes, and the list screen's onActivityResult reloads the
		// list.
		AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... pavoids) {
				return DelegateFactory.getSvrInstance().bindCar(qBindCar);
			}
					
			@Override
			protected void onPostExecute(Response response) {				
				if(response != null){
					String responseCode = response.responsecode;
					// If this bind fails, the old binding was already removed by the earlier
					// unbind, so the car as it was is bound again.
					if(ResponseCodeType.Normal.getCode().equals(responseCode)){
						ToastUtil.show(Mine_CarDetailActivity.this, "修改成功");
						finish();
					} else {						
						ToastUtil.show(Mine_CarDetailActivity.this, ResponseCodeType.getDescByCode(responseCode, response.getResponsedesc()));	
						rebindOldCar();
					}
				} else {
					ToastUtil.show(Mine_CarDetailActivity.this,"服务器响应异常");
					rebindOldCar();
				}
				
			}

		};		
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Binds the car as it was before the edit again, after the edit's unbind removed it and the
	 * bind of the edited car failed.
	 */
	private void rebindOldCar() {
		// Built from the carinfo field rather than the form. It restores the values the screen
		// opened with, including null ones that the form had replaced with defaults.
		final BindCarRequest oldCar = new BindCarRequest();
		oldCar.vendorName = carinfo.vendorName;
		oldCar.modelName = carinfo.modelName;
		oldCar.batteryCapacity = carinfo.batteryCapacity;
		oldCar.plateNumber = carinfo.plateNumber;
		oldCar.isACAvailable = carinfo.isACAvailable;
		oldCar.isDCAvailable = carinfo.isDCAvailable;
		oldCar.version = "";
		oldCar.source = "2";
		// The response is never read and no message is shown, so the user is not told whether the
		// original car was bound again.
		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... pavoids) {
				return DelegateFactory.getSvrInstance().bindCar(oldCar);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	
}
