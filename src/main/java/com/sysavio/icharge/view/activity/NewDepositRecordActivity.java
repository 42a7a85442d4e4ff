/*
 * Shows the signed-in customer's recharge history as a paged pull-to-refresh list, with a
 * date-range popup opened from the title's right icon. Every load goes through initData, which
 * sends one page request on a background thread and appends the reply to tmpRechargeList, the list
 * the adapter wraps. Pull-down and a popup query both clear that list and restart at page 1, while
 * pull-up asks for the next page. A generation counter, bumped on each page-1 load, makes replies
 * to superseded queries be dropped. A failed later page rolls pageIndex back, so the same page is
 * asked for again.
 */
package com.sysavio.icharge.view.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeHisQueryRequest;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.Mine_DepositAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 充值记录
 */
public class NewDepositRecordActivity extends NewBaseActivity implements View.OnClickListener {

    private PullToRefreshListView pullList;
    private Mine_DepositAdapter depositAdapter;
    private BalanceQueryRequest req;
    /**
     * Each load's onPreExecute replaces this field, so it holds only the newest load's dialog, and
     * a reply dismisses whatever dialog the field holds at that moment.
     */
    protected Dialog progressDialog = null;
    /**
     * Built on the first icon tap and then reused, so picked dates and the popup's text fields
     * survive between openings.
     */
    private PopupWindow popupDateFilter = null;

    /**
     * Page most recently requested, starting at 1; pull-up raises it before loading, and a failed
     * later page lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Counts page-1 loads. Each load keeps the value it started under, and its reply is ignored if
     * the count has moved on, so rows from an older refresh or filter never mix into the new list.
     */
    private int queryGeneration = 0;

    /**
     * Shared with the adapter: rows are appended or cleared here and the adapter is then notified,
     * instead of being given a new list.
     */
    private List<RechargeHisQueryResponse.RechargeHisGroup> tmpRechargeList;

