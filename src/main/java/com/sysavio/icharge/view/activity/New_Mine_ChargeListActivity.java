/*
 * Shows the user's charge orders in one list with three tabs: all orders, orders still charging,
 * and finished orders. Finished history is fetched page by page through initData and appended to
 * both tmpChargeList and tmpList. initChargeing fetches every current charging order at once and
 * keeps those at the front of tmpList. The adapter is given whichever of the three lists matches
 * the checked tab, and its load-more callback drives paging by raising pageIndex. Pull-to-refresh,
 * returning to the screen and the date filter popup each rebuild parts of these shared lists
 * before requesting again.
 */
package com.sysavio.icharge.view.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.response.ChargeDetailResponse;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.New_Mine_ChargeAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 充电记录
 */
public class New_Mine_ChargeListActivity extends NewBaseActivity implements View.OnClickListener{

    private RecyclerView recy_content;//充电记录数据
    private SwipeRefreshLayout swipe_content;//下拉刷新
    /**
     * Tab selector. Its checked id decides which list the adapter shows and what a refresh
     * reloads. Loads make it visible once they return orders.
     */
    private RadioGroup radio_type;
    /**
     * Data for the all tab: current charging orders first, then history pages in the order they
     * arrived.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpList = new ArrayList<>();
    /**
     * Only the paged history records. These are shown on the finished tab and cleared whenever
     * paging restarts.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpChargeList = new ArrayList<>();
    /**
     * Current charging orders from the last initChargeing reply. The list is replaced whole on
     * each reply and never paged.
     */
    private List<ChargeHisQueryResponse.ChargeHisGroup> tmpChargeingList = new ArrayList<>();

    private ChargeHisQueryRequest req;
    private PopupWindow popupDateFilter = null;
    /**
     * Last page requested from the history service, starting at 1. Load-more raises it before
     * asking, and a failed request lowers it back.
     */
    private int pageIndex = 1;
    /**
     * Used as the request page size and, on a tab switch, as the threshold below which a list
     * counts as fully loaded.
     */
    private int pageSize = 10;
    private New_Mine_ChargeAdapter adapter;
    private ImageView iv_back_top;
    private RadioButton radioButton;

    private TextView tv_no_order;//无订单提示

