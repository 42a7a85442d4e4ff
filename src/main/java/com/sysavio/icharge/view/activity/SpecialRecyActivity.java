/*
 * Shows a list of activity items passed in through the intent and opens a screen for the tapped
 * item. An advertiseUrl of "1003" or "1005" leads to one of two screens, each guarded by a login
 * check. Any other value opens ShareActivity with the item attached. Every way of closing this
 * screen returns result code 200 to the caller.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.SpecialRecyAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class SpecialRecyActivity extends NewBaseActivity {

    private RecyclerView recy_activity;
    /**
     * The same list given to the adapter. It comes from the "activity" extra, cast to ArrayList of
     * ActivityResponse.data.
     */
    private ArrayList<ActivityResponse.data> data;
    private SpecialRecyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_recy);
        initView();
        initData();
    }

    /**
     * Must run after initView, because recy_activity is created and given its layout manager
     * there.
     */
    private void initData() {
        data = (ArrayList<ActivityResponse.data>) getIntent().getSerializableExtra("activity");
        LogUtils.d("datas:::" + data.size());
        adapter = new SpecialRecyAdapter(this, data, false);
        recy_activity.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<ActivityResponse.data>() {
            @Override
            public void onItemClick(ViewHolder holder, ActivityResponse.data data, int position) {
                // The value is compared as a string. For example, "1005" sends a logged-in user to
                // NewIntegerDetailsActivity and others to login, while "2000" opens ShareActivity
                // with the item under "share".
                if (data.advertiseUrl.equals("1003")) {
                    if (!App.getContext().isLogin()) {
                        jumpLogin();
                    } else {
                        Intent intent = new Intent(SpecialRecyActivity.this, New_Mine_AccountActivity.class);
                        startActivity(intent);
                    }
                } else if (data.advertiseUrl.equals("1005")) {
                    if (!App.getContext().isLogin()) {
                        jumpLogin();
                    } else {
                        Intent intent = new Intent(SpecialRecyActivity.this, NewIntegerDetailsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SpecialRecyActivity.this, ShareActivity.class);
                    intent.putExtra("share", data);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * This screen stays open, so leaving the login screen returns here and the item can be tapped
     * again.
     */
    private void jumpLogin() {
        Intent intent = new Intent(SpecialRecyActivity.this, NewLoginActivity.class);
        startActivity(intent);
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle("活动列表");
        recy_activity = (RecyclerView) findViewById(R.id.recy_activity);
        recy_activity.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void finish() {
        // Set inside finish so the caller gets 200 whichever path closes the screen.
        setResult(200);
        super.finish();
    }
}
