/*
 * Shows the signed-in user's favourite stations in a RecyclerView and refetches them every time
 * the screen resumes. onResume empties the shared list and calls updataCollection. That method
 * runs the GetFavorites request on the thread pool, then on the main thread refills the list, sets
 * each station's price and its distance from the stored longitude and latitude, and switches
 * between the list and the empty-state view. Tapping a row opens NewStationDetailActivity2 with
 * the station's code, company and the station object. The loading dialog is kept in a field so a
 * later fetch or onDestroy can dismiss it.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.UserFavourite;
import com.sysavio.icharge.service.response.terrace.FavouriteResponse;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.adapterNew.HomePoleAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mine_CollectionActivity extends NewBaseActivity implements AdapterView.OnItemClickListener{
    
    /**
     * Hidden whenever the empty-state view is shown for a failed or null result.
     */
    private RecyclerView CollectionList;
    
    /**
     * Passed to the adapter once and never reassigned, only cleared and refilled in place, so each
     * change is followed by notifyDataSetChanged.
     */
    private List<StationInfo> list =  new ArrayList<StationInfo>();
    
    private HomePoleAdapter adapter;

    /**
     * A field rather than a local so the next updataCollection run and onDestroy can dismiss a
     * dialog that is still showing.
     */
    protected  Dialog progressDialog = null;       //加载
    /** 无搜索信息 */
    private LinearLayout ll_noinfo;

    /**
     * Filled from shared preferences during each fetch and defaulting to an empty string when no
     * position was stored.
     */
    private String lon = "";
    private String lat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collection);
        TextView titleText = (TextView) findViewById(R.id.textView_title);
        titleText.setText("我的收藏");
        CollectionList = (RecyclerView) findViewById(R.id.recy_collection);
        ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
        adapter = new HomePoleAdapter(this,list,false,false);
        CollectionList.setLayoutManager(new LinearLayoutManager(this));
        CollectionList.setAdapter(adapter);
        // The position is used to index list, so rows must stay in the same order as list; the
        // whole station is passed as a Serializable extra alongside its code and company.
        adapter.setOnItemClickListener(new OnItemClickListener<StationInfo>() {
            @Override
            public void onItemClick(ViewHolder holder, StationInfo data, int position) {
                Intent intent = new Intent(Mine_CollectionActivity.this, NewStationDetailActivity2.class);
                intent.putExtra("stationCode", list.get(position).stationCode);
                intent.putExtra("company", list.get(position).company);
                intent.putExtra("station",(Serializable)list.get(position));
                startActivity(intent);
            }
        });
        ImageView imgBack = (ImageView) findViewById(R.id.imageView_left);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the same detail intent as the RecyclerView listener, for the AdapterView callback
     * path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this,NewStationDetailActivity2.class);
        intent.putExtra("stationCode", list.get(position).stationCode);
        intent.putExtra("company", list.get(position).company);
        intent.putExtra("station",(Serializable)list.get(position));
        startActivity(intent);
    }
    
    /**
     * req is final so the background thread can read it; the task is started on
     * THREAD_POOL_EXECUTOR, so it can run at the same time as other AsyncTasks.
     */
    private void updataCollection(final UserFavourite req){
        new AsyncTask<Void, Void, FavouriteResponse>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Dismisses the previous run's dialog before the field is replaced, so the old one
                // is not left on screen with no reference to it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new Dialog(Mine_CollectionActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected FavouriteResponse doInBackground(Void... params) {
                // Runs off the main thread; a null return is handled in onPostExecute as a server
                // failure.
                return DelegateFactory.getSvrInstance().GetFavorites(req);
            }

            @Override
            protected void onPostExecute(FavouriteResponse response) {
                if (null != response) {
                    String responsecode = response.responsecode;
                    // Only the normal response code refreshes the list; any other code is passed
                    // to checkLoginTimeOut, and the list and views are left as they were.
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        if (response.data != null) {
                            // The list is cleared before adding so overlapping fetches do not
                            // leave duplicate rows.
                            list.clear();
                            list.addAll(response.data);
                            if (list != null) {
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Each station's price is overwritten with the value
                                        // PriceUtils computes from that station.
                                        list.get(i).price = PriceUtils.getPrice(list.get(i));

                                        // The stored coordinates are re-read on every pass of the
                                        // loop, with "" as the fallback when nothing is saved.
                                        lon = (String) SharedPreferencesUtil.get(
                                                "SHARED_LONGITUDE", "");
                                        lat = (String) SharedPreferencesUtil.get(
                                                "SHARED_LATITUDE", "");
                                        // Distance from the stored user position to this station's
                                        // longitude and latitude, kept on the station for the
                                        // adapter to show.
                                        list.get(i).distance = SysHandler.getInstance()
                                                .getDistance(lon, lat, list.get(i).longitude,
                                                        list.get(i).latitude);
                                    }
                                    adapter.notifyDataSetChanged();
                                    ll_noinfo.setVisibility(View.GONE);
                                    CollectionList.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty result still notifies the adapter so no stale rows
                                    // remain, then shows the empty-state view.
                                    adapter.notifyDataSetChanged();
                                    ll_noinfo.setVisibility(View.VISIBLE);
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                                CollectionList.setVisibility(View.GONE);
                                ll_noinfo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A response with no data field shows the empty-state view without
                            // touching list or the adapter.
                            CollectionList.setVisibility(View.GONE);
                            ll_noinfo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Receives the code and its description so it can react to an expired
                        // login.
                        DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, response.getResponsedesc(),
                                Mine_CollectionActivity.this);
                    }
                }else {
                    // A null response counts as a server error: the list is hidden, the
                    // empty-state view shown, and a toast raised.
                    ll_noinfo.setVisibility(View.VISIBLE);
                    CollectionList.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtil.show(Mine_CollectionActivity.this,"服务器响应异常");
                }
                // Runs after every branch, so the dialog from onPreExecute never stays up once the
                // request ends.
                if (Mine_CollectionActivity.this.progressDialog != null) {
                    Mine_CollectionActivity.this.progressDialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing here empties the list on each return to this screen, and the adapter is told
        // so it matches the list.
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // Sent with no fields set here.
        UserFavourite req = new UserFavourite();
        updataCollection(req);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing from an unfinished fetch so it does not outlive the
        // activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    

}
