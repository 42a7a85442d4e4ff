/*
 * Shows the charging connectors of one station, filtered by pole type, and pops up a live status
 * dialog for a tapped connector. onCreate reads stationCode, company and poleType from the
 * launching intent, sets the title from poleType, binds connectorList to the adapter and starts
 * getPoleInfo. getPoleInfo fetches the station's connectors off the main thread, appends the ones
 * matching poleType to connectorList, sorts them by pole number and refreshes the list. The
 * adapter and the click handler read that same list, so row positions match list indexes. Tapping
 * a row runs showCurrentProcess with that connector's polesCode, and showDialog formats the reply
 * into a shared dialog that is built on first use.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StatusType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.response.CurrentProcessResponse;
import com.sysavio.icharge.service.response.StationPolesResponse;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.PoleListAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 桩列表
 */
public class PoleListActivity extends NewBaseActivity {

    private ListView lvPole;
    private TextView txtnull;
    private String stationCode;//站编号
    private String company;
    private String poleType;
    /**
     * Backing list shared with the adapter. getPoleInfo fills it in place and clicks index it by
     * position, so it must stay the same list object.
     */
    private List<ConnectorInfo> connectorList;
    private PoleListAdapter adapter;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pole_list);
        lvPole=(ListView) findViewById(R.id.lvPole);
        txtnull=(TextView) findViewById(R.id.txtnull);
        Intent intent=getIntent();
        stationCode=intent.getStringExtra("stationCode");
        company=intent.getStringExtra("company");
        poleType=intent.getStringExtra("poleType");
        // An absent or unknown poleType, including "ALL", gets the generic title. "ALL" still
        // selects every connector in getPoleInfo.
        if (TextUtils.equals(poleType,"AC")){
            InitHeader("交流桩");
        }else if (TextUtils.equals(poleType,"DC")){
            InitHeader("直流桩");
        }else if(TextUtils.equals(poleType,"AD")){
            InitHeader("交直流一体桩");
        }else if(TextUtils.equals(poleType,"CDC")){
            InitHeader("充放电一体桩");
        } else{
            InitHeader("桩列表");
        }

        connectorList=new ArrayList<>();

        adapter=new PoleListAdapter(connectorList,this);

        lvPole.setAdapter(adapter);

        lvPole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes connectorList directly because the adapter was built on this
                // same list.
                ConnectorInfo connectorInfo=connectorList.get(position);
                String polesCode=connectorInfo.polesCode;
                showCurrentProcess(polesCode);
            }
        });
        // Runs once per activity creation. getPoleInfo appends to connectorList without clearing
        // it.
        getPoleInfo(stationCode);
    }

    private void InitHeader(String pString) {
        ImageView imgBack = (ImageView) findViewById(R.id.imageView_left);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.textView_title);
        txtTitle.setText(pString);
    }

    /**
     * Returns true when name parses as an int, after every "#" is removed if one appears past the
     * first character. For example "7#" gives true, while "#7" and "A1" give false. The sort
     * fallback uses it to keep numbered names ahead of the rest.
     */
    private static boolean isPoleNumber(String name) {
        if (name.indexOf("#") > 0) {
            name = name.replace("#", "");
        }
        try {
            Integer.parseInt(name);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 根据电站编号查询桩信息
     * @param stationCode
     */
    private void getPoleInfo(String stationCode){
        StationsRequest request=new StationsRequest();
        request.stationCode = stationCode;
        request.company = company;
        new AsyncTask<Void, Void, StationPolesResponse>() {
            // Cancelable loading dialog. Dismissing it does not stop the request, and
            // onPostExecute still fills the list.
            Dialog progressDialog=null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(PoleListActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected StationPolesResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getStationPoles(request);
            }

            @Override
            protected void onPostExecute(StationPolesResponse response) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                // A null response shows the empty-state text. A response with any code other than
                // Normal leaves the screen unchanged.
                if(response == null){
                    txtnull.setVisibility(View.VISIBLE);
                } else if( ResponseCodeType.Normal.getCode().equals(response.responsecode) ){
                    final List<ConnectorInfo> connectors = response.connectors;
                    if (connectors==null||connectors.size()==0){
                        txtnull.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Each poleType value matches at most one branch, so a connector is added at
                    // most once. Any other value adds nothing.
                    if (TextUtils.equals(poleType,"AC")){
                        for (ConnectorInfo info:connectors){
                            if (TextUtils.equals(info.isAC,"YES")){
                                connectorList.add(info);
                            }
                        }
                    }
                    if (TextUtils.equals(poleType,"DC")){
                        for (ConnectorInfo info:connectors){
                            if (TextUtils.equals(info.isDC,"YES")){
                                connectorList.add(info);
                            }
                        }
                    }
                    if (TextUtils.equals(poleType,"ALL")){
                        for (ConnectorInfo info:connectors){
                            connectorList.add(info);
                        }
                    }

                    // The AD and CDC filters apply only when App.isCheck() is true. Otherwise
                    // those types end with an empty list and the empty-state text.
                    if (App.isCheck()){
                        if (TextUtils.equals(poleType,"AD")){
                            for (ConnectorInfo info:connectors){
                                if (TextUtils.equals(info.isAD,"YES")){
                                    connectorList.add(info);
                                }
                            }
                        }
                        if (TextUtils.equals(poleType,"CDC")){
                            for (ConnectorInfo info:connectors){
                                if (TextUtils.equals(info.isChargeDisCharge,"YES")){
                                    connectorList.add(info);
                                }
                            }
                        }
                    }

                    // Orders poles by the number in polesName. "#" is stripped only when it is not
                    // the first character, e.g. "12#" -> 12 and "3#" -> 3, giving 3 before 12. A
                    // name that does not parse, such as "#5", sorts after the numbered names, by text.
                    Collections.sort(connectorList, new Comparator<ConnectorInfo>() {
                        @Override
                        public int compare(ConnectorInfo o1, ConnectorInfo o2) {
                            int index1;
                            int index2;
                            try {
                                String name1 = o1.polesName;
                                String name2 = o2.polesName;
                                if(name1.indexOf("#") > 0){
                                    name1 = name1.replace("#", "");
                                }
                                if(name2.indexOf("#") > 0){
                                    name2 = name2.replace("#", "");
                                }
                                index1 = Integer.parseInt(name1);
                                index2 = Integer.parseInt(name2);
                                return index1-index2;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                // Reached when either name fails to parse. isPoleNumber reapplies
                                // the same stripping rule to each name, so in a mixed pair the
                                // parsable one sorts first, e.g. "2#" before "B1".
                                boolean num1 = isPoleNumber(o1.polesName);
                                boolean num2 = isPoleNumber(o2.polesName);
                                if (num1 != num2) {
                                    return num1 ? -1 : 1;
                                }
                                return o1.polesName.compareTo(o2.polesName);
                            }
                        }
                    });
                    // An empty list here means no connector matched poleType.
                    if (!connectorList.isEmpty()){
                        adapter.notifyDataSetChanged();
                    }else {
                        txtnull.setVisibility(View.VISIBLE);
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * 根据桩编号查询桩状态信息
     * @param polesCode
     */
    private void showCurrentProcess(final String polesCode) {
        // Shows no progress dialog, and a null reply is dropped without any message.
        new AsyncTask<Void, Void, CurrentProcessResponse>() {
            @Override
            protected CurrentProcessResponse doInBackground(Void... params) {
                PolesInfoRequest request=new PolesInfoRequest();
                request.polesCode=polesCode;
                return DelegateFactory.getSvrInstance().geCurrentProcess(request);
            }

            @Override
            protected void onPostExecute(CurrentProcessResponse liveItem) {
                if(liveItem==null){
                    return;
                }
                showDialog(liveItem);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
    }

    /**
     * 显示桩状态弹窗
     * @param response
     */
    private void showDialog(CurrentProcessResponse response){
        if (response==null){
            return;
        }
        // One dialog instance per activity, created on the first tap and reused afterwards.
        if (dialog==null){
            dialog = new AlertDialog(this);
        }
        // Units are appended to the response's own fields: a voltage of "380" becomes "380V" and
        // an intensity of "16" becomes "16A". A null or empty value becomes "N/A", and SOC gets no
        // unit.
        if (response.SOC == null || "".equalsIgnoreCase(response.SOC)){
            response.SOC="N/A";
        }
        if (response.voltage != null && !"".equalsIgnoreCase(response.voltage)) {
            response.voltage+="V";
        }else {
            response.voltage="N/A";
        }
        if (response.intensity != null && !"".equalsIgnoreCase(response.intensity)){
            response.intensity+="A";
        }else {
            response.intensity="N/A";
        }
        String lineString = "电压："+response.voltage+"\n"+"电流："+response.intensity+"\nSOC："+response.SOC;
        // The title is the description StatusType maps from the status code. The OK button's
        // listener adds no action of its own.
        dialog.builder().setTitle(StatusType.getDescByCode(response.status))
                .setMsg(lineString).setNegativeButton("确定", new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }
        }).show();
    }
}
