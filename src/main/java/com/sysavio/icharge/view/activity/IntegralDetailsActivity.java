/*
 * Points-history screen with three tabs (earned, spent and expired records) over a ViewPager.
 * initView creates one IntegerListfagment per title and passes its tab index as the "type"
 * argument, so fragments 0, 1 and 2 match the titles in order. It then links the tabs, the pager
 * and the fragments through SlidingTabLayout. setpoints writes a number into the points label and
 * needs initView to have run first.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.fragment.IntegerListfagment;

import java.util.ArrayList;

public class IntegralDetailsActivity extends NewBaseActivity {
    private SlidingTabLayout segm_tab_layout;
    private ViewPager page_integral;
    private TextView tv_points;
    /**
     * Tab titles; their order fixes the type index each fragment receives.
     */
    private String[] mTitles = {
            "获取记录",
            "消费记录",
            "失效记录"
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_details);
        InitHeader("积分明细");
        initView();
    }

    private void InitHeader(String title) {
        ImageView left = (ImageView) findViewById(R.id.imageView_left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
        TextView textView_right = (TextView) findViewById(R.id.textView_right);
    }

    @Override
    protected void initView() {
        segm_tab_layout = (SlidingTabLayout) findViewById(R.id.segm_tab_layout);
        page_integral = (ViewPager) findViewById(R.id.page_integral);
        tv_points = (TextView) findViewById(R.id.tv_points);
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        // Adding a title here adds a fragment with the next type index without other changes.
        for (int i=0;i<mTitles.length;i++){
            IntegerListfagment fragment1 = new IntegerListfagment();
            Bundle bundle = new Bundle();
            bundle.putInt("type",i);
            fragment1.setArguments(bundle);
            mFragments.add(fragment1);
        }
        segm_tab_layout.setViewPager(page_integral,mTitles,this,mFragments);
    }
    /**
     * Shows the given points total as plain digits, for example 120 becomes "120".
     */
    public void setpoints(int points){
        tv_points.setText(points+"");
    }

}
