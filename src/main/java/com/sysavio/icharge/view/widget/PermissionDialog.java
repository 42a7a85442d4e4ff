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
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * First-start notice listing the permissions the app asks for and why; its button runs the
 * listener and closes it. Call builder() first.
 */
public class PermissionDialog {
    private Context context;
    private Dialog dialog;
    private Button btn_pos;

    public PermissionDialog(Context context) {
        this.context = context;
    }

    public PermissionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
        view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        view.findViewById(R.id.btn_neg).setVisibility(View.GONE);
        view.findViewById(R.id.img_line).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txt_title)).setText(R.string.widget_permission_title);
        TextView txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setGravity(Gravity.START);
        txt_msg.setText(R.string.widget_permission_content);
        btn_pos = view.findViewById(R.id.btn_pos);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public PermissionDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(TextUtils.isEmpty(text) ? "我知道了" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
