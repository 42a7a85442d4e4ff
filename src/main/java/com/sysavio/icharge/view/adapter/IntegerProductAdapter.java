/*
 * Shows a list of coupon entries in a RecyclerView, one item_coupon card per entry, and reads
 * every card field from the entry's nested bfCoupon object. Each bind fills the card's texts and
 * wires a tap on the info area to expand or collapse that card's description through one helper
 * shared by all holders. When a long-press listener has been registered, each bind also forwards
 * long presses with the row's current adapter position. The check box is checked only on the row
 * whose position equals oldPosition, which getChecked also returns.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class IntegerProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list held by reference; binding and getItemCount read it directly, so the owner must
     * notify the adapter after changing it.
     */
    private ArrayList<CouponResponse.couponBean> data;
    /**
     * One helper instance shared by every holder, so expand and collapse toggles from all cards go
     * through the same state.
     */
    private ExpandableViewHoldersUtil.KeepOneH<ViewHolder> keepOne = new ExpandableViewHoldersUtil.KeepOneH<>();
    /**
     * Long-press callback; it must be set before rows are bound, because onBindViewHolder attaches
     * a long-click listener only when this is non-null.
     */
    private CouponAdapter.OnItemLongClickListener OnItemLongClick;
    /**
     * Index of the checked row; -1 matches no adapter position, so with this value every check box
     * is cleared on bind.
     */
    private int oldPosition = -1;


    public IntegerProductAdapter(ArrayList<CouponResponse.couponBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Every displayed value comes from bfCoupon, not from the list entry itself.
        CouponResponse.couponBeanNew item = data.get(position).bfCoupon;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        viewHolder.tv_describe.setText("");
        viewHolder.tv_coupon_name.setText(item.cardrollName);
        // Validity is shown as a day count, e.g. day 30 gives 有效期：30天.
        viewHolder.tv_time.setText("有效期：" + item.day + "天");
        viewHolder.tv_cardrollDesc.setText(item.cardrollDesc);
        // df drops trailing zeros (10.50 gives 10.5, 10 gives 10), while df2 always keeps one
        // decimal.
        DecimalFormat df = new DecimalFormat("0.##");
        DecimalFormat df2 = new DecimalFormat("0.0");
        // Kind 1 is rendered as a fixed-amount voucher in 元; any other kind is rendered as a
        // discount.
        if (item.cardrollKind.intValue() == 1) {
            viewHolder.tv_name.setText("抵用券");
            viewHolder.tv_money.setText(df.format(item.fixedValue) + "");
            viewHolder.tv_money_type.setText("元");
        } else {
            viewHolder.tv_name.setText("折扣券");
            // The percent is divided by 10 as a float, e.g. 85 gives 8.5 and is shown as 8.5折,
            // while 80 is shown as 8.0.
            float f = item.rebatePercent.intValue() / 10f;
            viewHolder.tv_money.setText(df2.format(f) + "");
            viewHolder.tv_money_type.setText("折");
        }


        // Minimum-spend line, e.g. a matchValue of 100 gives 满100元可以使用.
        viewHolder.tv_describe.setText("满"+df.format(item.matchValue)+"元可以使用");



        viewHolder.layout_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder, whose getExpandView supplies layout_describe, together with
                // iv_coupon to the shared helper.
                keepOne.toggle(viewHolder, viewHolder.iv_coupon);
            }
        });

        if (OnItemLongClick != null) {
            viewHolder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at press time rather than taken from the bound
                    // position, so the reported index follows later moves; returning false leaves
                    // the event unconsumed.
                    OnItemLongClick.OnItemLongClick(viewHolder.getAdapterPosition());
                    return false;
                }
            });
        }

        if (oldPosition==position) {
            viewHolder.check_coupon.setChecked(true);
        }else {
            viewHolder.check_coupon.setChecked(false);
        }

    }

    /**
     * Applies a single color to every text view of a CouponAdapter holder.
     */
    private void setTextColor(CouponAdapter.ViewHolder    holder,int color){
        holder.tv_money.setTextColor(color);
        holder.tv_describe.setTextColor(color);
        holder.tv_name.setTextColor(color);
        holder.tv_fail.setTextColor(color);
        holder.tv_coupon_name.setTextColor(color);
        holder.tv_time.setTextColor(color);
        holder.tv_cardrollDesc.setTextColor(color);
        holder.tv_money_type.setTextColor(color);
    }
    public void setOnItemLongClickListener(CouponAdapter.OnItemLongClickListener listener) {
        this.OnItemLongClick = listener;
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the checked row index, or -1 when no row matches.
     */
    public int getChecked(){
        return oldPosition;
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(int position);
    }
    /**
     * Implements Expandable so the shared helper can reach the collapsible description area
     * through getExpandView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable {

        TextView tv_money;
        TextView tv_describe;
        TextView tv_name;
        TextView tv_fail;
        TextView tv_coupon_name;
        TextView tv_time;
        LinearLayout item_layout;
        LinearLayout layout_describe;
        LinearLayout layout_inform;
        TextView tv_cardrollDesc;
        ImageView iv_coupon;
        ImageView iv_status;
        TextView tv_money_type;
        CheckBox check_coupon;

        public ViewHolder(View view) {
            super(view);
            item_layout = view.findViewById(R.id.item_layout);
            layout_describe = view.findViewById(R.id.layout_describe);
            layout_inform = view.findViewById(R.id.layout_inform);
            tv_money = view.findViewById(R.id.tv_money);
            tv_describe = view.findViewById(R.id.tv_describe);
            tv_name = view.findViewById(R.id.tv_name);
            tv_fail = view.findViewById(R.id.tv_fail);
            tv_coupon_name = view.findViewById(R.id.tv_coupon_name);
            check_coupon = view.findViewById(R.id.check_coupon);

            tv_time = view.findViewById(R.id.tv_time);
            iv_coupon = view.findViewById(R.id.iv_coupon);
            iv_status = view.findViewById(R.id.iv_status);
            tv_cardrollDesc = view.findViewById(R.id.tv_cardrollDesc);
            tv_money_type = view.findViewById(R.id.tv_money_type);
        }

        @Override
        public View getExpandView() {
            return layout_describe;
        }
    }
}
