/*
 * Fills the shared alert layout with a fixed permission notice that has one button. builder() sets
 * the title and message from string resources and blocks back and outside taps, so the caller
 * supplies only the button.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * First-start notice listing the permissions the app asks for and why; its button runs the
 * listener and closes it. Call builder() first.
 */
public class PermissionDialog extends BuilderDialog<PermissionDialog> {

    public PermissionDialog(Context context) {
        super(context);
    }

    public PermissionDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.85);
        gone(R.id.iv_icon, R.id.btn_neg, R.id.img_line);
        txt_title.setText(R.string.widget_permission_title);
        // START gravity because the notice is a multi-line list that would be hard to read
        // centered.
        txt_msg.setGravity(Gravity.START);
        txt_msg.setText(R.string.widget_permission_content);
        return setCancelable(false).setCanceledOnTouchOutside(false);
    }

    @Override
    public PermissionDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Passing true makes every click close the notice after the listener has run, whatever the
        // caller passes.
        return button(R.id.btn_pos, text, "我知道了", listener, true);
    }
}
