/*
 * Shows the user's bound cars in a pull-to-refresh list. The list is reloaded from the server on
 * creation, on pull-down and whenever the add or edit screen returns. updateMyCarList is the
 * single loader: it shows a loading dialog, fetches in the background, then either sets a new
 * adapter or shows the empty-state view. Tapping a row opens the edit screen with that car
 * serialized into a bundle, and the header's right-hand text opens the add screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.CarInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.response.BindedCarsResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.MyCarAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.List;

/**
 *  @desrcription: 我的车辆
 *
 */

public class Mine_CarListActivity extends Activity{

	/**
	 * Set by the latest successful load and shared with the adapter. Row clicks index into it by
	 * position.
	 */
	private List<CarInfo> carList;
	private MyCarAdapter myCarAdapter;
	private ListView myCarList;
	private LinearLayout llNoinfo;
	private CurrentUserRequest req;
	private PullToRefreshListView pullList;
	/**
	 * Replaced on each load; onPostExecute and onDestroy dismiss whichever dialog is current.
	 */
	protected Dialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_car_list);
		req = new CurrentUserRequest();
		// The load starts before the views below are looked up. This works because onPostExecute
		// is posted to the main thread, so it cannot run until onCreate has returned and these
		// fields are set.
		updateMyCarList(req);
		llNoinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
		pullList = (PullToRefreshListView) findViewById(R.id.car_list);
		myCarList = pullList.getRefreshableView();
		myCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The key names must match what Mine_CarDetailActivity reads: the bundle goes
				// under "bundle_carinfo" and the car under "carinfo". Request code 2 is not
				// checked when the screen returns.
				CarInfo carinfo = carList.get(position);
				Intent intent = new Intent(Mine_CarListActivity.this, Mine_CarDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("carinfo", carinfo);
				intent.putExtra("bundle_carinfo", bundle);
				startActivityForResult(intent,2);
			}
		});
		InitHeader("绑定车辆");
		// Only pull-down is used; the pull-up callback just ends its animation.
		pullList.setPullLoadEnabled(false);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				pullList.setLastUpdatedLabel(label);
				req = new CurrentUserRequest();
				// Clearing the list shared with the adapter, then notifying it, empties the rows
				// at once, before the new load arrives.
				if (carList!=null) {
					carList.clear();
					if (myCarAdapter!=null) {
						myCarAdapter.notifyDataSetChanged();
					}
				}
				updateMyCarList(req);
				// Ends the pull animation right away rather than when the load finishes; the
				// loading dialog covers the wait.
				pullList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullList.onPullUpRefreshComplete();
			}
		});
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

		TextView textView_right = (TextView) findViewById(R.id.textView_right);
		textView_right.setVisibility(View.VISIBLE);
		textView_right.setText("添加");
		textView_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Mine_CarListActivity.this, Mine_CarAddActivity.class);
				startActivityForResult(intent,0);
			}
		});
	}
	
	private void updateMyCarList(final CurrentUserRequest req) {
		
		AsyncTask<Void, Void, BindedCarsResponse> task = new AsyncTask<Void, Void, BindedCarsResponse>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new Dialog(Mine_CarListActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}				
			
			@Override
			protected BindedCarsResponse doInBackground(Void... pavoids) {
				return DelegateFactory.getSvrInstance().getBindedCars(req);
			}
			
			@Override
			protected void onPostExecute(BindedCarsResponse response) {				
				// There are five outcomes. A normal code with cars sets a new adapter and hides
				// the empty view, and a normal code with an empty list shows the empty view. A
				// null list changes nothing, and any other code goes to checkLoginTimeOut. A null
				// response shows the empty view and a message. The dialog is dismissed after every
				// outcome.
				if(response!=null){
					String responseCode = response.responsecode;
					if(ResponseCodeType.Normal.getCode().equals(responseCode)){
						carList = response.myCars;
						if(carList!=null){
							if(carList.size()>0){
								myCarAdapter = new MyCarAdapter(Mine_CarListActivity.this, carList, llNoinfo);
								myCarList.setAdapter(myCarAdapter);
								llNoinfo.setVisibility(View.GONE);
							} else{
								llNoinfo.setVisibility(View.VISIBLE);
							}
						}
					} else{
						DelegateFactory.getSvrInstance().checkLoginTimeOut(responseCode, response.getResponsedesc(), Mine_CarListActivity.this);
					}
				} else {
					llNoinfo.setVisibility(View.VISIBLE);
					if(myCarAdapter!=null){
						myCarAdapter.notifyDataSetChanged();
					}
					ToastUtil.show(Mine_CarListActivity.this, "服务器响应异常");
				}
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
			
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		req = new CurrentUserRequest();
		updateMyCarList(req);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing if the screen is destroyed during a load.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
}
