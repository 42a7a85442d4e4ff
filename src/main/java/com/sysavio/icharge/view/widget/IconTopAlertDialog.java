/*
 * builder applies the alert layout with the system alert icon and installs both buttons with empty
 * text and no listener, for callers to replace later.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * Warning with an icon on top, a title, a text and two buttons; each button runs its listener
 * and closes the warning. Call builder() first.
 */
public class IconTopAlertDialog extends BuilderDialog<IconTopAlertDialog> {

    public IconTopAlertDialog(Context context) {
        super(context);
    }

    public IconTopAlertDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.8);
        return setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("", null).setNegButton("", null);
    }

    public void setContent(String content) {
        setMsg(content);
    }

    /**
     * Same as setNegativeButton under another name. It returns this dialog, so calls can be
     * chained.
     */
    public IconTopAlertDialog setNegButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }
}
