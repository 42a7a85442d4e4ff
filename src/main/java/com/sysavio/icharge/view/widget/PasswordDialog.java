/*
 * Fills the shared alert layout from BuilderDialog as a warning with one button. builder() sizes
 * it to 80% of the screen, hides the icon, the second button and the divider beside it, and blocks
 * every other way of closing it. The setters then fill the message and the button, and each
 * returns the dialog so calls can be chained.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * Password warning that only its one button closes: a picture, a title, a message and the
 * button. Call builder() first.
 */
public class PasswordDialog extends BuilderDialog<PasswordDialog> {

    public PasswordDialog(Context context) {
        super(context);
    }

    public PasswordDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.8);
        gone(R.id.iv_icon, R.id.btn_neg, R.id.img_line);
        // With both flags off, neither the back key nor a tap outside closes the dialog, so only
        // the button can.
        return setCancelable(false).setCanceledOnTouchOutside(false);
    }

    /**
     * alignStart lays a long message out from the start of the line instead of centered.
     */
    public PasswordDialog setMsg(String msg, boolean alignStart) {
        // Sets the gravity before the text goes in, so a message laid out from the start is never
        // first drawn centered.
        txt_msg.setGravity(alignStart ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        return setMsg(msg);
    }

    /**
     * dismiss tells whether the click also closes the warning.
     */
    public PasswordDialog setPositiveButton(String text, View.OnClickListener listener, boolean dismiss) {
        // The third argument is the label the button keeps when text is null.
        return button(R.id.btn_pos, text, "确定", listener, dismiss);
    }
}
