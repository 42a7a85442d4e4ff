/*
 * Shows a list of discount coupons, filling each row with its name, validity period, value and
 * minimum spend. The status given at construction sets the status image and text colour for every
 * row. When type is true, each row shows a check box for picking one coupon, and the chosen index
 * is held in oldPosition. Taps on the info area expand the description through a shared KeepOneH
 * helper, and taps and long presses are passed to listeners as adapter positions.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CouponResponse.couponBean> data;
    private ExpandableViewHoldersUtil.KeepOneH<ViewHolder> keepOne = new ExpandableViewHoldersUtil.KeepOneH<>();
    /**
     * Index of the checked coupon, or -1 when none is checked. It starts at 0, so the first row is
     * checked until the user changes it.
     */
    private int oldPosition = 0;
    private int status;
    /**
     * When true, rows show the check box, and checking it moves the single selection.
     */
    private boolean type;

    public CouponAdapter(ArrayList<CouponResponse.couponBean> data, int status, boolean type) {
        this.data = data;
        this.status = status;
        this.type = type;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable {
        LinearLayout item_layout;
        TextView tv_search;
        LinearLayout layout_describe;
        LinearLayout layout_inform;
        TextView tv_money;
        TextView tv_describe;
        TextView tv_name;
        TextView tv_fail;
        TextView tv_coupon_name;
        CheckBox check_coupon;
        TextView tv_time;
        ImageView iv_coupon;
        ImageView iv_status;
        TextView tv_cardrollDesc;
        TextView tv_money_type;

        public ViewHolder(View view) {
            super(view);
            item_layout = view.findViewById(R.id.item_layout);
            tv_search = view.findViewById(R.id.tv_search);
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
            // The description block is the part the expand helper shows and hides.
            return layout_describe;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建ViewHolder，返回每一项的布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // Start dates are shown as a day only and end dates with a time. Both are
        // epoch-millisecond values formatted in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        viewHolder.tv_describe.setText("");
        viewHolder.tv_coupon_name.setText(data.get(position).cardrollName);
        // Milliseconds left until expiry, negative once expired; only the default status branch
        // uses it.
        long cha = data.get(position).expDate - System.currentTimeMillis();
        viewHolder.tv_time.setText(simpleDateFormat.format(Long.valueOf(data.get(position).effDate)) + "—" + simpleDateFormat1.format(Long.valueOf(data.get(position).expDate)));
        viewHolder.tv_cardrollDesc.setText(data.get(position).cardrollDesc);
        DecimalFormat decimalFormat = new DecimalFormat(("0.##"));
        DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
        // cardrollKind 1 is shown as a fixed amount: with "0.##", fixedValue 10.0 prints "10" and
        // 10.5 prints "10.5". Other kinds are shown as a rebate: rebatePercent 85 becomes 85 / 10f
        // = 8.5 and prints "8.5" with one decimal.
        if (data.get(position).cardrollKind.intValue() == 1) {
            viewHolder.tv_name.setText("抵用券");
            viewHolder.tv_money.setText("" + decimalFormat.format(data.get(position).fixedValue));
            viewHolder.tv_money_type.setText("元");
        } else {
            viewHolder.tv_name.setText("折扣券");
            double discount = data.get(position).rebatePercent.intValue() / 10f;
            viewHolder.tv_money.setText("" + decimalFormat2.format(discount));
            viewHolder.tv_money_type.setText("折");
        }

        // matchValue is the minimum spend, formatted like fixedValue, so 50.0 prints "满50元可以使用".
        viewHolder.tv_describe.setText("满" + decimalFormat.format(data.get(position).matchValue) + "元可以使用");
        viewHolder.layout_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOne.toggle(viewHolder, viewHolder.iv_coupon);
            }
        });

        // The long-press listener is attached only if one was set before this bind. Returning
        // false leaves the event unconsumed.
        if (OnItemLongClick != null) {
            viewHolder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    OnItemLongClick.OnItemLongClick(viewHolder.getAdapterPosition());
                    return false;
                }
            });
        }

        viewHolder.tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before any search label can be tapped.
                onItemClickListener.OnItemClick(viewHolder.getAdapterPosition());
            }
        });

        // Status 1 and 2 hide the search label, pick their own status images and grey every text
        // field with setTextColor. Status 3 hides the search label, the status image and the
        // expiry notice. Any other status shows the search label and the expiry notice.
        switch (status) {
            case 1:

                viewHolder.tv_search.setVisibility(View.GONE);
                viewHolder.iv_status.setImageResource(R.drawable.card_voucher_used);
                setTextColor(viewHolder, 0xffa7b0bb);
                break;
            case 2:

                viewHolder.tv_search.setVisibility(View.GONE);
                viewHolder.iv_status.setVisibility(View.VISIBLE);
                viewHolder.iv_status.setImageResource(R.drawable.card_voucher_expired);
                setTextColor(viewHolder, 0xffa7b0bb);
                break;
            case 3:
                viewHolder.tv_search.setVisibility(View.GONE);
                viewHolder.iv_status.setVisibility(View.GONE);
                viewHolder.tv_fail.setVisibility(View.GONE);
                break;
            default:
                viewHolder.tv_search.setVisibility(View.VISIBLE);
                // 三天内到期时显示即将失效
                if (cha > 0 && cha < 259200000L) {//即将失效
                    viewHolder.tv_fail.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.tv_fail.setVisibility(View.GONE);
                }
                break;
        }
        // The check state is set from oldPosition on every bind, so a recycled check box shows
        // only the current selection.
        if (oldPosition == position) {
            viewHolder.check_coupon.setChecked(true);
        } else {
            viewHolder.check_coupon.setChecked(false);
        }
        if (type) {
            viewHolder.check_coupon.setVisibility(View.VISIBLE);
            viewHolder.check_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // Moving the check to a new row redraws both the old and the new row, so
                        // the old row's box is unchecked when it rebinds. With no prior selection
                        // (-1), the index is simply stored.
                        if (oldPosition != viewHolder.getAdapterPosition() && oldPosition != -1) {
                            notifyItemChanged(oldPosition);
                            oldPosition = viewHolder.getAdapterPosition(); // 设置点击位置为选中
                            notifyItemChanged(oldPosition);
                        } else {
                            oldPosition = viewHolder.getAdapterPosition();
                        }
                    } else {
                        // Unchecking the selected row clears the selection to -1, which getChecked
                        // then returns.
                        if (oldPosition == viewHolder.getAdapterPosition()) {
                            oldPosition = -1;
                        }
                    }
                }
            });
        }

    }

    /**
     * Greys out all eight text views together; the colour is an ARGB int.
     */
    private void setTextColor(ViewHolder viewHolder, int color) {
        viewHolder.tv_money.setTextColor(color);
        viewHolder.tv_describe.setTextColor(color);
        viewHolder.tv_name.setTextColor(color);
        viewHolder.tv_fail.setTextColor(color);
        viewHolder.tv_coupon_name.setTextColor(color);
        viewHolder.tv_time.setTextColor(color);
        viewHolder.tv_cardrollDesc.setTextColor(color);
        viewHolder.tv_money_type.setTextColor(color);
    }

    private OnItemLongClickListener OnItemLongClick;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        OnItemLongClick = listener;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        //返回Item总条数
        return data.size();
    }

    /**
     * Returns the checked index, or -1 when none is checked.
     */
    public int getChecked() {
        return oldPosition;
    }

    /**
     * Stores the index without redrawing, so the caller must notify the adapter for rows on screen
     * to update.
     */
    public void setChecked(int position) {
        oldPosition = position;
    }


    public interface OnItemLongClickListener {
        void OnItemLongClick(int position);
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

}