    /**
     * Start picker state. Months are zero-based as DatePicker reports them, so 0 is January, and
     * all three fields stay 0 until the popup is first built.
     */
    private int syear = 0;
    private int smonth = 0;
    private int sday = 0;
    /**
     * End picker state, with the same zero-based month as the start fields.
     */
    private int eyear = 0;
    private int emonth = 0;
    private int eday = 0;
    /**
     * Date bounds sent with every request as year-month-day text. Both are null until the popup
     * sets them, and a null bound is sent as is.
     */
    private String stime = null;
    private String etime = null;
    /**
     * Today's date as text, split on '-' to seed the picker fields.
     */
    private String time = null;
    private LinearLayout llNoinfo;
    private ListView depositList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_deposit_record);
        initView();
        // Runs after initView, because initData uses depositList and tmpRechargeList, which are
        // set up there.
        initData(pageIndex);
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle("充值记录");
        // The right title icon opens the date filter, with the activity itself as the click
        // listener.
        initRight(R.drawable.acds_icon_date, this);
        tmpRechargeList = new ArrayList<>();
        llNoinfo = (LinearLayout) findViewById(R.id.ll_noinfo);

        pullList = (PullToRefreshListView) findViewById(R.id.deposit_list);
        depositList = pullList.getRefreshableView();
        depositAdapter = new Mine_DepositAdapter(this, tmpRechargeList);
        depositList.setAdapter(depositAdapter);

        depositList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {

            }

            ;

        });

        // 设置是否可以上拉加载
        pullList.setPullLoadEnabled(true);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新数据 更新界面
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                pullList.setLastUpdatedLabel(label);

                if (tmpRechargeList != null) {
                    // Clearing before the reload makes the new first page replace the old rows
                    // rather than follow them.
                    tmpRechargeList.clear();
                    depositAdapter.notifyDataSetChanged();
                }

                // Restarting at page 1 also bumps queryGeneration inside initData, so a pull-up
                // still in flight is ignored when it returns.
                pageIndex = 1;
                initData(pageIndex);
                // Ends the pull animation at once. The data arrives later through the async task,
                // and the loading dialog covers the wait.
                pullList.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before loading, and onPostExecute steps back on failure. Example: at
                // page 2 a pull-up asks for page 3; if that fails, pageIndex returns to 2, so the
                // next pull-up asks for page 3 again.
                pageIndex = pageIndex + 1;
                initData(pageIndex);
                pullList.onPullUpRefreshComplete();
            }
        });
    }


    /**
     * Requests one page with the current date bounds and merges the reply into the list on the
     * main thread. The parameter shadows the field of the same name, and the code below uses the
     * qualified field where it needs the field.
     */
    private void initData(final int pageIndex) {

        // The adapter is created once and wraps the shared list, so rows from earlier pages stay.
        // onPostExecute notifies whichever adapter the field holds at that time.
        if (depositAdapter == null) {
            depositAdapter = new Mine_DepositAdapter(this, tmpRechargeList);
            depositList.setAdapter(depositAdapter);
        }
        // Only page-1 loads start a new generation, so later pages share the generation of the
        // query that began the list.
        if (pageIndex == 1) {
            queryGeneration++;
        }
        final int generation = queryGeneration;

        // This local request shadows the req field and is the one the background task sends.
        RechargeHisQueryRequest req = new RechargeHisQueryRequest();
        // 账户id
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        // 分页条件
        req.pageSize = pageSize;
        req.pageIndex = pageIndex;
        // 开始时间
        req.stime = stime;
        // 截止时间
        req.etime = etime;

        // Runs on the thread pool rather than the serial executor, so several loads can be in
        // flight and finish in any order, which is why the generation check exists.
        new AsyncTask<Void, Void, RechargeHisQueryResponse>() {
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewDepositRecordActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected RechargeHisQueryResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().rechargeHisQuery(req);
            }

            @Override
            protected void onPostExecute(RechargeHisQueryResponse response) {
                // A reply from an earlier generation returns here, before it touches the dialog or
                // the list.
                if (generation != queryGeneration) {
                    return;
                }
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                if (response !=null){
                    String responsecode = response.responsecode;
                    // On success, a non-empty page is appended. An empty page shows the empty view
                    // only when nothing is listed yet.
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)){
                        if (response.rechargeRecords != null && response.rechargeRecords.size() > 0) {
                            tmpRechargeList.addAll(response.rechargeRecords);
                            depositAdapter.notifyDataSetChanged();
                            llNoinfo.setVisibility(View.GONE);
                        }else{
                            depositAdapter.notifyDataSetChanged();
                            // An empty successful page after earlier pages keeps those rows and
                            // hides the empty view, and pageIndex is not rolled back for it.
                            llNoinfo.setVisibility(tmpRechargeList.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }else{
                        // An error code shows the empty view only when nothing is listed, so rows
                        // from earlier pages stay visible.
                        if(tmpRechargeList.size() == 0){
                            llNoinfo.setVisibility(View.VISIBLE);

                            if(depositAdapter != null){
                                depositAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else{
                    // A null response shows the empty view even when rows from earlier pages are
                    // still listed.
                    llNoinfo.setVisibility(View.VISIBLE);
                    if(depositAdapter != null){
                        depositAdapter.notifyDataSetChanged();
                    }
                }
                // A reply counts as loaded only when it is non-null and carries the normal code;
                // anything else counts as a failed page.
                boolean loaded = response != null
                        && ResponseCodeType.Normal.getCode().equals(response.responsecode);
                // Steps back only when the field still equals this request's page and that page is
                // above 1. A failed page 1 has nothing to undo, and if another pull-up has already
                // moved pageIndex on, lowering it would shift a different page.
                if (!loaded && NewDepositRecordActivity.this.pageIndex == pageIndex && pageIndex > 1) {
                    NewDepositRecordActivity.this.pageIndex -= 1;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);

    }

    /**
     * Builds the date filter popup once; later calls return at once, keeping its views and
     * listeners.
     */
    private void createPopupWindow() {
        if (popupDateFilter != null) return;

        // Because etime is set here, loads made after the first icon tap already carry today as
        // the end bound, even before a query is pressed.
        etime = DateTimeUtil.getCurrentDate();
        time = DateTimeUtil.getCurrentDate();
        eyear = Integer.parseInt(time.split("-")[0]);
        // Subtracts 1 because DatePicker months are zero-based, so text with month 03 gives emonth
        // 2. The text must split into three numeric parts on '-'.
        emonth = Integer.parseInt(time.split("-")[1]) - 1;
        eday = Integer.parseInt(time.split("-")[2]);
        // The start picker is also seeded with today while the start text defaults to seven days
        // earlier, so the picker opens on today until a start date is chosen.
        syear = Integer.parseInt(time.split("-")[0]);
        smonth = Integer.parseInt(time.split("-")[1]) - 1;
        sday = Integer.parseInt(time.split("-")[2]);

        View popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_datefilter, null);

        final TextView txtStartTime = (TextView) popView.findViewById(R.id.txtStartTime);
        final TextView txtEndTime = (TextView) popView.findViewById(R.id.txtEndTime);
        LinearLayout layEndTime = (LinearLayout) popView.findViewById(R.id.layEndTime);
        LinearLayout layStartTime = (LinearLayout) popView.findViewById(R.id.layStartTime);
        Button btnQuery = (Button) popView.findViewById(R.id.btnQuery);
        txtStartTime.setHint("请选择开始时间");
        txtEndTime.setHint("请选择结束时间");

        txtStartTime.setText(DateTimeUtil.getSevenEarly()); // 默认开始时间为7天前
        txtEndTime.setText(etime);      // 默认结束时间为今天

        layStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartTime(txtStartTime);
            }
        });

        layEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEndTime(txtEndTime);
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves the list in view while the new query loads.
                if(popupDateFilter.isShowing()){
                    popupDateFilter.dismiss();
                }

                // Reads the shown texts, so if no date was picked the defaults apply: seven days
                // ago to today.
                etime = txtEndTime.getText().toString().trim();
                stime = txtStartTime.getText().toString().trim();
                // Page 1 makes initData start a new generation, dropping replies that belong to
                // the previous range.
                pageIndex = 1;

                if (tmpRechargeList != null) {
                    tmpRechargeList.clear();
                    depositAdapter.notifyDataSetChanged();
                }
                initData(pageIndex);
            }
        });

        popupDateFilter = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupDateFilter.setAnimationStyle( R.style.datefilter_anim_style );
        popupDateFilter.setTouchable(true);

        popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });

        popupDateFilter.setBackgroundDrawable( getResources().getDrawable(R.color.popup_bg));
    }

    /**
     * Opens a picker at the stored start fields, capped at the current moment so no future date
     * can be chosen. The choice is written back as zero-padded year-month-day text.
     */
    private void setStartTime(final TextView txtTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                syear = year;
                smonth = month;
                sday = dayOfMonth;
                String strMonth = "";
                String strDay = "";

                // Compares the zero-based month, so below 9 means months 1 to 9 get a leading
                // zero: March gives smonth 2 and "03", October gives 9 and "10".
                if (smonth < 9) {
                    strMonth = "0" + (smonth + 1);
                } else {
                    strMonth = "" + (smonth + 1);
                }

                // Days 1 to 9 get a leading zero, so day 5 becomes "05".
                if (sday < 10) {
                    strDay = "0" + sday;
                } else {
                    strDay = "" + sday;
                }

                // Only the text view changes here; stime is read from it when the query button is
                // pressed.
                txtTime.setText(syear + "-" + strMonth + "-" + strDay);
            }
        }, syear, smonth, sday);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Same as setStartTime, but for the end fields. The start and end dates are not compared with
     * each other here.
     */
    private void setEndTime(final TextView txtTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                eyear = year;
                emonth = month;
                eday = dayOfMonth;
                String strMonth = "";
                String strDay = "";

                if (emonth < 9) {
                    strMonth = "0" + (emonth + 1);
                } else {
                    strMonth = "" + (emonth + 1);
                }

                if (eday < 10) {
                    strDay = "0" + eday;
                } else {
                    strDay = "" + eday;
                }

                txtTime.setText(eyear + "-" + strMonth + "-" + strDay);
            }
        }, eyear, emonth, eday);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Handles the right title icon: builds the popup on first use and shows it centred over the
     * list unless it is already showing.
     */
    @Override
    public void onClick(View v) {

        createPopupWindow();

        if (popupDateFilter != null && !popupDateFilter.isShowing()) {
            popupDateFilter.showAtLocation(pullList, Gravity.CENTER, 0, 0);

        }
    }
}
