/*
 * Builds and shows a bottom-anchored coupon picker dialog: the caller fills the coupon list
 * through a constructor or setData, calls builder() to inflate the layout and create the Dialog,
 * optionally chains setTitle and the cancel setters, then calls show(). builder() must run before
 * every other method that touches the views or the dialog, because until then those fields are
 * still null. A CouponAdapter draws the rows and tracks which row is checked. Tapping submit hands
 * the checked coupon and its index to the OnClickListener and then dismisses the dialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.view.adapter.CouponAdapter;

import java.util.ArrayList;

public class CouponDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private TextView txt_title;
    private RecyclerView recy_coupon;
    private CouponAdapter couponAdapter;
    private ImageView iv_pop_close;
    private Button txt_submit;
    private boolean showTitle = false;
    private OnClickListener onClickListener;
    private String couponCode;
    /**
     * Passed to CouponAdapter in builder(); the list constructor and the default both leave it at
     * 0.
     */
    private int status = 0;
    /**
     * The dialog owns this list; constructors and setData copy entries into it rather than keeping
     * the caller's list, and builder() gives this same instance to the adapter.
     */
    private ArrayList<CouponResponse.couponBean> data = new ArrayList<>();

    public CouponDialog(Context context, int status, ArrayList data) {
        this.status = status;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Copies the given coupons into the dialog's own list; the raw ArrayList is added unchecked,
     * so its elements must be couponBean or later reads of data will fail.
     */
    public CouponDialog(Context context, ArrayList data) {
        this.status = 0;
        this.data.clear();
        this.data.addAll(data);
        this.couponCode = couponCode;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Replaces the contents while keeping the same list instance, so an adapter already created by
     * builder() still points at it.
     */
    public void setData(ArrayList<CouponResponse.couponBean> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public CouponDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon_dialog, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        recy_coupon = (RecyclerView) view.findViewById(R.id.recy_coupon);
        recy_coupon.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads the shared data list; the third argument is passed through as true.
        couponAdapter = new CouponAdapter(data, this.status, true);
        recy_coupon.setAdapter(couponAdapter);
        // 列表宽度为屏幕宽度，高度为屏幕高度的一半
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recy_coupon.getLayoutParams();
        // The list is sized from the display, e.g. a 1080x1920 screen gives a 1080-wide, 960-high
        // list, so long coupon lists scroll inside half the screen. The cast above requires the
        // RecyclerView's parent in the layout to be a LinearLayout.
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight() / 2;
        recy_coupon.setLayoutParams(layoutParams);
        // 获取自定义Dialog布局中的控件
        iv_pop_close = (ImageView) view.findViewById(R.id.iv_pop_close);
        txt_submit = (Button) view.findViewById(R.id.txt_submit);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChecked() returns -1 when no row is selected; any other value is used as an
                // index into data.
                if (couponAdapter.getChecked() != -1) {
                    onClickListener.onClick(data.get(couponAdapter.getChecked()),couponAdapter.getChecked());
                } else {
                    // With nothing selected the listener still fires, receiving null and -1, so
                    // callers must handle that case.
                    onClickListener.onClick(null,couponAdapter.getChecked());
                }
                dialog.dismiss();
            }
        });


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x/y offsets pins the window flush to the bottom edge, and
        // the minimum width set earlier stretches it across the screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * 设置标题
     */
    public CouponDialog setTitle(String title) {
        // Only works after builder(), since txt_title is looked up there; the title view is made
        // visible only when a title is set.
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public CouponDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CouponDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }


    public void show() {
        dialog.show();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback for the submit button: data is the checked coupon, or null when checked is -1.
     */
    public interface OnClickListener {
        void onClick(CouponResponse.couponBean data, int checked);
    }
}
