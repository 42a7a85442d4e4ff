/*
 * Shows the user's first bound charging card with its balance, plus two paged, date-filtered lists
 * in a ViewPager: consumption records on page 0 and recharge records on page 1. onCreate builds
 * the header and the two DateSlice filters, wires the views, then starts the card lookup and the
 * first recharge page. Consumption records are fetched only after the card lookup yields a card
 * number. Every server call runs on AsyncTask.THREAD_POOL_EXECUTOR and touches views and the
 * shared lists only in onPostExecute. The static index, set by the tab RadioGroup, picks which
 * DateSlice the date popup edits and which list its Query button reloads.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCardInfo;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.RechargeRecord;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CardBalanceRequest;
import com.sysavio.icharge.service.request.CardConsumeRecordRequest;
import com.sysavio.icharge.service.request.ChargerecordRequest;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.request.UserCardRequest;
import com.sysavio.icharge.service.response.BindedCardsResponse;
import com.sysavio.icharge.service.response.CardBalanceResponse;
import com.sysavio.icharge.service.response.CardConsumeRecordResponse;
import com.sysavio.icharge.service.response.RechargeRecordResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.ConsumeRecordAdapter;
import com.sysavio.icharge.view.adapter.Mine_RechargRecodeAdapter;
import com.sysavio.icharge.view.adapter.PerimeterViewPagerAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshBase.OnRefreshListener;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的电卡
 */
public class Mine_CardActivity extends Activity implements OnClickListener {

	private RadioGroup rgTab;
	private ViewPager viewPager;
	private ListView lvconsume;
	private PullToRefreshListView lvConsumeRecord;
	private PullToRefreshListView lvRechargRecord;
	private ListView lvcharge;
	/**
	 * lay_null is the empty-list placeholder inside the recharge page and ll_noinfo the one inside
	 * the consumption page; each is shown when its list has nothing to display.
	 */
	private LinearLayout lay_null,ll_noinfo;
	private RelativeLayout layChargeCard;
	private LinearLayout layAmount;
	private TextView txtAmount;
	private ImageView imgCard;
	private ImageView imgRemove;
	private TextView txtCardNumber;
	private BindCardInfo cardinfo;
	/**
	 * Number of the first bound card, set by updateMineCard and replaced by "" when the server
	 * gives none; it stays null until that lookup succeeds, and pull refreshes of the consumption
	 * list pass it as it stands.
	 */
	public String cardNum;
	private List<View> listPager;
	private ConsumeRecordAdapter adapter_lvConsume;
	private Mine_RechargRecodeAdapter adapter_lvcharge;
	/**
	 * list backs adapter_lvcharge and orders backs adapter_lvConsume; both adapters receive these
	 * same instances, so the code mutates them in place and calls notifyDataSetChanged instead of
	 * replacing them.
	 */
	private List<RechargeRecord> list;
	private List<PoleOrderInfo> orders;
	/**
	 * Written on a worker thread in setBalances.doInBackground, then reformatted to a decimal
	 * amount in onPostExecute.
	 */
	private String balance = "";

	int pageSize = 10;
	/**
	 * Each counter holds the next page number to request, starting at 1; building a request
	 * advances it, and a failed load can roll it back.
	 */
	int lvcharge_pageIndex = 1;
	int lvconsume_pageIndex = 1;
	
	/**
	 * 0 selects the consumption tab and 1 the recharge tab, matching both the ViewPager page and
	 * the dateSliceList slot. Being static, the value is shared by every instance of this activity
	 * and starts at 0.
	 */
	private static int index;
	private View titleview;
	/**
	 * Built lazily by showPopop on the first tap of the filter icon and reused for every later
	 * tap.
	 */
	private PopupWindow popupDateFilter = null;
	private DateSlice consumeDateSlice = null;	//消费记录起始时间
	private DateSlice chargeDateSlice = null;	//充值记录起始时间
	/**
	 * Holds consumeDateSlice at 0 and chargeDateSlice at 1, so code can pick a slice with the tab
	 * index.
	 */
	private DateSlice[] dateSliceList = null;
		
