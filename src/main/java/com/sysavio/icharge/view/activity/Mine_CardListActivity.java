/*
 * Shows the signed-in user's cards in a pull-to-refresh list. onCreate builds one list request
 * from the current user's ID and reuses it for the first load and for every pull-down refresh.
 * GetCardList sends that request on AsyncTask's thread pool behind a loading dialog. Back on the
 * UI thread it binds a new CardAdapter, shows the empty-state layout, or toasts the server's
 * description. Each of the other private helpers builds one request, sends it through the same
 * service delegate off the main thread, and toasts the response code with some fields of the
 * result.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoRequest;
import com.sysavio.icharge.service.request.terrace.RechargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderNotifyRequest;
import com.sysavio.icharge.service.request.terrace.UnlockDeviceRequest;
import com.sysavio.icharge.service.request.terrace.UserInfoUpdateRequest;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.GetStationStateResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoResponse;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.CardAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.List;

/**
 * Its fields are read and written only on the main thread, in onCreate, the refresh callbacks and
 * each onPostExecute; every doInBackground works only on its captured request.
 */
public class Mine_CardListActivity extends Activity {
	private ListView myCardList;
	/**
	 * Replaced by a new adapter after each non-empty load and null until the first one, which is
	 * why the refresh and null-result paths check it before notifying.
	 */
	private CardAdapter CardAdapter;
	/**
	 * Holds the card list from the last successful response, and the adapter is built over it;
	 * refresh clears it in place before reloading.
	 */
	private List<QueryUserInfoListResponse.UserCards> cardList;
	/**
	 * Built once in onCreate and reused by every refresh, so every reload carries the user ID that
	 * was read at creation.
	 */
	private QueryUserInfoListRequest req;
	/**
	 * Created anew in each list load's pre-execute step, and dismissed when that load finishes or
	 * the activity is destroyed.
	 */
	protected Dialog progressDialog = null;

	/**
	 * Empty-state layout, shown when the server returns an empty card list or no response at all.
	 */
	private LinearLayout llNoinfo;
	/**
	 * Wrapper view; the adapter goes on the inner ListView it exposes, not on the wrapper itself.
	 */
	private PullToRefreshListView pullList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is set after requestWindowFeature because Android rejects feature requests once
		// content has been added.
		setContentView(R.layout.activity_mine_card_list);

		req = new QueryUserInfoListRequest();
		// Precondition: the app context must already hold a signed-in user, or this dereference
		// fails before the first load starts.
		req.userID = App.getContext().getUser_2().userID;

		// The load starts before the views below are looked up. This works because onPostExecute
		// runs later on the main thread, after onCreate has returned and llNoinfo and myCardList
		// are assigned.
		GetCardList(req);

		llNoinfo = (LinearLayout) findViewById(R.id.ll_noinfo);

