package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * Warning with an icon on top, a title, a text and two buttons; each button runs its listener
 * and closes the warning. Call builder() first.
 */
public class IconTopAlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    private Button btn_neg, btn_pos;

    public IconTopAlertDialog(Context context) {
        this.context = context;
    }

    public IconTopAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(android.R.drawable.ic_dialog_alert);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        setPositiveButton("", null);
        setNegButton("", null);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void setContent(String content) {
        txt_msg.setText(content);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
    }

    public IconTopAlertDialog setNegButton(String text, View.OnClickListener listener) {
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
