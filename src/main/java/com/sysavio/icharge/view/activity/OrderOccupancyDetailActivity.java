/*
 * Shows a pile-occupancy order passed as the "detail" extra: the charging order it follows, the
 * occupancy period, the BF and AF times and fees, and the total and actual amounts. initView binds
 * the views and registers the activity as the pay button's listener before initData fills them.
 * Integer codes for pile type, ownership and order status map to labels and badge backgrounds.
 * Status 4 also makes the bottom bar visible, and its pay button opens New_Mine_AccountActivity. A
 * freeCount of 1 shows the first-occupancy note and a struck-through total next to the actual
 * amount.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.OrderOccupancyResponse;
import com.sysavio.icharge.utils.DateTimeUtil;

public class OrderOccupancyDetailActivity extends NewBaseActivity implements View.OnClickListener {
    private OrderOccupancyResponse.OccupancyBean data;
    private TextView tv_station;
    private TextView tv_polo_name;
    private TextView tv_polo_type;
    private TextView tv_own;
    private TextView tv_pole_code;
    private TextView tv_order_id;
    private TextView tv_order_start;
    private TextView tv_order_end;
    private TextView tv_occup_statue;
    private TextView tv_occup_id;
    private TextView tv_occup_settle;
    private TextView tv_occup_start;
    private TextView tv_occup_end;
    private TextView tv_occup_timeBF;
    private TextView tv_occup_timeBF_fee;
    private TextView tv_occup_money_BF;
    private TextView tv_occup_timeAF;
    private TextView tv_occup_timeAF_fee;
    private TextView tv_occup_money_AF;
    private TextView tv_total_money;
    private TextView tv_first_fee;
    private TextView tv_actual_amount;
    private TextView tv_amount;
    private Button btn_pay;
    private LinearLayout layout_occup_BF;
    private LinearLayout layout_occup_AF;
    private LinearLayout layout_bottom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_occupancy_detail);
        initView();
        initData();
    }

    private void initData() {
        // Must be an OccupancyBean; every field below is read from it without a null check on the
        // object itself.
        data = (OrderOccupancyResponse.OccupancyBean) getIntent().getSerializableExtra("detail");
        tv_station.setText(data.stationName);
        tv_polo_name.setText(data.deviceName);
        // Codes 1 to 4 map to pile kinds; any other code leaves the layout text in place.
        if (data.batterychargeType == 1) {
            tv_polo_type.setText("交流桩");
        } else if (data.batterychargeType == 2) {
            tv_polo_type.setText("直流桩");
        } else if (data.batterychargeType == 3) {
            tv_polo_type.setText("交直流一体机");
        } else if (data.batterychargeType == 4) {
            tv_polo_type.setText("充放电一体机");
        }
        // Ownership codes 1 to 3 map to labels; other codes leave the view unchanged.
        if (data.ownerDetail == 1) {
            tv_own.setText("自营");
        } else if (data.ownerDetail == 2) {
            tv_own.setText("合营");
        } else if (data.ownerDetail == 3) {
            tv_own.setText("互联互通");
        }
        tv_pole_code.setText(data.deviceCode_gun);
        tv_order_id.setText(data.chargeOrderNo);
        tv_order_start.setText(data.chargeStartTime);
        tv_order_end.setText(data.chargeEndTime);
        // Statuses 4, 5 and 6 each set a label and badge background. Other statuses leave both
        // untouched. Only status 4 makes layout_bottom visible, which puts the pay button within
        // reach of unsettled orders.
        switch (data.orderStatus) {
            case 4:
                tv_occup_statue.setText("未结算");
                tv_occup_statue.setBackground(getResources().getDrawable(R.drawable.shape_order_organge));
                layout_bottom.setVisibility(View.VISIBLE);
                break;
            case 5:
                tv_occup_statue.setText("已结算");
                tv_occup_statue.setBackground(getResources().getDrawable(R.drawable.shape_green3));
                break;
            case 6:
                tv_occup_statue.setText("已退款");
                tv_occup_statue.setBackground(getResources().getDrawable(R.drawable.shape_gray_round));
                break;
        }
        tv_occup_id.setText(data.occupyOrderNo);
        // Settle time is filled only when non-empty; otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(data.settleTime)) {
            tv_occup_settle.setText(data.settleTime);
        }
        tv_occup_start.setText(data.occupyStartTime);
        tv_occup_end.setText(data.occupyEndTime);
        // Appending "" turns the numeric fields into the String that formatTimes2 takes.
        tv_occup_timeBF.setText(DateTimeUtil.formatTimes2(data.occupyTimeBf + ""));
        tv_occup_timeBF_fee.setText(DateTimeUtil.formatTimes2(data.settleTimeBf + ""));
        tv_occup_money_BF.setText("¥ " + data.occupyFeeBf);
        tv_occup_timeAF.setText(DateTimeUtil.formatTimes2(data.occupyTimeAf + ""));
        tv_occup_timeAF_fee.setText(DateTimeUtil.formatTimes2(data.settleTimeAf + ""));
        tv_occup_money_AF.setText("¥ " + data.occupyFeeAf);
        tv_total_money.setText("¥ " + data.occupyTotalFee);
        // For a freeCount of 1, the total is repeated in tv_amount and struck through. The bitwise
        // OR adds the strike-through flag while keeping the paint flags already set. The actual
        // fee below is shown in every case.
        if (data.freeCount == 1) {//首次占位
            tv_first_fee.setVisibility(View.VISIBLE);
            tv_amount.setVisibility(View.VISIBLE);
            tv_amount.setText("¥ " + data.occupyTotalFee);
            tv_amount.setPaintFlags(tv_amount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
        tv_actual_amount.setText("¥ " + data.occupyActualFee);
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle("占位订单详情");
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_polo_name = (TextView) findViewById(R.id.tv_polo_name);
        tv_polo_type = (TextView) findViewById(R.id.tv_polo_type);
        tv_own = (TextView) findViewById(R.id.tv_own);
        tv_pole_code = (TextView) findViewById(R.id.tv_pole_code);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_start = (TextView) findViewById(R.id.tv_order_start);
        tv_order_end = (TextView) findViewById(R.id.tv_order_end);
        tv_occup_statue = (TextView) findViewById(R.id.tv_occup_statue);
        tv_occup_id = (TextView) findViewById(R.id.tv_occup_id);
        tv_occup_settle = (TextView) findViewById(R.id.tv_occup_settle);
        tv_occup_start = (TextView) findViewById(R.id.tv_occup_start);
        tv_occup_end = (TextView) findViewById(R.id.tv_occup_end);
        tv_occup_timeBF = (TextView) findViewById(R.id.tv_occup_timeBF);
        tv_occup_timeBF_fee = (TextView) findViewById(R.id.tv_occup_timeBF_fee);
        tv_occup_money_BF = (TextView) findViewById(R.id.tv_occup_money_BF);
        tv_occup_timeAF = (TextView) findViewById(R.id.tv_occup_timeAF);
        tv_occup_timeAF_fee = (TextView) findViewById(R.id.tv_occup_timeAF_fee);
        tv_occup_money_AF = (TextView) findViewById(R.id.tv_occup_money_AF);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_first_fee = (TextView) findViewById(R.id.tv_first_fee);
        tv_actual_amount = (TextView) findViewById(R.id.tv_actual_amount);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        layout_occup_BF = (LinearLayout) findViewById(R.id.layout_occup_BF);
        layout_occup_AF = (LinearLayout) findViewById(R.id.layout_occup_AF);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // The activity is the click listener, and onClick does not check which view was clicked,
        // so any view given this listener opens the account screen.
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts the account screen with no extras.
        Intent intent=new Intent(this,New_Mine_AccountActivity.class);
        startActivity(intent);
    }
}
