/*
 * Amount-entry dialog on top of BuilderDialog: builder installs both buttons with empty text and
 * no listener, which callers can replace through the same setters.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.widget.EditText;

import com.sysavio.icharge.R;

/**
 * Asks for an amount in a text field; getEdit gives what was typed. Each button runs its listener
 * and closes the dialog. Call builder() first.
 */
public class EditableDialog extends BuilderDialog<EditableDialog> {

    public EditableDialog(Context context) {
        super(context);
    }

    public EditableDialog builder() {
        centered(R.layout.widget_dialog_edit, 0.8);
        return setPositiveButton("", null).setNegativeButton("", null);
    }

    public String getEdit() {
        // Returned as typed, neither trimmed nor parsed, so the caller must handle empty or
        // non-numeric input.
        return ((EditText) view.findViewById(R.id.edit_input)).getText().toString();
    }
}
