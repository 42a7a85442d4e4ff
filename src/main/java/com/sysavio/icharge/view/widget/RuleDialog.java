package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * The month charging-package rules: a title, the rules text and two buttons that run their
 * listener and close the dialog. Call builder() first.
 */
public class RuleDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private Button btn_neg, btn_pos;

    public RuleDialog(Context context) {
        this.context = context;
    }

    public RuleDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
        view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        txt_title = view.findViewById(R.id.txt_title);
        TextView txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setMaxLines(15);
        txt_msg.setMovementMethod(new ScrollingMovementMethod());
        txt_msg.setText(R.string.widget_month_card_rule);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RuleDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public RuleDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, TextUtils.isEmpty(text) ? "我知道了" : text, listener);
        return this;
    }

    public RuleDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, TextUtils.isEmpty(text) ? "取消" : text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
