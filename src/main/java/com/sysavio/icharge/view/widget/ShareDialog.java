package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sysavio.icharge.R;

/**
 * Bottom share sheet. With setVisibilityF it offers WeChat moments (iv_wx_f) and WeChat friends
 * (iv_wx_w); with setGoneF only WeChat friends (iv_wx_w1). The click listener gets the tapped
 * view and closes the sheet itself; "取消" just closes it. Call builder() first.
 */
public class ShareDialog {
    private Context context;
    private Dialog dialog;
    private View iv_wx_f, iv_wx_w, iv_wx_w1;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public ShareDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_share, null);
        iv_wx_f = view.findViewById(R.id.iv_wx_f);
        iv_wx_w = view.findViewById(R.id.iv_wx_w);
        iv_wx_w1 = view.findViewById(R.id.iv_wx_w1);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        iv_wx_f.setOnClickListener(listener);
        iv_wx_w.setOnClickListener(listener);
        iv_wx_w1.setOnClickListener(listener);
    }

    /**
     * Offers both moments and friends.
     */
    public void setVisibilityF() {
        iv_wx_f.setVisibility(View.VISIBLE);
        iv_wx_w.setVisibility(View.VISIBLE);
        iv_wx_w1.setVisibility(View.GONE);
    }

    /**
     * Offers friends only.
     */
    public void setGoneF() {
        iv_wx_f.setVisibility(View.GONE);
        iv_wx_w.setVisibility(View.GONE);
        iv_wx_w1.setVisibility(View.VISIBLE);
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
