package com.sysavio.icharge.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.utils.context.App;

/**
 * 个人中心
 */
public class UserCenterActivity extends NewBaseActivity {
    /**
     * Filled in initView from the current user held by the App context.
     */
    private String userPhone;
    private TextView txtMobile;

    /**
     * Opens the user profile screen with a custom title bar and shows the signed-in user's phone
     * number.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_center);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("个人信息");
        setBaseTitleColor(Color.BLACK);
        setBg(Color.parseColor("#F1F1F1"));
        initLeft(R.drawable.icon_back_black);
        userPhone = App.getContext().getUser_2().mobilephone;
        txtMobile = findViewById(R.id.mine_usercenter_mobile);
        // Displays the number as formatted by StringUtils.phone, not the raw mobilephone value.
        txtMobile.setText(StringUtils.phone(userPhone));
    }
}
