/*
 * builder only applies the plate-confirmation layout. The plate text and both buttons are set
 * afterwards, each button through BuilderDialog's button helper with null for both text arguments.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * Shows the entered plate number for a last check: "修改" goes back to editing, "确认" saves.
 * Each button runs its listener and closes the dialog. Call builder() first.
 */
public class InputCarDialog extends BuilderDialog<InputCarDialog> {

    public InputCarDialog(Context context) {
        super(context);
    }

    public InputCarDialog builder() {
        centered(R.layout.widget_dialog_input_car, 0.8);
        return this;
    }

    public InputCarDialog setCarNumben(String carNumber) {
        ((TextView) view.findViewById(R.id.tv_car)).setText(carNumber);
        return this;
    }

    public InputCarDialog setPositiveButton(View.OnClickListener listener) {
        // These one-argument overloads set only the listener, passing null for the text and the
        // default label.
        return button(R.id.btn_pos, null, null, listener, true);
    }

    public InputCarDialog setNegativeButton(View.OnClickListener listener) {
        return button(R.id.btn_neg, null, null, listener, true);
    }
}
