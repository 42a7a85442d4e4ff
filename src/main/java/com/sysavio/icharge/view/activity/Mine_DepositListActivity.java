/*
 * Shows a card user's recharge history, fetched by initData through an AsyncTask that sends a
 * paged RechargeHisQueryRequest. A pull-down refresh empties the shown rows, resets the page to 1
 * and fetches again. The title bar's right icon opens a date-filter popup that is built only once.
 * Its query button copies the chosen start and end dates into stime and etime and refetches from
 * page 1. The two date pickers read and write shared year, month and day fields, so each picker
 * reopens on the last date chosen in it. Every successful non-empty fetch puts a new adapter over
 * the returned records.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeHisQueryRequest;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.Mine_DepositAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.Date;
import java.util.List;

public class Mine_DepositListActivity extends Activity implements View.OnClickListener {
	/** 账户充值list */
	private ListView DepositList;
	/** 充值记录适配器 */
	private Mine_DepositAdapter DepositAdapter;
	/** 充值列表 */
	private List<RechargeHisQueryResponse.RechargeHisGroup> tmpRechargeList;
	/** 请求查询余额参数 */
	private BalanceQueryRequest req;
	/** 加载数据 */
	protected Dialog progressDialog = null;
	/**
	 * Anchor view that the date-filter popup drops down beneath.
	 */
	private View titleview;
	/** 自定义下拉刷新 */
	private PullToRefreshListView pullList;
	/** 当前页 */
	private int pageIndex = 1;
	/** 每页多少行 */
	private int pageSize = 10;
	/** 无充值记录 */
	private LinearLayout llNoinfo;
	
	/**
	 * Created lazily on the first tap of the filter icon and reused after that.
	 */
	private PopupWindow popupDateFilter = null;
	
	//时间选择
	private int syear = 0;
	/**
	 * Months are zero-based here, as DatePickerDialog expects, while the text fields show them
	 * one-based.
	 */
	private int smonth = 0;
	private int sday = 0;
	private int eyear = 0;
	private int emonth = 0;
	private int eday = 0;
	/**
	 * stime stays null until the query button is pressed, so earlier fetches send no start bound;
	 * etime is set to the current date as soon as the popup is first built.
	 */
	private String stime = null;
	private String etime = null;
	/**
	 * Holds the current date string that the picker fields are parsed from.
	 */
	private String time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_deposit_list);

		// initView must run first because onPostExecute in initData uses llNoinfo and DepositList.
		initView();
		initData();
	}

	private void initView() {
		titleview = findViewById(R.id.capture_include1);
		TextView titleText = (TextView) findViewById(R.id.textView_title);
		ImageView imgBack = (ImageView) findViewById(R.id.imageView_left);
		ImageView imgRight = (ImageView) findViewById(R.id.imageView_right);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.drawable.icon_datefilter);
		imgBack.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		titleText.setText("充值记录");

		llNoinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
		pullList = (PullToRefreshListView) findViewById(R.id.deposit_list);
		DepositList = pullList.getRefreshableView();
		DepositList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

		// 设置下拉刷新
		pullList.setPullLoadEnabled(false);
		// Pull-up loading is turned off just above, so only the pull-down branch starts a new
		// fetch.
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Label showing when the list was last refreshed, with date and time in
				// abbreviated form.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				pullList.setLastUpdatedLabel(label);
				req = new BalanceQueryRequest();
				req.queryType = 1;
				req.queryValue = getIntent().getStringExtra("cardUserID");
				// Empties the current rows and tells the adapter, so old records disappear before
				// the reload arrives.
				if (tmpRechargeList != null) {
					tmpRechargeList.clear();
					if (DepositAdapter != null) {
						DepositAdapter.notifyDataSetChanged();
					}
				}
				// Reset before initData, which sends page 1 and then moves the counter to 2.
				pageIndex = 1;
				initData();
				// Called right after the fetch starts, not when it finishes; the loading dialog
				// shows that the request is still running.
				pullList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Only ends the pull-up gesture; no data is requested.
				pullList.onPullUpRefreshComplete();
			}
		});

	}

	private void initData() {
		// This local request hides the field of the same name, and only it is sent.
		final RechargeHisQueryRequest req = new RechargeHisQueryRequest();
		req.queryType = 1;
		// The user is identified by the "cardUseID" intent extra.
		req.queryValue = getIntent().getStringExtra("cardUseID");
		req.pageSize = pageSize;
		// Post-increment sends the current page and then advances: with pageIndex 1 the request
		// asks for page 1 and the field becomes 2, so a later call without a reset asks for page
		// 2.
		req.pageIndex = pageIndex++;
		// Both bounds are sent as they stand; a null stime means no start date was chosen.
		req.stime = stime;
		req.etime = etime;
		new AsyncTask<Void, Void, RechargeHisQueryResponse>() {

			@Override
			protected void onPreExecute() {
				// A new dialog is created and shown for every fetch and stored in the field that
				// onPostExecute and onDestroy dismiss.
				progressDialog = new Dialog(Mine_DepositListActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected RechargeHisQueryResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance()
						.rechargeHisQuery(req);
			}

			@Override
			protected void onPostExecute(RechargeHisQueryResponse response) {
				if (response != null) {
					String responsecode = response.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(
							responsecode)) {
						// The response's list replaces the field, and a new adapter is set over
						// it, so the screen shows only the records from this response.
						tmpRechargeList = response.rechargeRecords;
						// A null record list leaves the views and the adapter unchanged.
						if (tmpRechargeList != null) {
							if (tmpRechargeList.size() > 0) {
								DepositAdapter = new Mine_DepositAdapter(
										Mine_DepositListActivity.this,
										tmpRechargeList);
								DepositList.setAdapter(DepositAdapter);

								llNoinfo.setVisibility(View.GONE);
							} else {
								// With zero records only the empty-state view is shown; an adapter
								// from an earlier fetch stays attached to the list.
								llNoinfo.setVisibility(View.VISIBLE);
							}
						}  
					} else {
						// Any code other than normal is passed on for login-timeout handling, and
						// the list is left as it was.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, response.getResponsedesc(), Mine_DepositListActivity.this);
					}
				}else {
					// A null response shows the empty-state view and a server-error toast.
					llNoinfo.setVisibility(View.VISIBLE);
					if(DepositAdapter != null){
					    DepositAdapter.notifyDataSetChanged();
					}
					ToastUtil.show(Mine_DepositListActivity.this,"服务器响应异常");
				}
				
				// Dismissed on every path once the response is handled.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);  
	}
	 /**
     * 创建筛选 PopupWindow.
     */
    private void createPopupWindow() {
        // Returns at once after the first call, so the picker defaults and the displayed texts are
        // set only when the popup is first opened.
        if (popupDateFilter != null) {
            return;
        }
        // Sets the end bound to today as soon as the popup is built, so later fetches send it even
        // if the query button is never pressed.
        etime = DateTimeUtil.getCurrentDate();
        time = DateTimeUtil.getCurrentDate();//获取当前的日期
        // The date string is split on "-" into year, month and day, and the month is lowered by
        // one for the zero-based picker, so a month part of "03" gives 2.
        eyear = Integer.parseInt(time.split("-")[0]);
        emonth = Integer.parseInt(time.split("-")[1]) - 1;
        eday = Integer.parseInt(time.split("-")[2]);
        
        // The start picker also opens on today, even though the start text shows the getSevenEarly
        // value.
        syear = Integer.parseInt(time.split("-")[0]);
        smonth = Integer.parseInt(time.split("-")[1]) - 1;
        sday = Integer.parseInt(time.split("-")[2]);
        View dateFilterView = LayoutInflater.from(this).inflate(R.layout.popupwindow_datefilter, null);
        final TextView txtStartTime = (TextView) dateFilterView.findViewById(R.id.txtStartTime);
        final TextView txtEndTime = (TextView) dateFilterView.findViewById(R.id.txtEndTime);
        LinearLayout layEndTime = (LinearLayout) dateFilterView.findViewById(R.id.layEndTime);
        LinearLayout layStartTime = (LinearLayout) dateFilterView.findViewById(R.id.layStartTime);
        Button btnQuery = (Button) dateFilterView.findViewById(R.id.btnQuery);
        txtStartTime.setHint("请选择开始时间");
        txtEndTime.setHint("请选择结束时间");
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
        // Closes the popup, takes the two displayed dates as the filter bounds, and reloads from
        // the first page.
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDateFilter.isShowing()) {
                    popupDateFilter.dismiss();
                }
                etime = txtEndTime.getText().toString().trim();
                stime = txtStartTime.getText().toString().trim();
                pageIndex = 1;
                initData();
            }
        });
        // Passing true as the last argument makes the popup focusable, so it takes key and touch
        // focus while it is showing.
        popupDateFilter = new PopupWindow(dateFilterView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);
        popupDateFilter.setTouchable(true);
        // Returning false lets every touch pass on to the popup's normal handling.
        popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupDateFilter.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
    }
    
    /**
     * On confirm, saves the picked start date in syear, smonth and sday and shows it as a
     * zero-padded year-month-day text.
     */
    private void setStartTime(final TextView txtTime){
        DatePickerDialog datePicker = new DatePickerDialog(
                this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {
                     @Override
                     public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                        syear = year;
                        smonth = monthOfYear;
                        sday = dayOfMonth;
                        String month = "";
                        // Pads the one-based month to two digits: monthOfYear 8 gives "09" and
                        // monthOfYear 9 gives "10".
                        if (smonth < 9) {
                            month = "0" + (smonth + 1);
                        } else {
                            month = "" + (smonth + 1);
                        }
                        String day = "";
                        // Pads the day to two digits, so 5 becomes "05".
                        if (sday < 10) {
                            day = "0" + sday;
                        } else {
                            day = "" + sday;
                        }
                        txtTime.setText(syear + "-" + month + "-" + day);
                    }
                }, syear, smonth, sday);
        // Dates after the current moment cannot be picked.
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();
    }
    
    /**
     * Works like setStartTime but reads and writes the end-date fields.
     */
    private void setEndTime(final TextView txtTime){
        DatePickerDialog datePicker = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                eyear = year;
                emonth = monthOfYear;
                eday = dayOfMonth;
                String month = "";
                // Same month padding as the start picker: emonth 8 gives "09".
                if (emonth < 9) {
                    month = "0" + (emonth + 1);
                } else {
                    month = "" + (emonth + 1);
                }
                String day = "";
                if (eday < 10) {
                    day = "0" + eday;
                } else {
                    day = "" + eday;
                }
                txtTime.setText(eyear + "-" + month + "-" + day);
            }
        }, eyear, emonth, eday);
        // Dates after the current moment cannot be picked.
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_left:
			finish();
			break;
		case R.id.imageView_right:
		    // Builds the popup only on the first tap, then shows it under the title bar unless it
		    // is already showing.
		    createPopupWindow();
		    if (popupDateFilter != null) {
                if (!popupDateFilter.isShowing()) {
                    popupDateFilter.showAsDropDown(titleview);
                }
            }
		    break;
		default:
			break;
		}
	}
}
