/*
 * Callback that TimeCountUtil calls once, from onFinish, when a countdown whose tag is neither
 * "btnSms" nor "btnStart" ends.
 */
package com.sysavio.icharge.utils;

/**
 * Called by TimeCountUtil when the wait for a charge to start has run out.
 */
public interface StopCharger {
    void onStopCharger();
}
