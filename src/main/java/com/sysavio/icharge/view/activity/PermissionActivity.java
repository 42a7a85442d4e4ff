/*
 * Shows the state of the location, storage and camera permissions and lets the user request or
 * manage each one. initView wires the three rows and records whether location was missing at
 * setup. onResume turns an icon green for each permission now held, so returning from the system
 * dialog or the settings page refreshes the icons. A tap on a missing permission requests it with
 * its own request code. onRequestPermissionsResult matches that code, rechecks the permission and,
 * if it is still missing, may send the user to the settings page. On destroy, a broadcast is sent
 * if location went from missing to granted while the screen was open.
 */
package com.sysavio.icharge.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.NewMyPermissionUtil;

/**
 * Shows one row each for location, storage and camera. A tap either requests that permission or
 * opens the app's settings page, depending on lacksPermission.
 */
public class PermissionActivity extends NewBaseActivity implements View.OnClickListener {

    private LinearLayout layout_location;
    private ImageView iv_icon_location;
    private LinearLayout layout_file;
    private ImageView iv_icon_file;
    private LinearLayout layout_camera;
    private ImageView iv_icon_camera;
    /**
     * True when coarse location was missing at setup; onDestroy uses it so the broadcast fires
     * only for a grant that happened on this screen, not when location was already held.
     */
    private boolean isResush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("系统权限管理");
        layout_location = (LinearLayout) this.findViewById(R.id.layout_location);
        layout_file = (LinearLayout) this.findViewById(R.id.layout_file);
        layout_camera = (LinearLayout) this.findViewById(R.id.layout_camera);


        iv_icon_location = (ImageView) this.findViewById(R.id.iv_icon_location);
        iv_icon_file = (ImageView) this.findViewById(R.id.iv_icon_file);
        iv_icon_camera = (ImageView) this.findViewById(R.id.iv_icon_camera);

        layout_location.setOnClickListener(this);
        layout_file.setOnClickListener(this);
        layout_camera.setOnClickListener(this);

        //记录刷新状态
        isResush = lacksPermission("android.permission.ACCESS_COARSE_LOCATION");
    }


    /**
     * Only ever switches icons to green and never resets one, so a permission revoked while the
     * screen is open keeps its green icon.
     */
    private void initData() {
        if (!lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            Glide.with(this).load(R.drawable.roundgreen).into(iv_icon_location);
        }

        if (!lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            Glide.with(this).load(R.drawable.roundgreen).into(iv_icon_file);
        }
        if (!lacksPermission("android.permission.CAMERA")) {
            Glide.with(this).load(R.drawable.roundgreen).into(iv_icon_camera);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume rather than once in initView, so the icons reflect changes made
        // in the permission dialog or the system settings page.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both conditions are needed: location must be held now and must have been missing at
        // setup. For example, opening the screen with location denied, granting it, then leaving
        // sends the broadcast once.
        if (!lacksPermission("android.permission.ACCESS_COARSE_LOCATION") && isResush) {
            Intent intent = new Intent();
            intent.setAction("com.charger.location.my");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_location:
                if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                    // Asks for coarse and fine location together under request code 8, but only
                    // coarse location decides between requesting and opening settings.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 8);
                } else {
                    NewMyPermissionUtil.openAppDetailSetting(this);
                }
                break;
            case R.id.layout_file:
                if (lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // Request codes 5 for storage and 1 for camera must match the cases in
                    // onRequestPermissionsResult, or the result is ignored.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                } else {
                    NewMyPermissionUtil.openAppDetailSetting(this);
                }
                break;
            case R.id.layout_camera:
                if (lacksPermission("android.permission.CAMERA")) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    NewMyPermissionUtil.openAppDetailSetting(this);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Decides by calling lacksPermission again, not by reading grantResults, so an empty result array
        // changes nothing here.
        switch (requestCode) {
            case 8: {
                //定位权限
                if (lacksPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                    // Reached only if the permission is still missing after the dialog;
                    // shouldPermission then decides whether to open the settings page.
                    shouldPermission("android.permission.ACCESS_COARSE_LOCATION");
                }

                break;
            }
            case 5: {
                //sd卡读写权限
                if (lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    shouldPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            case 1: {
                //相机
                if (lacksPermission("android.permission.CAMERA")) {
                    shouldPermission("android.permission.CAMERA");
                }
                break;
            }
        }
    }

    /**
     * shouldShowRationale is evaluated twice, once only for the log. Settings open when it returns false.
     */
    private void shouldPermission(String permission) {
        LogUtils.d("should:" + shouldShowRationale(permission));
        if (!shouldShowRationale(permission)) {
            NewMyPermissionUtil.openAppDetailSetting(this);
        }
    }
}
