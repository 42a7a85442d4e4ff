/*
 * Shows a paged list of the logged-in customer's charge records, optionally limited to a date
 * range picked in a popup. initData builds a request from a page number, pageSize and the
 * stime/etime fields, runs it on a background thread, and appends any returned records to
 * tmpChargeList, which the adapter displays. onCreate, pull-down and the popup's query button all
 * request page 1; pull-down and the query button first clear the list. Pull-up advances pageIndex
 * instead, and a failed later page moves it back so the same page is requested again.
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
import android.view.WindowManager;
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
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.Mine_ChargeAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewChargeRecordActivity extends NewBaseActivity implements View.OnClickListener {

    protected Dialog progressDialog = null;
    private View fragment_charge;
    private PullToRefreshListView pullList;
    private ListView ChargeList;
    private LinearLayout llNoinfo;
    private Mine_ChargeAdapter ChargeAdapter;
    private PopupWindow popupDateFilter = null;
    /**
     * Created once in initView and handed to the adapter; after that the code only clears or
     * appends to it and then calls notifyDataSetChanged.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpChargeList;
    /**
     * One-based number of the page most recently requested; pull-up raises it before requesting
     * and onPostExecute lowers it again when that page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Bumped each time page 1 is requested, so results of an earlier load are not appended.
     */
    private int loadGeneration = 0;

    /**
     * Start date parts for the picker, with the month zero-based as DatePicker expects;
     * createPopupWindow seeds them, and the end-date parts below, from the current date.
     */
    private int syear = 0;// 开始日期的年
    private int smonth = 0;// 开始日期的月
    private int sday = 0;// 开始日期的日

    private int eyear = 0;// 结束日期的年
    private int emonth = 0;// 结束日期的月
    private int eday = 0;// 结束日期的日

    /**
     * Date filter strings sent with every request; null until set, and etime is also set to the
     * current date as soon as the popup is first built.
     */
    private String stime = null;
    private String etime = null;
    private String time = null;
    private ChargeHisQueryRequest req;
    private String tmpCardType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_charge_record);
        initView();
        // Runs after initView because onPostExecute writes to tmpChargeList, the adapter and
        // llNoinfo, which initView creates.
        initData(pageIndex);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("充电记录");
        initRight(R.drawable.acds_icon_date, this);
        tmpChargeList = new ArrayList<ChargeHisQueryResponse.ChargeHisGroup>();
        llNoinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
        pullList = (PullToRefreshListView) findViewById(R.id.charge_list);
        ChargeList = pullList.getRefreshableView();

        // Each item of tmpChargeList is one ChargeHisGroup taken from a response's chargeRecords.
        ChargeAdapter = new Mine_ChargeAdapter(this, tmpChargeList, tmpCardType);
        ChargeList.setAdapter(ChargeAdapter);
        ChargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Turns on pull-up, which requests the next page in onPullUpToRefresh.
        pullList.setPullLoadEnabled(true);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The label shows the date and time at which the refresh was started.
                String label = DateUtils.formatDateTime(
                        NewChargeRecordActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                pullList.setLastUpdatedLabel(label);
                req = new ChargeHisQueryRequest();
                if (tmpChargeList != null) {
                    // Emptied before requesting page 1 so the new results replace the list instead
                    // of following the old ones.
                    tmpChargeList.clear();
                    ChargeAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                initData(pageIndex);
                // The pull gesture is ended at once, not when data arrives; the loading dialog
                // shows that the request is still running.
                pullList.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // For example, after pages 1 and 2 have loaded, pull-up requests page 3 and its
                // records are appended after those of page 2.
                pageIndex++;
                initData(pageIndex);
                pullList.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * The parameter hides the field of the same name; the body reads the parameter, and
     * onPostExecute reaches the field through NewChargeRecordActivity.this.
     */
    private void initData(int pageIndex) {

        final ChargeHisQueryRequest req = new ChargeHisQueryRequest();
        if (pageIndex == 1) {
            // Only a page-1 request starts a new generation, so later pages loaded after it share
            // its number and are still accepted.
            loadGeneration++;
        }
        final int generation = loadGeneration;
        // Integer.parseInt throws NumberFormatException if the stored custId is not a decimal
        // number.
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        req.pageSize = pageSize;
        req.pageIndex = pageIndex;
        req.stime = stime;
        req.etime = etime;
        // Running on the thread pool lets several requests be in flight at once, which is why each
        // result is checked against loadGeneration.
        new AsyncTask<Void, Void, ChargeHisQueryResponse>() {
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(NewChargeRecordActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog
                        .setContentView(R.layout.lorsalio_loading_dialog);
                // The loading dialog can be dismissed with Back, but the request keeps running and
                // still updates the list unless a newer first-page load has started.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeHisQueryResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().chargeHisQuery(req);
            }

            @Override
            protected void onPostExecute(ChargeHisQueryResponse result) {
                // Example: a page-1 load runs with generation 1, then a pull-down starts
                // generation 2; when the first response arrives, 1 differs from 2 and it is
                // ignored.
                if (generation != loadGeneration) {
                    return;
                }
                // A normal response appends any records; an error code shows the empty view only
                // if nothing is listed yet; a null response always shows it.
                if (result != null) {
                    String responsecode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(
                            responsecode)) {
                        if (result.chargeRecords != null
                                && result.chargeRecords.size() > 0) {
                            tmpChargeList
                                    .addAll(result.chargeRecords);
                        }
                        // Both branches refresh the adapter; only the visibility of the no-records
                        // view depends on whether the list is empty.
                        if (tmpChargeList != null) {
                            if (tmpChargeList.size() > 0) {
                                ChargeAdapter
                                        .notifyDataSetChanged();
                                llNoinfo.setVisibility(View.GONE);
                            } else {
                                ChargeAdapter
                                        .notifyDataSetChanged();
                                llNoinfo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ChargeAdapter
                                    .notifyDataSetChanged();
                            llNoinfo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tmpChargeList.size() == 0) {
                            llNoinfo.setVisibility(View.VISIBLE);
                            if (ChargeAdapter != null) {
                                ChargeAdapter
                                        .notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    llNoinfo.setVisibility(View.VISIBLE);
                    if (ChargeAdapter != null) {
                        ChargeAdapter.notifyDataSetChanged();
                    }
                }
                // loaded is true only for a non-null response whose code is Normal, whether or not
                // it held records.
                boolean loaded = result != null
                        && ResponseCodeType.Normal.getCode().equals(result.responsecode);
                // Example: pull-up moves pageIndex to 3 and page 3 fails, so it goes back to 2 and
                // the next pull-up asks for 3 again. The equality test leaves the field alone if a
                // newer request has already changed it, and page 1 is never decreased.
                if (!loaded && NewChargeRecordActivity.this.pageIndex == pageIndex && pageIndex > 1) {
                    NewChargeRecordActivity.this.pageIndex -= 1;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    // 选择时间
    private void createPopupWindow() {
        // The popup is built only once; later calls keep its earlier text and the chosen date
        // fields.
        if (popupDateFilter != null) {
            return;
        }
        // The current date is split on "-" into year, month and day, so it must have at least
        // three such parts; a month of "05" becomes 4 for the zero-based picker.
        etime = DateTimeUtil.getCurrentDate();
        time = DateTimeUtil.getCurrentDate();
        eyear = Integer.parseInt(time.split("-")[0]);
        emonth = Integer.parseInt(time.split("-")[1]) - 1;
        eday = Integer.parseInt(time.split("-")[2]);
        // The start picker also opens on today, even though the start text below shows
        // DateTimeUtil.getSevenEarly().
        syear = Integer.parseInt(time.split("-")[0]);
        smonth = Integer.parseInt(time.split("-")[1]) - 1;
        sday = Integer.parseInt(time.split("-")[2]);
        View view = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_datefilter, null);
        final TextView txtStartTime = (TextView) view
                .findViewById(R.id.txtStartTime);
        final TextView txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
        LinearLayout layEndTime = (LinearLayout) view
                .findViewById(R.id.layEndTime);
        LinearLayout layStartTime = (LinearLayout) view
                .findViewById(R.id.layStartTime);
        Button btnQuery = (Button) view.findViewById(R.id.btnQuery);
        txtStartTime.setHint("请选择开始时间");
        txtEndTime.setHint("请选择结束时间");
        // These texts are only defaults; stime and etime change when the query button reads them.
        txtStartTime.setText(DateTimeUtil.getSevenEarly());
        txtEndTime.setText(etime);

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
                // Whatever both texts show when the button is pressed, including the untouched
                // defaults, becomes the filter. The list is then cleared and reloaded from page 1.
                if (popupDateFilter.isShowing()) {
                    popupDateFilter.dismiss();
                }
                etime = txtEndTime.getText().toString().trim();
                stime = txtStartTime.getText().toString().trim();
                pageIndex = 1;
                if (tmpChargeList != null) {
                    tmpChargeList.clear();
                    ChargeAdapter.notifyDataSetChanged();
                }
                initData(pageIndex);
            }
        });
        // The final true makes the popup focusable.
        this.popupDateFilter = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);
        popupDateFilter.setTouchable(true);
        popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        popupDateFilter.setBackgroundDrawable(getResources().getDrawable(
                R.color.popup_bg));

    }

    /**
     * Opens a picker on the current start date; when a date is set it stores the parts and writes
     * it as year-MM-dd. Example: monthOfYear 8 gives "09" and 9 gives "10"; day 5 gives "05".
     */
    private void setStartTime(final TextView txtTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                syear = year;
                smonth = monthOfYear;
                sday = dayOfMonth;
                String _smonth, _sday;
                if (smonth < 9) {
                    _smonth = "0" + (smonth + 1);
                } else {
                    _smonth = "" + (smonth + 1);
                }
                if (sday < 10) {
                    _sday = "0" + sday;
                } else {
                    _sday = "" + sday;
                }
                txtTime.setText(syear + "-" + _smonth + "-" + _sday);
            }
        }, syear, smonth, sday);
        DatePicker dp = datePickerDialog.getDatePicker();
        // A date after the current moment cannot be picked.
        dp.setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Works like setStartTime but reads and writes the end-date fields and the end-time text.
     */
    private void setEndTime(final TextView txtTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                eyear = year;
                emonth = monthOfYear;
                eday = dayOfMonth;
                String _emonth, _eday;
                if (emonth < 9) {
                    _emonth = "0" + (emonth + 1);
                } else {
                    _emonth = "" + (emonth + 1);
                }
                if (eday < 10) {
                    _eday = "0" + eday;
                } else {
                    _eday = "" + eday;
                }
                txtTime.setText(eyear + "-" + _emonth + "-" + _eday);
            }
        }, eyear, emonth, eday);
        DatePicker dp = datePickerDialog.getDatePicker();
        dp.setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Handles the date icon in the title bar, which initRight registers with this activity as its
     * listener.
     */
    @Override
    public void onClick(View v) {
        this.createPopupWindow();
        // The popup is shown centred over the list and is not shown again while it is already
        // open.
        if (this.popupDateFilter != null && !this.popupDateFilter.isShowing()) {
            this.popupDateFilter
                    .showAtLocation(pullList,
                            Gravity.CENTER, 0, 0);
        }
    }
}
