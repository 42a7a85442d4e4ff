/*
 * Loads charging stations from the server, copies them into the local database, and filters
 * station maps through two popups. The static loaders run network calls off the main thread and
 * report back through an AsynUpdateUI handler, using Success, SuccessSearch, BizFail or
 * NetworkFail. On the server refresh path, stations are sorted into inserts and updates by station
 * code, and the handler then receives the list that ConditionUtils produces. showSiftPop filters a
 * copy of the caller's map in memory, while showFilterPop turns linked checkboxes into condition
 * text for ConditionUtils. Both popups keep their last choices in static maps, so those choices
 * carry over to later popups and other instances, and both deliver their result through a
 * FilterInterface callback.
 */
package com.sysavio.icharge.logic.charger;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.StationRoundRequest;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.utils.ConditionUtils;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.widget.SiftPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The popup methods need an instance because they keep checkbox references and the condition text
 * in instance fields. The loaders are static and share no state with them.
 */
public class ChargerLogic {

    private CheckBox cb_companyAll;
    private CheckBox cb_companySysavio;
    private CheckBox cb_companyBMW;
    private CheckBox cb_companyTeld;
    private CheckBox cb_companyDZ;
    private CheckBox rdbOpenStatusPrivate;
    private CheckBox rdbOpenStatusPublic;
    private CheckBox cb_companyStar;
    private CheckBox rdbChargeAll;
    private CheckBox rdbOpenStatusAll;
    private CheckBox rdbChargeAlternating;
    private CheckBox rdbChargeDirect;
    private CheckBox rdbStatusAll;
    private CheckBox rdbStatusBusy;
    private CheckBox rdbStatusFree;
    /**
     * Checked state for each filter checkbox. It is static, so it outlives this object. It is
     * seeded on the first showFilterPop call, replayed onto the boxes on every call, and written
     * back on submit.
     */
    private static Map<View,Boolean> cb_status;


    private Button btnSubmit;
    /**
     * Holds the last condition text built by the submit button.
     */
    private String condition ="";
    /**
     * Last choices of the sift popup, stored under the keys mode, provision and park. It is static
     * so a later popup can reopen on them, and it stays null until the first showSiftPop call.
     */
    private static HashMap<String, String> siftStatus;

    public ChargerLogic()  {

    }

