/*
 * Drops repeat clicks on a view: subclasses put their click handling in onNoDoubleClick, and
 * onClick passes a click on only when the last passed one was at least a second earlier.
 */
package com.sysavio.icharge.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming less than a second after the last one it passed on.
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Starting at minus one second lets the first click through even when elapsedRealtime is still
     * below 1000 just after boot.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            // Only passed clicks move the time, so ignored clicks do not stretch the blocked
            // second. Each listener instance keeps its own time.
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
