/*
 * Shows a paged, filterable list of charging records for the card user whose ID comes from the
 * host activity's intent extra "cardUserID". Each load goes through initData, which sends a
 * ChargeHisQueryRequest on a background thread and appends the returned groups to tmpChargeList,
 * the list the adapter displays. Pull-down clears the list and reloads page 1, while pull-up asks
 * for the next page. A click passed in from the host activity opens a date-range popup; its query
 * button stores stime/etime and restarts from page 1, so every later load carries that range until
 * it is changed again.
 */
package com.sysavio.icharge.view.fragment;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.activity.NewMineCardDetailActivity;
import com.sysavio.icharge.view.adapter.Mine_ChargeAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshBase.OnRefreshListener;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 充电记录
public class Mine_ChargeListFragment extends Fragment implements OnClickListener {
    private LinearLayout llNoinfo;
    protected Dialog progressDialog = null;
    private Mine_ChargeAdapter ChargeAdapter;
    private ListView ChargeList;
    private PullToRefreshListView pullList;
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpChargeList;
    private View fragment_charge;
    private PopupWindow popupDateFilter = null;
    private PopupWindow popupDateFilter2 = null;
    /**
     * Page number of the most recent load request; 1-based, because it starts at 1 and pull-down
     * and a new query both reset it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Start and end dates are kept as separate year, 0-based month and day fields so each
     * DatePickerDialog can reopen on the last date picked; createPopupWindow seeds both from
     * today.
     */
    private int syear = 0;
    private int smonth = 0;
    private int sday = 0;
    private int eyear = 0;
    private int emonth = 0;
    private int eday = 0;
    /**
     * Date bounds copied into every request; both stay null until the popup exists, and the start
     * date stays null until a query is run from the popup.
     */
    private String stime = null;
    private String etime = null;
    private String time = null;
    private ChargeHisQueryRequest req;
    private String tmpCardType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() must hold a "cardType" string, because it is read without a null check;
        // that value is handed to the adapter.
        fragment_charge = inflater.inflate(R.layout.activity_mine_charge_list,
                null);
        tmpCardType = getArguments().getString("cardType");
        // The view setup must run before the first load, because the load callback writes to
        // tmpChargeList, the adapter and llNoinfo.
        initView();
        initData(pageIndex);
        return fragment_charge;
    }

    private void initView() {
        // When the host is NewMineCardDetailActivity, this fragment is registered as its click
        // listener with index 1; such clicks reach onClick below, which opens the date filter.
        if (getActivity() instanceof NewMineCardDetailActivity) ((NewMineCardDetailActivity)getActivity()).setListener(this, 1);
        // The adapter receives this same list instance, so the code keeps it and only clears or
        // appends, never replaces it; notifyDataSetChanged then redraws the rows.
        tmpChargeList = new ArrayList<ChargeHisQueryResponse.ChargeHisGroup>();
        llNoinfo = (LinearLayout) fragment_charge
                .findViewById(R.id.ll_noinfo);
        pullList = (PullToRefreshListView) fragment_charge
                .findViewById(R.id.charge_list);
        ChargeList = pullList.getRefreshableView();
        ChargeAdapter = new Mine_ChargeAdapter(getActivity(),
                tmpChargeList, tmpCardType);
        ChargeList.setAdapter(ChargeAdapter);

        ChargeList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        // Enables pull-up loading, which appends the next page instead of replacing the rows.
        pullList.setPullLoadEnabled(true);
        pullList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @SuppressWarnings("static-access")
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity()
                                .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // The last-updated label shows the refresh moment, for example date, time and
                // abbreviated month together.
                pullList.setLastUpdatedLabel(label);
                req = new ChargeHisQueryRequest();
                req.queryType = 1;
                req.queryValue = getActivity().getIntent().getStringExtra("cardUserID");
                // The rows are cleared before the reload so page 1 does not get appended after
                // records already shown.
                if (tmpChargeList != null) {
                    tmpChargeList.clear();
                    ChargeAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                initData(pageIndex);
                // Completion is signalled right after the load starts rather than when the data
                // arrives; the loading dialog shown in onPreExecute covers the wait.
                pullList.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves forward one page before loading; if that load fails, onPostExecute can
                // step pageIndex back so the next pull-up asks for the same page again.
                pageIndex = pageIndex + 1;
                initData(pageIndex);
                pullList.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * startIndex is the page to fetch; it is captured by the task so the result can be compared
     * with pageIndex when it comes back.
     */
    private void initData(final int startIndex) {
        // A fresh local request is built for each call, taking the current page size and whatever
        // stime/etime hold at this moment.
        final ChargeHisQueryRequest req = new ChargeHisQueryRequest();
        req.queryType = 1;
        req.queryValue = getActivity().getIntent().getStringExtra("cardUserID");
        req.pageSize = pageSize;
        req.pageIndex = startIndex;
        req.stime = stime;
        req.etime = etime;

        // The task runs on the thread-pool executor, so several loads can be in flight at once,
        // and their results are appended in the order they finish.
        new AsyncTask<Void, Void, ChargeHisQueryResponse>() {
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(),
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // The dialog can be cancelled by the user; this only hides it and does not stop
                // the request.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeHisQueryResponse doInBackground(Void... params) {
                // Runs off the main thread; the returned response, which may be null, is handed to
                // onPostExecute on the main thread.
                return DelegateFactory.getSvrInstance()
                        .chargeHisQuery(req);
            }

            @Override
            protected void onPostExecute(ChargeHisQueryResponse response) {
                if (response != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(
                            responsecode)) {
                        // A successful response whose record list is null or empty appends
                        // nothing, and the empty-state view then depends only on rows already
                        // loaded.
                        if (response.chargeRecords != null
                                && response.chargeRecords.size() > 0) {
                            tmpChargeList.addAll(response.chargeRecords);
                        }
                        if (tmpChargeList != null) {
                            if (tmpChargeList.size() > 0) {
                                ChargeAdapter.notifyDataSetChanged();
                                llNoinfo
                                        .setVisibility(View.GONE);
                            } else {
                                ChargeAdapter.notifyDataSetChanged();
                                llNoinfo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ChargeAdapter.notifyDataSetChanged();
                            llNoinfo.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // With a non-normal response code, existing rows stay visible; the empty
                        // view appears only when nothing has been loaded at all.
                        if (tmpChargeList.size() == 0) {
                            llNoinfo.setVisibility(View.VISIBLE);
                            if (ChargeAdapter != null) {
                                ChargeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // A null response shows the empty view no matter how many rows are already in
                    // the list.
                    llNoinfo.setVisibility(View.VISIBLE);
                    if (ChargeAdapter != null) {
                        ChargeAdapter.notifyDataSetChanged();
                    }
                }
                boolean loaded = response != null
                        && ResponseCodeType.Normal.getCode().equals(response.responsecode);
                // The page counter is stepped back only when this load failed, no other load has
                // moved pageIndex since, and the page is beyond 1. Example: pull-up sets pageIndex
                // to 3, that request fails, pageIndex becomes 2, and the next pull-up asks for
                // page 3 again.
                if (!loaded && pageIndex == startIndex && pageIndex > 1) {
                    pageIndex -= 1;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void createPopupWindow() {
        // The popup is built once and then reused, so the date texts chosen earlier stay in place
        // when it is shown again.
        if (popupDateFilter != null) {
            return;
        }
        // Creating the popup already sets etime to today, so later pull-to-refresh loads send that
        // end date even before any query is run.
        etime = DateTimeUtil.getCurrentDate();
        time = DateTimeUtil.getCurrentDate();
        // The current date text is expected to split on "-" into year, month and day parts; a
        // different shape would make parseInt or the array index throw. One is subtracted from the
        // month because DatePicker uses 0-based months.
        eyear = Integer.parseInt(time.split("-")[0]);
        emonth = Integer.parseInt(time.split("-")[1]) - 1;
        eday = Integer.parseInt(time.split("-")[2]);
        syear = Integer.parseInt(time.split("-")[0]);
        smonth = Integer.parseInt(time.split("-")[1]) - 1;
        sday = Integer.parseInt(time.split("-")[2]);

        View menuView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_datefilter, null);
        final TextView txtStartTime = (TextView) menuView
                .findViewById(R.id.txtStartTime);
        final TextView txtEndTime = (TextView) menuView
                .findViewById(R.id.txtEndTime);
        LinearLayout layEndTime = (LinearLayout) menuView
                .findViewById(R.id.layEndTime);
        LinearLayout layStartTime = (LinearLayout) menuView
                .findViewById(R.id.layStartTime);
        Button btnQuery = (Button) menuView.findViewById(R.id.btnQuery);
        txtStartTime.setHint("请选择开始时间");
        txtEndTime.setHint("请选择结束时间");
        // The start field opens on the value of DateTimeUtil.getSevenEarly() and the end field on
        // today, so pressing query without picking dates sends those texts as the range.
        txtStartTime.setText(DateTimeUtil.getSevenEarly());
        txtEndTime.setText(etime);
        layStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartTime(txtStartTime);
            }
        });
        layEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEndTime(txtEndTime);
            }
        });
        btnQuery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDateFilter.isShowing()) {
                    popupDateFilter.dismiss();
                }
                // The text in the two fields becomes the filter exactly as displayed, trimmed,
                // whether it came from the defaults or from a picker.
                etime = txtEndTime.getText().toString().trim();
                stime = txtStartTime.getText().toString().trim();
                // A new range restarts paging: the page goes back to 1 and the rows are cleared
                // before the reload.
                pageIndex = 1;
                if (tmpChargeList != null) {
                    tmpChargeList.clear();
                    ChargeAdapter.notifyDataSetChanged();
                }
                initData(pageIndex);
            }
        });

        popupDateFilter = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);
        popupDateFilter.setTouchable(true);
        // Returning false means the interceptor consumes no touch, so touches are handled as
        // normal.
        popupDateFilter.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A background drawable is set on the popup.
        popupDateFilter.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
    }

    private void createPopupWindow2() {
        View menuView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_tongji, null);
        final TextView txtStartTime = (TextView) menuView
                .findViewById(R.id.txtStartTime);
        final TextView txtEndTime = (TextView) menuView
                .findViewById(R.id.txtEndTime);
        final TextView chargeNum = (TextView) menuView
                .findViewById(R.id.chargenum);
        final TextView quantity = (TextView) menuView
                .findViewById(R.id.quantity);
        Button btnQuery = (Button) menuView.findViewById(R.id.btnQuery);
        double amount = 0.00;
        int number = 0;
        for (int i = 0; i < tmpChargeList.size(); i++) {
            number++;
            amount += Double.valueOf(tmpChargeList.get(i).chargePower);
        }
        txtStartTime.setText(stime);
        txtEndTime.setText(etime);
        chargeNum.setText(number + "次");
        DecimalFormat df = new DecimalFormat("######0.00");
        quantity.setText(df.format(amount) + "度");
        btnQuery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDateFilter2.isShowing()) {
                    popupDateFilter2.dismiss();
                }
            }
        });

        popupDateFilter2 = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupDateFilter2.setAnimationStyle(R.style.datefilter_anim_style);
        popupDateFilter2.setTouchable(true);
        popupDateFilter2.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupDateFilter2.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
    }

    /**
     * 设置开始时间
     */
    private void setStartTime(final TextView txtTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Panel, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                syear = year;
                smonth = monthOfYear;
                sday = dayOfMonth;
                String months;
                // monthOfYear is 0-based, so values below 9 mean months 1 to 9, which get a
                // leading zero. Example: 8 becomes "09", and 9 becomes "10".
                if (smonth < 9) {
                    months = "0" + (smonth + 1);
                } else {
                    months = (smonth + 1) + "";
                }
                String days;
                if (sday < 10) {
                    days = "0" + sday;
                } else {
                    days = sday + "";
                }
                txtTime.setText(syear + "-" + months + "-" + days);
            }
        }, syear, smonth, sday);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Dates after now cannot be picked.
        datePicker
                .setMaxDate(new Date().getTime());
        datePickerDialog.show();

    }

    /**
     * 设置结束时间
     */
    private void setEndTime(final TextView txtTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Panel, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                eyear = year;
                emonth = monthOfYear;
                eday = dayOfMonth;
                String months;
                // Same 0-based month padding as for the start date; for example, 11 becomes "12".
                if (emonth < 9) {
                    months = "0" + (emonth + 1);
                } else {
                    months = (emonth + 1) + "";
                }
                String days;
                if (eday < 10) {
                    days = "0" + eday;
                } else {
                    days = eday + "";
                }
                // Only the text field and the e* fields change here; etime itself is updated only
                // when the query button is pressed.
                txtTime.setText(eyear + "-" + months + "-" + days);
            }
        }, eyear, emonth, eday);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker
                .setMaxDate(new Date().getTime());
        datePickerDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Builds the popup on the first click only; after that the existing one is reused.
        createPopupWindow();
        // It is shown centred over the list, and only if it is not already visible, so repeated
        // clicks do not stack it.
        if (popupDateFilter != null
                && !popupDateFilter.isShowing()) {
            popupDateFilter.showAtLocation(pullList, Gravity.CENTER, 0, 0);
        }
    }
}
