/*
 * Shows occupancy-fee invoices in two tabs on a NoScrollViewPager: pending orders and the record
 * list. Public methods let other code supply state. setSubject provides the invoice subjects that
 * decide whether the tip bar shows and feed the rule dialog. setSelectPosition chooses which
 * subject's explanation that dialog shows, and getCarNo reads plates cached by initCar. initCar
 * reloads the customer's cars on every onResume. A result code of 300 refreshes the pending-orders
 * fragment.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.fragment.InvoiceOccupancyFragment;
import com.sysavio.icharge.view.fragment.InvoiceOccupancyRecordFragment;
import com.sysavio.icharge.view.widget.InvoiceRuleDialog;
import com.sysavio.icharge.view.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoiceOccupancyActivity extends NewBaseActivity {
    private TabLayout tabLayout;
    private InvoiceOccupancyFragment occupancyFragment;
    private LinearLayout layout_tip,layout_rule;
    private NoScrollViewPager viewPager;
    /**
     * Order must match mContents: index 0 is the pending page and index 1 the record page.
     */
    private String[] mTitles = new String[]{"占位费待开票订单", "占位费开票记录"};
    private ArrayList<Fragment> mContents = new ArrayList<>();
    private InvoiceRuleDialog invoiceDialog;
    /**
     * Holds a copy of the last list given to setSubject; while it is empty the tip bar stays
     * hidden and tapping the rule does nothing.
     */
    private ArrayList<InvoiceEleRecordResponse.Bean> subject = new ArrayList<>();
    /**
     * Must be a valid index into subject when the rule is tapped, since it is read without a
     * bounds check.
     */
    private int selectPosition = 0;
    /**
     * Maps cardId to plate number; the "" key holds a default plate used when no card id is given.
     */
    private HashMap<String,String> carNos= new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_occupancy);
        // initView must run first because initData uses tabLayout and viewPager.
        initView();
        initData();
    }

    private void initData() {
        initTitle("占位费发票");

        occupancyFragment = new InvoiceOccupancyFragment();
        InvoiceOccupancyRecordFragment recordFragment = new InvoiceOccupancyRecordFragment();
        mContents.add(occupancyFragment);
        mContents.add(recordFragment);
        // The TabLayout's first child is its tab strip, so setting dividers on it draws a line
        // between tabs, inset 15dp.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_line));
        tabStrip.setDividerPadding(DensityUtils.dp2px(this, 15));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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

            // After recreation the FragmentManager can return a restored fragment instead of the
            // one from getItem, so the field is updated to the instance actually shown, which
            // onActivityResult later refreshes.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    occupancyFragment = (InvoiceOccupancyFragment) item;
                }
                return item;
            }
        };
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
             // The record tab always hides the tip; the pending tab shows it only when subject is
             // non-empty, the same rule setSubject applies.
             if (tab.getPosition() == 1){
                 layout_tip.setVisibility(View.GONE);
             }else {
                 if (subject.size()==0){
                     layout_tip.setVisibility(View.GONE);
                 }else {
                     layout_tip.setVisibility(View.VISIBLE);
                 }
             }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        layout_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject.size()>0) {
                    // The dialog is built once and reused; each tap only swaps in the selected
                    // subject's explanation.
                    if (invoiceDialog == null) {
                        invoiceDialog = new InvoiceRuleDialog(InvoiceOccupancyActivity.this);
                        invoiceDialog.builder("")
                                .setTitle("开票说明")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        invoiceDialog.setCancelable(false);
                        invoiceDialog.setCanceledOnTouchOutside(false);


                    }
                    invoiceDialog.setContent(subject.get(selectPosition).invoiceExplain);
                    invoiceDialog.show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so the plate map is refreshed after returning
        // from other screens.
        initCar();
    }

    private void initCar(){
        final CarStatusRequest request =new CarStatusRequest();
        request.custId=App.getContext().getUser_2().custId;
        AsyncTask<Void, Void, CarStatusResponse> art = new AsyncTask<Void, Void, CarStatusResponse>() {
            Dialog progressDialog = null;
            @Override
            protected void onPreExecute() {
                // 在loading过程中，设置loading背景
                progressDialog = new Dialog(InvoiceOccupancyActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            @Override
            protected CarStatusResponse doInBackground(Void... params) {

                return DelegateFactory.getSvrInstance().getCarStatus(request);
            }
            @Override
            protected void onPostExecute(CarStatusResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result == null) {
                    return;
                }
                String responsecode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // Cleared only on a normal response, so a failed reload keeps the plates from
                    // the previous one.
                    carNos.clear();
                    for (int i = 0 ; i <result.userList.size(); i++){
                        // Users with userType "3" are skipped; the rest count only with a non-null
                        // car whose carNo is non-empty.
                        if (!result.userList.get(i).userType.equals("3")){
                            if (result.userList.get(i).userCar!= null && !TextUtils.isEmpty(result.userList.get(i).userCar.carNo)){
                                // 空键保存默认车牌，供无卡号时查询
                                carNos.put("",result.userList.get(i).userCar.carNo);
                                // Later users overwrite earlier entries for the same cardId, and
                                // the "" entry ends up holding the last qualifying plate in list
                                // order.
                                carNos.put(result.userList.get(i).cardId,result.userList.get(i).userCar.carNo);
                            }
                        }
                    }
                }
            }
        };
        art.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }
    /**
     * A null or empty cardId is looked up under "", and unknown ids return "". With {"": P, "A1":
     * P}, getCarNo(null) gives P and getCarNo("B") gives "".
     */
    public String getCarNo(String cardId){
        if (TextUtils.isEmpty(cardId)){
            cardId="";
        }
        if (carNos.containsKey(cardId)){
            return carNos.get(cardId);
        }else {

            return "";
        }
    }
    /**
     * Copies the items into the activity's own list, so later changes to the caller's list are not
     * seen.
     */
    public void setSubject(ArrayList<InvoiceEleRecordResponse.Bean> subject) {
        this.subject.clear();
        this.subject.addAll(subject);
        if (this.subject.size()==0){
            layout_tip.setVisibility(View.GONE);
        }else {
            layout_tip.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = findViewById(R.id.tabLayout);
        layout_tip = findViewById(R.id.layout_tip);
        layout_rule = findViewById(R.id.layout_rule);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 300 triggers a refresh, and it goes to the pending-orders fragment
        // tracked in instantiateItem.
        if (resultCode == 300){
            occupancyFragment.Refresh();
        }

    }
}
