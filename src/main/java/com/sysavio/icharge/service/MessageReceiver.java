package com.sysavio.icharge.service;

import android.content.Context;
import android.content.Intent;

import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.activity.MessageActivity;
import com.sysavio.icharge.view.activity.WelcomeActivity;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Receives the push messages: each arriving notification is stored for the message screens, and
 * opening one shows the messages, or starts the app when its main screen is not running.
 */
public class MessageReceiver extends JPushMessageReceiver {

    /** True while the main screen runs (set by NewMainActivity and MainActivity). */
    public static boolean type = false;

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        DatabaseHelper.saveMessage(message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Intent intent = new Intent(context, type ? MessageActivity.class : WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
