/*
 * Thin BuilderDialog subclass: builder applies the comment layout and a negative button, and the
 * getters read the current rating and text straight from the inflated view.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sysavio.icharge.R;

/**
 * Station review: a star rating (1-5) and a text. The submit button only runs its listener, which
 * closes the dialog once the review is sent; cancel runs its listener and closes it. Call
 * builder() first.
 */
public class EditCommentDialog extends BuilderDialog<EditCommentDialog> {

    public EditCommentDialog(Context context) {
        super(context);
    }

    public EditCommentDialog builder() {
        centered(R.layout.widget_dialog_comment, 0.85);
        return setNegativeButton("", null);
    }

    public String getText() {
        // The text is trimmed, so input of spaces only comes back empty.
        return ((EditText) view.findViewById(R.id.edit_comment)).getText().toString().trim();
    }

    public int getRating() {
        // RatingBar reports a float, and the cast drops any half star, so 3.5 becomes 3.
        return (int) ((RatingBar) view.findViewById(R.id.rating_bar)).getRating();
    }

    @Override
    public EditCommentDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Overridden so every positive button set on this dialog goes through button with this
        // dialog's own default label and false as the last argument.
        return button(R.id.btn_pos, text, "提交", listener, false);
    }
}
