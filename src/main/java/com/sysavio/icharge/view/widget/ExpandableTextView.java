/*
 * Keeps the full text in originalText and always hands TextView a derived display string. setText
 * stores new text and resets to the cut state, showText redraws after a toggle, and getDisplayText
 * picks the cut or the full form. The click listener flips trim only when the text is long enough
 * to cut, then reports the new state.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text longer than TRIM_LENGTH characters is shown cut with "…"; a tap switches between the cut
 * and the full text and tells the TrimListener the new state.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int TRIM_LENGTH = 20;
    private static final String ELLIPSIS = "…";

    private CharSequence originalText;
    private boolean trim = true;
    private TrimListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text from the layout was set before this class's fields were ready.
        showText();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short text ignores taps, so the listener is never told of a change that has no
                // visible effect.
                if (!canTrim()) {
                    return;
                }
                trim = !trim;
                showText();
                if (listener != null) {
                    listener.settrimListener(trim);
                }
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        // Every new text starts in the cut state, whatever the previous text showed.
        trim = true;
        super.setText(getDisplayText(), type);
    }

    private void showText() {
        // Calls super directly to bypass the override, which would reset trim and undo the toggle.
        super.setText(getDisplayText(), BufferType.NORMAL);
    }

    private boolean canTrim() {
        return originalText != null && originalText.length() > TRIM_LENGTH;
    }

    private CharSequence getDisplayText() {
        if (trim && canTrim()) {
            // A 30-character text shows as its first 20 characters plus the ellipsis, 21 in all.
            // Joining into a String drops any spans.
            return originalText.subSequence(0, TRIM_LENGTH) + ELLIPSIS;
        }
        return originalText;
    }

    /**
     * True while the text is shown cut.
     */
    public boolean isTrimmed() {
        return trim && canTrim();
    }

    public void setListener(TrimListener listener) {
        this.listener = listener;
    }

    public interface TrimListener {
        void settrimListener(boolean trimmed);
    }
}
