/*
 * Lists charging stations near a given station, nearest first, and opens a station's detail screen
 * when a row is tapped. onCreate calls initView, which attaches an adapter to the data list and
 * then calls loadStationData. That method reads the centre station from the launching intent and
 * queries nearby stations on a background thread. When the reply arrives on the UI thread, the
 * shared list is refilled. Each entry then gets a distance from the centre and a price, the list
 * is sorted by distance, and the adapter is told to redraw.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.view.adapter.adapterNew.HomePoleAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PeripheralStationActivity extends NewBaseActivity {
    /**
     * Centre station read from the intent under "station"; its coordinates are both the search
     * centre and the origin for each entry's distance.
     */
    private StationInfo info;
    /**
     * The adapter is given this same list instance, so the list is refilled in place rather than
     * replaced; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<StationInfo> data = new ArrayList<>();
    private HomePoleAdapter adapter;
    //周边站查询距离 km
    private int distance = 10;
    private RecyclerView recy_station;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peripheral_station);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("周边场站");
        recy_station = (RecyclerView) findViewById(R.id.recy_station);
        recy_station.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomePoleAdapter(this, data, false, false);
        recy_station.setAdapter(adapter);
        // Tapping a row passes the tapped StationInfo as the "station" extra, the same key this
        // screen reads its own centre from.
        adapter.setOnItemClickListener(new OnItemClickListener<StationInfo>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, StationInfo o, int position) {
                Intent intent = new Intent(PeripheralStationActivity.this, NewStationDetailActivity2.class);
                intent.putExtra("station",o);
                startActivity(intent);
            }
        });
        // Loading starts only after the adapter is attached, because the reply fills the list the
        // adapter already holds.
        loadStationData();
    }

    private void loadStationData() {
        // Precondition: the launching intent must carry a serializable StationInfo under
        // "station"; without it info is null and the coordinate reads below throw.
        info = (StationInfo) getIntent().getSerializableExtra("station");
        final CenterPositionRequest req = new CenterPositionRequest();
        req.centerLongitude = info.longitude;
        req.centerLatitude = info.latitude;
        // String concatenation turns the kilometre value into metres by appending zeros, so a
        // distance of 10 gives "10000".
        req.radius = distance + "000";
        new AsyncTask<Void, Void, StationResponse>() {
            // Created when the task object is built on the UI thread, before onPreExecute shows
            // it.
            Dialog progressDialog = new Dialog(PeripheralStationActivity.this, R.style.lorsalio_loading_dialog);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected StationResponse doInBackground(Void... params) {
                // Runs on a pool thread; a null result is treated as a silent failure in
                // onPostExecute.
                return DelegateFactory.getSvrInstance().getNearbyStations(req);
            }

            @Override
            protected void onPostExecute(StationResponse response) {
                // The dialog is dismissed before any early return, so it does not stay up after a
                // failed or empty reply.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                // A response code other than the normal one, a null response or null data all
                // leave the previous list and display untouched.
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    if (response.data == null) {
                        return;
                    }
                    data.clear();
                    data.addAll(response.data);

                    for (int i = 0; i < data.size(); i++) {
                        // Overwrites whatever distance and price the server sent; the sort below
                        // depends on the distance text written here.
                        data.get(i).distance = SysHandler.getInstance().getDistance(info.longitude, info.latitude, data.get(i).longitude, data.get(i).latitude);
                        //计算价格
                        data.get(i).price= PriceUtils.getPrice(data.get(i));
                    }
                    // Parses each distance text back into kilometres. A value containing 米 is
                    // metres and is divided by 1000; otherwise the 公里 suffix is stripped. For
                    // example, "850米" becomes 0.85 and "1.2公里" becomes 1.2, so the 850 m station
                    // sorts first. Text in any other form makes Double.valueOf throw
                    // NumberFormatException.
                    Collections.sort(data, new Comparator<StationInfo>() {
                        @Override
                        public int compare(StationInfo stationListResponse, StationInfo t1) {
                            Double first = 0.0;
                            if (stationListResponse.distance.contains("米")) {
                                String distance = stationListResponse.distance.replace("米", "");
                                Double distance1 = Double.valueOf(distance) / 1000;
                                first = distance1;
                            } else {
                                String distance = stationListResponse.distance.replace("公里", "");
                                first = Double.valueOf(distance);
                            }

                            Double second = 0.0;
                            if (t1.distance.contains("米")) {
                                String distance = t1.distance.replace("米", "");
                                Double distance1 = Double.valueOf(distance) / 1000;
                                second = distance1;
                            } else {
                                String distance = t1.distance.replace("公里", "");
                                second = Double.valueOf(distance);
                            }
                            return first.compareTo(second);
                        }
                    });
                    // Redraws from the same list the adapter was built with, now sorted.
                    adapter.notifyDataSetChanged();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
