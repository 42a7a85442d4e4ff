/*
 * Shows a paged list of stations for the gift card passed in the fragment arguments under "card".
 * onCreateView inflates the layout, and initView sets up a HomePoleAdapter with loading, failed
 * and end views, auto load-more, and item clicks that open the station detail screen. initData
 * builds a request from the card type id, the stored coordinates and the shared pageNumber. It
 * runs that request on a thread pool behind a loading dialog, then fills or appends to the
 * adapter. pageNumber is raised before each load-more and lowered again when a later page fails.
 */
package com.sysavio.icharge.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.SearchActivityStationsRequest;
import com.sysavio.icharge.service.response.SearchStationResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.adapter.adapterNew.HomePoleAdapter;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.util.ArrayList;

public class AvailableStationFragment extends Fragment {
    private HomePoleAdapter adapter;
    private RecyclerView recy_station;
    /**
     * One-based page to request; page 1 replaces the list, higher pages append, and a failed later
     * page lowers it again so a retry asks for the same page.
     */
    private int pageNumber = 1;
    private QueryUserInfoListResponse.UserCards userCards;//用户权益卡片信息

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available_station, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recy_station = (RecyclerView) view.findViewById(R.id.recy_station);
        adapter = new HomePoleAdapter(getActivity(), null, true, false);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_infor_layout);
        adapter.openAutoLoadMore();
        adapter.setOnItemClickListener((holder, station, position) -> {
            Intent intent = new Intent(getActivity(), NewStationDetailActivity2.class);
            // The station model goes in as an intent extra, so its type must be one that putExtra
            // accepts, such as Serializable or Parcelable.
            intent.putExtra("station", station);
            startActivity(intent);
        });
        // Raises the page before requesting, so initData fetches the next one; the reload flag is
        // ignored. For example, once page 1 has loaded, this requests page 2.
        adapter.setOnLoadMoreListener(reload -> {
            pageNumber += 1;
            initData();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recy_station.setLayoutManager(layoutManager);
        recy_station.setAdapter(adapter);

        //处理数据
        initData();
    }

    /**
     * The lint suppression covers the anonymous AsyncTask, which as an inner class holds a
     * reference to the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private void initData() {
        userCards = (QueryUserInfoListResponse.UserCards) getArguments().getSerializable("card");
        // With no gift card user there is no type id to query, so no request or dialog starts and
        // the adapter keeps its current data.
        if (null == userCards.giftCardUser) {
            return;
        }
        //初始化请求
        SearchActivityStationsRequest activityStationsRequest = new SearchActivityStationsRequest();
        // The type id arrives as a string; a non-numeric value throws NumberFormatException here.
        activityStationsRequest.giftCardId = Integer.parseInt(userCards.giftCardUser.giftCardTypeId);
        // Coordinates are stored as strings in shared preferences; the "0.0" default makes parsing
        // yield 0.0 when nothing is stored.
        activityStationsRequest.centerLongitude = Double.parseDouble((String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "0.0"));
        activityStationsRequest.centerLatitude = Double.parseDouble((String) SharedPreferencesUtil.get("SHARED_LATITUDE", "0.0"));
        activityStationsRequest.pageNumber = pageNumber;

        // Running on THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead
        // of waiting on the serial default executor.
        new AsyncTask<Void, Void, SearchStationResponse>() {

            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(),
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // Cancelling only hides the dialog; the request keeps running and onPostExecute
                // still updates the adapter.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected SearchStationResponse doInBackground(Void... params) {
                // Runs off the main thread; a null result is treated as a failure in
                // onPostExecute.
                SearchStationResponse searchStationResponse = DelegateFactory.getSvrInstance()
                        .getStationByGift(activityStationsRequest);
                return searchStationResponse;
            }

            @Override
            protected void onPostExecute(SearchStationResponse searchStationResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (null != searchStationResponse) {
                    if (searchStationResponse.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        // Each station's distance is measured from the request's centre to the
                        // station's own coordinates, with the centre values turned into strings
                        // for getDistance.
                        for (int i = 0; i < searchStationResponse.data.infoList.size(); i++) {
                            searchStationResponse.data.infoList.get(i).distance =
                                    SysHandler.getInstance().getDistance("" + activityStationsRequest.centerLongitude,
                                            "" + activityStationsRequest.centerLatitude,
                                            searchStationResponse.data.infoList.get(i).longitude,
                                            searchStationResponse.data.infoList.get(i).latitude);
                        }
                        // For example, with pages = 3, loading page 3 makes 3 >= 3 true, so
                        // loadEnd stops further load-more calls.
                        if (pageNumber == 1) {
                            adapter.setNewData(searchStationResponse.data.infoList);
                        } else {
                            adapter.setLoadMoreData(searchStationResponse.data.infoList);
                        }

                        if (pageNumber >= searchStationResponse.data.pages) {
                            adapter.loadEnd();
                        }
                    } else if (searchStationResponse.result == 0) {
                        // A non-normal code with result 0 is treated as no stations, so the list
                        // is cleared and marked as ended.
                        adapter.setNewData(new ArrayList<>());
                        adapter.loadEnd();
                    } else if (pageNumber > 1) {
                        // Any other error on a later page rolls pageNumber back and shows the
                        // failed view; a failed page 1 leaves the list unchanged and shows no
                        // failure view.
                        pageNumber -= 1;
                        adapter.loadFailed();
                    }
                } else if (pageNumber > 1) {
                    // A null response is handled the same way as an error code.
                    pageNumber -= 1;
                    adapter.loadFailed();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
