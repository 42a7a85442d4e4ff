/*
 * Shows a card's account balances in a pull-to-refresh list and offers a refund flow for them. On
 * resume or pull-down it clears the list, then starts a balance query and a refund-money query in
 * parallel on the AsyncTask thread pool. When the refund query says the card is refundable, a rule
 * check decides whether the adapter enables its refund button. The adapter's click callback opens
 * a confirmation dialog, which starts one of two refund activities depending on the online
 * refundable balance. All toasts go through the host activity, which is cast to
 * MineCardDetailActivity.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RefundMoneyRequest;
import com.sysavio.icharge.service.request.RuleCheckingRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.response.RefundMoneyResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.MineCardDetailActivity;
import com.sysavio.icharge.view.activity.RefundActivity;
import com.sysavio.icharge.view.activity.RefundApplicationActivity;
import com.sysavio.icharge.view.adapter.Mine_BalanceAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Mine_BalanceFragment extends Fragment {

	private View fragment_balance;
	private ListView BalanceList;
	private PullToRefreshListView pullList;
	/**
	 * The same list instance is handed to the adapter, so it is only ever cleared and refilled in
	 * place. Reassigning it would leave the adapter showing a stale list.
	 */
	private List<BalanceQueryResponse.AcctGroup> tmpBlanceList = new ArrayList<BalanceQueryResponse.AcctGroup>();
	/**
	 * The default is overwritten in onCreateView by the "cardType" fragment argument before the
	 * adapter is built.
	 */
	private String tmpCardType = "1";
	private LinearLayout llNoinfo;
	private Mine_BalanceAdapter BalanceAdapter;
	/**
	 * Read from the host intent's "card" extra. getRefund, getRefundRule and the refund dialog all
	 * read its userId, so it must be non-null.
	 */
	private QueryUserInfoListResponse.UserCards userCards ;
	/**
	 * The last balance request built. getRefund and getRefundRule read its queryValue as the card
	 * id, so it must be assigned before either runs.
	 */
	private BalanceQueryRequest req;


	public static final String BUNDLE_TITLE = "title";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment_balance = inflater.inflate(R.layout.activity_mine_balance, null);
		// getArguments() must be non-null and is expected to carry "cardType".
		tmpCardType = getArguments().getString("cardType");
		userCards = (QueryUserInfoListResponse.UserCards)getActivity().getIntent().getSerializableExtra("card");
		llNoinfo = (LinearLayout)fragment_balance.findViewById(R.id.ll_noinfo);
		pullList = (PullToRefreshListView)fragment_balance.findViewById(R.id.balance_list);
		BalanceList = pullList.getRefreshableView();
		BalanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	
			}
		});
		// The adapter receives the cardType string and the shared balance list.
		BalanceAdapter = new Mine_BalanceAdapter(getActivity(), tmpBlanceList, tmpCardType);
		BalanceAdapter.setOnClickListener(new Mine_BalanceAdapter.OnClickListener() {

			@Override
			public void onClick(final String cardNo, final RefundMoneyResponse refund) {
				// The dialog is built and shown only when the adapter reports a click, with the
				// card number and the last refund response it was given through setRefund.
				AlertDialog alertDialog = new AlertDialog(getActivity());
				alertDialog.builder().setTitle("温馨提示")
						.setMsg("退款后，赠送金额将清零，是否确认退款？")
						.setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The string is parsed as a number, so both "0" and "0.00" take
								// the application branch. A value such as "12.5" instead opens
								// RefundActivity with the whole refund response and the user card.
								// Both branches use request code 100.
								if(Double.parseDouble(refund.data.onLineRefundableBalance) == 0){
									Intent intent = new Intent(getActivity(), RefundApplicationActivity.class);
									intent.putExtra("money",refund.data.refundableBalance);
									intent.putExtra("card",cardNo);
									intent.putExtra("userId",userCards.userId);
									startActivityForResult(intent, 100);
								}else{
									Intent intent = new Intent(getActivity(), RefundActivity.class);
									intent.putExtra("cardId",cardNo);
									intent.putExtra("refund",refund);
									intent.putExtra("card",userCards);
									startActivityForResult(intent, 100);
								}
							}
						}).setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				// With cancel and outside-touch both disabled, the user must choose one of the two
				// buttons to leave the dialog.
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();

			}
		});
		BalanceList.setAdapter(BalanceAdapter);

		// Only pull-down refreshing is used; the pull-up callback below just completes
		// immediately.
		pullList.setPullLoadEnabled(false);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label records when this refresh started, formatted with abbreviated date and
				// time.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				pullList.setLastUpdatedLabel(label);
				req = new BalanceQueryRequest();
				// queryType 1 pairs with the "cardUserID" intent extra as the query value;
				// onResume builds the same request.
				req.queryType = 1;
				req.queryValue = getActivity().getIntent().getStringExtra("cardUserID");
				// Old rows are cleared and the adapter is notified before the new query, so
				// outdated balances are not shown while it runs.
				if(tmpBlanceList != null){
					tmpBlanceList.clear();
					BalanceAdapter.notifyDataSetChanged();
				}
				// Both calls only start background tasks, so their results can arrive in either
				// order. getRefund reads req synchronously, which is why req is rebuilt first.
				GetCardBalance(req);
				getRefund();
				pullList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullList.onPullUpRefreshComplete();
			}
		});
		return fragment_balance;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the pull-down sequence on every resume, including the return from either refund
		// activity.
		req = new BalanceQueryRequest();
		req.queryType = 1;
		req.queryValue = getActivity().getIntent().getStringExtra("cardUserID");
		if(tmpBlanceList != null){
			tmpBlanceList.clear();
			BalanceAdapter.notifyDataSetChanged();
		}
		GetCardBalance(req);
		getRefund();
	}

   /**
    *
    * @param req1  余额查询
    */
   private void GetCardBalance(BalanceQueryRequest req1){
	   // A final local copy lets the anonymous task read the request from its background method.
	   final BalanceQueryRequest req = req1;
		new AsyncTask<Void, Void, BalanceQueryResponse>(){
			Dialog progressDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Created on the UI thread before the background work. It is dismissed at the end
				// of onPostExecute whichever branch runs.
				progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected BalanceQueryResponse doInBackground(Void... arg0) {
				BalanceQueryResponse response = null;
				// A null request skips the network call. The resulting null response goes to the
				// failure branch, which shows the empty placeholder.
				if(req!=null){
				 response = DelegateFactory.getSvrInstance().balanceQuery(req);
				}
				return response;
			}

			@Override
			protected void onPostExecute(BalanceQueryResponse response) {
				if(response != null){
					String responsecode = response.responsecode;
				    // Only a Normal response code replaces the list contents. An empty acctGroup
				    // leaves the list empty and shows the no-info layout.
				    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
						tmpBlanceList.clear();
						tmpBlanceList.addAll(response.acctGroup);
						if (tmpBlanceList != null) {
							if (tmpBlanceList.size() > 0) { // 有数据
								BalanceAdapter.notifyDataSetChanged();
								llNoinfo.setVisibility(View.GONE);
							} else { // 无数据
								BalanceAdapter.notifyDataSetChanged();
								llNoinfo.setVisibility(View.VISIBLE);
							}
						}
				    } else {
				    	// Errors are toasted only while the fragment is attached and the host's
				    	// isShow() returns true.
				    	if(getActivity() != null && ((MineCardDetailActivity)getActivity()).isShow()){
							ToastUtil.show(getActivity(), response.getResponsedesc());
						}

					}
				 }else{
					// A null response keeps the list as cleared before the query and shows the
					// no-info layout.
					llNoinfo.setVisibility(View.VISIBLE);
					BalanceAdapter.notifyDataSetChanged();
					 if(getActivity() != null && ((MineCardDetailActivity)getActivity()).isShow()){
						 ToastUtil.show(getActivity(), "服务器响应异常");
					 }

			    }
			    if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
   }

	private void getRefund() {
		final RefundMoneyRequest req_refund = new RefundMoneyRequest();
		// Uses the card user id from the shared balance request as the card id.
		req_refund.cardId = req.queryValue;
		req_refund.userID = userCards.userId;
		new AsyncTask<Void, Void, RefundMoneyResponse>(){
			@Override
			protected RefundMoneyResponse doInBackground(Void... arg0) {
				return DelegateFactory.getSvrInstance().getRefundMoney(req_refund);
			}
			@Override
			protected void onPostExecute(RefundMoneyResponse response) {
			if(response == null ){
				if(getActivity() != null && ((MineCardDetailActivity)getActivity()).isShow()){
					ToastUtil.show(getActivity(), "服务器响应异常");
				}
			return;
			}
				String responsecode = response.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
				// The adapter stores the response before the rule check, so a later click receives
				// this refund data.
				BalanceAdapter.setRefund(response);
					// The rule check runs only for code "1". For any other code the refund-button
					// state is left as it was.
					if (response.data.isRefundableCode.equals("1")) {
					getRefundRule(response.data.refundableBalance);
					}
				BalanceAdapter.notifyDataSetChanged();
				}

				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		}

		private void getRefundRule(String account){
			final RuleCheckingRequest ruleCheckingRequest = new RuleCheckingRequest();
			ruleCheckingRequest.cardId = req.queryValue;
			// The refundable balance from the refund response is sent as the account amount to be
			// checked.
			ruleCheckingRequest.account = account;
			ruleCheckingRequest.userId = userCards.userId;
			new AsyncTask<Void, Void, Response>(){
			@Override
			protected Response doInBackground(Void... arg0) {
			return DelegateFactory.getSvrInstance().ruleChecking(ruleCheckingRequest);
			}
			@Override
		protected void onPostExecute(Response response) {
				if(response == null){
				if(getActivity() != null && ((MineCardDetailActivity)getActivity()).isShow()){
					ToastUtil.show(getActivity(), "服务器响应异常");
				}
					return;
				}
			String responsecode = response.responsecode;
				// A Normal code enables the adapter's refund button and any other code disables
				// it; a null response returns before either.
				if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
				BalanceAdapter.setRefundBtn(true);
				}else{
			BalanceAdapter.setRefundBtn(false);
				}
					}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		}

}
