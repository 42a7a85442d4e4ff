/*
 * Shows the user's coupons in three switchable sections: charging coupons in a three-page pager,
 * non-charging coupons in a four-page pager, and a form that redeems a voucher code. onCreate
 * builds the views and the non-charging fragments first. initData then starts background queries,
 * and their results are split by status code and handed to the fragments. Redemption takes two
 * steps: onClick looks up the cities where the voucher applies and asks for confirmation, then
 * submit exchanges it and, on success, calls ref to reload the first charging page. Every network
 * call runs on AsyncTask.THREAD_POOL_EXECUTOR and touches views only in onPostExecute.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IssueCouponRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.response.CouponNoResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.IssueCouponResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.fragment.CouponFragment;
import com.sysavio.icharge.view.fragment.CouponNoFragment;
import com.sysavio.icharge.view.fragment.CouponNoReceiveFragment;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends NewBaseActivity implements View.OnClickListener {
    private TabLayout tabs;
    private ViewPager viewPager;
    /**
     * Pages of the charging-coupon pager, filled by initFragment in the same order as titles; ref
     * casts index 0 to CouponFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Pages of the non-charging pager, built by initFragmentNo: index 0 is a CouponNoFragment and
     * indexes 1 to 3 are CouponNoReceiveFragment, and later code casts by those indexes.
     */
    private List<Fragment> fragments_no = new ArrayList<>();

    /**
     * Kept index-aligned with fragments, as titles_no is with fragments_no, because each adapter's
     * getPageTitle reads the title at the page position.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> titles_no = new ArrayList<>();

    private TabLayout tabs_no;
    private ViewPager viewPager_no;

    private TabLayout tabs_no_type;
    private LinearLayout layout_coupon,layout_coupon_no ;
    private ConstraintLayout layout_coupon_iss ;
    /**
     * Labels for the three section tabs; each label's position is the case number the tab listener
     * uses to pick the visible layout.
     */
    private String[] type = {"充电券","非充电券","券码兑换"};
    private RadioGroup radio_type;


    private EditText edit_coupon,edit_password;
    private CheckBox check_password;
    private Button btn_submit;


    /**
     * initView must run before initData, because the query callbacks started by initData write
     * into viewPager and fragments_no, which initView and its call to initFragmentNo set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initTitle("优惠券列表");
        initView();
        initData();
    }

    /**
     * 初始化Fragment
     * @param coupons　优惠券列表
     */
    private void initFragment(ArrayList<CouponResponse.couponBean> coupons)
    {
        // Logs the first page as viewed here, because the page-change listener added below is not
        // called for the page shown when the adapter is first set.
        PointProcessor.getInstance().send("", "", "未使用卡券列表页", "主页面");
        ArrayList<CouponResponse.couponBean> coupon1 = new ArrayList<>();
        ArrayList<CouponResponse.couponBean> coupon2 = new ArrayList<>();
        ArrayList<CouponResponse.couponBean> coupon3 = new ArrayList<>();

        // Buckets by statusCd: 1 goes to the first page, 0 to the second, 2 to the third, and any
        // other code is dropped. For example, statusCd values [0, 1, 1, 2, 5] give page sizes 2, 1
        // and 1, with the 5 ignored.
        for (CouponResponse.couponBean bean : coupons)
        {
            switch (bean.statusCd)
            {
                case 0:
                    coupon2.add(bean);
                    break;

                case 1:
                    coupon1.add(bean);
                    break;

                case 2:
                    coupon3.add(bean);
                    break;

            }
        }
        // Each page gets its bucket under key "data" and a "status" of 0, 1 or 2 that matches its
        // pager position, not the statusCd it was filtered by.
        CouponFragment fragment1 = new CouponFragment();
        Bundle b1 = new Bundle();
        b1.putSerializable("data", coupon1);
        b1.putInt("status", 0);
        fragment1.setArguments(b1);
        CouponFragment fragment2 = new CouponFragment();
        Bundle b2 = new Bundle();
        b2.putSerializable("data", coupon2);
        b2.putInt("status", 1);
        fragment2.setArguments(b2);
        CouponFragment fragment3 = new CouponFragment();
        Bundle b3 = new Bundle();
        b3.putSerializable("data", coupon3);
        b3.putInt("status", 2);
        fragment3.setArguments(b3);

        // The lists grow on each call. The only callers are the two exclusive branches of the
        // first query's callback in initData, so this runs at most once per activity.
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        titles.add("未使用");
        titles.add("已使用");
        titles.add("已过期");

        // getItem returns the prebuilt instances held in fragments instead of creating new ones,
        // so getCount and getPageTitle rely on fragments and titles having the same length.
        viewPager.setAdapter(new FragmentStatePagerAdapter(this.getSupportFragmentManager()) {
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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the selected position to a logging event name; a position with no case
                // leaves the name empty, and it is still sent.
                String event = "";
                switch (position){
                    case 0:
                        event = "未使用卡券列表页";
                        break;
                    case 1:
                        event = "已使用卡券列表页";
                        break;
                    case 2:
                        event = "已过期卡券列表页";
                        break;
                    case 3:
                        event = "优惠卡券兑换页";
                        break;
                }
                PointProcessor.getInstance().send("", "", event, "主页面");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Linked after setAdapter so the tabs are created from getPageTitle straight away.
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * 初始化优惠券数据
     */
    private void initData() {
        {
            // The day = 1 query feeds the charging pager and the day = 2 query below feeds the
            // non-charging pager. Both run in parallel, so either callback may arrive first.
            QueryCouponRequest request = new QueryCouponRequest();
            request.day = 1;
            new AsyncTask<Void, Void, CouponResponse>() {
                Dialog progressDialog = null;

                @Override
                protected void onPreExecute() {
                    // The dialog is cancelable, so the user can close it while the query keeps
                    // running; onPostExecute dismisses it before any other check.
                    progressDialog = new Dialog(CouponActivity.this, R.style.lorsalio_loading_dialog);
                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }

                @Override
                protected CouponResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().queryCouponHis(request);
                }

                @Override
                protected void onPostExecute(CouponResponse result) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // On a null response nothing is built. On any non-normal response code the
                    // three pages are still built, each with an empty list.
                    if (result == null) return;
                    if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                        initFragment(result.data);
                    }else {
                        initFragment(new ArrayList<>());
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        {
            QueryCouponRequest request = new QueryCouponRequest();
            request.day = 2;
            new AsyncTask<Void, Void, CouponResponse>() {
                @Override
                protected CouponResponse doInBackground(Void... voids) {
                    return DelegateFactory.getSvrInstance().queryCouponHis(request);
                }

                @Override
                protected void onPostExecute(CouponResponse result) {
                    // initChinaCoupon(2) starts only once this query returns non-null, whatever
                    // its code. On a normal code, that is after initCouponNoFrament has set the
                    // arguments of index 3.
                    if (result == null) return;
                    if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                        initCouponNoFrament(result.data);
                    }
                    initChinaCoupon(2);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        // Started at once, in parallel with both queries; its callback needs only fragments_no,
        // which initView has already filled.
        initChinaCoupon(0);
    }

    /**
     * 初始化非充电券数据
     * @param coupons　优惠券列表
     */
    private void initCouponNoFrament(ArrayList<CouponResponse.couponBean> coupons) {
        ArrayList<CouponResponse.couponBean> coupon1 = new ArrayList<>();
        ArrayList<CouponResponse.couponBean> coupon2 = new ArrayList<>();
        ArrayList<CouponResponse.couponBean> coupon3 = new ArrayList<>();

        // Same status split as initFragment, but the buckets go to non-charging indexes 1 to 3;
        // index 0 is the page that initChinaCoupon(0) fills.
        for (CouponResponse.couponBean bean : coupons)
        {
            switch (bean.statusCd)
            {
                case 0:
                    coupon2.add(bean);
                    break;

                case 1:
                    coupon1.add(bean);
                    break;

                case 2:
                    coupon3.add(bean);
                    break;

            }
        }
        // Arguments are set on the instances created by initFragmentNo, not on new fragments, so
        // the pager keeps the same objects.
        Bundle b1 = new Bundle();
        b1.putSerializable("data", coupon1);
        b1.putInt("status", 0);
        fragments_no.get(1).setArguments(b1);
        Bundle b2 = new Bundle();
        b2.putSerializable("data", coupon2);
        b2.putInt("status", 1);
        fragments_no.get(2).setArguments(b2);
        Bundle b3 = new Bundle();
        b3.putSerializable("data", coupon3);
        b3.putInt("status", 2);
        fragments_no.get(3).setArguments(b3);
    }

    /**
     * 获取非充电券数据
     */
    private void initChinaCoupon(final int code) {
        // getStatus carries the caller's code. A code of 0 puts the result into index 0's
        // arguments, and any other value appends it to index 3 through addCoupon. A null response
        // or a non-normal code changes nothing.
        final QueryCouponRequest request = new QueryCouponRequest();
        request.getStatus = code;
        new AsyncTask<Void, Void, CouponNoResponse>() {
            @Override
            protected CouponNoResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryChinaCoupon(request);
            }

            @Override
            protected void onPostExecute(CouponNoResponse result) {
                if (result == null) return;
                if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    if (code == 0) {
                        Bundle b3 = new Bundle();
                        b3.putSerializable("data", result.data);
                        fragments_no.get(0).setArguments(b3);
                    } else {
                        ((CouponNoReceiveFragment) fragments_no.get(3)).addCoupon(result.data);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        super.initView();
        viewPager = findViewById(R.id.view_pager);
        tabs_no_type = findViewById(R.id.tabs_no_type);
        tabs = findViewById(R.id.tabs);
        layout_coupon = findViewById(R.id.layout_coupon);


        viewPager_no = findViewById(R.id.view_pager_no);
        tabs_no = findViewById(R.id.tabs_no);
        layout_coupon_no = findViewById(R.id.layout_coupon_no);
        layout_coupon_iss = findViewById(R.id.layout_coupon_iss);
        radio_type = findViewById(R.id.radio_type);



        // Adds one tab per entry of type; the bound of 3 equals the array's length.
        for (int i = 0; i < 3; i++) {
            tabs_no_type.addTab(tabs_no_type.newTab().setText(type[i]));
        }
        // Makes exactly one of the three section layouts visible, chosen by tab position.
        tabs_no_type.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position){
                    case 0:
                        layout_coupon.setVisibility(View.VISIBLE);
                        layout_coupon_no.setVisibility(View.GONE);
                        layout_coupon_iss.setVisibility(View.GONE);
                        break;
                    case 1:
                        layout_coupon.setVisibility(View.GONE);
                        layout_coupon_no.setVisibility(View.VISIBLE);
                        layout_coupon_iss.setVisibility(View.GONE);
                        break;
                    case 2:
                        layout_coupon.setVisibility(View.GONE);
                        layout_coupon_no.setVisibility(View.GONE);
                        layout_coupon_iss.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Drives the same three layouts as tabs_no_type. ref checks radio_coupon to bring the
        // charging section back after a redemption.
        radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_coupon:
                        layout_coupon.setVisibility(View.VISIBLE);
                        layout_coupon_no.setVisibility(View.GONE);
                        layout_coupon_iss.setVisibility(View.GONE);
                        break;
                    case R.id.radio_coupon_no:
                        layout_coupon.setVisibility(View.GONE);
                        layout_coupon_no.setVisibility(View.VISIBLE);
                        layout_coupon_iss.setVisibility(View.GONE);
                        break;
                    case R.id.radio_coupon_iss:
                        layout_coupon.setVisibility(View.GONE);
                        layout_coupon_no.setVisibility(View.GONE);
                        layout_coupon_iss.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        edit_coupon = findViewById(R.id.edit_coupon);
        edit_password = findViewById(R.id.edit_password);
        check_password = findViewById(R.id.check_password);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The password field is enabled only while the box is checked, and unchecking clears it so
        // old text is not carried into a later redemption. submit checks the box itself on
        // response code 1125.
        check_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                edit_password.setEnabled(b);
                if(!b){
                    edit_password.setText("");
                }
            }
        });

        // Built here, not in initData, so fragments_no holds all four pages before any query
        // callback indexes into it.
        initFragmentNo();
    }

    /**
     * 兑换优惠券点击事件
     */
    @Override
    public void onClick(View view) {
        // Only btn_submit is registered with this listener, so every call is a redemption attempt.
        PointProcessor.getInstance().send("", "", "优惠卡券兑换页", "【点击】兑换");


        String coupon = edit_coupon.getText().toString();
        final String password = edit_password.getText().toString();

        // The code needs at least 4 characters, and the password needs 4 only when the box is
        // ticked. For example, "ABC" fails the first test and no request is sent.
        if (coupon.length()<4){
            ToastUtil.show("请检查兑换码");
            return;
        }else if (check_password.isChecked() && password.length()<4){
            ToastUtil.show("请检查兑换密码");
            return;
        }

        // The lookup goes out with an empty voucherPwd; the password captured above is copied in
        // only when the user confirms, just before submit.
        final IssueCouponRequest req = new IssueCouponRequest();
        req.voucherCode = coupon;
        req.voucherPwd = "";

        new AsyncTask<Void, Void, IssueCouponResponse>(){

            @Override
            protected IssueCouponResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryCouponCity(req);
            }

            @Override
            protected void onPostExecute(IssueCouponResponse issueCouponResponse) {
                if (issueCouponResponse ==null) return;

                // A normal code leads to the confirmation dialog; any other code shows the server
                // message and stops.
                String code = issueCouponResponse.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(code)){
                    StringBuffer sb = new StringBuffer();
                    StringBuffer area_name = new StringBuffer();
                    // Joins the area names with commas and then removes the trailing comma. For
                    // areas A and B the buffer becomes "A,B," and then "A,B"; with no entries it
                    // stays empty.
                    for (IssueCouponResponse.DataBean bean : issueCouponResponse.data){
                        area_name.append(bean.area_name);
                        area_name.append(",");
                    }
                    if (area_name.length() > 0) area_name.deleteCharAt(area_name.length()-1);

                    sb.append("该兑换券兑换的卡券只能在");
                    sb.append(area_name);
                    sb.append("等城市的部分场站使用。是否兑换?");

                    // Nothing is exchanged unless the positive button is pressed; the negative
                    // button's handler does nothing itself.
                    new AlertDialog(CouponActivity.this).builder().setTitle("兑换卡券")
                            .setMsg(sb.toString())
                            .setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checkbox is read at confirmation time to decide whether the
                            // password goes into the exchange request.
                            if (check_password.isChecked()) req.voucherPwd = password;
                            submit(req);
                        }
                    }).show();
                }else {
                    ToastUtil.show(issueCouponResponse.msg);

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * 提交兑换优惠券
     */
    private void submit(final IssueCouponRequest req){
        // Sends the prepared request to exchangeCoupon and, for any non-null response, shows the
        // server message whatever the code.
        new AsyncTask<Void, Void, IssueCouponResponse>(){

            @Override
            protected IssueCouponResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().exchangeCoupon(req);
            }

            @Override
            protected void onPostExecute(IssueCouponResponse issueCouponResponse) {
                if (issueCouponResponse ==null) return;

                String status = issueCouponResponse.responsecode;
                // On success the form is reset and ref reloads the charging list. On code 1125 the
                // password box is ticked, which enables the password field through its listener.
                if (ResponseCodeType.Normal.getCode().equals(status)) {
                    edit_coupon.setText("");
                    edit_password.setText("");
                    check_password.setChecked(false);
                    ref();
                }else if (status.equals("1125")){
                    check_password.setChecked(true);
                }
                ToastUtil.show(issueCouponResponse.msg);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * 初始化非充电券界面
     */
    public void initFragmentNo(){
        // The order of the adds fixes the indexes that initCouponNoFrament, initChinaCoupon and
        // refCouponNoFragment cast against: a CouponNoFragment at 0 and a CouponNoReceiveFragment
        // at 1 to 3. Titles are added in the same order.
        CouponNoFragment fragment1 = new CouponNoFragment();

        CouponNoReceiveFragment fragment2 = new CouponNoReceiveFragment();
        CouponNoReceiveFragment fragment3 = new CouponNoReceiveFragment();
        CouponNoReceiveFragment fragment4 = new CouponNoReceiveFragment();


        fragments_no.add(fragment1);
        fragments_no.add(fragment2);
        fragments_no.add(fragment3);
        fragments_no.add(fragment4);

        titles_no.add("待领取");
        titles_no.add("未使用");
        titles_no.add("已使用");
        titles_no.add("已过期");


        viewPager_no.setAdapter(new FragmentStatePagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments_no.get(position);
            }

            @Override
            public int getCount() {
                return fragments_no.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles_no.get(position);
            }
        });
        tabs_no.setupWithViewPager(viewPager_no);
    }


    /**
     * 刷新充电券界面
     */
    public void ref(){
        // Switches back to the charging section and its first page before reloading, so the
        // refreshed list is the one on screen.
        radio_type.check(R.id.radio_coupon);
        viewPager.setCurrentItem(0);

        // Leaves day at the request's default and keeps only statusCd 1, the same bucket
        // initFragment puts on page 0. Only that page is refreshed, through CouponFragment.ref.
        final QueryCouponRequest request = new QueryCouponRequest();
        new AsyncTask<Void, Void, CouponResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(CouponActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CouponResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryCouponHis(request);
            }

            @Override
            protected void onPostExecute(CouponResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result == null) return;
                if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    ArrayList<CouponResponse.couponBean> coupons = new ArrayList<>();
                    for (CouponResponse.couponBean bean : result.data){
                        if (bean.statusCd==1)
                        coupons.add(bean);
                    }
                    ((CouponFragment)fragments.get(0)).ref(coupons);

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);


    }

    /**
     * 刷新非充电券界面
     */
    public void refCouponNo(){
        // Reloads the day = 2 list and pushes it into the existing pages through refCoupon, not
        // through their arguments. A non-normal code refreshes the three pages with empty lists,
        // and a null response leaves them as they are.
        final QueryCouponRequest request = new QueryCouponRequest();
        request.day = 2;
        new AsyncTask<Void, Void, CouponResponse>() {
            @Override
            protected CouponResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryCouponHis(request);
            }

            @Override
            protected void onPostExecute(CouponResponse result) {
                if (result == null) return;
                if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    refCouponNoFragment(result.data);
                }else {
                    refCouponNoFragment(new ArrayList<CouponResponse.couponBean>());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * Uses the same split as initCouponNoFrament: statusCd 1 goes to index 1, 0 to index 2, 2 to
     * index 3, and other codes are dropped. Index 0 is not touched.
     */
    private void refCouponNoFragment(ArrayList<CouponResponse.couponBean> coupons) {
        ArrayList<CouponResponse.couponBean> coupon1 = new ArrayList<>();
        ArrayList<CouponResponse.couponBean> coupon2 = new ArrayList<>();
        ArrayList<CouponResponse.couponBean> coupon3 = new ArrayList<>();

        for (CouponResponse.couponBean bean : coupons)
        {
            switch (bean.statusCd)
            {
                case 0:
                    coupon2.add(bean);
                    break;

                case 1:
                    coupon1.add(bean);
                    break;

                case 2:
                    coupon3.add(bean);
                    break;

            }
        }

        ((CouponNoReceiveFragment)fragments_no.get(1)).refCoupon(coupon1);
        ((CouponNoReceiveFragment)fragments_no.get(2)).refCoupon(coupon2);
        ((CouponNoReceiveFragment)fragments_no.get(3)).refCoupon(coupon3);

    }



}
