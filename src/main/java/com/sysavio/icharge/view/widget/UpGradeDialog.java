/*
 * Builds and controls an upgrade-notice dialog through chained calls. builder() must be called
 * first, since it inflates the layout, binds the views and creates the Dialog that every setter
 * and show() use. The dialog starts out non-cancelable, both by the back key and by touches
 * outside it, and its close button dismisses it. The positive button stays unwired until
 * setPositiveButton gives it a listener.
 */
package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysavio.icharge.R;

public class UpGradeDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_title, tv_content, tv_size;//标题,内容,大小
    private Button btn_right, btn_close;//右侧按钮,关闭按钮
    private ConstraintLayout Layout_bg;
    private Display display;
    private ImageView iv_icon;

    public UpGradeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Calling this again creates a new Dialog and new views, and later setters then act only on
     * the new ones.
     */
    public UpGradeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_upgrade, null);

        // 获取控件id
        Layout_bg = (ConstraintLayout) view.findViewById(R.id.Layout_bg);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        btn_right = (Button) view.findViewById(R.id.btn_right);
        btn_close = (Button) view.findViewById(R.id.btn_close);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        //设置不可取消,点击外围不消失
        dialog.setCancelable(false);
        // setCancelable and setCanceledOnTouchOutside can override these defaults after builder().
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        Layout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));

        //叉号按钮监听事件(默认)
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return this;
    }

    //设置标题
    public UpGradeDialog setTitle(String title) {
        // The version text is put after a fixed prefix, so passing only the version string is
        // enough.
        tv_title.setText("发现新版本 " + title);
        return this;
    }

    //设置大小
    public UpGradeDialog setSize(String size) {
        // The size is shown in megabytes, so a value of "12.5" is displayed as "新版本大小:12.5MB".
        tv_size.setText("新版本大小:" + size + "MB");
        return this;
    }

    //设置内容
    public UpGradeDialog setMsg(String msg) {
        tv_content.setText(msg);
        return this;
    }

    //设置内容图标
    public UpGradeDialog setIcon(int icon) {
        this.iv_icon.setImageDrawable(context.getResources().getDrawable(icon));
        return this;
    }

    //是否可以取消
    public UpGradeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    //设置正确按钮
    public UpGradeDialog setPositiveButton(String icon, final View.OnClickListener listener) {
        btn_right.setVisibility(View.VISIBLE);
        // An empty label falls back to the default text "下载"; any other label is shown as given.
        if ("".equals(icon)) {
            btn_right.setText("下载");
        } else {
            btn_right.setText(icon);
        }
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and then the dialog closes, whatever the
                // listener did.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public UpGradeDialog setCanceledOnTouchOutside(boolean outside) {
        dialog.setCanceledOnTouchOutside(outside);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

}
