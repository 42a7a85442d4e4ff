/*
 * Reuses the shared alert layout with its icon hidden and fills the message with the rule text
 * from resources. setPositiveButton supplies the button, which the rules close with.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * The month charging-package rules: a title, the rules text and two buttons that run their
 * listener and close the dialog. Call builder() first.
 */
public class RuleDialog extends BuilderDialog<RuleDialog> {

    public RuleDialog(Context context) {
        super(context);
    }

    public RuleDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.85);
        gone(R.id.iv_icon);
        // Capping the text at 15 lines and giving it a scrolling movement method lets long rules
        // scroll inside the message.
        txt_msg.setMaxLines(15);
        txt_msg.setMovementMethod(new ScrollingMovementMethod());
        txt_msg.setText(R.string.widget_month_card_rule);
        return this;
    }

    @Override
    public RuleDialog setPositiveButton(String text, View.OnClickListener listener) {
        // true makes the click close the dialog after the listener has run.
        return button(R.id.btn_pos, text, "我知道了", listener, true);
    }
}