	/**
	 * InitHeader must run before updateRecord because it creates dateSliceList, which is read
	 * while the request is built. initView must also come first, since it creates the lists and
	 * adapters that the responses fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_card);

		InitHeader("我的电卡");

		initView();

		updateMineCard();
		
		updateRecord();
	}	

	
	/**
	 * Inflates the two pages and points each pull-to-refresh list's inner ListView at an adapter
	 * over the shared lists. Scroll loading is off, so further pages load only on an explicit
	 * pull-up.
	 */
	private void initView() {
		listPager = new ArrayList<View>();
		list = new ArrayList<RechargeRecord>();
		orders = new ArrayList<PoleOrderInfo>();

		layChargeCard = (RelativeLayout) findViewById(R.id.layChargeCard);
		layAmount = (LinearLayout) findViewById(R.id.layAmount);
		txtAmount = (TextView) findViewById(R.id.txtAmount);
		imgCard = (ImageView) findViewById(R.id.imgCard);
		imgRemove = (ImageView) findViewById(R.id.imgRemove);
		txtCardNumber = (TextView) findViewById(R.id.txtCardNumber);
		rgTab = (RadioGroup) findViewById(R.id.rgTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		LayoutInflater inflater = getLayoutInflater();
		View view_consume = inflater.inflate(R.layout.pager_consume_record, null);
		View View_recharge = inflater.inflate(R.layout.activity_mine_deposit_record, null);
 
 		ll_noinfo = (LinearLayout) view_consume.findViewById(R.id.ll_noinfo);
		
		lvConsumeRecord = (PullToRefreshListView) view_consume.findViewById(R.id.lvConsumeRecord);
		lvconsume = lvConsumeRecord.getRefreshableView();
		lvConsumeRecord.setPullLoadEnabled(true);
		lvConsumeRecord.setScrollLoadEnabled(false);
		lvConsumeRecord.setPullRefreshEnabled(true);
		
		lay_null = (LinearLayout) View_recharge.findViewById(R.id.lay_null);

		lvRechargRecord = (PullToRefreshListView) View_recharge.findViewById(R.id.lvRechargRecord);
		lvcharge = lvRechargRecord.getRefreshableView();
		lvRechargRecord.setPullLoadEnabled(true);
		lvRechargRecord.setScrollLoadEnabled(false);
		lvRechargRecord.setPullRefreshEnabled(true);
			
		listPager.add(view_consume);
		listPager.add(View_recharge);


		PerimeterViewPagerAdapter adapter = new PerimeterViewPagerAdapter(listPager);
		viewPager.setAdapter(adapter);
		adapter_lvcharge = new Mine_RechargRecodeAdapter(list, this);
		lvcharge.setAdapter(adapter_lvcharge);

		adapter_lvConsume = new ConsumeRecordAdapter(this, orders);
		lvconsume.setAdapter(adapter_lvConsume);

		imgRemove.setOnClickListener(this);

		// The tab listener moves the pager and also records the tab in index, which the date
		// filter reads.
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtnConsume:
					viewPager.setCurrentItem(0);
					index = 0;
					break;
				case R.id.rbtnAmount:
					viewPager.setCurrentItem(1);
					index = 1;
					break;
				}
			}
		});

		// Pull-down restarts at page 1 with an emptied list, while pull-up appends the next page.
		// Refresh completion is signalled right after the task starts rather than when data
		// arrives; the loading dialog covers the wait.
		lvRechargRecord.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
				list.clear();
				adapter_lvcharge.notifyDataSetChanged();
				lvcharge_pageIndex = 1;
				updateRecord();
				lvRechargRecord.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
				updateRecord();
				lvRechargRecord.onPullUpRefreshComplete();
			}

		});

		lvConsumeRecord.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				orders.clear();
				adapter_lvConsume.notifyDataSetChanged();
				lvconsume_pageIndex = 1;
				getConsumeRecord(cardNum);
				lvConsumeRecord.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getConsumeRecord(cardNum);
				lvConsumeRecord.onPullUpRefreshComplete();
			}
		});

	}
	/**
	 * Sets up the back icon to finish the activity and the right icon to create the date popup on
	 * its first tap, then toggle it on later taps.
	 */
	private void InitHeader(String title) {
		titleview = findViewById(R.id.capture_include1);
		ImageView imgback = (ImageView) findViewById(R.id.imageView_left);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txtTitle = (TextView) findViewById(R.id.textView_title);
		txtTitle.setText(title);
		
		ImageView imgDateFilter = (ImageView) findViewById(R.id.imageView_right);
		imgDateFilter.setVisibility(View.VISIBLE);
		imgDateFilter.setImageResource(R.drawable.icon_datefilter);
		imgDateFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupDateFilter == null)
					showPopop();
				else {
					if (!popupDateFilter.isShowing()) {
						popupDateFilter.showAsDropDown(titleview);
					} else {
						popupDateFilter.dismiss();
					}
				}
			}
		});
		
		// Splits the current date at "-" into year, month and day, subtracting one from the month
		// because DatePicker months are zero-based; a month part of "1" becomes 0. Both ends of
		// both slices start at today, while their stime and etime strings stay null until Query
		// sets them.
		String currentDate = DateTimeUtil.getCurrentDate();
		int syear = Integer.parseInt(currentDate.split("-")[0]);
		int smonth = Integer.parseInt(currentDate.split("-")[1]) - 1;
		int sday = Integer.parseInt(currentDate.split("-")[2]);
		int eyear = Integer.parseInt(currentDate.split("-")[0]);
		int emonth = Integer.parseInt(currentDate.split("-")[1]) - 1;
		int eday = Integer.parseInt(currentDate.split("-")[2]);
		consumeDateSlice = new DateSlice(eyear, emonth, eday, syear, smonth, sday);
		chargeDateSlice = new DateSlice(eyear, emonth, eday, syear, smonth, sday);		
		dateSliceList = new DateSlice[2];
		dateSliceList[0] = consumeDateSlice;
		dateSliceList[1] = chargeDateSlice;
	}

	//查询电卡信息
	private void updateMineCard() {
		// Only the first card in the response is used. An empty list or a null entry leaves
		// cardinfo null, so no balance or consumption load starts and the remove button does
		// nothing.
		final CurrentUserRequest req = new CurrentUserRequest();
		new AsyncTask<Void, Void, BindedCardsResponse>() {
			@Override
			protected BindedCardsResponse doInBackground(Void... params) {
				BindedCardsResponse response = null;
				if (req != null) {
					response = DelegateFactory.getSvrInstance().getUserCards(req);
				}
				return response;
			}

			@Override
			protected void onPostExecute(BindedCardsResponse response) {
				if (response != null) {
					String responsecode = response.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
						List<BindCardInfo> cardlist = response.cards;
						if (cardlist != null&&cardlist.size()>0) {
							cardinfo = cardlist.get(0);
							if (cardinfo != null) {
								cardNum = cardinfo.getCardNumber();
								if (cardNum == null)
									cardNum = "";
								txtCardNumber.setText(cardNum);
								setBalances();

								// The consumption list is first loaded here because its request
								// needs the card number.
								getConsumeRecord(cardNum);
							}
						}
					} else {
						// Non-normal codes are passed with their description to checkLoginTimeOut.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, response.getResponsedesc(), Mine_CardActivity.this);
					}
				} else {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	//查询卡余额
	private void setBalances() {
		// Reads cardinfo, so it must only be called after updateMineCard has set it.
		final CardBalanceRequest req = new CardBalanceRequest();
		req.cardNumber = cardinfo.getCardNumber();
		req.cardPassword = "0";
		new AsyncTask<Void, Void, CardBalanceResponse>() {
			CardBalanceResponse response = null;

			@Override
			protected CardBalanceResponse doInBackground(Void... params) {
				if (req != null) {
					response = DelegateFactory.getSvrInstance().getCardBalance(req);
					if (response == null) {
						return null;
					}
					// A missing balance is treated as "0", so the formatting below yields 0.00.
					if (response.getBalance() == null) {
						response.balance = "0";
					}
					balance = response.getBalance();
				}
				return response;
			}

			@Override
			protected void onPostExecute(CardBalanceResponse response) {
				if (response == null) {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
					return;
				}

				String responsecode = response.responsecode;
				if (responsecode != null && ResponseCodeType.Normal.getCode().equals(responsecode)) {
					if (balance != null) {
						// The balance string is read as hundredths. It is padded to at least three
						// digits, then a point goes before the last two: "5" becomes "005", then
						// "0.05"; "12" becomes "0012", then "012", then "0.12"; "12345" needs no
						// padding and becomes "123.45".
						if (balance.length() < 3) {
							balance = "00" + balance;
							balance = balance.substring(balance.length() - 3);
						}
						balance = balance.substring(0, balance.length() - 2) + "."
								+ balance.substring(balance.length() - 2);
						txtAmount.setText("￥" + balance + "元");
						layAmount.setVisibility(View.VISIBLE);
					}

				} else {
					ToastUtil.show(Mine_CardActivity.this, ResponseCodeType.getDescByCode(responsecode,response.getResponsedesc()));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	//解除绑定电卡
	private void unBindCard(final UserCardRequest req) {
		// On success it stores SystemConfig.NO_HAVE_CARD under SystemConfig.CARD in
		// SharedPreferences and closes the screen; on failure it shows the server's description
		// and stays open.
		new AsyncTask<Void, Void, Response>() {
			Response response = null;

			@Override
			protected Response doInBackground(Void... params) {
				response = DelegateFactory.getSvrInstance().removeBindCard(req);
				return response;
			}

			@Override
			protected void onPostExecute(Response response) {
				if (response == null) {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
					return;
				}
				String responsecode = response.responsecode;
				if (responsecode != null && ResponseCodeType.Normal.getCode().equals(responsecode)) {
					ToastUtil.show(Mine_CardActivity.this, "该卡已解除绑定");
					SharedPreferencesUtil.save(SystemConfig.CARD, SystemConfig.NO_HAVE_CARD);
					finish();
				} else {
					ToastUtil.show(Mine_CardActivity.this, ResponseCodeType.getDescByCode(responsecode,response.getResponsedesc()));
				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	
	//获取充值记录
	private void updateRecord() {
		// A new loading dialog is made for each call, shown in onPreExecute and dismissed in
		// onPostExecute.
		final Dialog progressDialog = new Dialog(Mine_CardActivity.this, R.style.lorsalio_loading_dialog);
		final ChargerecordRequest req = new ChargerecordRequest();
		req.pageSize = pageSize;	
	// The post-increment sends the current page and leaves the counter on the next one; a counter
	// of 1 sends page 1 and becomes 2.
	req.pageIndex = lvcharge_pageIndex++;
		// Recharge requests use the range stored in slot 1, which is null until a Query on that
		// tab sets it.
		req.stime = dateSliceList[1].stime;
		req.etime = dateSliceList[1].etime;	
		
		new AsyncTask<Void, Void, RechargeRecordResponse>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected RechargeRecordResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getChargeOrders(req);
			}

			@Override
			protected void onPostExecute(RechargeRecordResponse response) {
				if (progressDialog != null)
					progressDialog.dismiss();
				boolean loaded = response != null && ResponseCodeType.Normal.getCode().equals(response.responsecode);
				// The counter is rolled back only if it is still exactly one past this request's
				// page, meaning nothing reset or advanced it in the meantime. If page 3 fails with
				// the counter at 4, it returns to 3 so the next pull-up retries page 3. If a
				// pull-down has reset it and a new request has moved it to 2, then 2 != 4 and it
				// is left alone.
				if (!loaded && lvcharge_pageIndex == req.pageIndex + 1) {
					lvcharge_pageIndex = req.pageIndex;
				}
				if (response == null) {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
					adapter_lvcharge.notifyDataSetChanged();
					lay_null.setVisibility(View.VISIBLE);
					return;
				}
				String responsecode = response.responsecode;
				if (responsecode != null && ResponseCodeType.Normal.getCode().equals(responsecode)) {
					if (response.chargeRecords != null) {
						list.addAll(response.chargeRecords);
						adapter_lvcharge.notifyDataSetChanged();
					}

					// The placeholder depends on the accumulated list, not on this page, so an
					// empty later page keeps earlier rows visible.
					if (list.size() > 0) {
						lay_null.setVisibility(View.GONE);
					} else
						lay_null.setVisibility(View.VISIBLE);
				} else {
					DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, response.getResponsedesc(), Mine_CardActivity.this);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	//	获取消费记录
	private void getConsumeRecord(final String cardNum) {
		// Mirrors updateRecord, but uses slot 0 of dateSliceList, lvconsume_pageIndex and
		// ll_noinfo; the parameter shadows the cardNum field.
		final Dialog progressDialog = new Dialog(Mine_CardActivity.this, R.style.lorsalio_loading_dialog);
		final CardConsumeRecordRequest req = new CardConsumeRecordRequest();
		req.cardNumber = cardNum;
		// Uses the same post-increment as updateRecord, so the request carries the current page
		// and the counter moves to the next.
		req.pageIndex = lvconsume_pageIndex++;
		req.stime = dateSliceList[0].stime;
		req.etime = dateSliceList[0].etime;	

		new AsyncTask<Void, Void, CardConsumeRecordResponse>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected CardConsumeRecordResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getCardConsumeRecord(req);
			}

			@Override
			protected void onPostExecute(CardConsumeRecordResponse response) {
				if (progressDialog != null)
					progressDialog.dismiss();
				boolean loaded = response != null && ResponseCodeType.Normal.getCode().equals(response.responsecode);
				// Uses the same rollback rule as updateRecord: the counter is restored only if it
				// still sits one past this request's page.
				if (!loaded && lvconsume_pageIndex == req.pageIndex + 1) {
					lvconsume_pageIndex = req.pageIndex;
				}
				if (response == null) {
					ll_noinfo.setVisibility(View.VISIBLE);
					adapter_lvConsume.notifyDataSetChanged();
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
					return;
				}
				String responsecode = response.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
					// An empty page shows the placeholder only when no earlier page has filled
					// orders.
					if (response.orders == null || response.orders.isEmpty()) {
						if(orders.size()==0){
							ll_noinfo.setVisibility(View.VISIBLE);
						}else{
							ll_noinfo.setVisibility(View.GONE);
						}
					} else {
						orders.addAll(response.orders);

						if (orders != null) {
							if (orders.size() > 0) {
								adapter_lvConsume.notifyDataSetChanged();
								ll_noinfo.setVisibility(View.GONE);
							}
							else{
								ll_noinfo.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					// Non-normal codes only show the placeholder here; unlike the recharge list,
					// they are not passed to checkLoginTimeOut.
					ll_noinfo.setVisibility(View.VISIBLE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	
	/**
	 * The s fields hold the start date and the e fields the end date, with zero-based months as
	 * DatePicker uses. These numbers only seed the pickers; stime and etime are the strings sent
	 * in requests, and only the Query button sets them.
	 */
	private class DateSlice{
		int syear;
		int smonth;
		int sday;
		int eyear;
		int emonth;
		int eday;
		String stime = null;
		String etime = null;
		
		/**
		 * The end date comes first in the parameter order, then the start date.
		 */
		public DateSlice(int eyear, int emonth, int eday, int syear, int smonth, int sday){
			this.syear = syear;
			this.smonth = smonth;
			this.sday = sday;
			this.eyear = eyear;
			this.emonth = emonth;
			this.eday = eday;
		}
	}
	
	/**
	 * popup窗口
	 */
	@SuppressWarnings("deprecation")
	private void showPopop() {
		// The guard keeps a single popup instance; once it exists, the header icon toggles it
		// instead of calling here.
		if(popupDateFilter != null)
			return;
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupWindow = inflater.inflate(R.layout.popupwindow_datefilter, null);
		final TextView txtStartTime = (TextView) popupWindow.findViewById(R.id.txtStartTime);
		final TextView txtEndTime = (TextView) popupWindow.findViewById(R.id.txtEndTime);
		LinearLayout layEndTime = (LinearLayout) popupWindow.findViewById(R.id.layEndTime);
		LinearLayout layStartTime = (LinearLayout) popupWindow.findViewById(R.id.layStartTime);
		Button btnQuery = (Button) popupWindow.findViewById(R.id.btnQuery);
				
		txtStartTime.setHint("请选择开始时间");
		txtEndTime.setHint("请选择结束时间");		
		// The start text shows DateTimeUtil.getSevenEarly() and the end text today. These texts,
		// not the numeric slice fields, become the filter when Query is pressed.
		txtStartTime.setText(DateTimeUtil.getSevenEarly());
		txtEndTime.setText(DateTimeUtil.getCurrentDate());
		
		layStartTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//选择开始时间
				setStartTime(txtStartTime);
			}
		});

		layEndTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//选择结束时间
				setEndTime(txtEndTime);
			}
		});
	
		// Copies both texts into the slice for the current tab, then resets that tab's page
		// counter and list and requests page 1.
		btnQuery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupDateFilter.isShowing()) {
					popupDateFilter.dismiss();
				}
				dateSliceList[index].etime = txtEndTime.getText().toString().trim();
				dateSliceList[index].stime = txtStartTime.getText().toString().trim();
				
				if(index == 0){
					lvconsume_pageIndex = 1;
					orders.clear();
					getConsumeRecord(cardNum);
					// The request is asynchronous, so this redraws the emptied list right away and
					// the response appends to it later.
					adapter_lvConsume.notifyDataSetChanged();
				} else {
					lvcharge_pageIndex = 1;
					list.clear();
					updateRecord();
					adapter_lvcharge.notifyDataSetChanged();
				}
			}
		});
		
		// The fourth argument makes the popup focusable.
		popupDateFilter = new PopupWindow(popupWindow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);
		popupDateFilter.setTouchable(true);
		popupDateFilter.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupDateFilter.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
		// 设置好参数之后再show
		popupDateFilter.showAsDropDown(titleview);
	}
	
	
	/**
	 * 根据Tab索引设置[开始时间]
	 * @param txtTime 显示所选日期的文本框
	 */
	private void setStartTime(final TextView txtTime) {
		// Opens the picker at the current tab's stored start date and writes the chosen date back
		// to the numeric fields at once. The text shows year-month-day with zero-padded month and
		// day.
		DatePickerDialog dateDialog = new DatePickerDialog(Mine_CardActivity.this, android.R.style.Theme_Holo_Light_Panel, new OnDateSetListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateSliceList[index].syear = year;
				dateSliceList[index].smonth = monthOfYear;
				dateSliceList[index].sday = dayOfMonth;			

			// Because the month is zero-based, values below 9 cover displayed months 1 to 9, which
			// get a leading zero: 8 shows "09" and 9 shows "10". Days below 10 are padded the same
			// way, so 5 shows "05".
			String monthShow = dateSliceList[index].smonth < 9 ? ("0" + (dateSliceList[index].smonth + 1)) 
							: ("" + (dateSliceList[index].smonth + 1));				
				String dayShow = dateSliceList[index].sday < 10 ? ("0" + dateSliceList[index].sday) : (""	+ dateSliceList[index].sday);
				txtTime.setText(dateSliceList[index].syear + "-" + monthShow + "-" + dayShow);
			}
		}, dateSliceList[index].syear, dateSliceList[index].smonth, dateSliceList[index].sday);


		// Dates later than the current moment cannot be picked.
		dateDialog.getDatePicker().setMaxDate(new Date().getTime());

		
		dateDialog.show();
	}
	
	/**
	 * 根据Tab索引设置[结束时间]
	 * @param txtTime 显示所选日期的文本框
	 */
	private void setEndTime(final TextView txtTime) {
		// Works like setStartTime, but on the end-date fields of the current tab's slice.
		DatePickerDialog dateDialog = new DatePickerDialog(Mine_CardActivity.this, android.R.style.Theme_Holo_Light_Panel, new OnDateSetListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateSliceList[index].eyear = year;
				dateSliceList[index].emonth = monthOfYear;
				dateSliceList[index].eday = dayOfMonth;

			String monthShow = dateSliceList[index].emonth < 9 ? ("0" + (dateSliceList[index].emonth + 1))
							: ("" + (dateSliceList[index].emonth + 1));					
			  String dayShow = dateSliceList[index].eday < 10 ? ("0" + dateSliceList[index].eday) : ("" + dateSliceList[index].eday);
				txtTime.setText(dateSliceList[index].eyear + "-" + monthShow + "-" + dayShow);
			}
		}, dateSliceList[index].eyear, dateSliceList[index].emonth, dateSliceList[index].eday);

	
		dateDialog.getDatePicker().setMaxDate(new Date().getTime());

		
		dateDialog.show();
	}

	
	
	/**
	 * Only imgRemove is handled, through a confirmation dialog; its cancel button does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imgRemove) {
			new AlertDialog(this).builder().setTitle("提示").setMsg("确定移除充电卡？")
					.setNegativeButton("取消", new OnClickListener() {
						public void onClick(View v) {

						}
					}).setPositiveButton("确认", new OnClickListener() {

						@Override
						public void onClick(View v) {
							UserCardRequest request = new UserCardRequest();
							// cardinfo is null when the card lookup produced no card, and in that
							// case confirming does nothing.
							if (cardinfo == null) {
								return;
							}
							request.userCardID = cardinfo.getUserCardID();
							unBindCard(request);
						}

					}).show();
		}

	}


}
