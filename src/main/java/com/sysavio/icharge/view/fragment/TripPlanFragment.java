/*
 * Lets the user pick a start, an end and up to three waypoints by typing into address fields; each
 * keystroke sends an asynchronous AMap POI keyword search limited to the stored current city.
 * Results arrive in onPoiSearched, which refills two parallel lists and drops a popup list under
 * the field last typed in. Picking a row writes its title into that field and stores the PoiItem
 * under that title in poiMap. The type flag is cleared around every programmatic setText so the
 * shared TextWatcher does not start a new search. On the next button, field texts are looked up in
 * poiMap, the trip is posted to the server in the background, and AMap's route page opens for
 * driving.
 */
package com.sysavio.icharge.view.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.Constraints;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.TripRequest;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.TripPopAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.HomeDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 出行规划
 */
public class TripPlanFragment extends Fragment implements View.OnClickListener, PoiSearch.OnPoiSearchListener {


    private LinearLayout layout_trip;
    private ImageView iv_add;
    private ImageView iv_exchange;
    private Button btn_next;
    private EditText edit_address_start;
    private EditText edit_address_end;
    /**
     * Waypoint rows added under layout_trip, in insertion order; its size is what caps waypoints
     * at three.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Parallel to data: index i of both lists belongs to the same search result, which the popup
     * row click relies on.
     */
    private ArrayList<PoiItem> poiItems=new ArrayList<>();
    private ArrayList<String> data=new ArrayList<>();
    private TripPopAdapter adapter;
    private RecyclerView recy_pop;
    private PopupWindow popupWindow;
    private PoiSearch search;
    /**
     * Set by the TextWatcher to the field that started the last search; the popup anchors to it
     * and a picked row is written into it.
     */
    private EditText currentEdit;//当前填写的目的地
    private Display display;
    private String city;
    /**
     * While false, afterTextChanged ignores changes, so text set by code does not fire a search.
     */
    private boolean type=true;//输入框输入逻辑
    /**
     * Maps a picked title to its PoiItem. A field is resolved by looking up its current text, so
     * text typed by hand without picking a row has no entry, and a repeated title keeps the last
     * picked item.
     */
    private HashMap<String,PoiItem> poiMap=new HashMap<>();
    /**
     * EditTexts of the waypoint rows, read in this order when building the route.
     */
    private ArrayList<EditText> editTexts=new ArrayList<>();

