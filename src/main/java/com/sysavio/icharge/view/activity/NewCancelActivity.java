/*
 * Account cancellation screen: it inflates its layout, runs the base header setup, then sets the
 * activity title.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;

import com.sysavio.icharge.R;

public class NewCancelActivity extends NewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cancel);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("账户注销");
    }
}
