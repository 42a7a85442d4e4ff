/*
 * Binds reservation or timed-charging orders into item_order rows, with the mode fixed by the type
 * given to the constructor. Type 2 shows parking space, booking time and reservation number.
 * bookingStatus then picks the status text, background color, cancel button and whether the
 * fulfilment fields appear. Any other type rewrites the layout's captions for timed charging and
 * uses timedStatus the same way, with create, timed and update times. All times go through the one
 * SimpleDateFormat built in the constructor.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdapter extends CommonBaseAdapter<ChargeHisQueryResponse.ChargeHisGroup> {

    /**
     * Pattern "yyyy-MM-dd HH:mm", with minute precision and no seconds. It is created once and
     * reused for every row.
     */
    private SimpleDateFormat format;
    /**
     * 2 selects reservation mode; any other value selects timed-charging mode.
     */
    private int type;

    /**
     * @param type 2 预约充电，其他为定时充电
     */
    public OrderAdapter(Context context, List<ChargeHisQueryResponse.ChargeHisGroup> datas, boolean isOpenLoadMore, int type) {
        super(context, datas, isOpenLoadMore);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, ChargeHisQueryResponse.ChargeHisGroup data, int position) {
        holder.setText(R.id.tv_name, data.stationName);
        // Reservation mode never sets the tv_1 to tv_4 captions or the cancel button text, so they
        // keep their layout values.
        if (type == 2) {
            holder.setText(R.id.tv_car, "\u8f66\u4f4d\u53f7\uff1a" + data.parkingSpaceNumber);
            holder.setText(R.id.tv_time, DateTimeUtil.getTime(data.bookingTime, format));
            holder.setText(R.id.tv_order_no, data.reserverOrderNo);
//            0-已预约，1-已履约，2-已取消，3-已过期
            if (data.bookingStatus == 0) {
                holder.setText(R.id.tv_status, "\u5df2\u9884\u7ea6");
                // setBgColor receives ARGB ints whose 0xFF alpha byte makes them fully opaque. The
                // same four colors are reused by the timed branches.
                holder.setBgColor(R.id.tv_status, 0xFF4488F9);
                holder.setVisibility(R.id.btn_cancel, View.VISIBLE);
                holder.setVisibility(R.id.tv_2, View.GONE);
                holder.setVisibility(R.id.tv_order_time, View.GONE);
                holder.setVisibility(R.id.tv_4, View.GONE);
                holder.setVisibility(R.id.tv_charge_no, View.GONE);
            } else if (data.bookingStatus == 1) {
                holder.setText(R.id.tv_status, "\u5df2\u5c65\u7ea6");
                holder.setBgColor(R.id.tv_status, 0xFF00C262);
                holder.setVisibility(R.id.btn_cancel, View.GONE);
                holder.setVisibility(R.id.tv_2, View.VISIBLE);
                holder.setVisibility(R.id.tv_order_time, View.VISIBLE);
                holder.setVisibility(R.id.tv_4, View.VISIBLE);
                holder.setVisibility(R.id.tv_charge_no, View.VISIBLE);

                // tv_order_time and tv_charge_no are shown only for status 1, so only this branch
                // fills them.
                holder.setText(R.id.tv_order_time, DateTimeUtil.getTime(data.performanceTime, format));
                // An empty charge order number clears the view's text.
                if(!TextUtils.isEmpty(data.chargeOrderNo)){
                    holder.setText(R.id.tv_charge_no, data.chargeOrderNo);
                } else {
                    holder.setText(R.id.tv_charge_no, "");
                }

            } else if (data.bookingStatus == 2) {
                holder.setText(R.id.tv_status, "\u5df2\u53d6\u6d88");
                holder.setBgColor(R.id.tv_status, 0xFFA6A6A6);
                holder.setVisibility(R.id.btn_cancel, View.GONE);
                holder.setVisibility(R.id.tv_2, View.GONE);
                holder.setVisibility(R.id.tv_order_time, View.GONE);
                holder.setVisibility(R.id.tv_4, View.GONE);
                holder.setVisibility(R.id.tv_charge_no, View.GONE);
            } else if (data.bookingStatus == 3) {
                holder.setText(R.id.tv_status, "\u5df2\u8fc7\u671f");
                holder.setBgColor(R.id.tv_status, 0xFFF63636);
                holder.setVisibility(R.id.btn_cancel, View.GONE);
                holder.setVisibility(R.id.tv_2, View.GONE);
                holder.setVisibility(R.id.tv_order_time, View.GONE);
                holder.setVisibility(R.id.tv_4, View.GONE);
                holder.setVisibility(R.id.tv_charge_no, View.GONE);
            }

        } else {
            // Timed mode reuses the reservation layout. The captions and button text are
            // overwritten on every bind, and tv_order_no holds the status-change time instead of
            // an order number.
            holder.setText(R.id.tv_1, "\u4e0b\u5355\u65f6\u95f4:");
            holder.setText(R.id.tv_2, "\u5b9a\u65f6\u5145\u7535\u65f6\u95f4:");
            holder.setText(R.id.tv_3, "\u72b6\u6001\u6539\u53d8\u65f6\u95f4:");
            holder.setText(R.id.tv_4, "\u5145\u7535\u8ba2\u5355\u53f7:");
            holder.setText(R.id.btn_cancel, "\u53d6\u6d88\u5b9a\u65f6\u5145\u7535");

            // tv_2 and tv_order_time are visible in every timed status, so they are set once here
            // and not in each branch.
            holder.setVisibility(R.id.tv_2, View.VISIBLE);
            holder.setVisibility(R.id.tv_order_time, View.VISIBLE);

            holder.setText(R.id.tv_car, data.batteryName);
            holder.setText(R.id.tv_time, DateTimeUtil.getTime(data.createTime, format));
            holder.setText(R.id.tv_order_time, DateTimeUtil.getTime(data.timedTime, format));
            // Only status 1 shows the cancel button and hides tv_3 and tv_order_no. Only status 2
            // shows tv_4 and the charge number. A value outside 1 to 4 leaves the status and these
            // visibilities from the holder's previous bind.
            if (data.timedStatus == 1) {
                holder.setText(R.id.tv_status, "\u5f85\u5145\u7535");
                holder.setBgColor(R.id.tv_status, 0xFF4488F9);
                holder.setVisibility(R.id.btn_cancel, View.VISIBLE);
                holder.setVisibility(R.id.tv_3, View.GONE);
                holder.setVisibility(R.id.tv_order_no, View.GONE);
                holder.setVisibility(R.id.tv_4, View.GONE);
                holder.setVisibility(R.id.tv_charge_no, View.GONE);
            } else if (data.timedStatus == 2) {
                holder.setText(R.id.tv_status, "\u5df2\u5b8c\u6210");
                holder.setBgColor(R.id.tv_status, 0xFF00C262);
                holder.setVisibility(R.id.btn_cancel, View.GONE);
                holder.setVisibility(R.id.tv_3, View.VISIBLE);
                holder.setVisibility(R.id.tv_order_no, View.VISIBLE);
                holder.setVisibility(R.id.tv_4, View.VISIBLE);
                holder.setVisibility(R.id.tv_charge_no, View.VISIBLE);

                // Completed rows show updateTime as the status-change time. The charge number
                // below uses the same empty-text rule as the reservation branch.
                holder.setText(R.id.tv_order_no, DateTimeUtil.getTime(data.updateTime, format));
                if(!TextUtils.isEmpty(data.chargeOrderNo)){
                    holder.setText(R.id.tv_charge_no, data.chargeOrderNo);
                } else {
                    holder.setText(R.id.tv_charge_no, "");
                }


            } else if (data.timedStatus == 3) {
                holder.setText(R.id.tv_status, "\u5df2\u53d6\u6d88");
                holder.setBgColor(R.id.tv_status, 0xFFA6A6A6);
                holder.setVisibility(R.id.btn_cancel, View.GONE);
                holder.setVisibility(R.id.tv_3, View.VISIBLE);
                holder.setVisibility(R.id.tv_order_no, View.VISIBLE);
                holder.setVisibility(R.id.tv_4, View.GONE);
                holder.setVisibility(R.id.tv_charge_no, View.GONE);
                // Cancelled rows show updateTime but hide the charge number, even when
                // chargeOrderNo is set; status 4 below does the same.
                holder.setText(R.id.tv_order_no, DateTimeUtil.getTime(data.updateTime, format));
            } else if (data.timedStatus == 4) {
                holder.setText(R.id.tv_status, "\u5f02\u5e38\u7ec8\u6b62");
                holder.setBgColor(R.id.tv_status, 0xFFF63636);
                holder.setVisibility(R.id.btn_cancel, View.GONE);
                holder.setVisibility(R.id.tv_3, View.VISIBLE);
                holder.setVisibility(R.id.tv_order_no, View.VISIBLE);
                holder.setVisibility(R.id.tv_4, View.GONE);
                holder.setVisibility(R.id.tv_charge_no, View.GONE);
                holder.setText(R.id.tv_order_no, DateTimeUtil.getTime(data.updateTime, format));
            }

        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_order;
    }
}