    public static TripPlanFragment newInstance(String param1, String param2) {
        TripPlanFragment fragment = new TripPlanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_plan, container, false);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // The search city comes from the stored currentCity preference, falling back to the given
        // default when none is stored.
        city= (String) SharedPreferencesUtil.get("currentCity","北京");
        initView(view);
        return view;
    }

    private void initView(View view) {
        layout_trip = (LinearLayout) view.findViewById(R.id.layout_trip);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_exchange = (ImageView) view.findViewById(R.id.iv_exchange);
        edit_address_start = (EditText) view.findViewById(R.id.edit_address_start);
        edit_address_end = (EditText) view.findViewById(R.id.edit_address_end);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        try {
            // The query is left null here; each keyword search sets its own query in
            // afterTextChanged.
            search=new PoiSearch(getActivity(),null);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        search.setOnPoiSearchListener(this);
        // Each field gets its own watcher instance so the watcher knows which field to record as
        // currentEdit.
        edit_address_start.addTextChangedListener(new MyText(edit_address_start));
        edit_address_end.addTextChangedListener(new MyText(edit_address_end));
        iv_add.setOnClickListener(this);
        iv_exchange.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The popup, its list and the adapter are rebuilt on every resume, so after each resume
        // popupWindow and adapter refer to the new instances.
        initPop();
    }

    private void initPop() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_trip, null);
        recy_pop = (RecyclerView) view.findViewById(R.id.recy_trip);
        adapter = new TripPopAdapter(getActivity(),data, false);
        adapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String t, int position) {
                // type is cleared around setText so this programmatic text does not trigger
                // another search.
                type=false;
                currentEdit.setText(t);
                popupWindow.dismiss();
                // position indexes poiItems because data and poiItems are filled in the same
                // order; for example, picking row 2 stores poiItems.get(2) under that row's title.
                poiMap.put(t,poiItems.get(position));
                type=true;
            }
        });
        recy_pop.setLayoutManager(new LinearLayoutManager(getActivity()));
        recy_pop.setAdapter(adapter);
        Point outSize = new Point();
        display.getSize(outSize);
        LogUtils.d("edit_address_start::" + edit_address_start.getMeasuredWidth());
        // The popup is half the screen width, e.g. 540 px on a 1080 px wide display; its height
        // follows the list.
        popupWindow=new PopupWindow(view, (int) (outSize.x*0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a transparent background drawable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Existing rows are counted, so a fourth add is refused with a toast.
                if(views.size()>=3){
                    ToastUtil.show("最多只能添加3个途经点");
                }else{
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_trip,null, false);
                    // Each row is 40 dp tall, converted to pixels for this device.
                    view.setLayoutParams(new Constraints.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(getActivity(),40)));
                    ImageView iv_del = (ImageView) view.findViewById(R.id.iv_icon);
                    iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing a row undoes all three registrations (layout, views and
                            // editTexts), so the route no longer reads its text.
                            layout_trip.removeView(view);
                            views.remove(view);
                            editTexts.remove(view.findViewById(R.id.edit_address));
                            if(popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }
                        }
                    });
                    EditText edit = (EditText) view.findViewById(R.id.edit_address);
                    edit.addTextChangedListener(new MyText(edit));
                    editTexts.add(edit);
                    layout_trip.addView(view);
                    views.add(view);
                }

                break;
            case R.id.iv_exchange:
                // Swaps the two texts with watching disabled; poiMap lookups still work afterwards
                // because they go by text.
                type=false;
                String text_start = edit_address_start.getText().toString();
                String text_end = edit_address_end.getText().toString();
                edit_address_start.setText(text_end);
                edit_address_end.setText(text_start);
                type=true;
                break;
            case R.id.btn_next:
                String address_start = edit_address_start.getText().toString();
                String address_end = edit_address_end.getText().toString();
                PoiItem startItem = poiMap.get(address_start);
                PoiItem endItem = poiMap.get(address_end);
                // Start and end must both resolve through poiMap; waypoints are optional.
                if(startItem!=null&&endItem!=null) {
                    ArrayList<Poi> waysPoIs=new ArrayList<>();
                    LatLng startLatLng = new LatLng(startItem.getLatLonPoint().getLatitude(), startItem.getLatLonPoint().getLongitude());
                    Poi startPoi = new Poi(startItem.getTitle(), startLatLng, startItem.getPoiId());
                    LatLng endLatLng = new LatLng(endItem.getLatLonPoint().getLatitude(), endItem.getLatLonPoint().getLongitude());
                    Poi endPoi = new Poi(endItem.getTitle(), endLatLng, endItem.getPoiId());
                    for (EditText item : editTexts) {
                        PoiItem waysItem = poiMap.get(item.getText().toString());
                        // Waypoint fields whose text has no poiMap entry are skipped instead of
                        // blocking the trip.
                        if(waysItem!=null){
                            LatLng waysLatLng = new LatLng(waysItem.getLatLonPoint().getLatitude(), waysItem.getLatLonPoint().getLongitude());
                            Poi waysPoi = new Poi(waysItem.getTitle(), waysLatLng, waysItem.getPoiId());
                            waysPoIs.add(waysPoi);
                        }
                    }
                    insertRecord(startPoi,waysPoIs,endPoi);
                }else{
                    // Shown when either the start or the end is not a picked search result.
                    new HomeDialog(getActivity())
                            .builder()
                            .setIcon(R.drawable.pup_pic_adre)
                            .setTitle("信息不完整")
                            .setMsg("您的信息不完整，请添加完整信息后重新测算")
                            .setPositiveButton("去完善", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
                break;
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A failed search or a null result leaves the previous list and popup state unchanged.
        if(i!=AMapException.CODE_AMAP_SUCCESS||poiResult==null){
            return;
        }
        poiItems.clear();
        data.clear();
        for (PoiItem item:poiResult.getPois()){
            LogUtils.d("onPoiSearched"+item.getTitle());
            data.add(item.getTitle());
            poiItems.add(item);
        }
        // The popup opens only when the search returned at least one POI.
        if(data.size()!=0){
            adapter.notifyDataSetChanged();
            LogUtils.d("currentEdit:"+currentEdit);
            popupWindow.showAsDropDown(currentEdit);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private class MyText implements TextWatcher {
        EditText editText;
        public MyText(EditText editText){
            this.editText=editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(type) {
                // Records this field so that the results and a picked row go back to it.
                currentEdit=editText;
                String keyWord = s.toString();
                // Clearing a field closes the popup instead of searching.
                if (TextUtils.isEmpty(keyWord)) {
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                } else {
                    // Keyword query with an empty category string, limited to the stored city; the
                    // result arrives later in onPoiSearched.
                    PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
                    search.setQuery(query);
                    search.searchPOIAsyn();
                }
            }
        }
    }

    /**
     * Builds the server record and starts navigation from Pois already resolved by the caller.
     */
    private void insertRecord(Poi start,ArrayList<Poi> waysPois,Poi end){
        final TripRequest request=new TripRequest();
        request.journeyDeparture=edit_address_start.getText().toString();
        request.journeyDestination=edit_address_end.getText().toString();
        // The phone number is read from App.getContext().getUser_2().
        request.journeyPhoneNumber= App.getContext().getUser_2().mobilephone;
        request.routeLocations.add(getPoi(start,0));
        // Route points are numbered 0 for the start, 1..n for the waypoints and n+1 for the end;
        // with two waypoints the ids are 0, 1, 2, 3.
        int pointNum=0;
        for (Poi poi:waysPois){
            request.routeLocations.add(getPoi(poi,++pointNum));
        }
        request.routeLocations.add(getPoi(end,waysPois.size()+1));
        // The record is sent on the thread pool and its response is not read; navigation below
        // does not wait for it.
        new AsyncTask<Void, Void, NewResponse>(){
            @Override
            protected NewResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().insertRecord(request);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        // Navigation gets the same start, waypoint and end Pois, with car routing.
        AmapNaviParams params=new AmapNaviParams(start,waysPois,end,AmapNaviType.DRIVER);

        params.setUseInnerVoice(true);// 设置true，开启内置语音播报
        AmapNaviPage.getInstance().showRouteActivity(getActivity(), params, null);
    }

    /**
     * Copies a Poi's latitude, longitude and name into a route entry with the given point id.
     */
    private TripRequest.RouteLocationsBean getPoi(Poi poi,int pointNum){
        TripRequest.RouteLocationsBean bean=new TripRequest.RouteLocationsBean();
        bean.latitude=poi.getCoordinate().latitude;
        bean.longitude=poi.getCoordinate().longitude;
        bean.routeName=poi.getName();
        bean.pointId=pointNum;
        return bean;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("onHiddenChanged---------"+hidden);
    }

}
