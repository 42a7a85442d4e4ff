/*
 * Shows coupons in a RecyclerView, one item_coupon row per entry of the list passed in, with one
 * status code that applies to the whole list. onBindViewHolder fills in the name, description,
 * type and face value. It then styles the row by the list status and by each entry's receveTrpe
 * flag, which chooses between a claim deadline with a disabled button and a validity range.
 * Tapping a row's layout_inform hands the holder to one shared KeepOneH, and the holder's
 * getExpandView supplies layout_describe as the part that opens and closes.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.utils.ExpandableViewHoldersUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponNoReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount; the
     * constructor keeps the reference it is given rather than a copy.
     */
    private ArrayList<CouponResponse.couponBean> data;
    /**
     * Applies to every row: 1 marks each coupon as used, 2 as expired, and any other value leaves
     * the rows unstamped and in their default colors.
     */
    private int status;

    /**
     * One instance for the whole adapter, so expand state can be coordinated across all rows
     * rather than per holder.
     */
    private ExpandableViewHoldersUtil.KeepOneH<ViewHolder> keepOne = new ExpandableViewHoldersUtil.KeepOneH<>();

    public CouponNoReceiveAdapter(ArrayList<CouponResponse.couponBean> data, int status) {
        this.data = data;
        this.status = status;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // Date-only pattern for the start of a validity range; the full timestamp pattern below is
        // used for expiry dates.
        String pattern1 = "yyyy.MM.dd";
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(pattern1);

        String pattern = "yyyy.MM.dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        h.tv_coupon_name.setText(data.get(position).bfCoupon.showName);
        h.tv_cardrollDesc.setText(data.get(position).bfCoupon.declare);

        // The pattern "0.##" drops trailing zeros and keeps at most two decimals, e.g. faceValue
        // 10.0 shows "10", 12.5 shows "12.5" and 3.456 shows "3.46".
        DecimalFormat df = new DecimalFormat("0.##");
        h.tv_name.setText(data.get(position).bfCoupon.showType);
        h.tv_money.setText(df.format(data.get(position).bfCoupon.faceValue) + "");
        // Unit label is fixed to yuan whatever the coupon data holds.
        h.tv_money_type.setText("元");

        h.tv_describe.setVisibility(View.GONE);

        // expand or collapse the rule details, keeping only one item open
        h.layout_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOne.toggle(h, h.iv_coupon);
            }
        });

        // Both views are hidden before the switch because holders are recycled; a row reused from
        // a used or expired coupon would otherwise keep its stamp.
        h.iv_status.setVisibility(View.GONE);
        h.tv_fail.setVisibility(View.GONE);
        // The status stamp image differs between 1 and 2, but both pass the same color value to
        // setTextColor.
        switch (status) {
            case 1:
                h.iv_status.setVisibility(View.VISIBLE);
                h.iv_status.setImageResource(R.drawable.card_voucher_used);
                setTextColor(h, 0xFFA7B0BB);
                break;
            case 2:
                h.iv_status.setVisibility(View.VISIBLE);
                h.iv_status.setImageResource(R.drawable.card_voucher_expired);
                setTextColor(h, 0xFFA7B0BB);
                break;
        }

        // When receveTrpe is true the row shows a claim-by deadline taken from expDate and a
        // visible but disabled button, and it hides any stamp the switch showed; otherwise the
        // button is hidden and the time reads effDate (date only) to expDate (date and time).
        if (data.get(position).receveTrpe) {
            // Long.valueOf converts expDate, and SimpleDateFormat reads the number as epoch
            // milliseconds; the suffix means "claim before".
            h.tv_time.setText(simpleDateFormat.format(Long.valueOf(data.get(position).expDate)) + "前领取");
            h.btn_coupon_no.setVisibility(View.VISIBLE);
            h.iv_status.setVisibility(View.GONE);
            h.btn_coupon_no.setEnabled(false);
        } else {
            h.btn_coupon_no.setVisibility(View.GONE);
            h.tv_time.setText(simpleDateFormat1.format(Long.valueOf(data.get(position).effDate)) + "—" + simpleDateFormat.format(Long.valueOf(data.get(position).expDate)));
        }

    }


    /**
     * Applies one ARGB color value to all eight text views of a row.
     */
    private void setTextColor(ViewHolder h, int colorID) {
        h.tv_money.setTextColor(colorID);
        h.tv_describe.setTextColor(colorID);
        h.tv_name.setTextColor(colorID);
        h.tv_fail.setTextColor(colorID);
        h.tv_coupon_name.setTextColor(colorID);
        h.tv_time.setTextColor(colorID);
        h.tv_cardrollDesc.setTextColor(colorID);
        h.tv_money_type.setTextColor(colorID);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once when it is inflated, and implements Expandable so the shared
     * KeepOneH can work with it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable {
        LinearLayout item_layout, layout_describe, layout_inform;
        TextView tv_money, tv_describe, tv_name, tv_fail, tv_coupon_name, tv_time, tv_cardrollDesc, tv_money_type;
        CheckBox check_coupon;
        ImageView iv_status, iv_coupon;
        Button btn_coupon_no;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_layout = itemView.findViewById(R.id.item_layout);
            layout_describe = itemView.findViewById(R.id.layout_describe);
            layout_inform = itemView.findViewById(R.id.layout_inform);
            btn_coupon_no = itemView.findViewById(R.id.btn_coupon_no);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_describe = itemView.findViewById(R.id.tv_describe);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_fail = itemView.findViewById(R.id.tv_fail);
            tv_coupon_name = itemView.findViewById(R.id.tv_coupon_name);
            check_coupon = itemView.findViewById(R.id.check_coupon);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_coupon = itemView.findViewById(R.id.iv_coupon);
            iv_status = itemView.findViewById(R.id.iv_status);
            tv_cardrollDesc = itemView.findViewById(R.id.tv_cardrollDesc);
            tv_money_type = (TextView) itemView.findViewById(R.id.tv_money_type);
        }

        /**
         * Gives the expandable helper layout_describe as the section to open or close when the row
         * is toggled.
         */
        @Override
        public View getExpandView() {
            return layout_describe;
        }
    }
}
