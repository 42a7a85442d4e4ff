package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * Shows the entered plate number for a last check: "修改" goes back to editing, "确认" saves.
 * Each button runs its listener and closes the dialog. Call builder() first.
 */
public class InputCarDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_car;
    private Button btn_neg, btn_pos;

    public InputCarDialog(Context context) {
        this.context = context;
    }

    public InputCarDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_input_car, null);
        tv_car = view.findViewById(R.id.tv_car);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public InputCarDialog setCarNumben(String carNumber) {
        tv_car.setText(carNumber);
        return this;
    }

    public InputCarDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public InputCarDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public InputCarDialog setPositiveButton(View.OnClickListener listener) {
        setButton(btn_pos, listener);
        return this;
    }

    public InputCarDialog setNegativeButton(View.OnClickListener listener) {
        setButton(btn_neg, listener);
        return this;
    }

    private void setButton(Button button, final View.OnClickListener listener) {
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
