/*
 * Home screen for a charging worker, with two tabs in a pager holding a ChargeCarListFragment and
 * a WorkerChargeingFragment. A header shows the worker and group names from App's current user.
 * Selecting the second tab, or arriving through a new intent, makes that tab reload through its
 * fragment's initData. The title bar's right buttons log out or open ChargerPasswordActivity, and
 * the system back key is disabled.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.ExitLogin;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.fragment.ChargeCarListFragment;
import com.sysavio.icharge.view.fragment.WorkerChargeingFragment;
import com.sysavio.icharge.view.widget.NoScrollViewPager;

public class ChargeWorkerActivity extends NewBaseActivity {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private String[] mTitles = new String[]{"开启车辆充电", "充电中订单"};
    private ChargeCarListFragment chargeCarListFragment;
    private WorkerChargeingFragment workerChargeingFragment;
    private TextView tv_workerName ,tv_groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_worker);


        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // Exit logs out through ExitLogin and then finishes the activity, since the back key will
        // not close it.
        initRight(R.drawable.icon_worker_exit, view -> {
            ExitLogin.exitLogin(this, "");
            finish();
        });

        initRight2(R.drawable.icon_worker_password, view ->
            startActivity(new Intent(this, ChargerPasswordActivity.class))
        );

        initLeft(R.drawable.icon_back_black);
        initTitle("充电工");
        setBaseTitleColor(Color.BLACK);

        setBg(Color.WHITE);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        tv_workerName = findViewById(R.id.tv_workerName);
        tv_groupName = findViewById(R.id.tv_groupName);

    }

    private void initData() {
        tv_workerName.setText(App.getContext().getUser_2().workerName);
        // An empty or null group name shows a placeholder instead.
        if(TextUtils.isEmpty(App.getContext().getUser_2().groupName)){
            tv_groupName.setText("无");
        }else {
            tv_groupName.setText(App.getContext().getUser_2().groupName);
        }

        // Fields hold the fragments the pager actually shows, new or restored, so that the tab
        // listener refreshes those same objects.
        chargeCarListFragment = new ChargeCarListFragment();
        workerChargeingFragment = new WorkerChargeingFragment();

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // FragmentPagerAdapter calls getItem only when its FragmentManager has no
                        // fragment saved for this position; instantiateItem below then records
                        // whichever instance is in use.
                        return chargeCarListFragment;
                    case 1:
                        return workerChargeingFragment;
                    default:
                        return null;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    chargeCarListFragment = (ChargeCarListFragment) item;
                } else if (position == 1) {
                    workerChargeingFragment = (WorkerChargeingFragment) item;
                }
                return item;
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 reloads its orders each time it becomes selected. Tapping the already
                // selected tab goes to onTabReselected instead, which does nothing.
                if (tab.getPosition() == 1) {
                    workerChargeingFragment.initData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent switches the pager to the second tab; if that changes the selected tab, the
        // tab listener reloads that tab's data.
        viewPager.setCurrentItem(1);
    }

    /**
     * super is not called, so the system back key neither finishes nor leaves this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
