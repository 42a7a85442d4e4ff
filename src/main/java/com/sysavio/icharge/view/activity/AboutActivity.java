/*
 * Shows the app name followed by " V" and the installed versionName, which it reads from the
 * package manager.
 */
package com.sysavio.icharge.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * About page: the app's name and installed version.
 */
public class AboutActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up tv_version, or findViewById would find
        // nothing.
        setContentView(R.layout.widget_activity_about);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("关于我们");
        // Stays empty if the lookup throws, and the text then ends in " V" with no number.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
        }
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.app_name) + " V" + version);
    }
}
