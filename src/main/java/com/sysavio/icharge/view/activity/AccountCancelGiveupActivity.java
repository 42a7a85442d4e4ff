/*
 * Shows what a user gives up by cancelling the account: the bound vehicle plate, the favourite
 * count, the coupon count and the points total. It also holds the confirm button behind a
 * countdown. onCreate binds views first, and then initData starts four independent AsyncTasks on
 * the thread pool plus the countdown. Each task writes only its own TextView, so they may finish
 * in any order. Three of the tasks each show and dismiss their own loading dialog. Confirming
 * moves on to AccountCancelCauseActivity, and cancelling returns to AccountSetupActivity.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.terrace.UserFavourite;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.terrace.FavouriteResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;

public class AccountCancelGiveupActivity extends AccountBaseActivity implements View.OnClickListener {

	private TextView tv_bing_car, tv_colloct, tv_coupon, tv_integer;
	private Button btn_submit, btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_cancel_giveup);
		initView();
		initData();

	}

	private void initData() {
		getCar();
		updataCollection();
		getCoupon();
		getIntegerData();
		// The first tick arrives after one second with what set to 20, and handleMessage then
		// counts down once per second. The submit button is therefore enabled twenty seconds after
		// the screen opens.
		handler.sendEmptyMessageDelayed(20, 1000);
	}

	protected void initView() {
		super.initView();

		initTitle("注销账号");
		setBg(Color.BLACK);
		tv_bing_car = (TextView) findViewById(R.id.tv_bing_car);
		tv_colloct = (TextView) findViewById(R.id.tv_colloct);
		tv_integer = (TextView) findViewById(R.id.tv_integer);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			startActivity(new Intent(this, AccountCancelCauseActivity.class));
			break;
		case R.id.btn_cancel:
			// FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an AccountSetupActivity
			// already in the task, including this one, so the cancellation screens leave the back
			// stack.
			Intent intent = new Intent(this, AccountSetupActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	// 倒计时结束前提交按钮不可用，message.what 为剩余秒数
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with what equal to 1 ends the countdown: the label drops its seconds
			// suffix and the button is enabled. Nothing more is posted, so the loop stops here.
			if (msg.what == 1) {
				btn_submit.setText("确认放弃账号资产");
				btn_submit.setEnabled(true);
			} else {
				// Otherwise the value is decremented and re-posted a second later. For example,
				// receiving 20 shows 19 and schedules 19, and receiving 2 shows 1 and schedules 1,
				// which then takes the branch above.
				msg.what--;
				btn_submit.setText("确认放弃账号资产（" + msg.what + "秒）");
				handler.sendEmptyMessageDelayed(msg.what, 1000);
			}
		}
	};

	/**
	 * 查询绑定车辆
	 */

	private void getCar() {
		final CarStatusRequest request = new CarStatusRequest();
		request.custId = App.getContext().getUser_2().custId;
		new AsyncTask<Void, Void, CarStatusResponse>() {
			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(AccountCancelGiveupActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected CarStatusResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getCarStatus(request);
			}

			@Override
			protected void onPostExecute(CarStatusResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A null response only dismisses the dialog and leaves the plate label unchanged.
				if (result == null) {
					return;
				}
				if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
					// Only entries with userType "2" and a non-empty plate are shown. If several
					// match, each overwrites the label, so the last match in the list is the one
					// displayed.
					for (BindCarCardModel bindModel : result.userList) {
						if (bindModel.userType.equals("2")) {
							if (!TextUtils.isEmpty(bindModel.userCar.carNo)) {
								tv_bing_car.setText(bindModel.userCar.carNo);
							}
						}
					}
				} else {
					// A non-normal code toasts the server message instead.
					ToastUtil.show(result.msg);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 查询优惠券
	 */

	private void getCoupon() {
		final QueryCouponRequest request = new QueryCouponRequest();
		request.day = 0;
		new AsyncTask<Void, Void, CouponResponse>() {

			@Override
			protected CouponResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().queryCouponHis(request);
			}

			@Override
			protected void onPostExecute(CouponResponse result) {
				// This task shows no loading dialog, and a null response leaves the coupon label
				// as it is.
				if (result == null) {
					return;
				}
				if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {

					// Counts the coupons whose statusCd is 1; for example, statuses [1, 0, 1]
					// display "2".
					int usedCoupon = 0;
					for (CouponResponse.couponBean coupon : result.data) {
						if (coupon.statusCd == 1) {
							usedCoupon++;
						}
					}
					tv_coupon.setText("" + usedCoupon);

				} else {
					// Any non-normal code shows 0 rather than an error toast.
					tv_coupon.setText("0");

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 获取收藏列表
	 */

	private void updataCollection() {
		final UserFavourite req = new UserFavourite();
		new AsyncTask<Void, Void, FavouriteResponse>() {
			Dialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new Dialog(AccountCancelGiveupActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected FavouriteResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().GetFavorites(req);
			}

			@Override
			protected void onPostExecute(FavouriteResponse newsResp) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				if (newsResp != null) {

					String code = newsResp.responsecode;

					if (ResponseCodeType.Normal.getCode().equals(code)) {
						// A normal code with null data leaves the label untouched, and otherwise
						// the label shows the list size. Other codes and null responses are
						// ignored silently.
						if (newsResp.data == null) {
							return;
						}
						tv_colloct.setText("" + newsResp.data.size());
					}

				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 查询积分
	 */

	private void getIntegerData() {

		final IntegerRecordRequest req = new IntegerRecordRequest();
		req.custId = App.getContext().getUser_2().custId;
		// Asks for page 0 with size 10 and type "get", but only totalPoints from the response is
		// displayed.
		req.pageNumber = 0;
		req.pageSize = 10;
		req.type = "get";
		new AsyncTask<Void, Void, IntegerRecordResponse>() {
			Dialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(AccountCancelGiveupActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected IntegerRecordResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getIntegerRecord(req);
			}

			@Override
			protected void onPostExecute(IntegerRecordResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				if (result != null) {

					String code = result.responsecode;

					// Only a normal code updates the label. Failures and null responses leave it
					// unchanged without a toast.
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						tv_integer.setText("" + result.totalPoints);
					}

				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });

	}

}
