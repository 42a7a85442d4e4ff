/*
 * Hosts the login screen as two FastLoginFragment pages in a NoScrollViewPager: verification-code
 * login first and password login second. The tabs are linked to the pager. The shown page is
 * tracked in type, which labels the analytics events sent through PointClickProcessor. Login
 * results reach the public updateView, and onNewIntent also feeds it when a LoginResponse arrives
 * as the "data" extra. updateView branches on the response code to finish, show a dialog or open
 * another screen. Those follow-up steps use the phone number stored through setUser.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AccountCancelRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.fragment.FastLoginFragment;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.sysavio.icharge.view.widget.NoScrollViewPager;
import com.sysavio.icharge.view.widget.PasswordDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 登录页面
 */

public class NewLoginActivity extends NewBaseActivity {
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Page indicator: 1 for the verification-code page, 2 for the password page. It is set from
     * the pager position plus one and read only by the back button's analytics.
     */
    private int type = 1;
    private String[] mTitles = {"验证码登录", "密码登录"};
    /**
     * Holds the two login fragments in tab order. The adapter swaps in the instances it actually
     * attaches, so index 1 refers to the attached password fragment.
     */
    private ArrayList<Fragment> mContents = new ArrayList<>();
    /**
     * Phone number supplied by setUser, null until then. It is forwarded to the undo-cancellation
     * request and to the set-password, register and change-password screens.
     */
    private String phone;
    /**
     * Read from the "isActivity" extra. When true, a successful login only closes this screen
     * instead of opening the main screen.
     */
    private boolean isActivity = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("登录充电圈");
        // Logs a view of the verification-code page, which is the pager's first page and shown on
        // entry.
        PointClickProcessor.getInstance().send("注册登录", "验证码登录");
        initLeft(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back event is labelled with the page currently shown, taken from type.
                if (type == 1) {
                    PointClickProcessor.getInstance().send("注册登录", "验证码登录", "返回");
                } else {
                    PointClickProcessor.getInstance().send("注册登录", "密码登录", "返回");
                }
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        // The tab strip is the TabLayout's first child. Giving it middle dividers with 15 dp
        // padding draws a separator between the two tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_line));
        linearLayout.setDividerPadding(DensityUtils.dp2px(this,15));
    }

