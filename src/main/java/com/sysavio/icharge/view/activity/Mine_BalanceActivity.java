/*
 * Shows a card's balance. onCreate binds the header and text views, then InitData builds a query
 * of type 1 for the "cardUserID" extra, and GetCardBalance runs it on a background thread behind a
 * loading dialog. onPostExecute fills the fields from the first account group and shows the
 * no-info panel for an empty list or a missing response. It passes any non-normal code to
 * checkLoginTimeOut. The dialog is dismissed at the end of onPostExecute, and again in onDestroy.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse.AcctGroup;
import com.sysavio.icharge.utils.ToastUtil;

import java.util.List;

public class Mine_BalanceActivity extends Activity {
	private LinearLayout llNoinfo;
	
	private TextView txtCardNo;
	private TextView txtRealFee;
	private TextView txtMainAcctFee;
	private TextView txtOtherAcctFee;
	
	private BalanceQueryRequest req;
	private List<AcctGroup> tmpBlanceList;
	
	protected Dialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_balance);
		
		// Views must be bound before InitData starts the query, because the result callback writes
		// into them.
		InitView();
		
		InitData();
	}
	
	private void InitView()
	{
		InitHeader("我的余额");
		
		llNoinfo = (LinearLayout)findViewById(R.id.ll_noinfo);
		
		txtCardNo = (TextView)findViewById(R.id.txtCardNo);
		txtRealFee = (TextView)findViewById(R.id.txtRealFee);
		txtMainAcctFee = (TextView)findViewById(R.id.txtMainAcctFee);
		txtOtherAcctFee = (TextView)findViewById(R.id.txtOtherAcctFee);
	}
	
	private void InitData() {
		req = new BalanceQueryRequest();
		req.queryType = 1;
		req.queryValue = getIntent().getStringExtra("cardUserID");
		GetCardBalance(req);
	}

	private void InitHeader(String title) {
		
		ImageView iv = (ImageView) findViewById(R.id.imageView_left);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.textView_title);
		tv.setText(title);
		
	}
	
	private void GetCardBalance(final BalanceQueryRequest req)
	{
		new AsyncTask<Void, Void, BalanceQueryResponse>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created and shown on the UI thread before the request starts.
				// Because it is cancelable, the user can dismiss it while the request keeps
				// running.
				progressDialog = new Dialog(Mine_BalanceActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
			@Override
			protected BalanceQueryResponse doInBackground(Void... params) {
				// A null request skips the network call, and the null result then takes the
				// server-error branch below.
				if (req != null) {
			        return DelegateFactory.getSvrInstance().balanceQuery(req);
			    } else {
			        return null;
			    }
			}

			@Override
			protected void onPostExecute(BalanceQueryResponse result) {
				if ( result != null)
				{
					String strresponsecode = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(strresponsecode)) 
					{
						tmpBlanceList = result.acctGroup;
						// A normal code with a null group list changes nothing on screen; only an
						// empty list shows the no-info panel.
						if (tmpBlanceList != null) 
						{
							if(tmpBlanceList.size() > 0)
							{
								// Only the first account group is displayed; any further groups
								// are ignored.
								AcctGroup m = tmpBlanceList.get(0);
								txtCardNo.setText(m.cardNo);
								txtRealFee.setText(m.realFee + "元");
								txtMainAcctFee.setText(m.mainAcctFee + "元");
								// otherAcctFee is printed through longValue, which drops any
								// fraction, while the other two fees are printed as they are.
								txtOtherAcctFee.setText(m.otherAcctFee.longValue() + "元");
								llNoinfo.setVisibility(View.GONE);
							}
							else
							{
								llNoinfo.setVisibility(View.VISIBLE);
							}
						}
					}
					else
					{
						// For a non-normal code the code and description go to checkLoginTimeOut
						// with this activity, and the no-info panel is left as it was.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(strresponsecode, result.getResponsedesc(), Mine_BalanceActivity.this);
					}
				}
				else
				{
					llNoinfo.setVisibility(View.VISIBLE);
					ToastUtil.show(Mine_BalanceActivity.this, "服务器响应异常");
				}
				
				// Reached on every result path, so the loading dialog closes whatever the
				// response.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also dismisses the dialog when the activity is destroyed before the request returns.
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
}
