/*
 * Shows the spending details for one card. The card code and name passed in the intent are
 * displayed, and then one request for that card and date fills a RecyclerView. onCreate must call
 * initView before initData, because the task appends to the list the adapter was built with and
 * then calls notifyDataSetChanged. An empty-state layout appears when the list ends up empty.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CurrnetAccountRequest;
import com.sysavio.icharge.service.response.AccountInformResponse;
import com.sysavio.icharge.view.adapter.AccountAdapter;

import java.util.ArrayList;

//消费详情
public class AccountInformActivity extends NewBaseActivity {

	private RecyclerView recy_account;
	private AccountAdapter accountAdapter;
	/**
	 * Backing list handed to AccountAdapter. It starts empty and grows only by one append per
	 * successful response.
	 */
	private ArrayList<AccountInformResponse.inform.account> data = new ArrayList<>();
	private TextView tv_account, tv_city;
	private LinearLayout layout_no_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_inform);
		InitHeader("消费详情");
		initView();
		initData();

	}

	private void initData() {
		String cardCode = getIntent().getStringExtra("cardCode");
		String cardName = getIntent().getStringExtra("cardName");
		// date defaults to 0 when the extra is missing and is passed unchanged as dateTime.
		int date = getIntent().getIntExtra("date", 0);
		tv_account.setText(cardCode);
		tv_city.setText(cardName);

		final CurrnetAccountRequest req = new CurrnetAccountRequest();
		req.dateTime = date;
		req.cardId = cardCode;
		new AsyncTask<Void, Void, AccountInformResponse>() {
			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(AccountInformActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected AccountInformResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getAccountInform(req);
			}

			@Override
			protected void onPostExecute(AccountInformResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A null response dismisses the dialog but leaves the list and the empty-state
				// view as they were.
				if (result != null) {

					String code = result.responsecode;

					if (ResponseCodeType.Normal.getCode().equals(code)) {

						// Appends outMoneyMx and refreshes the adapter. For example, three rows
						// show the list and hide the empty view, while zero rows show the empty
						// view.
						data.addAll(result.data.outMoneyMx);
						accountAdapter.notifyDataSetChanged();
						if (data.size() == 0) {
							layout_no_account.setVisibility(View.VISIBLE);
						} else
							layout_no_account.setVisibility(View.GONE);
					} else {
						// On a non-normal code nothing is added, so the empty view depends only on
						// what the list already held, which on first load is nothing.
						if (data.size() == 0) {
							layout_no_account.setVisibility(View.VISIBLE);
						} else
							layout_no_account.setVisibility(View.GONE);
					}

				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });

	}

	protected void initView() {
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_city = (TextView) findViewById(R.id.tv_city);
		recy_account = (RecyclerView) findViewById(R.id.recy_account);
		layout_no_account = (LinearLayout) findViewById(R.id.layout_no_account);
		recy_account.setLayoutManager(new LinearLayoutManager(this));
		accountAdapter = new AccountAdapter(data);
		recy_account.setAdapter(accountAdapter);

	}

	/**
	 * Wires the header's back icon to finish this screen and sets the title text. It relies on
	 * setContentView having already run.
	 */
	private void InitHeader(String text) {
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(text);
	}

}
