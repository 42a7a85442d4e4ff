/*
 * Shows the details of a single coupon in a bottom-anchored dialog. builder() inflates the layout,
 * looks up the text views and creates the Dialog; setData then fills those views from a
 * couponBean, so it must be called after builder(). show() displays the dialog. The close icon
 * dismisses it.
 */
package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CouponResponse;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class CouponInformDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private ImageView iv_pop_close;
    private TextView tv_money, tv_money_type, tv_describe, tv_name, tv_coupon_name, tv_time, tv_cardrollDesc, tv_fail;
    private ScrollView scroll_coupon;

    public CouponInformDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Both dates are read as millisecond timestamps held in strings; Long.valueOf throws if either
     * is not a plain number. The start date prints without a time, the end date with one.
     */
    public void setData(CouponResponse.couponBean data) {
        SimpleDateFormat simpleDateFormat00 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat simpleDateFormat11 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        tv_coupon_name.setText(data.cardrollName);
        tv_time.setText(simpleDateFormat00.format(Long.valueOf(data.effDate)) + "—" + simpleDateFormat11.format(Long.valueOf(data.expDate)));
        tv_cardrollDesc.setText(data.cardrollDesc);
        DecimalFormat fnum = new DecimalFormat("0.##");
        DecimalFormat fnum2 = new DecimalFormat("0.0");
        // Kind 1 is treated as a fixed-value voucher in yuan; every other kind is treated as a
        // percentage discount.
        if (data.cardrollKind == 1) {
            tv_name.setText("抵用券");
            // The "0.##" pattern drops trailing zeros, so 20.0 shows as "20" and 3.5 as "3.5".
            tv_money.setText("" + fnum.format(data.fixedValue));
            tv_money_type.setText("元");
        } else {
            tv_name.setText("折扣券");
            // Converts the percent to the local "折" scale, e.g. 85 becomes 8.5 and shows as "8.5";
            // the "0.0" pattern keeps one decimal, so 90 shows as "9.0".
            double rebate = data.rebatePercent / 10f;
            tv_money.setText("" + fnum2.format(rebate));
            tv_money_type.setText("折");
        }
        // Shows the minimum spend needed to use the coupon, formatted like the fixed value.
        tv_describe.setText("满" + fnum.format(data.matchValue) + "元可以使用");
        // Resets the scroll position so that reusing the dialog for another coupon starts at the
        // top.
        scroll_coupon.scrollTo(0, 0);


    }


    /**
     * Must run before setData, the cancel setters or show(), because it creates every view
     * reference and the dialog those methods use.
     */
    public CouponInformDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon_inform_dialog, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        iv_pop_close = view.findViewById(R.id.iv_pop_close);
        scroll_coupon = view.findViewById(R.id.scroll_coupon);
        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_money = view.findViewById(R.id.tv_money);
        tv_money_type = view.findViewById(R.id.tv_money_type);
        tv_describe = view.findViewById(R.id.tv_describe);
        tv_name = view.findViewById(R.id.tv_name);
        tv_coupon_name = view.findViewById(R.id.tv_coupon_name);
        tv_time = view.findViewById(R.id.tv_time);
        tv_cardrollDesc = view.findViewById(R.id.tv_cardrollDesc);


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets anchors the sheet to the bottom edge at full
        // screen width.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }


    public CouponInformDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CouponInformDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }


    public void show() {
        dialog.show();
    }

}
