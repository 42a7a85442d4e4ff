/*
 * Lists the signed-in user's saved trips, launches driving navigation for a tapped trip, and
 * deletes a trip after a long-press confirmation. The list is fetched only in onHiddenChanged when
 * the fragment becomes shown, never in onCreateView, so it stays empty until the host hides and
 * then shows the fragment. Deleting and fetching run as AsyncTasks on the thread-pool executor,
 * and a delete that returns a response chains into a fresh fetch. The adapter and the fragment
 * share the data list, which each fetch clears and refills in place.
 */
package com.sysavio.icharge.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.TripRequest;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.TripResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.TripMineAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemLongClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;

public class TripMineFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private TextView tv_trip;
    private RecyclerView recy_trip;
    private ImageView iv_icon;

    private TripMineAdapter tripMineAdapter;
    /**
     * Shared by reference with tripMineAdapter, so the positions the adapter reports index into
     * this list.
     */
    private ArrayList<TripRequest> data = new ArrayList<>();

    public TripMineFragment() {
        // Required empty public constructor
    }

    public static TripMineFragment newInstance(String param1, String param2) {
        TripMineFragment fragment = new TripMineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trip_mine, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recy_trip = (RecyclerView) view.findViewById(R.id.recy_trip);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_trip = (TextView) view.findViewById(R.id.tv_trip);
        // The icon and its text are hidden when the view is built.
        iv_icon.setVisibility(View.GONE);
        tv_trip.setVisibility(View.GONE);

        recy_trip.setLayoutManager(new LinearLayoutManager(getActivity()));
        tripMineAdapter = new TripMineAdapter(getActivity(), data,false);
        recy_trip.setAdapter(tripMineAdapter);

        tripMineAdapter.setOnItemClickListener(new OnItemClickListener<TripRequest>() {
            @Override
            public void onItemClick(ViewHolder holder, TripRequest bean, int position) {
                // The first route location is the start and the last is the destination. A trip
                // needs at least one location, and with exactly one, start and destination are the
                // same point.
                Poi start = bean.routeLocations.get(0).getPoi();
                Poi des = bean.routeLocations.get(bean.routeLocations.size() - 1).getPoi();
                ArrayList<Poi> ways = new ArrayList<>();
                // Every location strictly between the first and the last becomes a waypoint. With
                // 4 locations, indices 1 and 2 are added; with 2 or fewer, ways stays empty.
                if (bean.routeLocations.size() > 2) {
                    for (int i = 1; i < bean.routeLocations.size() - 1; i++) {
                        ways.add(bean.routeLocations.get(i).getPoi());
                    }
                }

                AmapNaviParams naviParams;
                if (ways.size() > 0) {
                    naviParams = new AmapNaviParams(start, ways, des, AmapNaviType.DRIVER);
                } else {
                    // An empty waypoint list is passed as null instead.
                    naviParams = new AmapNaviParams(start, null, des, AmapNaviType.DRIVER);
                }
                naviParams.setUseInnerVoice(true);
                // Opens the AMap route page with built-in voice guidance. The null third argument
                // registers no navigation callback.
                AmapNaviPage.getInstance().showRouteActivity(getActivity(), naviParams, null);
            }
        });

        tripMineAdapter.setOnItemLongClickListener(new OnItemLongClickListener<TripRequest>() {
            @Override
            public void onItemLongClick(ViewHolder holder, TripRequest bean, final int position) {
                AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
                alertDialog.setTitle("删除行程").setMsg("您是否确认删除该行程").setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                }).setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The journey id is looked up in data at this position only when the user
                        // confirms.
                        deleteTrip(position);
                    }
                }).show();
            }
        });
    }

    private void deleteTrip(int position) {
        final TripRequest req = new TripRequest();
        // Only the journey id is sent, and it is read on the main thread before the task starts.
        req.journeyId = data.get(position).journeyId;
        new AsyncTask<Void, Void, NewResponse>(){

            @Override
            protected NewResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().deleteTrip(req);
            }

            @Override
            protected void onPostExecute(NewResponse response) {
                // A null response ends here, with no toast and no refresh.
                if (response == null){
                    return;
                }
                // The server's data field is shown as text, then the list is fetched again so it
                // reflects the deletion.
                ToastUtil.show(String.valueOf(response.data));
                getTrip();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    private void getTrip() {
        final TripRequest req = new TripRequest();
        // Trips are queried by the signed-in user's mobile phone number.
        req.journeyPhoneNumber = App.getContext().getUser_2().mobilephone;
        new AsyncTask<Void, Void, TripResponse>(){

            @Override
            protected TripResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getTrip(req);
            }

            @Override
            protected void onPostExecute(TripResponse response) {
                if (response == null){
                    return;
                }
                // Clears and refills in place so the adapter's list reference stays valid. A null
                // response returns earlier and keeps the old rows.
                data.clear();
                data.addAll(response.data);
                tripMineAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("TripMineFragment,onHiddenChanged---------"
        +hidden);
        // Only a change to shown triggers a fetch. Hiding the fragment does nothing beyond the log
        // line.
        if(!hidden){
            getTrip();
        }
    }
}
