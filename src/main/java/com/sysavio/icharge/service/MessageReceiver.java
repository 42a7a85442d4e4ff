/*
 * Push receiver with two callbacks. Arrival stores the notification and raises the unread flag in
 * preferences. Opening builds a MessageBean from the notification and starts either the message
 * list or the welcome screen, chosen by the static type flag.
 */
package com.sysavio.icharge.service;

import android.content.Context;
import android.content.Intent;

import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.activity.MessageActivity;
import com.sysavio.icharge.view.activity.WelcomeActivity;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Receives the push messages: each arriving notification is stored for the message screens and
 * marks them unread; opening one shows the messages, or starts the app with it when its main
 * screen is not running.
 */
public class MessageReceiver extends JPushMessageReceiver {

    /** True while the main screen runs (set by NewMainActivity and MainActivity). */
    public static boolean type = false;

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        DatabaseHelper.saveMessage(message);
        SharedPreferencesUtil.save("icon_noread", true); // the unread dot of the home and Me tabs
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // When type is true the main screen is up, so the message list opens directly; otherwise
        // the app starts from the welcome screen.
        Intent intent = new Intent(context, type ? MessageActivity.class : WelcomeActivity.class);
        // WelcomeActivity hands the opened message on to the main screen.
        MessageBean bean = new MessageBean();
        bean.msgId = message.msgId;
        bean.title = message.notificationTitle;
        // The notification text fills both content fields of the bean.
        bean.content = bean.messageContent = message.notificationContent;
        intent.putExtra("message", bean);
        // The context here is not an activity, and starting an activity from such a context needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
