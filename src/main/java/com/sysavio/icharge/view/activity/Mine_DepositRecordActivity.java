/*
 * Shows a paged list of records fetched through the service's getChargeOrders call. Pull-down
 * reloads from the first page and pull-up appends the next page. One shared ChargerecordRequest
 * carries the page number, kept in step with pageIndex, and every load goes through updateRecord.
 * updateRecord runs the call on the thread pool, appends the returned records to the list behind
 * the adapter and toggles the empty view. When a later page fails, it steps pageIndex back so the
 * next pull-up asks for that page again.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.RechargeRecord;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.ChargerecordRequest;
import com.sysavio.icharge.service.response.RechargeRecordResponse;
import com.sysavio.icharge.view.adapter.Mine_RechargRecodeAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Mine_DepositRecordActivity extends Activity {
     private PullToRefreshListView mypulllist;
     private ListView lvRechargRecord;
     private List<RechargeRecord> list = new ArrayList<RechargeRecord>();
     private Mine_RechargRecodeAdapter RechargRecodeAdapter;
    protected Dialog progressDialog = null;
    private LinearLayout ll_noinfo;
    private int pageIndex=1;
    private ChargerecordRequest request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_deposit_record);
        mypulllist=(PullToRefreshListView)findViewById(R.id.lvRechargRecord);
		ll_noinfo=(LinearLayout)findViewById(R.id.ll_noinfo);
		request=new ChargerecordRequest();
		lvRechargRecord=mypulllist.getRefreshableView();
		// A pull-up gesture triggers the next-page load, but scrolling to the end of the list does
		// not.
		mypulllist.setPullLoadEnabled(true);
		mypulllist.setScrollLoadEnabled(false);
		mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				mypulllist.setLastUpdatedLabel(label);
				// Pull-down starts over: it clears the records, resets both page counters to 1 and
				// attaches a fresh adapter before the page-1 load.
				list.clear();
				pageIndex=1;
				request.pageIndex=1;
				RechargRecodeAdapter = new Mine_RechargRecodeAdapter(
						 list, Mine_DepositRecordActivity.this);
				lvRechargRecord.setAdapter(RechargRecodeAdapter);
				updateRecord(request);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				     // Both counters advance together, e.g. from 2 to 3, so updateRecord asks for
				     // page 3.
				     pageIndex=pageIndex+1;
				     request.pageIndex=pageIndex;
				     updateRecord(request);
				     mypulllist.onPullUpRefreshComplete();
			}
		});
		request.pageIndex=pageIndex;
		list.clear();
		RechargRecodeAdapter = new Mine_RechargRecodeAdapter(list, this);
		lvRechargRecord.setAdapter(RechargRecodeAdapter);
		updateRecord(request);
    }
    /**
     * 充值记录
     */
    private void updateRecord(final ChargerecordRequest Request){
		new AsyncTask<Void,Void,RechargeRecordResponse>(){
			@Override
			protected void onPreExecute() {
		    progressDialog = new Dialog(Mine_DepositRecordActivity.this, R.style.lorsalio_loading_dialog);
			progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
				
			}
			@Override
			protected RechargeRecordResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getChargeOrders(Request);
			}
			
			@Override
			protected void onPostExecute(RechargeRecordResponse TempMap) {
				if(null!=TempMap){
					String responsecode = TempMap.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) { 
						 if(TempMap.chargeRecords != null){
						     list.addAll(TempMap.chargeRecords);
						     RechargRecodeAdapter.notifyDataSetChanged();
						 }
						 // Visibility follows the whole accumulated list, so an empty later page
						 // leaves the earlier records showing.
						 if(list.size()>0){
						     ll_noinfo.setVisibility(View.GONE);
						 }else{
						     ll_noinfo.setVisibility(View.VISIBLE);
						 }
					}else{
						// Any code other than Normal is passed with its description to
						// checkLoginTimeOut, and the list is left unchanged.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode,TempMap.getResponsedesc(),Mine_DepositRecordActivity.this);
					}	
				}else{
					ll_noinfo.setVisibility(View.VISIBLE);
				}
				boolean loaded = TempMap != null && ResponseCodeType.Normal.getCode().equals(TempMap.responsecode);
				// Only a failed load of a page past the first that is still the current page rolls
				// back. With pageIndex 3 and page 3 failing, pageIndex becomes 2, and the next
				// pull-up requests 3 again.
				if (!loaded && pageIndex == Request.pageIndex && pageIndex > 1) {
					pageIndex -= 1;
				}
				// Runs after every load, including the first load and pull-up loads, so the
				// pull-down indicator is cleared whichever path started the request.
				mypulllist.onPullDownRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[])null);
	
		
	}
}
