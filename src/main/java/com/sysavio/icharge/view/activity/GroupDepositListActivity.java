/*
 * Shows a group account's charging-in-progress orders and lets the user filter them by station and
 * by pole code through two spinners. getDeposit is the single refresh path: it runs on start, on a
 * throttled swipe, on the adapter's renovate callback, after a scan-started charge, and from
 * onNewIntent. Each refresh refills `data` (every order) and `selectData` (the filtered rows the
 * adapter shows). Each spinner's handler refilters `selectData` and rebuilds the other spinner's
 * choices from the matches. A QR scan comes back through onNewIntent, which starts a charge on the
 * scanned pole and then refreshes.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.GroupModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginGroupRequest;
import com.sysavio.icharge.service.request.terrace.ChargeGroupRequest;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.utils.ExitLogin;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.adapterNew.GroupChargeAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class GroupDepositListActivity extends NewBaseActivity implements View.OnClickListener {
    private RecyclerView recy_deposit;
    private String cardNo;
    /**
     * Copied from GroupModel in initData; onClick compares both to 0 to decide whether scanning is
     * refused, needs an order check first, or opens the scanner at once.
     */
    private int ifScanCodeCharge, ifTurnManyCharge;
    private GroupChargeAdapter adapter;
    private Spinner spinner_station, spinner_pole;
    /**
     * `selectData` is the same list object handed to GroupChargeAdapter, so it is always cleared
     * and refilled in place; replacing it with a new list would leave the adapter showing stale
     * rows.
     */
    private List<ChargeingProgressResponse.OrderGroup> data = new ArrayList<>(), selectData = new ArrayList<>();
    /**
     * Index 0 of each list is always a header entry meaning "no filter", so a spinner position
     * maps straight to a list index and real values start at 1.
     */
    private List<String> stations = new ArrayList<>(), poles = new ArrayList<>();
    private ArrayAdapter stationAdapter, poleAdapter;
    private LinearLayout layout_spinner;
    private ImageView btn_scan;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * `isFirst` stays true until the first non-null response and only then allows the scanner to
     * open on its own. `isScan` is set by the scan button and used up by the next non-null
     * response.
     */
    private boolean isFirst = true, isScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_deposit_l_ist);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("充电中订单");
        initRight(R.drawable.exit_group, this);
        initRight2(R.drawable.password_group, this);
        layout_spinner = (LinearLayout) findViewById(R.id.layout_spinner);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        spinner_station = (Spinner) findViewById(R.id.spinner_station);
        spinner_pole = (Spinner) findViewById(R.id.spinner_pole);
        // Header entries go in before the adapters are built, keeping the index-0 rule from the
        // first draw.
        stations.add("充电站");
        poles.add("充电桩编码");
        stationAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_invoice, stations);
        poleAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_invoice, poles);
        spinner_station.setAdapter(stationAdapter);
        spinner_pole.setAdapter(poleAdapter);
        spinner_station.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String name = stations.get(i);
                // Both the visible rows and the pole choices are rebuilt from `data` on every
                // selection, so earlier filters never stack.
                selectData.clear();
                poles.clear();
                poles.add("充电桩编码");
                List<String> list = new ArrayList<>();
                // Position 0 is the header, so all orders are shown and the pole spinner is moved
                // back to its header too.
                if (i == 0) {
                    spinner_pole.setSelection(0);
                    selectData.addAll(data);
                    for (ChargeingProgressResponse.OrderGroup checkBean : data) {
                        list.add(checkBean.poleCode);
                    }
                } else {
                    for (ChargeingProgressResponse.OrderGroup checkBean : data) {
                        if (checkBean.station.equals(name)) {
                            selectData.add(checkBean);
                            list.add(checkBean.poleCode);
                        }
                    }
                }
                // LinkedHashSet drops repeated codes but keeps first-seen order, e.g. poles A, B,
                // A give the choices header, A, B.
                LinkedHashSet hashSet = new LinkedHashSet(list);
                poles.addAll(hashSet);
                poleAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_pole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirror of the station handler: filters by pole code and rebuilds the station
                // choices from the matching orders.
                String name = poles.get(i);
                selectData.clear();
                stations.clear();
                stations.add("充电站");
                List<String> list = new ArrayList<>();
                if (i == 0) {
                    spinner_station.setSelection(0);
                    selectData.addAll(data);
                    for (ChargeingProgressResponse.OrderGroup checkBean : data) {
                        list.add(checkBean.station);
                    }
                } else {
                    for (ChargeingProgressResponse.OrderGroup checkBean : data) {
                        if (checkBean.poleCode.equals(name)) {
                            selectData.add(checkBean);
                            list.add(checkBean.station);
                        }
                    }
                }
                LinkedHashSet hashSet = new LinkedHashSet(list);
                stations.addAll(hashSet);
                stationAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_scan = (ImageView) findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe is accepted at most once per 30 seconds: is30s is set here and cleared
                // when the delayed message 0 reaches `handler`.
                if (is30s) {
                    ToastUtil.show("您的操作过于频繁，请30秒后再试");
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    is30s = true;
                    handler.sendEmptyMessageDelayed(0, 30000);
                    getDeposit();
                }
            }
        });
        recy_deposit = findViewById(R.id.recy_deposit);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recy_deposit.setLayoutManager(manager);
        adapter = new GroupChargeAdapter(this, selectData, false);
        recy_deposit.setAdapter(adapter);
        // Lets the adapter ask for a fresh fetch from the server through the same getDeposit path.
        adapter.setRenovate(new GroupChargeAdapter.renovate() {
            @Override
            public void notifyData() {
                getDeposit();
            }
        });
    }

    private void initData() {
        // GroupModel is filled by the login screen; these values are read once, so changes made
        // there later are not seen here.
        cardNo = GroupModel.getInstance().cardNo;
        ifScanCodeCharge = GroupModel.getInstance().ifScanCodeCharge;
        ifTurnManyCharge = GroupModel.getInstance().ifTurnManyCharge;
        getDeposit();
    }

    private void getDeposit() {
        // The card number saved at login is sent as the charging voucher that identifies whose
        // orders to list.
        LoginGroupRequest loginReq = new LoginGroupRequest();
        loginReq.chargingVoucher = cardNo;
        new AsyncTask<Void, Void, ChargeingProgressResponse>() {
            private Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                // A new blocking dialog is made per call and closed in onPostExecute.
                progressDialog = new Dialog(GroupDepositListActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeingProgressResponse doInBackground(Void... objects) {
                return DelegateFactory.getSvrInstance().queryGroupBCharge(loginReq);
            }

            @Override
            protected void onPostExecute(ChargeingProgressResponse response) {
                // The swipe indicator and dialog are cleared before the null check, so a failed
                // call still ends the loading state.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On a null response the lists, spinners and both flags keep their old values.
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                // Lists are reset before the response code is checked, so any non-normal code
                // leaves an empty list with only the header entries.
                data.clear();
                selectData.clear();
                stations.clear();
                poles.clear();
                stations.add("充电站");
                poles.add("充电桩编码");
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // The scanner opens by itself only on the first load, when scan charging is
                    // allowed and there are no orders.
                    if (response.data.size() == 0 && isFirst && ifScanCodeCharge == 1) {
                        layout_spinner.setVisibility(View.GONE);
                        Intent intent = new Intent(GroupDepositListActivity.this, NewQRCodeActivity.class);
                        intent.putExtra("type", "group");
                        startActivity(intent);
                    } else {
                        layout_spinner.setVisibility(View.VISIBLE);
                        List<String> list1 = new ArrayList<>(), list2 = new ArrayList<>();
                        for (ChargeingProgressResponse.OrderGroup checkBean : response.data) {
                            list1.add(checkBean.station);
                            list2.add(checkBean.poleCode);
                            data.add(checkBean);
                            selectData.add(checkBean);
                        }
                        LinkedHashSet lhs1 = new LinkedHashSet(list1);
                        LinkedHashSet lhs2 = new LinkedHashSet(list2);
                        stations.addAll(lhs1);
                        poles.addAll(lhs2);
                    }
                } else {
                    // An error on the first load still opens the scanner when scanning is allowed;
                    // later errors only hide the filters.
                    if (isFirst && ifScanCodeCharge == 1) {
                        layout_spinner.setVisibility(View.GONE);
                        Intent intent = new Intent(GroupDepositListActivity.this, NewQRCodeActivity.class);
                        intent.putExtra("type", "group");
                        startActivity(intent);
                    } else {
                        layout_spinner.setVisibility(View.GONE);
                    }
                }
                // A scan that was deferred for an order check finishes here: one or more orders
                // gives a "no multiple charges" toast, none opens the scanner.
                if (isScan) {
                    if (data.size() > 0) {
                        ToastUtil.show("不支持同时开启多个充电");
                    } else {
                        Intent intent = new Intent(GroupDepositListActivity.this, NewQRCodeActivity.class);
                        intent.putExtra("type", "group");
                        startActivity(intent);
                    }
                }
                isFirst = false;
                isScan = false;
                stationAdapter.notifyDataSetChanged();
                poleAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                // Both spinners go back to their headers so the freshly filled `selectData`, which
                // holds every order, matches what they show.
                spinner_pole.setSelection(0);
                spinner_station.setSelection(0);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Logs the group account out through ExitLogin and closes this screen.
            case R.id.imageView_right:
                ExitLogin.exitLogin(this, "");
                finish();
                break;
            case R.id.imageView_right2:
                intent = new Intent(this, GroupPasswordActivity.class);
                intent.putExtra("cardNo", cardNo);
                startActivity(intent);
                break;
            case R.id.btn_scan:
                // 0 in ifScanCodeCharge refuses scanning. 0 in ifTurnManyCharge first refreshes
                // the orders with isScan set, so onPostExecute decides. Any other value opens the
                // scanner directly.
                if (ifScanCodeCharge == 0) {
                    ToastUtil.show("不支持扫码充电");
                } else if (ifTurnManyCharge == 0) {
                    isScan = true;
                    getDeposit();
                } else {
                    intent = new Intent(this, NewQRCodeActivity.class);
                    intent.putExtra("type", "group");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "flag" extra tells which screen sent the user back here, and so which follow-up
        // runs.
        String from = intent.getStringExtra("flag");
        if ("NewQRCodeActivity".equalsIgnoreCase(from)) {
            // The scanner leaves the scanned pole in the ObjectUtils singleton; it is read here
            // and cast to PolesResponse.
            PolesResponse object = (PolesResponse) ObjectUtils.getInstance().getObject();
            ChargeGroupRequest req = new ChargeGroupRequest();
            req.deviceNo = object.polesCode;
            req.cardNo = cardNo;
            new AsyncTask<Void, Void, Response>() {
                Dialog progressDialog = null;

                @Override
                protected void onPreExecute() {
                    progressDialog = new Dialog(GroupDepositListActivity.this, R.style.lorsalio_loading_dialog);
                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                    // The dialog cannot be dismissed while the start-charge request runs.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                protected Response doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance().startGroupBCharge(req);
                }

                @Override
                protected void onPostExecute(Response response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response == null) {
                        return;
                    }
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        ToastUtil.show("开启充电成功");
                        // A successful start reloads the list so the new order appears.
                        getDeposit();
                    } else {
                        ToastUtil.show(response.getResponsedesc());
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if ("statrCharger".equalsIgnoreCase(from)) {
            // A return flagged "statrCharger" only reloads the list.
            getDeposit();
        }
    }

    /**
     * Message 0, sent 30 seconds after an accepted swipe, clears is30s so the next swipe is
     * allowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                is30s = false;
            }
        }
    };

    private boolean is30s = false;

    /**
     * Back presses are ignored, so this screen is left through the logout icon or by opening
     * another screen.
     */
    @Override
    public void onBackPressed() {

    }
}
