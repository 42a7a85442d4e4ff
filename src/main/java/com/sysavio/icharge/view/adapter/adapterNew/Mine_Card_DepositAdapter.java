/*
 * Binds card-mode recharge records into rows of date, transaction kind, amount, channel and
 * payment method, converting the amount from cents to yuan.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.math.BigDecimal;
import java.util.List;

/**
 * 卡模式-充值记录适配
 */

public class Mine_Card_DepositAdapter extends CommonBaseAdapter<RechargeHisQueryResponse.RechargeHisGroup> {

    public Mine_Card_DepositAdapter(Context context, List<RechargeHisQueryResponse.RechargeHisGroup> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_deposite;
    }

    @Override
    protected void convert(ViewHolder holder, RechargeHisQueryResponse.RechargeHisGroup data, int position) {
        // Normalises the card number in the record to an empty string, although this row never
        // displays it.
        if (TextUtils.isEmpty(data.cardNo))
            data.cardNo = "";
        // Example: amount "10000" becomes 100.00, shown as ¥100.00. A non-numeric amount throws.
        String amount = BigDecimal.valueOf(Long.valueOf(data.amount)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();

        holder.setText(R.id.txt_OperDate, data.operDate);
        holder.setText(R.id.txt_TransKind, data.transKind);
        holder.setText(R.id.txt_Amount, "¥" + amount);
        holder.setText(R.id.txt_AcceptChannel, data.acceptChannel);
        holder.setText(R.id.txt_PaymentMethod, data.paymentMethod);
    }
}
