/*
 * Shows the group change-password screen: it sets the activity_group_modify layout and the title,
 * and handles no input or requests.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;

import com.sysavio.icharge.R;

public class GroupModifyActivity extends NewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_modify);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("修改密码");

    }
}
