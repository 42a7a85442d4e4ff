/*
 * The setup and cancel-account screens extend this. Each one listens for the "com.account.finish"
 * broadcast while it exists and finishes itself when the broadcast arrives.
 */
package com.sysavio.icharge.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the account screens (setup and the cancel-account steps). When the account is closed
 * or its password reset, "com.account.finish" is broadcast and every open account screen closes.
 */
public class AccountBaseActivity extends NewBaseActivity {
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onResume, so a screen that is paused in the back
        // stack also gets the broadcast and closes.
        registerReceiver(finishReceiver, new IntentFilter("com.account.finish"));
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, matching the registration in onCreate; a receiver left
        // registered would outlive the activity.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
