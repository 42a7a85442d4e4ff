/*
 * Runs a countdown on a TextView, with the text and button state chosen by the tag. The caller
 * builds it, optionally sets a StopCharger and calls start; onTick then updates the label every
 * interval, and onFinish restores the view or reports the timeout. getTime gives the milliseconds
 * left as of the last tick. isFastDoubleClick is a separate static click filter.
 */
package com.sysavio.icharge.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.TextView;

/**
 * Countdown shown on a view. The tag says which: "btnSms" (SMS code button, locked until the end),
 * "btnStart" (stop-charging button, locked for its first seconds) or "txt_hint" (wait for the
 * charge to start; at the end the StopCharger, if set, is called).
 */
public class TimeCountUtil extends CountDownTimer {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Static, so one time is shared by every caller in the process: a check on one screen can make
     * the next check on another screen count as fast.
     */
    private static long lastClickTime;

    private final TextView view;
    private final String tag;
    /**
     * Starts at the full length and changes only on ticks and at the end, so it can lag the real
     * time left by up to one interval.
     */
    private long time;
    private StopCharger stopCharger;

    public TimeCountUtil(long millisInFuture, long countDownInterval, TextView view, Context context, String tag) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.tag = tag;
        this.time = millisInFuture;
    }

    /** True when called again less than a second after the last call. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call ever is never fast. The time is updated on every call, fast or not, so
        // steady rapid taps keep returning true until a full second passes between two of them.
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY;
        lastClickTime = now;
        return fast;
    }

    public void setStopCharger(StopCharger stopCharger) {
        this.stopCharger = stopCharger;
    }

    /** Milliseconds left. */
    public long getTime() {
        return time;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        time = millisUntilFinished;
        // Rounds up: 59,001 ms shows 60 and 1 ms shows 1, so 0 never appears before onFinish.
        long seconds = (millisUntilFinished + 999) / 1000;
        if ("btnSms".equals(tag)) {
            view.setEnabled(false);
            view.setText(seconds + "秒后重新获取");
        } else if ("btnStart".equals(tag)) {
            view.setEnabled(false);
            view.setText("停止充电(" + seconds + "s)");
        } else {
            view.setText("正在启动充电，请稍候 " + seconds + " 秒");
        }
    }

    @Override
    public void onFinish() {
        time = 0;
        if ("btnSms".equals(tag)) {
            view.setEnabled(true);
            view.setText("重新获取");
        } else if ("btnStart".equals(tag)) {
            view.setEnabled(true);
            view.setText("停止充电");
        } else {
            view.setText("充电启动超时");
            // The StopCharger is reached only through this branch, so "btnSms" and "btnStart"
            // countdowns never call it.
            if (stopCharger != null) {
                stopCharger.onStopCharger();
            }
        }
    }
}
