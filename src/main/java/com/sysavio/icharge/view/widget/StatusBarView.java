/*
 * Makes an empty view exactly as tall as the system status bar. It reads the height once in the
 * constructor and returns it from onMeasure, so the content below starts just under the bar.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spacer as tall as the system status bar, placed at the top of screens drawn under it.
 */
public class StatusBarView extends View {
    private int mStatusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looks the platform dimension up by name. If the lookup gives no id, the height is 0 and
        // the view takes no space.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public int getmStatusBarHeight() {
        return mStatusBarHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec, while the width follows it as usual.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mStatusBarHeight);
    }
}
