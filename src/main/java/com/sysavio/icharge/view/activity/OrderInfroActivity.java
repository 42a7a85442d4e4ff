/*
 * Shows the detail of a charging order from a ChargeDetailResponse.DataBean passed as the "data"
 * extra. initView binds every view first, then initData fills them. It maps coded string fields
 * for pile type, ownership and paying account to labels, and turns the money fields into
 * two-decimal strings after dividing by 100. When the "type" extra is 1, a second "pay" extra
 * supplies recharge and refund details for the pay-info block, which is then made visible. A
 * channelId of 8 sets the same payment-way label as type 1.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.ChargeDetailResponse;
import com.sysavio.icharge.service.response.terrace.OrderPayInfoResponse;
import com.sysavio.icharge.utils.DateTimeUtil;

import java.text.DecimalFormat;

public class OrderInfroActivity extends NewBaseActivity {
    private TextView tv_StationName;
    private TextView tv_polo_name;
    private TextView tv_car_no;
    private TextView tv_polo_type;
    private TextView tv_charge_type;
    private TextView tv_payway;
    private TextView tv_own;
    private TextView tv_polo_code;
    private TextView tv_charge_power;
    private TextView tv_charge_time;
    private TextView tv_charge_start;
    private TextView tv_charge_end;
    private TextView tv_electricity;
    private TextView tv_service;
    private TextView tv_discounts;
    private TextView tv_consumption;
    private TextView tv_order;
    private TextView tv_pay_time;
    private TextView tv_pay;
    private TextView tv_pay_card;
    private TextView tv_statue;
    private ChargeDetailResponse.DataBean dataBean;
    /**
     * 0 when the extra is absent; only 1 is checked, and it makes initData read the "pay" extra
     * and show the pay-info block.
     */
    private int type=0;
    /**
     * -1 when the extra is absent; only 8 changes the display.
     */
    private int channelId=-1;
    private ConstraintLayout layout_pay_info;
    private TextView tv_rechange_order;
    private TextView tv_rechange_money;
    private TextView tv_rechange_time;
    private TextView tv_refund_money;
    private TextView tv_refund_time;
    private OrderPayInfoResponse.DataBean.payInfo payBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_infro);
        initView();
        initData();
    }

    private void initData() {
        initTitle("订单详情");
        dataBean = (ChargeDetailResponse.DataBean) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type", 0);
        channelId = getIntent().getIntExtra("channelId",-1);
        if(type==1){
            // Only read in this branch, and its fields are used directly, so the caller must
            // supply "pay" whenever type is 1.
            payBean = (OrderPayInfoResponse.DataBean.payInfo) getIntent().getSerializableExtra("pay");
            layout_pay_info.setVisibility(View.VISIBLE);
            tv_payway.setText("先付后退");
            tv_rechange_order.setText(payBean.orderId);
            tv_rechange_money.setText("¥ "+payBean.rechargeAmount);
            tv_rechange_time.setText(payBean.successTime);
            // Refund amount and time are optional; when empty, the views keep their layout text.
            if(!TextUtils.isEmpty(payBean.refundAmount)){
                tv_refund_money.setText("¥ "+payBean.refundAmount);
            }
            if(!TextUtils.isEmpty(payBean.refundSuccessTime)){
                tv_refund_time.setText(payBean.refundSuccessTime);
            }
        }

        // The car number is optional in the same way.
        if(!TextUtils.isEmpty(dataBean.userCarNo)){
            tv_car_no.setText(dataBean.userCarNo);
        }
        if(channelId==8){
            tv_payway.setText("先付后退");
        }
        tv_StationName.setText(dataBean.stationName);
        tv_polo_name.setText(dataBean.batteryName);
        tv_polo_code.setText(dataBean.connid);
        // Codes "1" to "4" each map to a pile kind; any other code leaves the layout text. equals
        // is called on the field, so batteryType must be non-null.
        if (dataBean.batteryType.equals("2")){
            tv_polo_type.setText("直流桩");
        } else if (dataBean.batteryType.equals("1")){
            tv_polo_type.setText("交流桩");
        } else if (dataBean.batteryType.equals("3")){
            tv_polo_type.setText("交直流一体桩");
        }else if (dataBean.batteryType.equals("4")){
            tv_polo_type.setText("充放电一体桩");
        }

        // Ownership codes "1" to "3" map to labels; other codes leave the view unchanged, and
        // ownerDetail must be non-null.
        if (dataBean.ownerDetail.equals("1")){
            tv_own.setText("自营");
        } else if (dataBean.ownerDetail.equals("2")){
            tv_own.setText("合营");
        }else if (dataBean.ownerDetail.equals("3")){
            tv_own.setText("互联互通");
        }
        tv_charge_power.setText(dataBean.power+" 度");
        tv_charge_time.setText(DateTimeUtil.formatTimes1(dataBean.chargeLongTime));
        tv_charge_start.setText(dataBean.startTime);
        tv_charge_end.setText(dataBean.endTime);
        // The "0.00" pattern always prints two decimals. For example, money "1234" gives 12.34,
        // shown as "¥ 12.34".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Total, electricity and service amounts arrive as numeric strings. parseDouble throws
        // NumberFormatException on null or non-numeric text, so all three must be present.
        double place = Double.parseDouble(dataBean.money)/100;
        double place1 =Double.parseDouble(dataBean.emoney)/100;
        double place2 =Double.parseDouble(dataBean.smoney)/100;
        tv_electricity.setText("¥ "+decimalFormat.format(place1));
        tv_service.setText("¥ "+decimalFormat.format(place2));
        // The discount line is filled only when a coupon fee exists and is shown with a leading
        // minus sign.
        if(!TextUtils.isEmpty(dataBean.couponFee)){
            tv_discounts.setText("- ¥ "+decimalFormat.format(Double.parseDouble(dataBean.couponFee)) );
        }
        tv_consumption.setText("¥ "+decimalFormat.format(place));
        tv_order.setText(dataBean.chargeOrderid);
        tv_pay_time.setText(dataBean.indbDate);
        // The account prefix check comes first. An accountNo starting with "888" is labelled gift
        // card whatever accountInfo holds. Otherwise accountInfo "0" means electronic account, and
        // any other value means charge card. For example, accountNo "888…" with accountInfo "0"
        // shows the gift-card label.
        if(dataBean.accountNo.startsWith("888")){
            tv_pay.setText("礼品卡账户");
        }else if(dataBean.accountInfo.equals("0")){
            tv_pay.setText("电子账户");
        }else{
            tv_pay.setText("充电卡账户");
        }
        tv_pay_card.setText(dataBean.accountNo);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_StationName = (TextView) findViewById(R.id.tv_StationName);
        tv_polo_name = (TextView) findViewById(R.id.tv_polo_name);
        tv_car_no = (TextView) findViewById(R.id.tv_car_no);
        tv_polo_type = (TextView) findViewById(R.id.tv_polo_type);
        tv_charge_type = (TextView) findViewById(R.id.tv_charge_type);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        tv_own = (TextView) findViewById(R.id.tv_own);
        tv_polo_code = (TextView) findViewById(R.id.tv_polo_code);
        tv_charge_power = (TextView) findViewById(R.id.tv_charge_power);
        tv_charge_time = (TextView) findViewById(R.id.tv_charge_time);
        tv_charge_start = (TextView) findViewById(R.id.tv_charge_start);
        tv_charge_end = (TextView) findViewById(R.id.tv_charge_end);
        tv_electricity = (TextView) findViewById(R.id.tv_electricity);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_discounts = (TextView) findViewById(R.id.tv_discounts);
        tv_consumption = (TextView) findViewById(R.id.tv_consumption);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay_card = (TextView) findViewById(R.id.tv_pay_card);
        tv_statue = (TextView) findViewById(R.id.tv_statue);
        layout_pay_info = (ConstraintLayout) findViewById(R.id.layout_pay_info);
        tv_rechange_order = (TextView) findViewById(R.id.tv_rechange_order);
        tv_rechange_money = (TextView) findViewById(R.id.tv_rechange_money);
        tv_rechange_time = (TextView) findViewById(R.id.tv_rechange_time);
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        tv_refund_time = (TextView) findViewById(R.id.tv_refund_time);
    }
}