		pullList = (PullToRefreshListView) findViewById(R.id.card_list);
		// getRefreshableView gives the inner ListView that receives the adapter in GetCardList.
		myCardList = pullList.getRefreshableView();
		
		
		myCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});	

		InitHeader("我的账户");

		// Only pull-down refresh is enabled; the pull-up callback below just closes its indicator.
		pullList.setPullLoadEnabled(false);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current moment with both date and time and abbreviated names,
				// following the device locale, for the header's last-updated text.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新时间
				pullList.setLastUpdatedLabel(label);
				// The rows are cleared in place and the adapter is told to redraw, so the list
				// looks empty while the new request is in flight.
				if (cardList != null) {
					cardList.clear();
					if (CardAdapter != null) {
						CardAdapter.notifyDataSetChanged();
					}
				}

				// Reuses the request built in onCreate. The refresh indicator is closed as soon as
				// the task is started, while the loading dialog covers the wait for the result.
				GetCardList(req);
				// 完成更新
				pullList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 完成上拉更新
				pullList.onPullUpRefreshComplete();
			}
		});

	}

	/**
	 * Wires the shared header layout: the left image closes the activity and the title view shows
	 * the given text.
	 */
	private void InitHeader(String title) {
		// 退出
		ImageView img_left = (ImageView) findViewById(R.id.imageView_left);
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置title
		TextView tv_title = (TextView) findViewById(R.id.textView_title);
		tv_title.setText(title);

	}

	/**
	 * Loads the card list for the given request, taking the results down one of three UI paths:
	 * cards bound, empty layout shown, or an error toast.
	 */
	private void GetCardList(final QueryUserInfoListRequest req) {

		AsyncTask<Void, Void, QueryUserInfoListResponse> asyncTask = new AsyncTask<Void, Void, QueryUserInfoListResponse>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A new dialog for each call. Being cancelable, it can be closed by the user, but
				// closing it does not stop the request.
				progressDialog = new Dialog(Mine_CardListActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected QueryUserInfoListResponse doInBackground(Void... params) {
				// A null request gives a null result, which onPostExecute handles like an
				// unreachable server.
				if (req != null) {
					return DelegateFactory.getSvrInstance().queryUserInfoList(req);
				}
				return null;

			}

			@Override
			protected void onPostExecute(QueryUserInfoListResponse result) {
				if (result != null) {

					String responsecode = result.responsecode;
					// Calling equals on the constant side means a null responsecode goes to the
					// error toast instead of throwing.
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

						// With three cards a new adapter is bound and the empty layout hidden.
						// With zero cards the empty layout is shown. A null userCards leaves the
						// views as they were.
						cardList = result.userCards;
						if (cardList != null) {
							if (cardList.size() > 0) {
								CardAdapter = new CardAdapter(
										Mine_CardListActivity.this,
										cardList);
								myCardList.setAdapter(CardAdapter);
								llNoinfo.setVisibility(View.GONE);
							}else{
								llNoinfo.setVisibility(View.VISIBLE);
							}
						}
					} else {
						ToastUtil.show(Mine_CardListActivity.this, result.responsedesc);
					}
				}else{
					// No response at all: show the empty state, redraw any existing adapter and
					// toast a generic server-error message.
					llNoinfo.setVisibility(View.VISIBLE);
					if (CardAdapter != null) {
						CardAdapter.notifyDataSetChanged();
					}
					
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
				}
				// Reached on every branch, so the dialog closes however the load ended.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
		// The thread-pool executor runs this load in parallel with other AsyncTasks instead of
		// queueing it behind them on the serial default.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a pending load's dialog window from outliving the activity.
		if (progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Fetches one card user's details and toasts the response code, then the card ID and the
	 * vehicle's VIN, also printing them to standard output.
	 */
	private void GetUserInfo(final int cardUserID) {
		final QueryUserInfoRequest req = new QueryUserInfoRequest();
		req.cardUserID = cardUserID;
	    AsyncTask<Void, Void, QueryUserInfoResponse> asyncTask = new AsyncTask<Void, Void, QueryUserInfoResponse>(){
			
			@Override
			protected QueryUserInfoResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().queryUserInfo(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(QueryUserInfoResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				// The code is toasted before the userInfo check, so it appears even when no
				// details come back.
				ToastUtil.show(Mine_CardListActivity.this, result.responsecode);
				if (result.userInfo == null) {
					return;
				}
				
                QueryUserInfoResponse.UserInfo ui = result.userInfo;
				QueryUserInfoResponse.UserElectromobile ue = ui.userElectromobile;
				ToastUtil.show(Mine_CardListActivity.this, "用户信息：" + ui.cardId + ";" + ue.VIN);
				System.out.print("用户信息：" + ui.cardId + ";" + ue.VIN);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends an update request whose user info carries only the card user ID.
	 */
	private void UpdUserInfo(final int cardUserId)
	{
		final UserInfoUpdateRequest req = new UserInfoUpdateRequest();
		// String concatenation turns the int into its decimal text, so 42 becomes "42".
		req.userInfo.cardUserId = "" + cardUserId;
		AsyncTask<Void, Void, NeusoftResponse> asyncTask = new AsyncTask<Void, Void, NeusoftResponse>(){
			
			@Override
			protected NeusoftResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().userInfoUpdate(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(NeusoftResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				ToastUtil.show(Mine_CardListActivity.this, result.responsecode);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Runs a balance query of type 1 for the given value and toasts the response code. It returns
	 * early when no account groups come back.
	 */
	private void GetCardBalance(final String queryValue)
	{
		final BalanceQueryRequest req = new BalanceQueryRequest();
		req.queryType = 1;
		req.queryValue = queryValue;
		AsyncTask<Void, Void, BalanceQueryResponse> asyncTask = new AsyncTask<Void, Void, BalanceQueryResponse>(){
			
			@Override
			protected BalanceQueryResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().balanceQuery(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(BalanceQueryResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				ToastUtil.show(Mine_CardListActivity.this, result.responsecode);
				if (result.acctGroup == null) {
					return;
				}
				for (int i = 0; i < result.acctGroup.size(); i++) {
					BalanceQueryResponse.AcctGroup accc = result.acctGroup.get(i);
				}
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Asks for the first page of five recharge records between fixed start and end time strings,
	 * using query type 1 and the given value.
	 */
	private void GetChargeRecord(final String queryValue)
	{
		final RechargeHisQueryRequest req = new RechargeHisQueryRequest();
		req.queryType = 1;
		req.queryValue = queryValue;
		req.stime = "20160901104545";
		req.etime = "20160921104545";
		req.pageIndex = 1;
		req.pageSize = 5;
		AsyncTask<Void, Void, RechargeHisQueryResponse> asyncTask = new AsyncTask<Void, Void, RechargeHisQueryResponse>(){
			
			@Override
			protected RechargeHisQueryResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().rechargeHisQuery(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(RechargeHisQueryResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				// The total count from the server is shown beside the code. Then each record on
				// the returned page gets its own toast with card number and amount.
				ToastUtil.show(Mine_CardListActivity.this, result.responsecode + ";数量:" + result.totalCount);
				if (result.rechargeRecords == null) {
					return;
				}
				for (int i = 0; i < result.rechargeRecords.size(); i++) {
					RechargeHisQueryResponse.RechargeHisGroup rec = result.rechargeRecords.get(i);
					ToastUtil.show(Mine_CardListActivity.this, "充值记录：" + rec.cardNo + ";" + rec.amount);
					System.out.print("充值记录：" + rec.cardNo + ";" + rec.amount);
				}
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Same shape as GetChargeRecord but for charging sessions: the first page of five, toasting
	 * the card number and station name per record.
	 */
	private void GetChargeHistory(final String queryValue)
	{
		final ChargeHisQueryRequest req = new ChargeHisQueryRequest();
		req.queryType = 1;
		req.queryValue = queryValue;
		req.stime = "20160901104545";
		req.etime = "20160921104545";
		req.pageIndex = 1;
		req.pageSize = 5;
		AsyncTask<Void, Void, ChargeHisQueryResponse> asyncTask = new AsyncTask<Void, Void, ChargeHisQueryResponse>(){
			
			@Override
			protected ChargeHisQueryResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().chargeHisQuery(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(ChargeHisQueryResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				// A missing chargeRecords list ends the handler after this toast, so an empty page
				// shows only the code and count.
				ToastUtil.show(Mine_CardListActivity.this, result.responsecode + ";数量:" + result.totalCount);
				if (result.chargeRecords == null) {
					return;
				}
				for (int i = 0; i < result.chargeRecords.size(); i++) {
					ToastUtil.show(Mine_CardListActivity.this, "充电记录：" + result.chargeRecords.get(i).cardNo + ";" + result.chargeRecords.get(i).stationName);
					System.out.print("充电记录：" + result.chargeRecords.get(i).cardNo + ";" + result.chargeRecords.get(i).stationName);
				}
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Requests a recharge order for the card user with payment method 4 and an amount of 100. It
	 * toasts the code, the order number and the prepay ID returned.
	 */
	private void ApplyChargeOrder(final int cardUserId)
	{
		final RechargeOrderApplyRequest req = new RechargeOrderApplyRequest();
		req.cardUserID = "" + cardUserId;
		req.paymentMethod = 4;
		req.rechargeAmount = 100L;
		req.rechargeTime = "20160921104545";
		AsyncTask<Void, Void, RechargeOrderApplyResponse> asyncTask = new AsyncTask<Void, Void, RechargeOrderApplyResponse>(){
			
			@Override
			protected RechargeOrderApplyResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().rechargeOrderApply(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(RechargeOrderApplyResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				ToastUtil.show(Mine_CardListActivity.this, result.responsecode + ";订单号:" + result.rechargeOrderNo + ";" + result.prePayId);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends a result notification for a fixed order number with result code 1 and toasts the
	 * response code.
	 */
	private void ChargeOrder()
	{
		final RechargeOrderNotifyRequest req = new RechargeOrderNotifyRequest();
		req.rechargeOrderNo = "80120160921172402131";
		req.resultCode = 1;
		AsyncTask<Void, Void, NeusoftResponse> asyncTask = new AsyncTask<Void, Void, NeusoftResponse>(){
			
			@Override
			protected NeusoftResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().rechargeOrderNotify(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(NeusoftResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				ToastUtil.show(Mine_CardListActivity.this, result.responsecode);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends a charge-finish request for the card user, passing the ID as a string, and toasts the
	 * response code.
	 */
	private void ChargeStop(final int cardUserId)
	{
		final ChargeFinishRequest req = new ChargeFinishRequest();
		req.cardUserID = "" + cardUserId;
		AsyncTask<Void, Void, NeusoftResponse> asyncTask = new AsyncTask<Void, Void, NeusoftResponse>(){
			
			@Override
			protected NeusoftResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().chargeFinish(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(NeusoftResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				ToastUtil.show(Mine_CardListActivity.this, result.responsecode);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends an unlock request for the card user and a fixed pole code. The reply is typed as a
	 * station-state response, of which only the response code is shown.
	 */
	private void UnlockPoles(final int cardUserId)
	{
		final UnlockDeviceRequest req = new UnlockDeviceRequest();
		req.cardUserID = "" + cardUserId;
		req.polecode = "0103030005040301";
		AsyncTask<Void, Void, GetStationStateResponse> asyncTask = new AsyncTask<Void, Void, GetStationStateResponse>(){
			
			@Override
			protected GetStationStateResponse doInBackground(Void... params) {
				if (req != null){
					return DelegateFactory.getSvrInstance().unlockDevice(req);
				}
				return null;
				
			}
			
			@Override
			protected void onPostExecute(GetStationStateResponse result) {
				if (result == null){
					ToastUtil.show(Mine_CardListActivity.this, "服务器响应异常");
					return;
				}

				ToastUtil.show(Mine_CardListActivity.this, result.responsecode);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
