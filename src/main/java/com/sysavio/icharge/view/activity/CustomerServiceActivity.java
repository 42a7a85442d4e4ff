/*
 * Shows an FAQ screen with one tab per question category, plus two actions. initData fetches FAQ
 * entries in the background and groups them by category id. Entries of category 51 are kept apart
 * in commonList, and every other category becomes a tab whose CommonFragment lists its entries.
 * The left button opens a web view with commonList if the user is logged in, and otherwise opens
 * the login screen; the right button asks for confirmation and then opens the dialer. The pager
 * adapter reads fragmentArrayList and commonResponse, which are filled only when the fetch
 * completes.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.response.CommonResponse;
import com.sysavio.icharge.service.response.FAQResponse;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.fragment.CommonFragment;
import com.sysavio.icharge.view.widget.HomeDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerServiceActivity extends NewBaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPageAdapter myPageAdapter;
    /**
     * Holds one fragment per tab, in the same order as commonResponse.questionList, because the
     * fragments are appended by walking that list.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private CommonResponse commonResponse;
    /**
     * Holds only entries of category 51; it is sent to the web view as the "data" extra.
     */
    private ArrayList<FAQResponse.DataBean> commonList = new ArrayList<>();
    private LinearLayout layout_left;
    private LinearLayout layout_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initView();
        initData();
    }

    private void initData() {
        new AsyncTask<Void, Void, FAQResponse>() {
            @Override
            protected FAQResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().queryFAQ();
            }

            @Override
            protected void onPostExecute(FAQResponse response) {
                // A null response leaves the tabs and commonList empty, so the left button then
                // passes an empty list.
                if (response == null) {
                    return;
                }
                commonResponse = new CommonResponse();
                // Maps a category id to its tab group so that repeat ids append to the existing
                // group. For example, ids 3, 5, 3 give two tabs ordered by first appearance, the
                // first holding two entries.
                HashMap<Integer, CommonResponse.question> questionHashMap = new HashMap<>();

                for (FAQResponse.DataBean databean : response.data) {
                    //常见问题

                    if (databean.problemTypeId == 51) {
                        commonList.add(databean);
                        continue;
                    }

                    CommonResponse.question question;
                    if (questionHashMap.containsKey(databean.problemTypeId)) {
                        question = questionHashMap.get(databean.problemTypeId);
                        CommonResponse.Common common = new CommonResponse.Common();
                    } else {
                        question = new CommonResponse.question();
                        question.title = databean.problemType;
                        questionHashMap.put(databean.problemTypeId, question);
                        commonResponse.questionList.add(question);
                    }
                    CommonResponse.Common common = new CommonResponse.Common();
                    common.title = databean.problemName;
                    common.describe = databean.problemExplain;
                    question.commonList.add(common);
                }

                // Fragments are built only after every entry is grouped, so each fragment gets its
                // group's complete list.
                for (int i = 0; i < commonResponse.questionList.size(); i++) {
                    CommonFragment fragment = CommonFragment.newInstance(commonResponse.questionList.get(i).commonList);
                    fragmentArrayList.add(fragment);
                }
                // Until this call the adapter count is zero, so getPageTitle is never asked for a
                // title while commonResponse is still null.
                myPageAdapter.notifyDataSetChanged();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});

    }

    @Override
    protected void initView() {
        super.initView();
        layout_left = (LinearLayout) findViewById(R.id.layout_left);
        layout_right = (LinearLayout) findViewById(R.id.layout_right);
        layout_left.setOnClickListener(this);
        layout_right.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        myPageAdapter = new MyPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPageAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout_left:
                // commonList is read at click time and is filled only in onPostExecute, so a click
                // before the fetch finishes sends an empty list.
                if (App.getContext().isLogin()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("data", commonList);
                    startActivity(intent);
                } else {
                    jumpLogin();
                }
                break;
            case R.id.layout_right:
                HomeDialog dialog = new HomeDialog(this);
                // Only the positive button acts, by calling call().
                dialog.builder().setIcon(R.drawable.pup_pic_phone).setTitle("95700").setMsg("您拨打的电话为电话客服，\n是否拨通？")
                        .setNegativeButton("否", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call();
                    }
                });
                dialog.show();
                break;
        }
    }

    private void jumpLogin() {
        Intent mIntent = new Intent(this, NewLoginActivity.class);
        startActivity(mIntent);
    }

    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call
        // itself.
        Uri uri = Uri.parse("tel:95700");
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    /**
     * Serves the prebuilt fragments. Each page title comes from the group at the same position in
     * commonResponse.questionList.
     */
    class MyPageAdapter extends FragmentPagerAdapter {


        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return commonResponse.questionList.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }
    }

}
