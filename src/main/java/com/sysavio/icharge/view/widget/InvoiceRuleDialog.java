/*
 * builder(content) applies the alert layout without the icon, btn_neg or img_line. It makes the
 * message scroll, fills it, then installs the single button.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * Invoicing notes: a title, a scrolling text and one button that runs its listener and closes
 * the notes. builder(content) must come first; setContent replaces the text before each show.
 */
public class InvoiceRuleDialog extends BuilderDialog<InvoiceRuleDialog> {

    public InvoiceRuleDialog(Context context) {
        super(context);
    }

    public InvoiceRuleDialog builder(String content) {
        centered(R.layout.widget_dialog_alert, 0.85);
        gone(R.id.iv_icon, R.id.btn_neg, R.id.img_line);
        // Fifteen lines are visible. Longer notes scroll inside the message instead of growing the
        // dialog.
        txt_msg.setMaxLines(15);
        txt_msg.setMovementMethod(new ScrollingMovementMethod());
        txt_msg.setText(content);
        return setPositiveButton("", null);
    }

    public void setContent(String content) {
        setMsg(content);
        // Resets the scroll so a new text starts at its first line, not at the offset left by the
        // previous one.
        txt_msg.scrollTo(0, 0);
    }

    @Override
    public InvoiceRuleDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(R.id.btn_pos, text, "我知道了", listener, true);
    }
}
