/*
 * builder fills the shared alert layout with fixed strings and wires both buttons through button
 * with true as the last argument, so either action also closes the dialog. The positive action
 * builds its settings Intent at tap time, through notificationSettings.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.SharedPreferencesUtil;

/**
 * Asks the user to turn on notifications. "去开启" opens the app's notification settings; "不再提醒"
 * saves "isMissagePermissions" false, which NewMainActivity reads before asking again.
 */
public class MissagePermissionDialog extends BuilderDialog<MissagePermissionDialog> {

    public MissagePermissionDialog(Context context) {
        super(context);
    }

    public MissagePermissionDialog builder() {
        centered(R.layout.widget_dialog_alert, 0.8);
        gone(R.id.iv_icon);
        txt_title.setText(R.string.widget_notification_title);
        txt_msg.setText(R.string.widget_notification_content);
        // Only this button writes the preference; closing the dialog in any other way leaves it
        // unchanged.
        button(R.id.btn_neg, "不再提醒", null, v -> SharedPreferencesUtil.save("isMissagePermissions", false), true);
        return button(R.id.btn_pos, "去开启", null, v -> context.startActivity(notificationSettings()), true);
    }

    private Intent notificationSettings() {
        Intent intent;
        // Android 8.0 (API 26) added a per-app notification settings screen addressed by package
        // name. Older versions fall back to the app's details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }
}
