/*
 * Lists the current card user's charge history and lets it be filtered by a start and end date.
 * The card user ID comes from the launching Intent's "cardUserID" extra. initData sends a paged
 * query on a background thread and swaps a new adapter into the pull-to-refresh list when rows
 * come back. A pull-down refresh and the date popup's Query button both reset pageIndex to 1,
 * clear the shown rows and call initData again. The date popup is built once, on the first tap of
 * the right title icon. Its pickers share the syear/smonth/sday and eyear/emonth/eday fields,
 * which hold zero-based months as DatePicker expects.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.Mine_ChargeAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * 充电列表
 */
public class Mine_ChargeListActivity extends Activity implements OnClickListener {

	/**
	 * Loading dialog for the running query; it is dismissed when the query ends and again in
	 * onDestroy.
	 */
	protected Dialog progressDialog = null;
	private PopupWindow popupDateFilter = null;

	private View titleview;
	private PullToRefreshListView pullList;
	private ListView ChargeList;
	private LinearLayout llNoinfo;
	/**
	 * Rows from the last successful response; the refresh and filter paths clear it in place
	 * before re-querying.
	 */
	private List<ChargeHisQueryResponse.ChargeHisGroup > tmpChargeList;
	private Mine_ChargeAdapter ChargeAdapter ;

	private ChargeHisQueryRequest req;
	/**
	 * 1-based page number for the next request; initData sends it and then advances it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Start date as the picker sees it, with the month zero-based; it is seeded with today when
	 * the popup is first built.
	 */
	private int syear = 0;
	private int smonth = 0;
	private int sday = 0;

