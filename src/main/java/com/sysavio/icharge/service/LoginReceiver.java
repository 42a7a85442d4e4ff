/*
 * Logs the user out when its broadcast arrives. It clears the push alias and tags, removes the
 * stored login and city preferences, swaps in an empty user and opens the login screen with a
 * notice.
 */
package com.sysavio.icharge.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.NewLoginActivity;

import java.util.Random;

public class LoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is reused as the launch intent. FLAG_ACTIVITY_NEW_TASK is required
        // to start an activity from a receiver context, and setFlags replaces any flags the intent
        // already carried.
        intent.setClass(context, NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("token", "请登录后操作或账号已在其他终端登陆");
        User user = new User();
        // Each push call takes a random sequence number from 0 to 9999.
        JPushInterface.deleteAlias(context, new Random().nextInt(10000));
        JPushInterface.cleanTags(context, new Random().nextInt(10000));
        SharedPreferencesUtil.remove("userID");
        SharedPreferencesUtil.remove("token");
        SharedPreferencesUtil.remove("mobilephone");
        SharedPreferencesUtil.remove("type");
        SharedPreferencesUtil.remove("Check");

        SharedPreferencesUtil.remove("custId");
        SharedPreferencesUtil.remove("cityName");
        SharedPreferencesUtil.remove("cityCode");

        SharedPreferencesUtil.remove("passwordLogo");
        SharedPreferencesUtil.remove("unitId");
        SharedPreferencesUtil.remove("unionId");
        user.type = "Restructure";
        App.getContext().setUser(user);
        context.startActivity(intent);
    }
}
