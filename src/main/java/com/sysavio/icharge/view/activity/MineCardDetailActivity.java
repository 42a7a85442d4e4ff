/*
 * Shows account detail pages in a swipeable pager under a sliding tab strip: balance, top-up,
 * charge, refund and bill pages. initViews sets up the header and finds the pager and tab strip,
 * then initDatas builds the five fragments, backs the pager with an adapter over them and binds
 * the tab strip to it. The back image closes the screen, and isShow reports whether the first tab
 * is current.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.fragment.Mine_AcconutFragment;
import com.sysavio.icharge.view.fragment.Mine_BalanceFragment;
import com.sysavio.icharge.view.fragment.Mine_ChargeListFragment;
import com.sysavio.icharge.view.fragment.Mine_DepositListFargment;
import com.sysavio.icharge.view.fragment.Mine_RefundListFragment;

import java.util.ArrayList;

public class MineCardDetailActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * The right header image gets a date filter icon but is hidden; its clicks reach onClick,
     * which acts only on the left image.
     */
    private ImageView imgRight;

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private SlidingTabLayout layout_sliding;
    /**
     * Titles are looked up by pager position, so they must stay in the same order and count as the
     * fragments added to mContents.
     */
    private String[] mTitles = {"余额详情", "充值记录", "消费记录", "退款记录", "账单查询"};
    private ArrayList<Fragment> mContents=new ArrayList<Fragment>();
    private boolean isShow = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_card_detail);
        initViews();
        initDatas();
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.textView_title);
        ImageView imgLeft = findViewById(R.id.imageView_left);
        imgRight = findViewById(R.id.imageView_right);
        imgRight.setVisibility(View.INVISIBLE);
        imgRight.setImageResource(R.drawable.icon_datefilter);
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        tvTitle.setText("账户详情");
        mViewPager =findViewById(R.id.id_viewPaper);
        layout_sliding=(SlidingTabLayout)findViewById(R.id.layout_sliding);
    }

    private void initDatas() {
        // The intent extras are given as arguments to the pages at positions 0, 2 and 3; the pages
        // at positions 1 and 4 get none.
        Bundle args=getIntent().getExtras();
        Mine_BalanceFragment mine_balanceFragment=new Mine_BalanceFragment();
        mine_balanceFragment.setArguments(args);
        Mine_DepositListFargment mine_depositListFargment=new Mine_DepositListFargment();
        Mine_ChargeListFragment mine_chargeListFragment=new Mine_ChargeListFragment();
        mine_chargeListFragment.setArguments(args);
        Mine_RefundListFragment mine_refundListFragment=new Mine_RefundListFragment();
        mine_refundListFragment.setArguments(args);
        Mine_AcconutFragment mine_acconutFragment=new Mine_AcconutFragment();
        mContents.add(mine_balanceFragment);
        mContents.add(mine_depositListFargment);
        mContents.add(mine_chargeListFragment);
        mContents.add(mine_refundListFragment);
        mContents.add(mine_acconutFragment);
        // The adapter returns the prebuilt fragment for each position, so every page keeps its
        // single instance and its arguments.
        mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        mViewPager.setAdapter(mAdapter);
        // The tab strip reads its titles through getPageTitle from the pager's adapter, so
        // setAdapter has to come first.
        layout_sliding.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_left:
                finish();
                break;
        }
    }
    /**
     * True only while tab 0 is selected, e.g. false once the user moves to the top-up tab.
     */
    public boolean isShow(){
        if (layout_sliding.getCurrentTab()==0){
            return true;
        }else {
            return false;
        }
    }
}