	private int eyear = 0;
	private int emonth = 0;
	private int eday = 0;
	/**
	 * Filter bounds in text form, sent as-is with each query; both stay null until the popup is
	 * built or Query is pressed, so early loads go out without them.
	 */
	private String stime = null;
	private String etime = null;
	private String time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_charge_list);

		initView();
		initData();
	}

	private void initView() {

		this.titleview = findViewById(R.id.capture_include1);
		TextView textTitle = (TextView) findViewById(R.id.textView_title);
		ImageView imageLft = (ImageView) findViewById(R.id.imageView_left);
		ImageView imageRig = (ImageView) findViewById(R.id.imageView_right);
		imageRig.setVisibility(View.VISIBLE);
		imageRig.setImageResource(R.drawable.icon_datefilter);
		imageLft.setOnClickListener(this);
		imageRig.setOnClickListener(this);
		textTitle.setText("充电记录");

		llNoinfo = (LinearLayout)findViewById(R.id.ll_noinfo);
		pullList = (PullToRefreshListView)findViewById(R.id.charge_list);
		ChargeList = pullList.getRefreshableView();
		ChargeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Only pull-down is wired to a reload; loading more at the bottom is switched off.
		pullList.setPullLoadEnabled(false);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// The refresh header is stamped with the current time in abbreviated date-and-time
				// form.
				String strnew = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
				pullList.setLastUpdatedLabel(strnew);
				req = new ChargeHisQueryRequest();
				req.queryType = 1;
				req.queryValue = getIntent().getStringExtra("cardUserID");
				pageIndex = 1;
				if(tmpChargeList!=null) {
					tmpChargeList.clear();
					if (ChargeAdapter != null) {
						ChargeAdapter.notifyDataSetChanged();
					}
				}
				// Runs the reload with pageIndex already set to 1, so it asks for the first page
				// again.
				initData();
				// Marks the pull complete right away; the query is still running and shows its own
				// loading dialog.
				pullList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// Pull-up is disabled above, so this only closes the gesture.
				pullList.onPullUpRefreshComplete();
			}
		});
	}

	private void initData() {
		final ChargeHisQueryRequest req = new ChargeHisQueryRequest();
		req.queryType = 1;
		req.queryValue = getIntent().getStringExtra("cardUserID");
		req.pageSize = pageSize;
		// Post-increment: the request carries the current page, and the field then points at the
		// next one.
		req.pageIndex = pageIndex++;
		req.stime=stime;
		req.etime=etime;
		// The query runs on the shared thread pool so several of these tasks can run in parallel.
		new AsyncTask<Void, Void, ChargeHisQueryResponse>() {
			@Override
			protected void onPreExecute() {
				// The dialog is made cancelable, so the user can close it while the request keeps
				// running.
				progressDialog = new Dialog(Mine_ChargeListActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
			@Override
			protected ChargeHisQueryResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().chargeHisQuery(req);
			}
			@Override
			protected void onPostExecute(ChargeHisQueryResponse response) {
				if (response != null) {
					String responsecode = response.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
						// A successful response replaces the list with a new adapter rather than
						// appending, so only the returned page is shown.
						tmpChargeList=response.chargeRecords;
						if (tmpChargeList != null) {
							if(tmpChargeList.size()>0) {
								ChargeAdapter = new Mine_ChargeAdapter(Mine_ChargeListActivity.this, tmpChargeList,"");
								ChargeList.setAdapter(ChargeAdapter);
								llNoinfo.setVisibility(View.GONE);
							} else{
								// An empty result shows the "no info" panel but keeps the previous
								// adapter in place.
								llNoinfo.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// A non-normal response code goes to the service's login-timeout check
						// along with the response description.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, response.getResponsedesc(), Mine_ChargeListActivity.this);
					}
				} else{
					llNoinfo.setVisibility(View.VISIBLE);
					if (ChargeAdapter != null) {
						ChargeAdapter.notifyDataSetChanged();
					}
					ToastUtil.show(Mine_ChargeListActivity.this, "服务器响应异常");
				}
				// Dismissed on every path, whether the result was success, an error code or no
				// response.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}

	private void createPopupWindow(){
		// The popup is built once and reused, so the pickers keep the last chosen dates between
		// openings.
		if(popupDateFilter!=null){
			return;
		}
		
		// Opening the filter sets etime to today, so any later pull-down query also carries that
		// end date.
		etime = DateTimeUtil.getCurrentDate();
		time = DateTimeUtil.getCurrentDate();
		// Splits a "year-month-day" string into three parts; the month is reduced by one for
		// DatePicker. For example, "…-03-15" gives emonth 2 and eday 15.
		eyear = Integer.parseInt(time.split("-")[0]);
		emonth = (Integer.parseInt(time.split("-")[1]))-1;
		eday = Integer.parseInt(time.split("-")[2]);

		syear = Integer.parseInt(time.split("-")[0]);
		smonth = (Integer.parseInt(time.split("-")[1]))-1;
		sday = Integer.parseInt(time.split("-")[2]);
		View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_datefilter, null);
		final TextView txtStartTime = (TextView) popupView.findViewById(R.id.txtStartTime);
		final TextView txtEndTime = (TextView) popupView.findViewById(R.id.txtEndTime);
		LinearLayout endTime = (LinearLayout) popupView.findViewById(R.id.layEndTime);
		LinearLayout startTime = (LinearLayout) popupView.findViewById(R.id.layStartTime);
		Button btnQuery = (Button) popupView.findViewById(R.id.btnQuery);

		txtStartTime.setHint("请选择开始时间");
		txtEndTime.setHint("请选择结束时间");
		// The start text starts from DateTimeUtil.getSevenEarly(), while syear/smonth/sday hold
		// today, so the start picker first opens on today.
		txtStartTime.setText(DateTimeUtil.getSevenEarly());
		txtEndTime.setText(etime);

		startTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setStartTime(txtStartTime);
			}
		});

		endTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEndTime(txtEndTime);
			}
		});

		btnQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupDateFilter.isShowing()) {
					popupDateFilter.dismiss();
				}

				// The query sends whatever the two text views show, picked or default; the dates
				// are not compared against each other.
				etime = txtEndTime.getText().toString().trim();
				stime = txtStartTime.getText().toString().trim();
				pageIndex = 1;
				if(tmpChargeList!=null) {
					tmpChargeList.clear();
					if (ChargeAdapter != null) {
						ChargeAdapter.notifyDataSetChanged();
					}
				}
				initData();
			}
		});

		// The fourth argument makes the popup focusable, so it takes input and can be dismissed
		// from outside.
		popupDateFilter = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);
		popupDateFilter.setTouchable(true);
		popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch go through the popup's normal handling.
				return false;
			}
		});

		// A background drawable is set because PopupWindow needs one to dismiss on an outside
		// touch.
		popupDateFilter.setBackgroundDrawable(this.getResources().getDrawable(R.color.popup_bg));
	}

	private void setStartTime(final TextView txtTime) {
		// The picker opens on the last chosen start date; the listener stores the choice and
		// writes it back to the text view as year-MM-dd.
		DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				syear = year;
				smonth = month;
				sday = dayOfMonth;
				String mstr = null;
				// The month is zero-based, so an index of 8 becomes "09" and 9 becomes "10".
				if (smonth < 9) {
					mstr = "0" + (smonth + 1);
				} else {
					mstr = "" + (smonth + 1);
				}
				String dstr = null;
				if (sday < 10) {
					dstr = "0" + sday;
				} else {
					dstr = "" + sday;
				}
				txtTime.setText(syear + "-" + mstr + "-" + dstr);
			}
		}, syear, smonth, sday);
		// Future dates cannot be picked.
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}

	private void setEndTime(final TextView txtTime){
		// Same as setStartTime, but it reads and writes the end-date fields.
		DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				eyear = year;
				emonth = month;
				eday = dayOfMonth;
				String mstr = null;
				if(emonth<9){
					mstr = "0"+(emonth+1);
				}
				else{
					mstr = ""+(emonth+1);
				}
				String dstr = null;
				if(eday<10){
					dstr = "0"+eday;
				}
				else{
					dstr =""+eday;
				}
				txtTime.setText(eyear+"-"+mstr+"-"+dstr);
			}
		}, eyear,emonth,eday);
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A loading dialog still showing is dismissed so that it is not left attached to a
		// finished activity.
		if (this.progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.imageView_left:
				finish();
				break;

			case R.id.imageView_right:
				// Builds the popup on the first tap, then shows it under the title bar unless it
				// is already open.
				createPopupWindow();
				if(popupDateFilter!=null && !popupDateFilter.isShowing()){
					popupDateFilter.showAsDropDown(this.titleview);
				}
				break;

			default:

				break;
		}
	}
}
