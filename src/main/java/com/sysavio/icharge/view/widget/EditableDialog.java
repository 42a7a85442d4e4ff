package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sysavio.icharge.R;

/**
 * Asks for an amount in a text field; getEdit gives what was typed. Each button runs its listener
 * and closes the dialog. Call builder() first.
 */
public class EditableDialog {
    private Context context;
    private Dialog dialog;
    private EditText edit_input;
    private Button btn_neg, btn_pos;

    public EditableDialog(Context context) {
        this.context = context;
    }

    public EditableDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_edit, null);
        edit_input = view.findViewById(R.id.edit_input);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        setPositiveButton("", null);
        setNegativeButton("", null);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public String getEdit() {
        return edit_input.getText().toString();
    }

    public EditableDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public EditableDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
        return this;
    }

    public EditableDialog setNegativeButton(String text, View.OnClickListener listener) {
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
