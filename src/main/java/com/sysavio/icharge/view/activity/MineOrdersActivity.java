/*
 * Shows the user's orders in five tabbed pages. initView sets the title and finds the pager and
 * tab bar, then initData creates one fragment per tab, places them in a pager adapter and links
 * the TabLayout to the pager, which takes its tab labels from getPageTitle.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.fragment.OrderFragment;
import com.sysavio.icharge.view.fragment.OrderFragment2;
import com.sysavio.icharge.view.fragment.OrderFragment3;
import com.sysavio.icharge.view.fragment.OrderOccupancyFragment;
import com.sysavio.icharge.view.widget.NoScrollViewPager;

import java.util.ArrayList;

public class MineOrdersActivity extends NewBaseActivity {
    private ArrayList<Fragment> mContents=new ArrayList<>();
    /**
     * Labels are looked up by pager position and must match mContents in order and count.
     */
    private String[] mTitles={"充电订单","预约订单","定时充电","占位订单","先付后退"};
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_orders);
        initView();
        initData();
    }
    private void initData() {
        OrderFragment fragment1=new OrderFragment();
        Bundle bundle=new Bundle();
        // The first three pages learn their kind from a "type" argument of 1, 2 or 3; pages two
        // and three share one fragment class and differ only by this value.
        bundle.putInt("type",1);
        fragment1.setArguments(bundle);
        mContents.add(fragment1);
        OrderFragment2 fragment2=new OrderFragment2();
        Bundle bundle1=new Bundle();
        bundle1.putInt("type",2);
        fragment2.setArguments(bundle1);
        mContents.add(fragment2);
        OrderFragment2 fragment3=new OrderFragment2();
        Bundle bundle2=new Bundle();
        bundle2.putInt("type",3);
        fragment3.setArguments(bundle2);
        mContents.add(fragment3);
        // The last two pages take no arguments.
        OrderOccupancyFragment fragment4=new OrderOccupancyFragment();
        mContents.add(fragment4);
        OrderFragment3 fragment5=new OrderFragment3();
        mContents.add(fragment5);
        FragmentPagerAdapter adapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mContents.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return mContents.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so with five pages a
        // middle tab holds all of them while the first tab may let the last one go.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("我的订单");
        viewPager=(NoScrollViewPager) findViewById(R.id.view_pager);
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
    }
}
