package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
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
 * Password warning that only its one button closes: a picture, a title, a message and the
 * button. Call builder() first.
 */
public class PasswordDialog {
    private Context context;
    private Dialog dialog;
    private ImageView iv_icon;
    private TextView txt_title, txt_msg;
    private Button btn_pos;

    public PasswordDialog(Context context) {
        this.context = context;
    }

    public PasswordDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
        iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.GONE);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_pos = view.findViewById(R.id.btn_pos);
        view.findViewById(R.id.btn_neg).setVisibility(View.GONE);
        view.findViewById(R.id.img_line).setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public PasswordDialog setIcon(int resId) {
        iv_icon.setImageResource(resId);
        iv_icon.setVisibility(View.VISIBLE);
        return this;
    }

    public PasswordDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    /**
     * alignStart lays a long message out from the start of the line instead of centered.
     */
    public PasswordDialog setMsg(String msg, boolean alignStart) {
        txt_msg.setText(msg);
        txt_msg.setGravity(alignStart ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        return this;
    }

    /**
     * dismiss tells whether the click also closes the warning.
     */
    public PasswordDialog setPositiveButton(String text, final View.OnClickListener listener, final boolean dismiss) {
        btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