    /**
     * Picker selections, with the month zero-based as DatePicker uses it. They are seeded to today
     * when the filter popup is first built and updated by each date choice.
     */
    private int syear=0,smonth=0,sday=0,eyear=0,emonth=0,eday=0;
    /**
     * Filter bounds sent with every history request. stime stays null until a query is run, while
     * etime is set to today as soon as the popup is first built. time holds today's date only to
     * seed the pickers.
     */
    private String stime=null,etime=null,time=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__mine__charge_list);
        initView();

        // Only the first history page is requested here. Charging orders come from onResume, which
        // runs after onCreate, so both loads start on first display.
        initData(pageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on every return to the screen, so orders that started or stopped charging
        // elsewhere are reflected.
        initChargeing();//获取当前用户的所有充电中订单
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: the adapter's timing state is cleared whenever the screen leaves
        // the foreground.
        adapter.clearTime();
    }

    @Override
    protected void initView() {
        super.initView();

        initTitle("我的订单");

        radio_type = findViewById(R.id.radio_type);


        swipe_content = (SwipeRefreshLayout) findViewById(R.id.swipe_content);
        swipe_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //非充电中时刷新全部
                if(radio_type.getCheckedRadioButtonId() != R.id.radio_ing){
                    // A full refresh empties all three lists and restarts at page 1 before both
                    // requests go out. Whichever reply lands first, charging orders end up at the
                    // front of tmpList, because initChargeing inserts at index 0 and initData
                    // appends.
                    adapter.reset();
                    pageIndex =1;
                    tmpList.clear();
                    tmpChargeList.clear();
                    tmpChargeingList.clear();

                    initChargeing();
                    initData(pageIndex);
                }else{
                    //只刷新充电中订单
                    initChargeing();
                }
            }
        });
        swipe_content.setColorSchemeResources(R.color.hotpink,R.color.lightpink,R.color.pink, R.color.peachpuff);
        // 不缩放刷新图标，指定刷新动画的起始和结束位置
        swipe_content.setProgressViewOffset(false,100,200);


        tv_no_order = (TextView)findViewById(R.id.tv_no_order);

        iv_back_top = (ImageView)findViewById(R.id.iv_back_top);

        recy_content = (RecyclerView)findViewById(R.id.recy_content);

        //回到顶部
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to row 0 makes the first item fully visible, which the scroll listener
                // also treats as the cue to hide this button.
                recy_content.scrollToPosition(0);
                iv_back_top.setVisibility(View.GONE);
            }
        });

        // The adapter starts with no data; the load callbacks and tab switches hand the lists over
        // later.
        adapter = new New_Mine_ChargeAdapter(New_Mine_ChargeListActivity.this,null, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_infor_layout);
        // With auto load-more on, reaching the list end fires onLoadMore below, which asks for the
        // next history page.
        adapter.openAutoLoadMore();
        adapter.setOnItemClickListener(new OnItemClickListener<ChargeHisQueryResponse.ChargeHisGroup>() {


            @Override
            public void onItemClick(ViewHolder holder, ChargeHisQueryResponse.ChargeHisGroup chargeHisGroup, int position) {
                // An order with no status opens the order info screen after its detail is fetched.
                // Any order with a status opens the charging progress screen with the order, card
                // and pole identifiers.
                if(TextUtils.isEmpty(chargeHisGroup.orderStatus)) {
                    getInform(chargeHisGroup.orderNo);
                } else {
                    Intent intent = new Intent(New_Mine_ChargeListActivity.this, NewChargeringActivity3.class);
                    intent.putExtra("serialNumber",chargeHisGroup.orderNo);
                    intent.putExtra("cardUserID",chargeHisGroup.cardNo);
                    intent.putExtra("poleCode",chargeHisGroup.poleCode);
                    // Only orders of type "2" carry operatorId into the progress screen.
                    if (chargeHisGroup.orderType.equals("2")) {
                        intent.putExtra("operatorId",chargeHisGroup.operatorId);
                    }
                    startActivity(intent);
                }
            }
        });
        recy_content.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = ((LinearLayoutManager) recy_content.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                //获取第一个完全显示的ItemPosition
                int firstVisibleItem = ((LinearLayoutManager) recy_content.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                // The button appears once position 7 (the eighth row) is fully on screen, and
                // hides when the first row is fully visible. Between those two cases it keeps its
                // current state.
                if (lastVisibleItem >= 7 && iv_back_top.getVisibility() == View.GONE) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else if(firstVisibleItem == 0) {
                    iv_back_top.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // The page number is raised before the request. initData's reply lowers it again
                // if that page fails, so the next load-more retries the same page.
                pageIndex++;
                initData(pageIndex);
            }
        });
        recy_content.setLayoutManager(new LinearLayoutManager(New_Mine_ChargeListActivity.this));
        recy_content.setAdapter(adapter);

        radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtils.d("checkedId:" + checkedId + "," + R.id.radio_finish);
                switch (checkedId) {
                    case R.id.radio_all:
                        adapter.reset();
                        adapter.setNewData(tmpList);
                        recy_content.scrollToPosition(0);

                        // The check uses the combined list size. For example, 3 charging orders
                        // plus 5 history records gives 8, which is below pageSize 10, so further
                        // loading is stopped.
                        if (tmpList.size() < pageSize) {
                            adapter.loadEnd();
                        }
                        if(tmpList.size()==0){
                            tv_no_order.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.radio_ing:
                        // The charging list is fetched whole, so load-more and its footer views
                        // are turned off while this tab is showing.
                        adapter.closeAutoLoadMoreEnd();
                        adapter.clearLoadView();
                        adapter.setNewData(tmpChargeingList);
                        if(tmpChargeingList.size()==0){
                            tv_no_order.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.radio_finish:
                        adapter.reset();
                        adapter.setNewData(tmpChargeList);
                        recy_content.scrollToPosition(0);

                        // Fewer than one full page of history means nothing more is expected, so
                        // the footer moves to its end state.
                        if (tmpChargeList.size() < pageSize) {
                            adapter.loadEnd();

                        }
                        if(tmpChargeList.size()==0){
                            tv_no_order.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_order.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }




    private void initData(int pageIndex) {
        // This local request shadows the req field, and the pageIndex parameter shadows the field
        // too, so the callbacks below see the page this call asked for.
        ChargeHisQueryRequest req = new ChargeHisQueryRequest();
        // custId comes from the logged-in user and is parsed as an int. A non-numeric value throws
        // here before any request is made.
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        req.pageSize = pageSize;
        req.pageIndex = pageIndex;
        // The current filter bounds go with every page, so load-more stays inside a date range
        // once one is set.
        req.stime =stime;
        req.etime =etime;

        new AsyncTask<Void, Void, ChargeHisQueryResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                // A cancelable loading dialog covers the first fetch and every load-more.
                // onPostExecute dismisses it whatever the outcome.
                progressDialog = new Dialog(New_Mine_ChargeListActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected ChargeHisQueryResponse doInBackground(Void... voids) {
                // Runs off the main thread. The reply may be null, or it carries a response code
                // that is checked below.
                return DelegateFactory.getSvrInstance().chargeHisQuery(req);
            }

            @Override
            protected void onPostExecute(ChargeHisQueryResponse resp) {
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String responsecode;
                if (resp != null) {
                    responsecode = resp.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        if (resp.chargeRecords != null && resp.chargeRecords.size() > 0) {
                            radio_type.setVisibility(View.VISIBLE);
                            // New records go into both the finished list and the all list. They
                            // are appended after anything already there, including the charging
                            // orders at the front of tmpList.
                            tmpChargeList.addAll(resp.chargeRecords);
                            tmpList.addAll(resp.chargeRecords);
                            // Page 1 hands the whole list for the current tab to the adapter,
                            // while later pages append only the new records. While the charging
                            // tab is checked, page 1 changes no adapter data.
                            if (pageIndex == 1) {
                                if(radio_type.getCheckedRadioButtonId() == R.id.radio_all){
                                    adapter.setNewData(tmpList);
                                } else if(radio_type.getCheckedRadioButtonId() == R.id.radio_finish){
                                    adapter.setNewData(tmpChargeList);
                                }
                            } else {
                                adapter.setLoadMoreData(resp.chargeRecords);
                            }


                        } else {
                            // An empty page means the history is exhausted, so the footer shows
                            // its end state. A non-normal response code does the same below.
                            adapter.loadEnd();
                        }
                    } else {
                        adapter.loadEnd();
                    }

                    // The empty hint is only hidden here, never shown. Showing it is left to
                    // initChargeing and the tab switch.
                    if(tmpList.size()>0){
                        tv_no_order.setVisibility(View.GONE);
                    }

                }
                // The rollback applies only past page 1, and only while the field still equals the
                // page asked for, so a newer request or a reset to 1 is not undone. Example: the
                // field is 3 and page 3 fails, so the field becomes 2 and the next load-more asks
                // for page 3 again.
                boolean loaded = resp != null
                        && ResponseCodeType.Normal.getCode().equals(resp.responsecode);
                if (!loaded && New_Mine_ChargeListActivity.this.pageIndex == pageIndex && pageIndex > 1) {
                    New_Mine_ChargeListActivity.this.pageIndex -= 1;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    public void initChargeing() {
        new AsyncTask<Void, Void, ChargeHisQueryResponse>() {

            @Override
            protected ChargeHisQueryResponse doInBackground(Void... voids) {
                // Fetches every charging order of the user in one call; no paging or date filter
                // applies.
                return DelegateFactory.getSvrInstance().queryAllChargeOrder();
            }

            @Override
            protected void onPostExecute(ChargeHisQueryResponse resp) {
                if (swipe_content.isRefreshing()) {
                    swipe_content.setRefreshing(false);
                }
                // The old charging entries are taken out of tmpList before the list is refilled,
                // so repeated resumes do not stack duplicates. Removal matches by equals against
                // the previous entries.
                tmpList.removeAll(tmpChargeingList);
                tmpChargeingList.clear();

                // After a null or non-normal reply, neither list holds any charging orders.
                if(resp != null && resp.responsecode.equals(ResponseCodeType.Normal.getCode())){
                    tmpChargeingList.addAll(resp.data);
                    // Inserted at index 0, so charging orders lead the all tab whatever history is
                    // already loaded.
                    tmpList.addAll(0, tmpChargeingList);
                }

                // On the finished tab the adapter is left alone, since that tab holds no charging
                // orders. The empty hint is shown here for an empty list but not hidden for a
                // non-empty one.
                if(radio_type.getCheckedRadioButtonId() == R.id.radio_all){
                    adapter.setNewData(tmpList);
                    if(tmpList.size() == 0){
                        tv_no_order.setVisibility(View.VISIBLE);
                    } else {
                        radio_type.setVisibility(View.VISIBLE);
                    }
                }else if(radio_type.getCheckedRadioButtonId() == R.id.radio_ing){
                    adapter.setNewData(tmpChargeingList);
                    if(tmpChargeingList.size() == 0){
                        tv_no_order.setVisibility(View.VISIBLE);
                    } else {
                        radio_type.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the full detail of one order by its number and opens the order info screen with it.
     * A non-normal code shows the server message, and a null reply does nothing.
     */
    private void getInform(String chargingOderId) {
        ChargeingProgressRequest req = new ChargeingProgressRequest();
        req.chargingOderId = chargingOderId;
        new AsyncTask<Void, Void, ChargeDetailResponse>() {

            @Override
            protected ChargeDetailResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryChargeDetail(req);
            }

            @Override
            protected void onPostExecute(ChargeDetailResponse resp) {
                if (resp != null) {
                    if (resp.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        Intent intent = new Intent(New_Mine_ChargeListActivity.this, OrderInfroActivity.class);
                        intent.putExtra("data", resp.data);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(resp.msg);
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onClick(View view) {
        //创建popupWindow
        createPopupWindow();
        // Showing is skipped while the popup is already up, so repeated clicks do nothing.
        if (null != popupDateFilter && !popupDateFilter.isShowing()) {

            popupDateFilter.showAtLocation(recy_content, Gravity.CENTER, 0, 0);

        }
    }


    /**
     * 创建筛选popupWindow
     *
     */
    private void createPopupWindow() {

        // The popup and its picker seed dates are built only once. Later clicks reuse it with
        // whatever the user last chose.
        if (null != popupDateFilter) {
            return;
        }
        TextView txtStartTime;
        TextView txtEndTime;
        Button btnQuery;
        LinearLayout layEndTime;
        LinearLayout layStartTime;

        // etime takes today's date here. From the first opening on, every history request carries
        // this end date even if no query is run.
        etime=DateTimeUtil.getCurrentDate();

        time=DateTimeUtil.getCurrentDate();

        // The date string is split on "-" into year, month and day. The month is lowered by one
        // because DatePicker months start at 0, and both pickers start on today.
        eyear=Integer.parseInt(time.split("-")[0]);
        emonth=Integer.parseInt(time.split("-")[1])-1;
        eday=Integer.parseInt(time.split("-")[2]);

        syear=Integer.parseInt(time.split("-")[0]);
        smonth=Integer.parseInt(time.split("-")[1])-1;
        sday=Integer.parseInt(time.split("-")[2]);


        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_datefilter, null);
        txtStartTime = (TextView) contentView.findViewById(R.id.txtStartTime);
        txtEndTime = (TextView) contentView.findViewById(R.id.txtEndTime);
        layEndTime = (LinearLayout) contentView.findViewById(R.id.layEndTime);
        layStartTime = (LinearLayout) contentView.findViewById(R.id.layStartTime);
        btnQuery = (Button) contentView.findViewById(R.id.btnQuery);
        txtStartTime.setHint("请选择开始时间");
        txtEndTime.setHint("请选择结束时间");
        // The start label shows DateTimeUtil.getSevenEarly(), while the start picker still opens
        // on today.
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
                if(popupDateFilter.isShowing()){
                    popupDateFilter.dismiss();
                }
                // The labels are read back as the filter bounds, so a query uses exactly what the
                // two text views show.
                etime = txtEndTime.getText().toString().trim();
                stime = txtStartTime.getText().toString().trim();
                pageIndex = 1;
                // Restart paging, and empty the history from both lists so the filtered page 1
                // replaces it rather than appending. The charging orders stay at the front.
                if(tmpChargeList != null) {
                    tmpChargeList.clear();
                }
                tmpList.clear();
                tmpList.addAll(tmpChargeingList);
                initData(pageIndex);
            }
        });

        // The popup is focusable (the fourth argument), spans the full width and sizes its height
        // to its content.
        popupDateFilter = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);

        //设置popupwindow可点击
        popupDateFilter.setTouchable(true);

        //不拦截触摸事件
        popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's normal handling instead of
                // being consumed here.
                return false;
            }
        });

        popupDateFilter.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));

    }


    /**
     * 设置起始时间
     */
    private void setStartTime(final TextView txtTime) {
        // Opens on the last chosen start date, or on today before any choice.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                android.R.style.Theme_Holo_Light_Panel,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        syear = year;
                        smonth = monthOfYear;
                        sday = dayOfMonth;
                        String month;
                        String day;
                        // The index is zero-based, so indexes 0 to 8 are months 1 to 9 and need a
                        // leading zero. For example, index 2 and day 5 give month "03" and day
                        // "05".
                        if (smonth < 9) {
                            month = "0" + (smonth + 1);
                        } else {
                            month = "" + (smonth + 1);
                        }
                        if (sday < 10) {
                            day = "0" + sday;
                        } else {
                            day = "" + sday;
                        }
                        txtTime.setText(syear + "-" + month + "-" + day);
                    }
                }, syear, smonth, sday);

        // Caps the picker at the current moment, so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();

    }


    /**
     * 设置结束时间
     */
    private void setEndTime(final TextView txtTime) {
        // Works like the start picker but fills the end label and the e-prefixed fields, opening
        // on the last chosen end date or on today.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                android.R.style.Theme_Holo_Light_Panel,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        eyear = year;
                        emonth = monthOfYear;
                        eday = dayOfMonth;
                        String month;
                        String day;
                        if (emonth < 9) {
                            month = "0" + (emonth + 1);//DatePicker的月份从0开始，需加1
                        } else {
                            month = "" + (emonth + 1);
                        }
                        if (eday < 10) {
                            // Days below 10 get a leading zero, so the label always has a
                            // two-digit month and day.
                            day = "0" + eday;
                        } else {
                            day = "" + eday;
                        }
                        txtTime.setText(eyear + "-" + month + "-" + day);
                    }
                }, eyear, emonth, eday);

        // The end date cannot be later than today either.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();

    }

}
