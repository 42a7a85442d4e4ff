/*
 * Shows the current user's charging orders in a pull-to-refresh list, split into an unpaid section
 * and a paid section. initData fetches one page on a background thread using pageIndex, stime and
 * etime, and updateView appends the page to orders. listSort then regroups every loaded order into
 * noPaidList and paidList, newest first, and those two lists are what the adapter shows. Pull-down
 * and the date-filter query both clear all three lists and restart at page 1, while pull-up only
 * requests the next page. The filter popup is built once and seeds stime and etime from the dates
 * shown in it.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.response.WaitPayOrderResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.Mine_PoleOrderRecordAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 充电记录
 */
public class Mine_ChargeRecordListActivity extends Activity implements
		View.OnClickListener {

	private View titleview;
	private ListView lvElectricizeRecord;
	private PullToRefreshListView mypulllist;
	private LinearLayout ll_noinfo;
	private Mine_PoleOrderRecordAdapter poleOrderRecordAdapter;
	/**
	 * Accumulates every order received so far across pages; noPaidList and paidList are rebuilt
	 * from it after each non-empty page.
	 */
	private List<PoleOrderInfo> orders = new ArrayList<PoleOrderInfo>();
	protected Dialog progressDialog = null;
	private TextView tv_type;
	/**
	 * This list and paidList are passed to the adapter; listSort clears and refills them in place
	 * rather than replacing them.
	 */
	private List<PoleOrderInfo> noPaidList = new ArrayList<PoleOrderInfo>();// 未支付订单
	private List<PoleOrderInfo> paidList = new ArrayList<PoleOrderInfo>();// 已支付订单
	private PopupWindow popupDateFilter = null;
	/**
	 * pageIndex is the 1-based page the next initData call will request.
	 */
	private int pageIndex = 1, pageSize = 10;

	/**
	 * Start and end picker positions; months are zero-based, as DatePickerDialog uses them.
	 */
	private int syear = 0;
	private int smonth = 0;
	private int sday = 0;

	private int eyear = 0;
	private int emonth = 0;
	private int eday = 0;

	/**
	 * stime and etime stay null until the filter's query button is pressed and are sent unchanged
	 * with every request; time only seeds the picker fields.
	 */
	private String stime = null;
	private String etime = null;
	private String time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_record);

		initView();
		initData();

	}

	private void initView() {
		titleview = findViewById(R.id.capture_include1);
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		ImageView imageView_right = (ImageView) findViewById(R.id.imageView_right);
		imageView_right.setVisibility(View.VISIBLE);
		imageView_right.setImageResource(R.drawable.icon_datefilter);
		textView_title.setText("充电记录");

		ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);

		mypulllist = (PullToRefreshListView) findViewById(R.id.lvElectricizeRecord);
		tv_type = (TextView) findViewById(R.id.tv_type);

		// The inner ListView receives the click and scroll listeners and the adapter.
		lvElectricizeRecord = mypulllist.getRefreshableView();
		// 设置上滑加载下一页数据
		mypulllist.setPullLoadEnabled(true);
		// 取消滑到底端自动加载下一页数据
		mypulllist.setScrollLoadEnabled(false);
		// 设置监听
		mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				mypulllist.setLastUpdatedLabel(label);
				// Resets to page 1 and empties the lists before reloading, so the fresh first page
				// is not appended to stale pages. The refresh indicator is closed right away
				// rather than when the load finishes.
				pageIndex = 1;
				orders.clear();
				noPaidList.clear();
				paidList.clear();
				poleOrderRecordAdapter.notifyDataSetChanged();
				initData();
				mypulllist.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Requests page pageIndex with the current filter, and the result is appended to
				// what is already loaded.
				initData();
				mypulllist.onPullUpRefreshComplete();
			}
		});

		lvElectricizeRecord
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows whose view is a plain TextView are ignored.
						if (view instanceof TextView) {
							return;
						}

						PoleOrderInfo poleOrderNoPay = null;
						// Position mapping assumes one row before the unpaid items, unpaid items
						// at 1..n, one more row at n+1, and paid items from n+2. With 3 unpaid
						// orders, position 2 gives noPaidList[1] and position 6 gives paidList[1].
						if (position > 0 && position <= noPaidList.size()) {
							poleOrderNoPay = noPaidList.get(position - 1);
						}

						PoleOrderInfo poleOrderPaid = null;
						if ((position > noPaidList.size() + 1)) {
							poleOrderPaid = paidList.get(position
									- noPaidList.size() - 2);
						} else {
							poleOrderPaid = poleOrderNoPay;
						}
						Intent intent = new Intent(
								Mine_ChargeRecordListActivity.this,
								Mine_ChargeRecordDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("orderInfo", poleOrderPaid);
						intent.putExtra("data", bundle);

						startActivity(intent);

					}
				});
		lvElectricizeRecord
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						if (noPaidList == null || paidList == null) {
							return;
						}
						// The floating section label switches once the first visible position
						// passes the unpaid count; with 2 unpaid orders, firstVisibleItem 3 shows
						// 已支付.
						if (firstVisibleItem > noPaidList.size()) {
							tv_type.setText("已支付");
						} else {
							tv_type.setText("未支付");
						}
					}
				});
		imageView_left.setOnClickListener(this);
		imageView_right.setOnClickListener(this);

		// Created before onCreate calls initData because the refresh callbacks, createRequest and
		// updateView all call into it.
		poleOrderRecordAdapter = new Mine_PoleOrderRecordAdapter(noPaidList,
				paidList, Mine_ChargeRecordListActivity.this);
		lvElectricizeRecord.setAdapter(poleOrderRecordAdapter);
	}

	private void initData() {
		final CurrentUserRequest payOrderRequest = new CurrentUserRequest();
		payOrderRequest.pageSize = pageSize;
		// Sends the current page and advances the counter at once, so a second call made before
		// the response arrives asks for the following page.
		payOrderRequest.pageIndex = pageIndex++;
		payOrderRequest.stime = stime;
		payOrderRequest.etime = etime;
		new AsyncTask<Void, Void, WaitPayOrderResponse>() {

			@Override
			protected void onPreExecute() {
				// A new dialog is made on every call; the field keeps only the latest one, which
				// is the one dismissed here and in onDestroy.
				progressDialog = new Dialog(
						Mine_ChargeRecordListActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected WaitPayOrderResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getPayOrders(
						payOrderRequest);
			}

			@Override
			protected void onPostExecute(WaitPayOrderResponse result) {
				boolean loaded = result != null && ResponseCodeType.Normal.getCode().equals(result.responsecode);
				// On failure, rolls the counter back only if no other initData call has moved it
				// since. Example: page 3 is requested, pageIndex becomes 4, the load fails and
				// pageIndex returns to 3. If a pull-down has meanwhile set it to 1 and then 2, the
				// check 2 == 4 is false and nothing is rolled back.
				if (!loaded && pageIndex == payOrderRequest.pageIndex + 1) {
					pageIndex = payOrderRequest.pageIndex;
				}
				updateView(result);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	private void updateView(WaitPayOrderResponse result) {

		// No response at all shows the empty state, hides the section label and shows a toast;
		// loaded data stays in the lists.
		if (result == null) {
			ll_noinfo.setVisibility(View.VISIBLE);
			tv_type.setVisibility(View.GONE);
			if (poleOrderRecordAdapter != null) {
				poleOrderRecordAdapter.notifyDataSetChanged();
			}
			ToastUtil.show(this, "服务器响应异常");
			return;
		}
		String responsecode = result.responsecode;
		if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
			// 更新View逻辑
			if (result.orders == null || result.orders.isEmpty()) {
				// An empty page shows the empty state and stops pull-up loading only when nothing
				// has been loaded yet. Otherwise the method returns and leaves the more-data flag
				// as it was.
				if (orders.size() == 0) {
					tv_type.setVisibility(View.GONE);
					ll_noinfo.setVisibility(View.VISIBLE);
					mypulllist.setHasMoreData(false);
				}
				return;
			}
			orders.addAll(result.orders);
			// Any non-empty page re-enables pull-up loading.
			mypulllist.setHasMoreData(true);
		} else {
			// 检查会话是否超时
			DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode,
					result.getResponsedesc(), Mine_ChargeRecordListActivity.this);
			// Error codes are passed with their description to checkLoginTimeOut, and the list is
			// left untouched.
			return;
		}
		if (orders == null || orders.size() <= 0) {
			ll_noinfo.setVisibility(View.VISIBLE);
			return;
		} else {
			// Regroups the whole accumulated list each time, so the ordering spans all loaded
			// pages, not just the latest one.
			listSort(orders);
			poleOrderRecordAdapter.addData(noPaidList, paidList);
			poleOrderRecordAdapter.notifyDataSetChanged();
			if (noPaidList.size() == 0) {
				tv_type.setVisibility(View.GONE);
			} else {
				tv_type.setVisibility(View.VISIBLE);
			}
			ll_noinfo.setVisibility(View.GONE);
		}

	}

	private void listSort(List<PoleOrderInfo> list) {
		noPaidList.clear();
		paidList.clear();
		for (PoleOrderInfo o : list) {
			// Only orders that need payment (isNeedPay "YES", any case) and have isPaid exactly
			// "NO" count as unpaid; every other order, including those that need no payment, goes
			// to the paid list.
			if ("YES".equalsIgnoreCase(o.isNeedPay)) {
				if (o.isPaid.equals("NO")) {
					noPaidList.add(o);
				} else {
					paidList.add(o);
				}
			} else {
				paidList.add(o);
			}
		}
		// The comparators parse orderTime with this pattern and negate the milliseconds, so
		// ascending compareTo puts newer orders first: 10:00 gives a smaller negated value than
		// 09:00 and sorts ahead of it. A parse failure returns -1.
		final SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Collections.sort(noPaidList, new Comparator<PoleOrderInfo>() {

			@Override
			public int compare(PoleOrderInfo lhs, PoleOrderInfo rhs) {
				try {
					Long time1 = -format.parse(lhs.orderTime).getTime();
					Long time2 = -format.parse(rhs.orderTime).getTime();
					return time1.compareTo(time2);// 倒序
				} catch (ParseException e) {
					e.printStackTrace();
					return -1;
				}
			}
		});
		Collections.sort(paidList, new Comparator<PoleOrderInfo>() {

			@Override
			public int compare(PoleOrderInfo lhs, PoleOrderInfo rhs) {
				try {
					Long time1 = -format.parse(lhs.orderTime).getTime();
					Long time2 = -format.parse(rhs.orderTime).getTime();
					return time1.compareTo(time2);// 倒序
				} catch (ParseException e) {
					e.printStackTrace();
					return -1;
				}
			}
		});
	}

	/**
	 * Same reset as pull-down, used after a filter query so the new date range starts from page 1.
	 */
	private void createRequest() {
		pageIndex = 1;
		orders.clear();
		noPaidList.clear();
		paidList.clear();
		poleOrderRecordAdapter.notifyDataSetChanged();
		initData();
	}

	private void setStartTime(final TextView txtTime) {
		// The picker opens on syear/smonth/sday, which hold the last start date picked, or today
		// once createPopupWindow has seeded them.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						syear = year;
						smonth = monthOfYear;
						sday = dayOfMonth;
						String m = "";
						// smonth is zero-based, so values below 9 are displayed months 1 through 9
						// and get a leading zero: monthOfYear 8 gives "09", and 9 gives "10". The
						// day is padded below 10, so the text reads yyyy-MM-dd.
						if (smonth < 9) {
							m = "0" + (smonth + 1);
						} else {
							m += (smonth + 1);
						}
						String d = "";
						if (sday < 10) {
							d = "0" + sday;
						} else {
							d += sday;
						}
						txtTime.setText(syear + "-" + m + "-" + d);

					}
				}, syear, smonth, sday);
		// Limits both pickers to today or earlier.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

	private void setEndTime(final TextView txtTime) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						eyear = year;
						emonth = monthOfYear;
						eday = dayOfMonth;
						String m = "";
						if (emonth < 9) {
							m = "0" + (emonth + 1);
						} else {
							m += (emonth + 1);
						}
						String d = "";
						if (eday < 10) {
							d = "0" + eday;
						} else {
							d += eday;
						}
						txtTime.setText(eyear + "-" + m + "-" + d);
					}
				}, eyear, emonth, eday);
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

	private void createPopupWindow() {
		// Built only once; later taps reuse the same popup, and the dates shown in it are kept.
		if (popupDateFilter != null) {
			return;
		}
		etime = DateTimeUtil.getCurrentDate();
		time = DateTimeUtil.getCurrentDate();
		// The current date is split on '-' into year, month and day, and the month is reduced by
		// one to match the picker's zero-based months.
		eyear = Integer.parseInt(time.split("-")[0]);
		emonth = Integer.parseInt(time.split("-")[1]) - 1;
		eday = Integer.parseInt(time.split("-")[2]);
		syear = Integer.parseInt(time.split("-")[0]);
		smonth = Integer.parseInt(time.split("-")[1]) - 1;
		sday = Integer.parseInt(time.split("-")[2]);

		View popupView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_datefilter, null);

		final TextView txtStartTime = (TextView) popupView
				.findViewById(R.id.txtStartTime);
		final TextView txtEndTime = (TextView) popupView
				.findViewById(R.id.txtEndTime);
		LinearLayout layEndTime = (LinearLayout) popupView
				.findViewById(R.id.layEndTime);
		LinearLayout layStartTime = (LinearLayout) popupView
				.findViewById(R.id.layStartTime);
		Button btnQuery = (Button) popupView.findViewById(R.id.btnQuery);

		txtStartTime.setHint("请选择开始时间");
		txtEndTime.setHint("请选择结束时间");
		// 默认查询最近七天
		txtStartTime.setText(DateTimeUtil.getSevenEarly());
		txtEndTime.setText(etime);

		layStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setStartTime(txtStartTime);
			}
		});
		layEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEndTime(txtEndTime);
			}
		});
		btnQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupDateFilter.isShowing()) {
					popupDateFilter.dismiss();
				}
				// Whatever text the two fields hold, picked or default, becomes the range sent to
				// the server by createRequest.
				etime = txtEndTime.getText().toString().trim();
				stime = txtStartTime.getText().toString().trim();

				createRequest();
			}
		});

		// The popup is focusable, so it takes input while shown. The touch interceptor returns
		// false, which lets every touch go through normal dispatch.
		popupDateFilter = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);

		popupDateFilter.setTouchable(true);
		popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		popupDateFilter.setBackgroundDrawable(getResources().getDrawable(
				R.color.popup_bg));
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter popup first and finishes the activity only when no popup is
		// showing.
		if (popupDateFilter != null && popupDateFilter.isShowing()) {
			popupDateFilter.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_left:
			finish();
			break;
		case R.id.imageView_right:
			createPopupWindow();
			if (popupDateFilter != null && !popupDateFilter.isShowing()) {
				// Drops the filter down below the title bar.
				popupDateFilter.showAsDropDown(titleview);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still showing so it does not outlive the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
