/*
 * Shows coupons as cards carrying either a fixed amount in 元 or a discount in 折, plus an expiry
 * date and the minimum spend. One card can be toggled as chosen through setOldPosition. Each
 * card's info link opens a detail dialog.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;
import com.sysavio.icharge.view.widget.CouponInformDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends CommonBaseAdapter<CouponResponse.couponBean> {

    /**
     * Created on the first info tap and reused for every later tap, each time refilled with that
     * card's coupon.
     */
    private CouponInformDialog dialog;
    private int oldPosition = -1;

    public CouponAdapter(Context context, List<CouponResponse.couponBean> list, boolean isScroll) {
        super(context, list, isScroll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_coupon_grid;
    }

    @Override
    protected void convert(ViewHolder holder, final CouponResponse.couponBean data, int position) {
        // df drops trailing zeros, so 10.50 shows as 10.5 and 20.00 as 20. df2 always keeps one
        // decimal.
        DecimalFormat df = new DecimalFormat("0.##");
        DecimalFormat df2 = new DecimalFormat("0.0");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // Kind 1 is treated as a fixed amount. Every other kind shows rebatePercent divided by
        // ten, so 85 becomes 8.5 followed by 折.
        if(data.cardrollKind == 1){
            holder.setText(R.id.tv_money, df.format(data.fixedValue) + "");
            holder.setText(R.id.tv_money_type, "元");
        }else{
            holder.setText(R.id.tv_money, df2.format((float)data.rebatePercent/10f) + "");
            holder.setText(R.id.tv_money_type, "折");
        }
        holder.setText(R.id.tv_time, "有效期至 " + formatter.format(data.expDate));
        holder.setText(R.id.tv_describe, "满" + df.format(data.matchValue) + "元可用");
        // Only the card at oldPosition is shown checked with the selected background. All other
        // cards are reset to unchecked, since views are reused.
        if (oldPosition == position && oldPosition != -1) {
            holder.setChecked(R.id.check_coupon, true);
            holder.setImage(R.id.iv_coupon_bg, R.drawable.item_coupon_select);
        } else {
            holder.setChecked(R.id.check_coupon, false);
            holder.setImage(R.id.iv_coupon_bg, R.drawable.item_coupon_normal);
        }

        holder.setOnClickListener(R.id.tv_inform, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new CouponInformDialog(mContext);
                    dialog.builder();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                }
                dialog.setData(data);
                dialog.show();
            }
        });
    }

    public void setOldPosition(int oldPosition) {
        LogUtils.d("setOldPosition: " + oldPosition);
        // Passing the already chosen index again clears the choice. With oldPosition at 2, passing
        // 2 sets it to -1, while passing 3 sets it to 3.
        if (this.oldPosition != oldPosition)
            this.oldPosition = oldPosition;
        else
            this.oldPosition = -1;
        LogUtils.d("setOldPosition: " + this.oldPosition);
        notifyDataSetChanged();
    }

    public int getOldPosition() {
        return oldPosition;
    }

}
