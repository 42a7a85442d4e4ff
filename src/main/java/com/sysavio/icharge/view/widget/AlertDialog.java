/*
 * Builds a centered box 85% of the screen wide whose parts all start hidden, so only what the
 * caller sets is shown. show fills in the default title and button before opening.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.sysavio.icharge.R;

/**
 * Centered message box with a title, a message and up to two buttons. Call builder() first; a
 * button runs its listener and then closes the box. Without any button it shows "确定", and
 * without title and message it shows the title "提示".
 */
public class AlertDialog extends BuilderDialog<AlertDialog> {

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.85);
        // Setters and button() make parts visible, and show tests that visibility to choose its
        // defaults.
        gone(R.id.iv_icon, R.id.txt_title, R.id.txt_msg, R.id.btn_neg, R.id.btn_pos, R.id.img_line);
        return this;
    }

    @Override
    public AlertDialog setTitle(String title) {
        return super.setTitle(TextUtils.isEmpty(title) ? "提示" : title);
    }

    /**
     * Makes links in the message clickable.
     */
    public void setMovementMethod() {
        txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void show() {
        // setTitle("") turns into "提示" through the override above.
        if (!shown(R.id.txt_title) && !shown(R.id.txt_msg)) {
            setTitle("");
        }
        oneOrTwoButtons();
        dialog.show();
    }

    public boolean isShowing() {
        // Asks the inner Dialog, so it is false both before show and after a dismiss.
        return dialog.isShowing();
    }
}
