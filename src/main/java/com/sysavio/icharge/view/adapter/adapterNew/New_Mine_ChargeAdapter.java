/*
 * Binds charge history groups into item_new_charge rows and picks an in-progress or a finished
 * display by whether orderStatus is empty. Status "2" rows start a running hour/minute/second
 * display on the holder through startTime, fed with chargeDate. Each such holder is kept in num,
 * so the display can be stopped when the row detaches or when the owner calls clearTime. An
 * optional listener is told the position of every row as it is bound.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单-充电订单
 */
public class New_Mine_ChargeAdapter extends CommonBaseAdapter<ChargeHisQueryResponse.ChargeHisGroup> {

    /**
     * Holders whose time display has been started. It stops a second display from starting on the
     * same holder and lets detach and clearTime find them.
     */
    private List<ViewHolder> num = new ArrayList<>();

    public New_Mine_ChargeAdapter(Context context, List<ChargeHisQueryResponse.ChargeHisGroup> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);

    }

    @Override
    protected void convert(final ViewHolder holder, ChargeHisQueryResponse.ChargeHisGroup data, final int position) {
        holder.setText(R.id.tv_name, data.stationName);
        // Fires on every bind, including rebinding of recycled rows, so a position can be reported
        // more than once while scrolling.
        if (listeren != null) {
            listeren.ItemPosition(position);
        }

        // A non-empty orderStatus marks an unfinished order. Both layouts are hidden first so a
        // recycled holder drops the previous row's state, and status "2" then shows the time
        // layout again. Any status other than "1" or "2" leaves tv_status as the holder last had
        // it.
        if (!TextUtils.isEmpty(data.orderStatus)) {
            holder.setText(R.id.tv_time, data.chargeDate);
            holder.setVisibility(R.id.layout_money, View.GONE);
            holder.setVisibility(R.id.layout_time, View.GONE);
            if (data.orderStatus.equals("1")) {
                holder.setText(R.id.tv_status, "\u5f00\u542f\u4e2d");
                holder.setBgResource(R.id.tv_status, R.drawable.shape_orange3);
            } else if (data.orderStatus.equals("2")) {
                holder.setText(R.id.tv_status, "\u5145\u7535\u4e2d");
                holder.setBgResource(R.id.tv_status, R.drawable.shape_blue3);
                holder.setVisibility(R.id.layout_time, View.VISIBLE);
                // Only the first bind after a holder enters num starts its display. A later rebind
                // with another chargeDate keeps the running one until the holder detaches.
                if (!num.contains(holder)) {
                    num.add(holder);
                    holder.startTime(R.id.tv_hh, R.id.tv_mm, R.id.tv_ss, data.chargeDate);

                }

            }
        } else {
            // totalFee is read as a whole number of hundredths and divided by 100 to two places
            // with half-up rounding. For example, 12345 gives "123.45" and 5 gives "0.05".
            BigDecimal b1 = BigDecimal.valueOf(Long.valueOf(data.totalFee));
            BigDecimal b2 = new BigDecimal(100);
            String money = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).toString();
            holder.setText(R.id.tv_time, DateTimeUtil.dataOne(data.chargeDate));
            holder.setText(R.id.tv_status, "\u5df2\u5b8c\u6210");
            holder.setBgResource(R.id.tv_status, R.drawable.shape_green3);
            holder.setVisibility(R.id.layout_time, View.GONE);
            holder.setVisibility(R.id.layout_money, View.VISIBLE);
            holder.setText(R.id.tv_money, "\u00a5 " + money);
        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_new_charge;
    }

    /**
     * Stops the display of a detached row and drops it from num, so an off-screen holder stops
     * updating. The cast is only reached for holders this adapter itself added to num.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (num.contains(holder)) {
            num.remove(holder);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.removeTime();
        }
    }

    /**
     * Stops every started display but leaves num populated. The holders stay marked as started, so
     * binding them again does not restart their displays.
     */
    public void clearTime() {
        for (ViewHolder holder : num) {
            holder.removeTime();
        }
    }

    /**
     * Optional: while it is null, position reports are skipped.
     */
    private getItemPosition listeren;
    public void setListeren(getItemPosition listeren) {
        this.listeren = listeren;
    }

    public interface getItemPosition {
        void ItemPosition(int position);
    }
}
