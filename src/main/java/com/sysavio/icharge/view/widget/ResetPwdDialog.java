package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sysavio.icharge.R;

/**
 * Identity check before a card password reset: the last four characters of the ID number and
 * the phone number. "确定" only runs its listener, which closes the dialog once the reset went
 * through; "取消" closes it. Call builder() first.
 */
public class ResetPwdDialog {
    private Context context;
    private Dialog dialog;
    private EditText edit_card, edit_phone;
    private View btn_pos;

    public ResetPwdDialog(Context context) {
        this.context = context;
    }

    public ResetPwdDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_reset_pwd, null);
        edit_card = view.findViewById(R.id.edit_card);
        edit_phone = view.findViewById(R.id.edit_phone);
        btn_pos = view.findViewById(R.id.btn_pos);
        view.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public String getEdit_card() {
        return edit_card.getText().toString().trim();
    }

    public String getEdit_phone() {
        return edit_phone.getText().toString().trim();
    }

    public ResetPwdDialog setPositiveButton(final onClickListener listener) {
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface onClickListener {
        void onClick();
    }
}
