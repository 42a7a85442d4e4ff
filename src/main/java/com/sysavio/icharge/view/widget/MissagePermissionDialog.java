package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.SharedPreferencesUtil;

/**
 * Asks the user to turn on notifications. "去开启" opens the app's notification settings; "不再提醒"
 * saves "isMissagePermissions" false, which NewMainActivity reads before asking again.
 */
public class MissagePermissionDialog {
    private Context context;
    private Dialog dialog;

    public MissagePermissionDialog(Context context) {
        this.context = context;
    }

    public MissagePermissionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
        view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txt_title)).setText(R.string.widget_notification_title);
        ((TextView) view.findViewById(R.id.txt_msg)).setText(R.string.widget_notification_content);
        Button btn_neg = view.findViewById(R.id.btn_neg);
        Button btn_pos = view.findViewById(R.id.btn_pos);
        btn_neg.setText("不再提醒");
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.save("isMissagePermissions", false);
                dialog.dismiss();
            }
        });
        btn_pos.setText("去开启");
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(notificationSettings());
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private Intent notificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }

    public void show() {
        dialog.show();
    }
}
