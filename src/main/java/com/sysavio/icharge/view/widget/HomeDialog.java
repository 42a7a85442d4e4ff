/*
 * builder starts from the alert layout with the icon, message and both buttons hidden. showTitle
 * controls the title. show lets oneOrTwoButtons arrange the buttons, then displays the underlying
 * dialog.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * Centered prompt with a picture on top, a title, a message and up to two buttons. Call builder()
 * first; a button runs its listener and then closes the prompt.
 */
public class HomeDialog extends BuilderDialog<HomeDialog> {

    public HomeDialog(Context context) {
        super(context);
    }

    public HomeDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.8);
        gone(R.id.iv_icon, R.id.txt_msg, R.id.btn_neg, R.id.btn_pos);
        return this;
    }

    /**
     * Sets the title and whether it shows at all.
     */
    public HomeDialog showTitle(String title, boolean show) {
        txt_title.setText(title);
        txt_title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void show() {
        // Buttons are arranged at show time, so the arrangement covers every button set after
        // builder.
        oneOrTwoButtons();
        dialog.show();
    }
}
