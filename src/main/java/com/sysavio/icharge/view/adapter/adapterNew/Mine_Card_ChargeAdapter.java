/*
 * Binds card-mode charge-history records into rows showing the date range, energy, fee, card
 * number, station and pole code. Fees arrive as whole-cent strings and are converted to yuan with
 * two decimals, rounded half-up. The user type, read once from SharedPreferences at construction,
 * decides whether a struck-through pre-discount price is shown. The card type passed by the caller
 * hides the card-number row when it is "2".
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 卡模式-充电记录适配
 */

public class Mine_Card_ChargeAdapter extends CommonBaseAdapter<ChargeHisQueryResponse.ChargeHisGroup> {
    private int user_type;
    private String tmpCardType;

    public Mine_Card_ChargeAdapter(Context context, List<ChargeHisQueryResponse.ChargeHisGroup> datas, boolean isOpenLoadMore, String tmpCardType) {
        super(context, datas, isOpenLoadMore);
        this.tmpCardType = tmpCardType;
        // Read once, so a later change of user type only shows in adapters built afterwards. The
        // stored value must parse as an integer.
        user_type = Integer.parseInt(SharedPreferencesUtil.get(SystemConfig.USER_TYPE, 0).toString());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_charge;
    }

    @Override
    protected void convert(ViewHolder holder, ChargeHisQueryResponse.ChargeHisGroup data, int position) {
        // An empty or null card number is replaced in the record itself with an empty string, so
        // setText below gets a non-null value.
        if (TextUtils.isEmpty(data.cardNo))
            data.cardNo = "";
        // Example: totalFee "1234" gives 1234 / 100 = 12.34, and "5" gives 0.05. A non-numeric
        // string throws.
        String money = BigDecimal.valueOf(Long.valueOf(data.totalFee)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
        // Visibility is reset on every bind because row views are recycled.
        holder.setVisibility(R.id.ll_CardNo, View.VISIBLE);
        if (tmpCardType.equals("2")) {
            holder.setVisibility(R.id.ll_CardNo, View.GONE);
        }
        holder.setText(R.id.txt_ChargeDate, " " + DateTimeUtil.dataOne(data.chargeDate) + "--" + DateTimeUtil.dataOne(data.chargeEndDate));
        DecimalFormat df = new DecimalFormat("0.0000");
        // Missing energy is shown as 0.0000; otherwise it gets four decimals, for example "12.5"
        // becomes 12.5000.
        if (TextUtils.isEmpty(data.chargePower))
            holder.setText(R.id.txt_ChargePower, "0.0000");
        else
            holder.setText(R.id.txt_ChargePower, df.format(Double.parseDouble(data.chargePower)));
        if (user_type == 1) {//显示划线原价
            // Rebuilds the undiscounted price by dividing the cents by 0.95. Example: 1234 / 0.95
            // ≈ 1298.95 cents, which becomes 12.99 after dividing by 100 and rounding half-up.
            String sale = BigDecimal.valueOf(Long.valueOf(data.totalFee) / (0.95)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
            holder.setVisibility(R.id.txt_TotalFee1, View.VISIBLE);
            holder.setText(R.id.txt_TotalFee1, "¥" + sale);
            holder.setPaint(R.id.txt_TotalFee1);
            holder.setText(R.id.txt_TotalFee, "¥" + money);
        } else {//隐藏原价
            holder.setVisibility(R.id.txt_TotalFee1, View.GONE);
            holder.setText(R.id.txt_TotalFee, "¥" + money);
        }
        holder.setText(R.id.txt_CardNo, data.cardNo);
        holder.setText(R.id.txt_StationName, data.stationName);
        holder.setText(R.id.txt_PoleCode, data.poleCode);
    }
}
