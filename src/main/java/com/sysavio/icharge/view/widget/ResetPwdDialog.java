/*
 * Builds the reset-password form from its own layout. builder() sizes it and makes the cancel
 * button close it. The getters read both fields fresh from the layout each time they are called.
 * setPositiveButton adapts a no-argument listener to the confirm button.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.widget.EditText;

import com.sysavio.icharge.R;

/**
 * Identity check before a card password reset: the last four characters of the ID number and
 * the phone number. "确定" only runs its listener, which closes the dialog once the reset went
 * through; "取消" closes it. Call builder() first.
 */
public class ResetPwdDialog extends BuilderDialog<ResetPwdDialog> {

    public ResetPwdDialog(Context context) {
        super(context);
    }

    public ResetPwdDialog builder() {
        centered(R.layout.widget_dialog_reset_pwd, 0.85);
        // A null text and null listener leave the button's layout label and make it only close the
        // dialog.
        return button(R.id.btn_neg, null, null, null, true);
    }

    public String getEdit_card() {
        // Trimmed, so spaces typed around the input are dropped before the caller checks it.
        return ((EditText) view.findViewById(R.id.edit_card)).getText().toString().trim();
    }

    public String getEdit_phone() {
        return ((EditText) view.findViewById(R.id.edit_phone)).getText().toString().trim();
    }

    public ResetPwdDialog setPositiveButton(final onClickListener listener) {
        // false keeps the dialog open, so the listener can show an error and let the user correct
        // the input.
        return button(R.id.btn_pos, null, null, v -> listener.onClick(), false);
    }

    public interface onClickListener {
        void onClick();
    }
}
