/*
 * builder reuses the alert layout, hides btn_neg and img_line, sets the system info icon and
 * installs the positive button with empty text and no listener. setContent forwards to setMsg.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;

import com.sysavio.icharge.R;

/**
 * Notice with an information icon, a title, a text and one button that runs its listener and
 * closes the notice. Call builder() first.
 */
public class IconAlertDialog extends BuilderDialog<IconAlertDialog> {

    public IconAlertDialog(Context context) {
        super(context);
    }

    public IconAlertDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.8);
        gone(R.id.btn_neg, R.id.img_line);
        return setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("", null);
    }

    public void setContent(String content) {
        setMsg(content);
    }
}