    private void initDatas() {
        isActivity = getIntent().getBooleanExtra("isActivity", false);
        // The argument matches the type value of the tab the fragment sits on: 1 for code login, 2
        // for password login.
        FastLoginFragment fastLoginFragment = FastLoginFragment.newInstance(1);
        FastLoginFragment fastLoginFragment1 = FastLoginFragment.newInstance(2);
        mContents.add( fastLoginFragment);
        mContents.add( fastLoginFragment1);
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

            // FragmentPagerAdapter may return a fragment already held by the FragmentManager, for
            // example after the activity is recreated, instead of the one from getItem. Storing it
            // keeps mContents pointing at the fragment on screen, which the "1151" branch relies
            // on.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                mContents.set(position, (Fragment) item);
                return item;
            }

        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 gives type 1 and position 1 gives type 2.
                type = position+1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Each selection sends two events: a view of the newly shown page, and a click on the
        // other page naming the tab that was chosen.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition()==0){
                    PointClickProcessor.getInstance().send("注册登录", "验证码登录");
                    PointClickProcessor.getInstance().send("注册登录", "密码登录", "验证码登录");
                }else {
                    PointClickProcessor.getInstance().send("注册登录", "密码登录");
                    PointClickProcessor.getInstance().send("注册登录", "验证码登录", "密码登录");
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
        LogUtils.d("onNewIntent----------");
        // A LoginResponse delivered this way is handled with isOpenId true. An unrecognised code
        // therefore opens the binding screen rather than showing a toast.
        LoginResponse response = (LoginResponse) intent.getSerializableExtra("data");
        if (response!=null){
            updateView(response,true);
        }
    }

    /**
     * Dispatches on responsecode in this order: the normal code, then "1013", "1014", "1003" and
     * "1151". Any other code opens WXBindActivity with the unionId when isOpenId is true, and
     * otherwise toasts response.msg.
     */
    public void updateView(LoginResponse response, boolean isOpenId) {
        if (response == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        String responCode = response.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(responCode)) {
            // 判断是否是修改密码
            if (!App.getContext().getIsPassword()) {
                App.getContext().setIsPassword(true);
                response.responsecode = "1151";
                updateView(response, isOpenId);
            } else {
                ToastUtil.show(this, "登录成功");

                // Unless opened with isActivity, the main screen is started with flag "login" and
                // the "com.month.close" broadcast is sent. The activity finishes in both cases.
                if (!isActivity) {
                    Intent intent = new Intent(this, NewMainActivity.class);
                    intent.putExtra("flag", "login");
                    startActivity(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("com.month.close");
                    sendBroadcast(intent2);
                }
                finish();
            }
        } else if (responCode.equals("1013")) {// 账号已注销
            HomeDialog dialog = new HomeDialog(this);
            // Stays empty if response.msg does not parse as yyyy-MM-dd HH:mm:ss, in which case the
            // dialog text shows no date.
            String zhucetime = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat df = new SimpleDateFormat("yy年MM月dd日");
                // For this code, the msg field carries the cancellation request time, reformatted
                // into a two-digit-year form for the dialog.
                Date date = sdf.parse(response.msg);//注销申请日期
                zhucetime = df.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setIcon(R.drawable.pup_pic_tips)
                    .setTitle("温馨提示")
                    .setMsg("您的账号已于" + zhucetime + "注销，30天内可撤回注销申请")
                    .setNegativeButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("撤销注销", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The undo request uses the phone stored through setUser. It runs on the
                    // thread-pool executor behind a cancelable loading dialog.
                    AccountCancelRequest cancelReq = new AccountCancelRequest();
                    cancelReq.mobilePhone = phone;
                    new AsyncTask<Void, Void, AccountResponse>() {
                        Dialog progressDialog = null;

                        @Override
                        protected void onPreExecute() {
                            progressDialog = new Dialog(NewLoginActivity.this, R.style.lorsalio_loading_dialog);
                            progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                        }

                        protected AccountResponse doInBackground(Void... params) {
                            return DelegateFactory.getSvrInstance().UnAccountCancel(cancelReq);
                        }

                        protected void onPostExecute(AccountResponse result) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // A null result only dismisses the loading dialog. Otherwise the
                            // server's msg from result.data is toasted.
                            if (result == null) {
                                return;
                            }
                            ToastUtil.show(result.data.msg);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                }
            }).show();
        } else if (response.responsecode.equals("1014")) {//该用户未设置密码
            HomeDialog homeDialog = new HomeDialog(NewLoginActivity.this);
            homeDialog.builder()
                    .setTitle("账号无密码")
                    .setIcon(R.drawable.pup_no_password)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true)
                    .setMsg("账户目前没有密码，您可以设置密码，或使用验证码登录")
                    .setPositiveButton("设置密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 1 and the phone are passed to RetrieveActivity so the user can
                            // set a password.
                            Intent intent = new Intent(NewLoginActivity.this, RetrieveActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        }
                    }).show();
        } else if (response.responsecode.equals("1003")) {//去注册
            // Registration opens with the phone prefilled, and this screen closes.
            Intent intent = new Intent(this, NewRegisterActivity.class);
            intent.putExtra("phone", phone);
            startActivity(intent);
            finish();
        } else if (response.responsecode.equals("1151")) {//修改密码
            // Index 1 is the password-login fragment; its password input is cleared before the
            // dialog appears.
            FastLoginFragment loginFragment = (FastLoginFragment) mContents.get(1);
            loginFragment.clearPassword();
            PasswordDialog dialog = new PasswordDialog(this);
            dialog.builder().setIcon(R.drawable.pup_pic_password)
                    .setTitle("检测到账号存在安全风险")
                    .setMsg("为保障您的账号安全，系统检测到您使用的密码强度较弱，存在被盗用风险。\n为避免账号被非法访问，您需要立即修改密码后才能继续使用本系统。", true)
                    .setPositiveButton("立即修改密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The phone is passed under the key loginName rather than phone.
                            Intent intent = new Intent(NewLoginActivity.this, SettingPasswordActivity.class);
                            intent.putExtra("loginName", phone);
                            startActivity(intent);
                        }
                    }, true).show();
        } else {
            if (isOpenId) {
                Intent intentWx = new Intent(this, WXBindActivity.class);
                intentWx.putExtra("openId", response.unionId);
                startActivity(intentWx);
            } else {
                ToastUtil.show(response.msg);
            }
        }
    }

    /**
     * Stores the number to use for follow-up requests and screens. Branches of updateView reached
     * before this call forward null.
     */
    public void setUser(String phone) {
        this.phone = phone;
    }
}
