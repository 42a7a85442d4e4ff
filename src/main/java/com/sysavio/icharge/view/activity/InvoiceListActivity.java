/*
 * Shows invoice records in three tabs, each backed by an InvocieFragment that receives its tab
 * number in a "type" argument. onCreate sets the header, initView links the TabLayout to the
 * ViewPager, and initData builds the titles and fragments and then installs the adapter.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.fragment.InvocieFragment;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListActivity extends NewBaseActivity {
    /**
     * Parallel to titles: index i in both lists describes the same page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        // 设置头部资源信息
        InitHeader("开票记录");
        initView();
        initData();
    }

    /**
     * Wires the back arrow to finish() and sets the header title.
     */
    private void InitHeader(String title) {
        ImageView leftImg = (ImageView) findViewById(R.id.imageView_left);
        leftImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题名称
        TextView name = (TextView) findViewById(R.id.textView_title);
        name.setText(title);
    }
    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        // No adapter is set yet at this point; the tabs are filled after initData installs one.
        tabs.setupWithViewPager(viewPager);
    }
    private void initData() {
        titles.add("已申请");
        titles.add("处理中");
        titles.add("已开票");
        InvocieFragment invocieFragment = null;
        for (int i = 0; i < titles.size(); i++) {
            invocieFragment = new InvocieFragment();
            Bundle bundle = new Bundle();
            // type is the 1-based tab position, so the first title gets 1, the second 2 and the
            // third 3.
            bundle.putInt("type",i+1);
            invocieFragment.setArguments(bundle);
            fragments.add(invocieFragment);
        }
        // getItem hands back the instances built above rather than new ones, so each page keeps
        // the arguments set in the loop.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Called again now that the adapter exists, so tabs are created from getPageTitle, one per
        // fragment.
        tabs.setupWithViewPager(viewPager);
    }
}
