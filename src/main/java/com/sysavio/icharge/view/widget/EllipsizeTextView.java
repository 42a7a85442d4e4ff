/*
 * A TextView that enforces end ellipsizing when it is constructed.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text cut with "…" at the end of its last line; one line unless the layout sets maxLines.
 */
public class EllipsizeTextView extends AppCompatTextView {

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getMaxLines reports -1 or MAX_VALUE when no line limit is in effect. Only then is the
        // limit set to one line; a layout value such as 3 is kept.
        if (getMaxLines() <= 0 || getMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(1);
        }
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
