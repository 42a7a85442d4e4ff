/*
 * Ends the user's session on the device. It unregisters the push alias and tags, erases a fixed
 * list of login and location preference keys, clears the charging flag and puts a placeholder user
 * into App. Afterwards, code that reads App's user finds an empty user of type "Restructure"
 * rather than null.
 */
package com.sysavio.icharge.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.utils.context.App;

import java.util.Random;

public class ExitLogin {

    /**
     * Logs the user out: drops the push alias and tags, removes the saved login from the
     * preferences and installs an empty user of type "Restructure". A non-empty msg is shown.
     * The caller decides which screen comes next.
     */
    public static void exitLogin(Context context, String msg) {
        Random random = new Random();
        // JPush takes a sequence number for each of these requests and hands it back in its
        // callback. A random value from 0 to 9999 is used for each one.
        JPushInterface.deleteAlias(context, random.nextInt(10000));
        JPushInterface.cleanTags(context, random.nextInt(10000));
        // Only these keys are removed; any other preference saved under a different key survives
        // logout.
        String[] keys = {"userID", "token", "mobilephone", "type", "Check", "autoLogin", "loginName",
                "passwordLogo", "custId", "cityName", "cityCode", "unitId", "unionId"};
        for (String key : keys) {
            SharedPreferencesUtil.remove(key);
        }
        // The charging flag is cleared, so other code that reads SystemConfig.isCharge no longer
        // sees a charge in progress.
        SystemConfig.isCharge = false;
        User user = new User();
        user.type = "Restructure";
        App.getContext().setUser(user);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(context, msg);
        }
    }
}