    /**
     * 根据所给范围参数获取的station集合
     */
    public static void getAllStation(final AsynUpdateUI<List<StationInfo>> mHandler, final double latitude, final double longitude, final double radius) {

        // This runs on a plain thread, so every handler callback here is invoked off the main
        // thread. The local station list is read before the request is sent. It is only used when
        // the server answers with a non-normal code: the caller then gets BizFail, followed by
        // Success with that cached list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<StationInfo> stationInfos = DatabaseHelper.queryAllStation();
                StationRoundRequest request = new StationRoundRequest();
                request.centerLatitude = latitude;
                request.centerLongitude = longitude;
                request.radius = radius;

                // The request carries the center point and radius as given. A null response is
                // reported as NetworkFail, and no cached data is sent.
                StationResponse stationResponse = DelegateFactory.getSvrInstance().getStationsRound(request);

                if (stationResponse != null) {

                    if (ResponseCodeType.Normal.getCode().equals(stationResponse.responsecode)) {

                        List<StationInfo> stationInfoList = stationResponse.data;

                       //存储station信息至本地数据 遍历查重
                        SaveOrUpdateToLocalDB(stationInfoList);

                        // Success is called right away with the server list. The database write
                        // runs on its own AsyncTask and may still be in progress at this point.
                        mHandler.Success(stationInfoList);

                    } else {
                        String errorText = ResponseCodeType
                                .getDescByCode(stationResponse.responsecode,
                                        stationResponse.getResponsedesc());
                        mHandler.BizFail(errorText);
                        mHandler.Success(stationInfos);
                    }

                } else {
                    mHandler.NetworkFail("网络异常,返回空值!");
                }

            }
        }).start();

    }

    /**
     *  获取服务器最新数据
     */
    public static void getAllStation(final AsynUpdateUI<List<StationInfo>> mHandler) {

        // This variant takes no location and writes nothing to the database. A normal response
        // goes to SuccessSearch with the server's data list, other codes go to BizFail, and a null
        // response goes to NetworkFail, all on this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                StationResponse stationResponse = DelegateFactory.getSvrInstance().getCityStations();

                if (stationResponse != null) {

                    if (ResponseCodeType.Normal.getCode().equals(stationResponse.responsecode)) {

                        List<StationInfo> stationInfoList = stationResponse.data;

                        mHandler.SuccessSearch(stationInfoList);

                    } else {
                        String errorText = ResponseCodeType
                                .getDescByCode(stationResponse.responsecode,
                                        stationResponse.getResponsedesc());
                        mHandler.BizFail(errorText);
                    }

                } else {
                    mHandler.NetworkFail("网络异常,返回空值!");
                }

            }
        }).start();

    }

    /**
     * Splits the stations into new and already-stored ones by station code and hands both lists to
     * DatabaseHelper in the background. It returns before that work is done and reports nothing
     * when it finishes.
     */
    private static void SaveOrUpdateToLocalDB(List<StationInfo> stations){
        final List<String> allStationCodeList = new ArrayList<>();
        final List<StationInfo> needSave = new ArrayList<>();
        final List<StationInfo> needUpdate = new ArrayList<>();

        // executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
        // rather than waiting in the default serial queue.
        new AsyncTask<Void, Void, Void> (){
            @Override
            protected Void doInBackground(Void... params) {

                if (stations!=null){
                    // Known codes are loaded once per call. contains on an ArrayList is a linear
                    // scan, so the split costs about (stations × stored codes) comparisons.
                    allStationCodeList.addAll(DatabaseHelper.queryAllStationCode());
                    for (StationInfo s : stations){
                        // Null entries are dropped, and a null list skips the database call
                        // entirely. Example: for stations A, B and null, with A already stored, A
                        // goes to needUpdate and B goes to needSave.
                        if (s==null){
                            continue;
                        }

                        // allStationCodeList is not extended during the loop, so a new code that
                        // appears twice in one list lands in needSave twice.
                        if (allStationCodeList.contains(s.stationCode)){
                            needUpdate.add(s);
                        }else{
                            needSave.add(s);
                        }
                    }

                    DatabaseHelper.checkStationToDB(needSave,needUpdate);

                }

                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    /**
     * Does the same split and write as the one-argument version, but it reports back. Once the
     * background write finishes, onPostExecute hands the handler the list ConditionUtils currently
     * produces, so the caller sees the local data under any saved filter rather than the raw
     * server list.
     */
    private static void SaveOrUpdateToLocalDB(List<StationInfo> stations, final AsynUpdateUI<List<StationInfo>> mHandler){
        final List<String> allStationCodeList = new ArrayList<>();
        final List<StationInfo> needSave = new ArrayList<>();
        final List<StationInfo> needUpdate = new ArrayList<>();

        new AsyncTask<Void, Void, Void> (){
            @Override
            protected Void doInBackground(Void... params) {

                if (stations!=null){
                    allStationCodeList.addAll(DatabaseHelper.queryAllStationCode());
                    for (StationInfo s : stations){
                        if (s==null){
                            continue;
                        }

                        if (allStationCodeList.contains(s.stationCode)){
                            needUpdate.add(s);
                        }else{
                            needSave.add(s);
                        }
                    }

                    DatabaseHelper.checkStationToDB(needSave,needUpdate);

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // This runs on the main thread after doInBackground returns. It also runs when
                // stations was null, in which case the caller gets whatever the database already
                // held.
                List<StationInfo> filter = ConditionUtils.getInstance().getStations();

                mHandler.Success(filter);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }


    /**
     *  获取服务器最新数据，存储并替换更新至本地数据库
     */
    public static void getAllStationFromServer(final AsynUpdateUI<List<StationInfo>> mHandler) {

        // The network call runs in doInBackground and the response is handled in onPostExecute on
        // the main thread. So BizFail, and the later Success from the database step, both reach
        // the handler on the main thread.
        new AsyncTask<Void,Void,StationResponse> (){
            @Override
            protected StationResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getCityStations();
            }

            @Override
            protected void onPostExecute(StationResponse stationResponse) {
                // A null response produces no callback at all here, unlike the thread-based
                // loaders, which report NetworkFail.
                if (stationResponse != null) {

                    if (ResponseCodeType.Normal.getCode().equals(stationResponse.responsecode)) {

                        // This path reads the response's stations field, whereas the thread-based
                        // loaders read data.
                        List<StationInfo> stationInfoList = stationResponse.stations;

                        SaveOrUpdateToLocalDB(stationInfoList, mHandler);

                    } else {
                        String errorText = ResponseCodeType
                                .getDescByCode(stationResponse.responsecode,
                                        stationResponse.getResponsedesc());
                        mHandler.BizFail(errorText);
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);

    }


    public void showSiftPop(Context ctx, View view, Map<String,StationInfo> stationsMap, FilterInterface filterFunc) {
        // The filter removes entries from this copy, so the caller's stationsMap is left
        // unchanged.
        final Map<String,StationInfo> stationsAll = new HashMap<>();
        stationsAll.clear();
        stationsAll.putAll(stationsMap);

        final SiftPop mPopw = new SiftPop(ctx);
        // The first call seeds all three keys with All and leaves the popup at its own defaults.
        // Later calls hand the saved map to the popup so it opens on the last choices.
        if(siftStatus==null){
            siftStatus = new HashMap<>();
            siftStatus.put("mode", "All");
            siftStatus.put("provision", "All");
            siftStatus.put("park","All");
        }else{
            mPopw.setConMap(siftStatus);
        }

        mPopw.setBtn_pos(new SiftPop.onPopClickListener() {

            @Override
            public void onClickListener(String mode, String provision, String park) {
                // An empty choice becomes All. All matches none of the removal rules below, so
                // that dimension keeps every station.
                mode = TextUtils.isEmpty(mode) ? "All":mode;
                provision = TextUtils.isEmpty(provision) ? "All":provision;
                park = TextUtils.isEmpty(park) ? "All":park;

                // The choices are saved before filtering, so the next popup reopens on these
                // values.
                siftStatus.put("mode", mode);
                siftStatus.put("provision", provision);
                siftStatus.put("park",park);

                // Removal goes through the iterator, because that is how entries can be deleted
                // while walking a HashMap entry set. Each rule that removes a station continues
                // straight to the next entry, so the station is not tested again.
                for (Iterator<Map.Entry<String, StationInfo>> it = stationsAll.entrySet().iterator(); it.hasNext();){
                    Map.Entry<String, StationInfo> item = it.next();
                    StationInfo stationInfo = item.getValue();
                    // totalDCs and totalACs are strings parsed once per station. With mode DC, a
                    // station whose DC count parses to 0 is removed; AC works the same way. A
                    // value that is not a number throws NumberFormatException out of the click
                    // handler.
                    if (mode.equals("DC")&&(Integer.parseInt(stationInfo.totalDCs)==0)){
                        it.remove();
                        continue;
                    }
                    if (mode.equals("AC")&&(Integer.parseInt(stationInfo.totalACs)==0)){
                        it.remove();
                        continue;
                    }
                    // Provision values map to ownerDetail values: OWN keeps 1, OPERATE keeps 2,
                    // and HLHT keeps 3. Any other provision value keeps every station. Example:
                    // with provision OPERATE, a station with ownerDetail 1 is removed.
                    if (provision.equals("OWN")&&(stationInfo.ownerDetail!=1)){
                        it.remove();
                        continue;
                    }
                    if (provision.equals("OPERATE")&&(stationInfo.ownerDetail!=2)){
                        it.remove();
                        continue;
                    }
                    if (provision.equals("HLHT")&&(stationInfo.ownerDetail!=3)){
                        it.remove();
                        continue;
                    }

                    // Parking is decided by whether parkingServicetime contains the fixed marker
                    // text. With free, only stations whose text contains the marker are kept; with
                    // charge, only stations whose text lacks it are kept.
                    if (!TextUtils.isEmpty(stationInfo.parkingServicetime)) {
                        LogUtils.d("station:"+stationInfo.stationName+","+stationInfo.parkingServicetime);
                        if (park.equals("free")&&(!stationInfo.parkingServicetime.contains("限时减免"))){
                            it.remove();
                            continue;
                        }
                        if (park.equals("charge")&&(stationInfo.parkingServicetime.contains("限时减免"))){
                            it.remove();
                            continue;
                        }

                    } else {
                        // A station with no parking text is removed under free and kept under
                        // charge or All. Example: with park set to charge, a station with an empty
                        // parkingServicetime stays in.
                        if (TextUtils.isEmpty(stationInfo.parkingServicetime)&&(park.equals("free"))){
                            it.remove();
                            continue;
                        }
                    }

                }

                // The callback receives the filtered copy, which may be empty but is never null.
                filterFunc.filterByKeyWord(stationsAll);
            }
        });
        mPopw.showPopupwindow(view);

    }
    public void showFilterPop(Context ctx, View view, Map<String,StationInfo> stationsMap, FilterInterface filterFunc) {

        // The checkboxes are looked up in the passed view on every call, so that view must contain
        // every one of these ids.
        rdbChargeAll = (CheckBox) view.findViewById(R.id.chargeAll);
        rdbChargeAlternating = (CheckBox) view.findViewById(R.id.chargeAlternating);
        rdbChargeDirect = (CheckBox) view.findViewById(R.id.chargeDirect);
        rdbStatusAll = (CheckBox) view.findViewById(R.id.statusAll);
        rdbStatusBusy = (CheckBox) view.findViewById(R.id.statusBusy);
        rdbStatusFree = (CheckBox) view.findViewById(R.id.statusFree);
        rdbOpenStatusAll = (CheckBox) view.findViewById(R.id.openStatusAll);
        rdbOpenStatusPrivate = (CheckBox) view.findViewById(R.id.openStatusPrivate);
        rdbOpenStatusPublic = (CheckBox) view.findViewById(R.id.openStatusPublic);
        cb_companySysavio = (CheckBox) view.findViewById(R.id.companySysavio);
        cb_companyBMW = (CheckBox) view.findViewById(R.id.companyBMW);
        cb_companyTeld = (CheckBox) view.findViewById(R.id.companyteld);
        cb_companyDZ = (CheckBox) view.findViewById(R.id.companyDZ);
        cb_companyStar = (CheckBox) view.findViewById(R.id.companyStar);
        cb_companyAll = (CheckBox) view.findViewById(R.id.companyAll);
        // Defaults are applied only while cb_status is still null, which means only on the first
        // call. Every box starts checked except one company box, which starts unchecked.
        if(cb_status==null){
            cb_status = new HashMap<>();
            cb_status.put(cb_companyAll,true);
            cb_status.put(cb_companySysavio,true);
            cb_status.put(cb_companyBMW,true);
            cb_status.put(cb_companyTeld,false);
            cb_status.put(cb_companyDZ,true);
            cb_status.put(cb_companyStar,true);
            cb_status.put(rdbOpenStatusAll,true);
            cb_status.put(rdbOpenStatusPrivate,true);
            cb_status.put(rdbOpenStatusPublic,true);
            cb_status.put(rdbChargeAll,true);
            cb_status.put(rdbChargeAlternating,true);
            cb_status.put(rdbChargeDirect,true);
            cb_status.put(rdbStatusAll,true);
            cb_status.put(rdbStatusBusy,true);
            cb_status.put(rdbStatusFree,true);
        }

        btnSubmit = (Button) view.findViewById(R.id.btnsubmit);

        // Stored states are replayed onto the boxes before this call attaches its listeners, so
        // the restore does not trigger the linking logic set up below.
        for(Map.Entry<View,Boolean> cb:cb_status.entrySet()){
            View v = cb.getKey();
            Boolean status = cb.getValue();
            changeViewStates((CheckBox) v,status);
        }

        // Checking company All re-checks only BMW and Sysavio. Unchecking it changes nothing.
        cb_companyAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_companyBMW.setChecked(true);
                    cb_companySysavio.setChecked(true);
                }
            }
        });

        // Each All box, when checked, checks both of its children. Setting a box to the state it
        // already has fires no listener, so checking All while both children are already on causes
        // no further calls.
        rdbChargeAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rdbChargeAlternating.setChecked(true);
                    rdbChargeDirect.setChecked(true);
                }
            }
        });

        rdbOpenStatusAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rdbOpenStatusPrivate.setChecked(true);
                    rdbOpenStatusPublic.setChecked(true);
                }
            }
        });

        rdbStatusAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rdbStatusBusy.setChecked(true);
                    rdbStatusFree.setChecked(true);
                }
            }
        });

        // The child boxes keep their All box in step. Unchecking either child unchecks All, and
        // checking one while its sibling is checked rechecks All. Example: with Direct on,
        // checking Alternating sets All; All's listener then sets both children, which are already
        // on, so nothing more fires.
        rdbChargeAlternating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    rdbChargeAll.setChecked(false);
                } else {
                    if (rdbChargeDirect.isChecked()) {
                        rdbChargeAll.setChecked(true);
                    }
                }
            }
        });

        rdbChargeDirect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    rdbChargeAll.setChecked(false);
                } else {
                    if (rdbChargeAlternating.isChecked()) {
                        rdbChargeAll.setChecked(true);
                    }
                }
            }
        });

        rdbOpenStatusPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    rdbOpenStatusAll.setChecked(false);
                } else {
                    if (rdbOpenStatusPublic.isChecked()) {
                        rdbOpenStatusAll.setChecked(true);
                    }
                }
            }
        });

        rdbOpenStatusPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    rdbOpenStatusAll.setChecked(false);
                } else {
                    if (rdbOpenStatusPrivate.isChecked()) {
                        rdbOpenStatusAll.setChecked(true);
                    }
                }
            }
        });

        rdbStatusBusy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    rdbStatusAll.setChecked(false);
                } else {
                    if (rdbStatusFree.isChecked()) {
                        rdbStatusAll.setChecked(true);
                    }
                }
            }
        });

        rdbStatusFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    rdbStatusAll.setChecked(false);
                } else {
                    if (rdbStatusBusy.isChecked()) {
                        rdbStatusAll.setChecked(true);
                    }
                }
            }
        });

        // The first pair of company boxes works the same way. Unchecking either one unchecks the
        // company All box, and checking one while the other is checked rechecks All.
        cb_companyBMW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    cb_companyAll.setChecked(false);
                } else {
                    if (cb_companySysavio.isChecked()) {
                        cb_companyAll.setChecked(true);
                    }
                }
            }
        });

        cb_companySysavio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    cb_companyAll.setChecked(false);
                } else {
                    if (cb_companyBMW.isChecked()) {
                        cb_companyAll.setChecked(true);
                    }
                }
            }
        });

        // DZ and Star re-check All only when the other three of BMW, Sysavio, DZ and Star are
        // checked. Teld is not part of this rule.
        cb_companyDZ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    cb_companyAll.setChecked(false);
                } else {
                    if (cb_companyBMW.isChecked() && cb_companySysavio.isChecked() && cb_companyStar.isChecked()) {
                        cb_companyAll.setChecked(true);
                    }
                }
            }
        });

        cb_companyStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    cb_companyAll.setChecked(false);
                } else {
                    if (cb_companyDZ.isChecked() && cb_companySysavio.isChecked() && cb_companyBMW.isChecked()) {
                        cb_companyAll.setChecked(true);
                    }
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // condition is an instance field and is reset here, so each submit builds its
                // text afresh.
                condition = "";
                // Marks filtering as active in the shared SystemConfig on every submit.
                SystemConfig.isFilter = true;
                // When a group's All box is checked, the group appends only a space. Otherwise it
                // appends an AND group of OR alternatives. If the first alternative is unchecked,
                // it is replaced by 1=2, which is false in SQL and keeps the parentheses balanced.
                // Example: Alternating on and Direct off gives " and (totalACs >=1  )". Both off
                // gives " and ( 1=2  )", which matches no row.
                if (rdbChargeAll.isChecked()) {
                    condition = condition + " ";
                } else {
                    if (rdbChargeAlternating.isChecked()) {
                        condition = condition + " and (totalACs >=1 ";
                    } else {
                        condition = condition + " and ( 1=2 ";
                    }
                    if (rdbChargeDirect.isChecked()) {
                        condition = condition + " or totalDCs >=1) ";
                    } else {
                        condition = condition + " )";
                    }
                }

                if (rdbOpenStatusAll.isChecked()) {
                    condition = condition + " ";
                } else {
                    if (rdbOpenStatusPrivate.isChecked()) {
                        // Private matches an openStatus containing private or protect, and public
                        // matches one containing public. A like pattern with % on both sides
                        // matches the word anywhere in the text.
                        condition = condition + " and ((openStatus like '%private%' or openStatus like '%protect%') ";
                    } else {
                        condition = condition + " and ( 1=2 ";
                    }
                    if (rdbOpenStatusPublic.isChecked()) {
                        condition = condition + "  or openStatus like '%public%') ";
                    } else {
                        condition = condition + " )";
                    }
                }

                if (rdbStatusAll.isChecked()) {
                    condition = condition + " ";
                } else {
                    if (rdbStatusBusy.isChecked()) {
                        // Busy and free are split on the sum of free AC and DC counts at 5. A
                        // station with 3 free AC and 2 free DC totals 5 and counts as free; one
                        // totalling 4 counts as busy.
                        condition = condition + " and ((freeACs+freeDCs) < 5 ";
                    } else {
                        condition = condition + " and ( 1=2 ";
                    }
                    if (rdbStatusFree.isChecked()) {
                        condition = condition + " or (freeACs+freeDCs) >= 5) ";
                    } else {
                        condition = condition + " )";
                    }
                }

                if (cb_companyAll.isChecked()) {
                    condition = condition + " ";
                } else {
                    // Sysavio's branch opens the parenthesis. BMW, Teld and DZ each add an OR
                    // clause, and Star's branch both adds its clause and closes the group.
                    if (cb_companySysavio.isChecked()) {
                        condition = condition + " and (company like '%sysavio%'";
                    } else {
                        condition = condition + " and ( 1=2 ";
                    }
                    if (cb_companyBMW.isChecked()) {
                        condition = condition + " or company like '%bmw%' ";
                    }
                    if (cb_companyTeld.isChecked()) {
                        condition = condition + " or company like '%teld%' ";
                    }
                    if (cb_companyDZ.isChecked()) {
                        condition = condition + " or company like '%dz%' ";
                    }
                    if (cb_companyStar.isChecked()) {
                        condition = condition + " or company like '%313744932') ";
                    } else {
                        condition = condition + " )";
                    }
                }

                // Saves the checked states so the next popup reopens with them.
                cb_status.put(cb_companyAll,cb_companyAll.isChecked());
                cb_status.put(cb_companySysavio,cb_companySysavio.isChecked());
                cb_status.put(cb_companyBMW,cb_companyBMW.isChecked());
                cb_status.put(rdbChargeAll,rdbChargeAll.isChecked());
                cb_status.put(rdbChargeAlternating,rdbChargeAlternating.isChecked());
                cb_status.put(rdbChargeDirect,rdbChargeDirect.isChecked());
                cb_status.put(rdbOpenStatusAll,rdbOpenStatusAll.isChecked());
                cb_status.put(rdbOpenStatusPrivate,rdbOpenStatusPrivate.isChecked());
                cb_status.put(rdbOpenStatusPublic,rdbOpenStatusPublic.isChecked());
                cb_status.put(rdbStatusAll,rdbStatusAll.isChecked());
                cb_status.put(rdbStatusBusy,rdbStatusBusy.isChecked());
                cb_status.put(rdbStatusFree,rdbStatusFree.isChecked());


                // The condition is stored in the ConditionUtils singleton, and the station list is
                // read back from it. Later readers of ConditionUtils, such as the server refresh
                // path above, therefore get the same filtered result.
                ConditionUtils.getInstance().setCondition(condition);
                List<StationInfo> stationFilterList = ConditionUtils.getInstance().getStations();
                Map<String, StationInfo> stationInfoTemps = new HashMap<>();
                stationInfoTemps.clear();
                // The result is rekeyed by station code before it is handed to the callback.
                Map<String,StationInfo> filterResultList = list2Map(stationFilterList, true);
                filterFunc.filterByKeyWord(filterResultList);

            }
        });
    }

    private void changeViewStates(final CheckBox v, Boolean status) {
        v.setChecked(status);
    }

    /**
     * Callback that both popups use to deliver their result map. The filter popup keys the map by
     * station code; the sift popup keeps the caller's keys.
     */
    public interface FilterInterface {
        void filterByKeyWord(Map<String,StationInfo> filterList);
    }
    /**
     * A later station with the same stationCode replaces an earlier one, so the map can be smaller
     * than the list. An empty list gives null rather than an empty map, and that null is what the
     * filter callback then receives.
     */
    private Map<String,StationInfo> list2Map(List<StationInfo> list,boolean isinvalidfilter){
        Map<String,StationInfo> map = new HashMap<>();
        for(StationInfo s:list){
            map.put(s.stationCode,s);
        }
        return map.isEmpty()?null:map;
    }
}
