/*
 * Shows a card user's recharge (deposit) history as a paged pull-to-refresh list, optionally
 * filtered by a start and end date picked in a popup. initData builds one request from the shared
 * fields pageIndex, pageSize, stime and etime, runs it on the thread pool, and appends each
 * returned page to tmpRechargeList, which the adapter reads directly. Pull-down and the popup's
 * query button both clear that list and reset to page 1 before loading, while pull-up increments
 * pageIndex first and rolls it back if that page fails. The popup is built lazily on the first
 * onClick, and the fragment registers itself for that click with the host activity in initView.
 */
package com.sysavio.icharge.view.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeHisQueryRequest;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.activity.NewMineCardDetailActivity;
import com.sysavio.icharge.view.adapter.Mine_DepositAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Mine_DepositListFargment extends Fragment implements View.OnClickListener {
	private View fragment_deposit;
	private PullToRefreshListView pullList;
	private ListView depositList;
	private LinearLayout llNoinfo;
	private Mine_DepositAdapter depositAdapter;
	protected Dialog progressDialog = null;
	private List<RechargeHisQueryResponse.RechargeHisGroup> tmpRechargeList;
	private BalanceQueryRequest req;
	private PopupWindow popupDateFilter = null;
	/**
	 * One-based page number of the most recent load; pull-up bumps it before requesting, so it
	 * always names the last page asked for.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Start and end values the date pickers open on; the months are zero-based as DatePickerDialog
	 * expects, so they sit one below the displayed month.
	 */
	private int syear = 0;
	private int smonth = 0;
	private int sday = 0;
	private int eyear = 0;
	private int emonth = 0;
	private int eday = 0;
	/**
	 * Range filter sent with every request; both stay null, meaning no filter, until the popup's
	 * query button copies the chosen dates in.
	 */
	private String stime = null;
	private String etime = null;
	private String time = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment_deposit = inflater.inflate(R.layout.activity_mine_deposit_list, null);
		initView();
		initData(pageIndex);
		return fragment_deposit;
	}

	private void initView() {
		// Only this host activity hands its clicks to the fragment; under any other activity the
		// date filter popup is never opened.
		if (getActivity() instanceof NewMineCardDetailActivity) ((NewMineCardDetailActivity) getActivity()).setListener(this, 0);
		tmpRechargeList = new ArrayList<>();
		llNoinfo = (LinearLayout) fragment_deposit.findViewById(R.id.ll_noinfo);
		pullList = (PullToRefreshListView) fragment_deposit.findViewById(R.id.deposit_list);
		depositList = pullList.getRefreshableView();

		depositAdapter = new Mine_DepositAdapter(getActivity(), tmpRechargeList);
		depositList.setAdapter(depositAdapter);

		depositList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		pullList.setPullLoadEnabled(true);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				pullList.setLastUpdatedLabel(label);
				// Clearing the shared list before reloading page 1 keeps the refreshed first page
				// from being appended after stale rows.
				if (tmpRechargeList != null)
					tmpRechargeList.clear();
				depositAdapter.notifyDataSetChanged();
				pageIndex = 1;
				initData(pageIndex);
				// Marks the refresh finished right away rather than when the background task
				// returns; the loading dialog is what covers the wait.
				pullList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				initData(pageIndex);
				pullList.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * The parameter shadows the field so the callback can later compare the page it requested with
	 * the field's current value.
	 */
	private void initData(final int pageIndex) {
		if (depositAdapter == null) {
			depositAdapter = new Mine_DepositAdapter(getActivity(), tmpRechargeList);
			depositList.setAdapter(depositAdapter);
		}
		RechargeHisQueryRequest req = new RechargeHisQueryRequest();
		String cardUserID = getActivity().getIntent().getStringExtra("cardUserID");

		// Without a card user ID in the host intent, nothing is requested: no dialog appears and
		// the list is left as it was.
		if (cardUserID == null)
			return;

		req.queryType = 1;
		req.queryValue = cardUserID;
		req.pageSize = pageSize;
		req.pageIndex = pageIndex;
		req.stime = stime;
		req.etime = etime;

		new AsyncTask<Void, Void, RechargeHisQueryResponse>() {

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected RechargeHisQueryResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().rechargeHisQuery(req);
			}

			@Override
			protected void onPostExecute(final RechargeHisQueryResponse queryRsp) {
				if (queryRsp != null) {
					String responsecode = queryRsp.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
						// Each successful page is appended to the list the adapter reads, so pages
						// accumulate in the order their responses arrive.
						if (queryRsp.rechargeRecords != null && queryRsp.rechargeRecords.size() > 0) {
							tmpRechargeList.addAll(queryRsp.rechargeRecords);
							depositAdapter.notifyDataSetChanged();
							llNoinfo.setVisibility(View.GONE);
						} else {
							depositAdapter.notifyDataSetChanged();
							llNoinfo.setVisibility(View.VISIBLE);
						}
					} else {
						if (tmpRechargeList.size() == 0) {
							llNoinfo.setVisibility(View.VISIBLE);
							if (null != depositAdapter)
								depositAdapter.notifyDataSetChanged();
						}
					}
				} else {
					llNoinfo.setVisibility(View.VISIBLE);
					if (null != depositAdapter)
						depositAdapter.notifyDataSetChanged();
				}
				// Any null or non-normal response counts as a failed load for the page rollback
				// below.
				boolean loaded = queryRsp != null && ResponseCodeType.Normal.getCode().equals(queryRsp.responsecode);
				// Steps back only if no later load has moved the field and this was not page 1;
				// e.g. a failed page 3 sets the field to 2, so the next pull-up asks for page 3
				// again.
				if (!loaded && Mine_DepositListFargment.this.pageIndex == pageIndex && pageIndex > 1) {
					Mine_DepositListFargment.this.pageIndex -= 1;
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	private void createPopupWindow() {
		// Built once and then reused, so the fields set below are initialised only on the first
		// opening.
		if (popupDateFilter != null)
			return;
		etime = DateTimeUtil.getCurrentDate();
		// The current date must split on "-" into at least three numeric parts; otherwise parseInt
		// or the array index throws. The month part is reduced by one for the pickers, so a part
		// of 03 becomes 2.
		eyear = Integer.parseInt((time = DateTimeUtil.getCurrentDate()).split("-")[0]);
		emonth = Integer.parseInt(time.split("-")[1]) - 1;
		eday = Integer.parseInt(time.split("-")[2]);
		syear = Integer.parseInt(time.split("-")[0]);
		smonth = Integer.parseInt(time.split("-")[1]) - 1;
		sday = Integer.parseInt(time.split("-")[2]);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_datefilter, null);
		final TextView txtStartTime = (TextView) contentView.findViewById(R.id.txtStartTime);
		final TextView txtEndTime = (TextView) contentView.findViewById(R.id.txtEndTime);
		LinearLayout layEndTime = (LinearLayout) contentView.findViewById(R.id.layEndTime);
		LinearLayout layStartTime = (LinearLayout) contentView.findViewById(R.id.layStartTime);
		Button btnQuery = (Button) contentView.findViewById(R.id.btnQuery);

		txtStartTime.setHint("请选择开始时间");
		txtEndTime.setHint("请选择结束时间");

		// The start label is preset from DateTimeUtil.getSevenEarly, while syear, smonth and sday
		// hold today, so the start picker opens on today rather than on the shown date.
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
				if (popupDateFilter.isShowing())
					popupDateFilter.dismiss();
				// The labels, not the picker fields, supply the query range, so an untouched start
				// label sends its preset value.
				etime = txtEndTime.getText().toString().trim();
				stime = txtStartTime.getText().toString().trim();
				pageIndex = 1;
				if (tmpRechargeList != null)
					tmpRechargeList.clear();
				depositAdapter.notifyDataSetChanged();
				initData(pageIndex);
			}
		});

		popupDateFilter = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);
		popupDateFilter.setTouchable(true);
		// Returning false leaves every touch to the popup's normal handling.
		popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupDateFilter.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
	}

	private void setStartTime(final TextView txtTime) {
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						syear = year;
						smonth = monthOfYear;
						sday = dayOfMonth;
						// smonth is zero-based, so values below 9 are months 1 to 9 and get a
						// leading zero: 8 gives "09", 9 gives "10"; single-digit days are padded
						// the same way, 5 giving "05".
						String monStr = smonth < 9 ? "0" + (smonth + 1) : "" + (smonth + 1);
						String dayStr = sday < 10 ? "0" + sday : "" + sday;
						txtTime.setText(syear + "-" + monStr + "-" + dayStr);
					}
				}, syear, smonth, sday);
		// Caps the picker at the current moment so no future start date can be chosen.
		datePicker.getDatePicker().setMaxDate(new Date().getTime());
		datePicker.show();
	}

	private void setEndTime(final TextView txtTime) {
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						eyear = year;
						emonth = monthOfYear;
						eday = dayOfMonth;
						// Same zero-based month padding as the start picker, written to the
						// end-date fields instead.
						String monStr = emonth < 9 ? "0" + (emonth + 1) : "" + (emonth + 1);
						String dayStr = eday < 10 ? "0" + eday : "" + eday;
						txtTime.setText(eyear + "-" + monStr + "-" + dayStr);
					}
				}, eyear, emonth, eday);
		datePicker.getDatePicker().setMaxDate(new Date().getTime());
		datePicker.show();
	}

	@Override
	public void onClick(View v) {
		// Lazily creates the popup, then shows it centred over the list unless it is already on
		// screen.
		createPopupWindow();
		if (popupDateFilter != null && !popupDateFilter.isShowing())
			popupDateFilter.showAtLocation(pullList, Gravity.CENTER, 0, 0);
	}

}
