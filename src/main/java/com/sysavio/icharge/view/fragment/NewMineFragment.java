/*
 * Drives the account screen: it shows the user name, fund and gift balances, a power progress bar,
 * a count of coupons and the daily sign-in button, and routes taps to the matching activities.
 * initData takes one of two paths. Logged out, it fills every figure with a placeholder; logged
 * in, it starts four AsyncTasks whose onPostExecute callbacks each update their own views. The
 * isLogin field holds the login state seen by the last initData, and onResume reloads when the two
 * differ. Taps on screens that need an account open the login screen while logged out.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.Request;
import com.sysavio.icharge.service.response.BalanceResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.TotalPowerResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.BindCarActivity;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.activity.CustomerServiceActivity;
import com.sysavio.icharge.view.activity.InvoiceActivity;
import com.sysavio.icharge.view.activity.MessageActivity;
import com.sysavio.icharge.view.activity.MineOrdersActivity;
import com.sysavio.icharge.view.activity.Mine_CollectionActivity;
import com.sysavio.icharge.view.activity.Mine_InstructionActivity;
import com.sysavio.icharge.view.activity.Mine_SetActivity;
import com.sysavio.icharge.view.activity.NewIntegerDetailsActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.New_Mine_AccountActivity;
import com.sysavio.icharge.view.activity.New_Mine_CardListActivity;
import com.sysavio.icharge.view.activity.ServiceActivity;
import com.sysavio.icharge.view.activity.UserCenterActivity;
import com.sysavio.icharge.view.widget.NewProgressBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Implements the click listener itself, so a single onClick handles every tap on the screen and
 * tells the views apart by id.
 */
public class NewMineFragment extends Fragment implements View.OnClickListener{
    private NewProgressBar progress_cge;
    private ImageView iv_setup;
    private ImageView iv_heard;
    private ImageView iv_msg;
    private ImageView iv_cus;
    private ImageView iv_sign;
    private ConstraintLayout layout_user;
    private LinearLayout layout_account;
    private LinearLayout layout_account_free;
    private LinearLayout layout_coupon;
    private LinearLayout layout_pay;
    private LinearLayout layout_invoice;
    private LinearLayout layout_charge;
    private LinearLayout layout_collect;
    private LinearLayout layout_integer_shop;
    private LinearLayout layout_procedure;
    private LinearLayout layout_car;
    private LinearLayout layout_notice;
    private ImageView icon_noread;
    private TextView tv_userName;
    private TextView tv_account;
    private TextView tv_account_free;
    private TextView tv_coupon;
    private String path = SystemConfig.HEADIMGPATH;
    /**
     * Snapshot of the login state from the last initData; it is also false after initisLogin,
     * which forces the next onResume to reload.
     */
    private boolean isLogin = false;//判断是否执行请求方法

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before initData, because initData writes into the views that
        // initView looks up.
        View view = inflater.inflate(R.layout.fragment_new_mine,container,false);
        initView(view);
        initData();
        return view;
    }

    public void initData(){
        // Taken before the branch so that onResume can compare it with the live state and tell
        // whether a login or logout happened while another screen was open.
        isLogin = App.getContext().isLogin();
        if (App.getContext().isLogin()){
            //如果已登陆，请求余额，额度请求电费、优惠卷
            tv_userName.setText(StringUtils.phone(App.getContext().getUser_2().mobilephone));
            // The four requests are independent and unordered; each one touches only its own
            // views, so a slow or failed reply leaves the other figures intact.
            getToday();
            getBalance();
            getTotalPower();
            getCoupon();
        }else {
            // Logged out, each figure gets a placeholder, the progress bar drops to 0 and the
            // sign-in button gets its enabled icon back, so nothing from a previous account stays
            // on screen.
            tv_userName.setText("登录/注册");
            tv_account.setText("-");
            tv_account_free.setText("-");
            tv_coupon.setText("-");
            progress_cge.setProgress(0);
            iv_sign.setImageResource(R.drawable.icon_mine_sign);
            iv_sign.setEnabled(true);
        }
    }

    private void initView(View view) {
        progress_cge = (NewProgressBar) view.findViewById(R.id.progress_cge);
        iv_setup = (ImageView) view.findViewById(R.id.iv_setup);
        iv_heard = (ImageView) view.findViewById(R.id.iv_heard);
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
        icon_noread = (ImageView) view.findViewById(R.id.icon_noread);
        iv_cus = (ImageView) view.findViewById(R.id.iv_cus);
        iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
        layout_user = view.findViewById(R.id.layout_user);
        layout_account= view.findViewById(R.id.layout_account);
        layout_account_free = view.findViewById(R.id.layout_account_free);
        layout_coupon = (LinearLayout)view.findViewById(R.id.layout_coupon);
        layout_pay = view.findViewById(R.id.layout_pay);
        layout_invoice = (LinearLayout)view.findViewById(R.id.layout_invoice);
        layout_charge = (LinearLayout)view.findViewById(R.id.layout_charge);
        layout_collect = (LinearLayout)view.findViewById(R.id.layout_collect);
        layout_integer_shop = (LinearLayout)view.findViewById(R.id.layout_integer_shop);
        layout_car = (LinearLayout)view.findViewById(R.id.layout_car);
        layout_procedure = (LinearLayout)view.findViewById(R.id.layout_procedure);
        layout_notice = (LinearLayout)view.findViewById(R.id.layout_notice);
        tv_userName = (TextView)view.findViewById(R.id.tv_userName);
        tv_account = (TextView)view.findViewById(R.id.tv_account);
        tv_account_free = (TextView)view.findViewById(R.id.tv_account_free);
        tv_coupon = (TextView)view.findViewById(R.id.tv_coupon);

        // Every view wired here reaches onClick, which switches on the view id; a view left out of
        // this list never gets there.
        iv_sign.setOnClickListener(this);
        layout_user.setOnClickListener(this);
        layout_account.setOnClickListener(this);
        layout_account_free.setOnClickListener(this);
        layout_coupon.setOnClickListener(this);
        layout_pay.setOnClickListener(this);
        layout_invoice.setOnClickListener(this);
        layout_charge.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_integer_shop.setOnClickListener(this);
        layout_car.setOnClickListener(this);
        layout_procedure.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        tv_userName.setOnClickListener(this);

        iv_setup.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        iv_cus.setOnClickListener(this);
        iv_heard.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NewAdvert.activity activity;
        for(String key : MovableBean.getInstance().getMovableBeans().keySet()){
            activity = MovableBean.getInstance().getMovableBeans().get(key);
        }
        // Reloads only when the state changed. For example, a logged-in user taps the coupon row,
        // initisLogin sets isLogin to false, and on return false differs from true, so initData
        // runs again and all four figures are fetched anew.
        if (isLogin != App.getContext().isLogin()){
            initData();
        }

        // The stored flag comes back as Object and is cast to boolean; with nothing stored, the
        // default false hides the unread badge.
        if ((boolean)SharedPreferencesUtil.get("icon_noread",false)){
            icon_noread.setVisibility(View.VISIBLE);
        }else {
            icon_noread.setVisibility(View.GONE);
        }
    }

    public void initisLogin(){
        // Setting false makes the next onResume see a change for a logged-in user, so the figures
        // are fetched again when the user comes back.
        isLogin = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void startProgress() {
    }

    public void stopProgress() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 按钮响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // One Intent is made per tap and each case sets its target class; an id with no matching
        // case does nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Both the name and the user row act only while logged out; once logged in, taps on
            // them do nothing.
            case R.id.tv_userName:
                if (!App.getContext().isLogin()) {
                    // The click log gets three label strings and is sent only while logged out,
                    // because a logged-in tap here does nothing.
                    PointClickProcessor.getInstance().send("我的", "我的", "登录注册按钮");
                    jumpLogin();
                }
                break;
            case R.id.layout_user://头像
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                }
                break;
            case R.id.iv_setup://设置
                PointClickProcessor.getInstance().send("我的", "我的", "设置按钮");
                intent.setClass(getActivity(), Mine_SetActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_msg://消息
                // The badge flag is cleared and hidden before the login check, so it goes away
                // even when the tap leads to the login screen.
                SharedPreferencesUtil.save("icon_noread", false);
                icon_noread.setVisibility(View.GONE);
                PointClickProcessor.getInstance().send("我的", "我的", "消息按钮");
                if (App.getContext().isLogin()) {
                    intent.setClass(getActivity(), MessageActivity.class);
                    startActivity(intent);
                } else {
                    jumpLogin();
                }
                break;
            // Settings, customer service and the operating-flow screen open whether or not the
            // user is logged in.
            case R.id.iv_cus://客服
                PointClickProcessor.getInstance().send("我的", "我的", "客服按钮");
                intent.setClass(getActivity(), CustomerServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_heard://头像
                PointClickProcessor.getInstance().send("我的", "我的", "头像按钮");
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                }else{
                    intent.setClass(getActivity(), UserCenterActivity.class);
                    // Started for a result with request code 0, as is the car screen further down.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.iv_sign://签到
                PointClickProcessor.getInstance().send("我的", "我的", "签到按钮");
                // Signing in needs the logged-in user's ids, so a logged-out tap goes to the login
                // screen instead.
                if (App.getContext().isLogin()){
                    setTodayCustPoints();
                }else {
                    jumpLogin();
                }
                break;
            case R.id.layout_account://资金账户
                PointClickProcessor.getInstance().send("我的", "我的", "资金账户按钮");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    // The balance, gift balance, coupon, top-up and points-shop rows all reset
                    // isLogin first, so returning through onResume reloads all four figures.
                    initisLogin();
                    intent.setClass(getActivity(),New_Mine_CardListActivity.class);
                    // The same card list screen opens for both accounts; the type extra is 0 here
                    // and 1 for the gift account row, and that extra is the only difference
                    // between the two cases.
                    intent.putExtra("type",0);
                    startActivity(intent);
                }
                break;
            case R.id.layout_account_free://免费账户
                PointClickProcessor.getInstance().send("我的", "我的", "赠送资金账户余额按钮");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    initisLogin();
                    intent.setClass(getActivity(),New_Mine_CardListActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                break;
            case R.id.layout_coupon://优惠券
                PointClickProcessor.getInstance().send("我的", "我的", "优惠券按钮");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    initisLogin();
                    intent.setClass(getActivity(),CouponActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_pay://账户充值钮
                PointClickProcessor.getInstance().send("我的", "我的", "账户充值");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    initisLogin();
                    intent.setClass(getActivity(),New_Mine_AccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_invoice://发票按钮
                PointClickProcessor.getInstance().send("我的", "我的", "电子发票");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    // The invoice, charge record, collection, car and notice rows leave isLogin
                    // alone, so coming back from them reloads only if the login state changed.
                    intent.setClass(getActivity(),InvoiceActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layout_charge://充电记录按钮
                PointClickProcessor.getInstance().send("我的", "我的", "充电记录");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    intent.setClass(getActivity(),MineOrdersActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_collect://关注列表按钮
                PointClickProcessor.getInstance().send("我的", "我的", "我的收藏");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    intent.setClass(getActivity(),Mine_CollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_integer_shop://积分商城按钮
                PointClickProcessor.getInstance().send("我的", "我的", "积分商城");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    initisLogin();
                    intent.setClass(getActivity(),NewIntegerDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_car://我的车辆按钮
                PointClickProcessor.getInstance().send("我的", "我的", "车辆信息管理");
                if (!App.getContext().isLogin()){
                    jumpLogin();
                }else {
                    intent.setClass(getActivity(),BindCarActivity.class);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.layout_notice://服务公告
                if (App.getContext().isLogin()){
                    intent.setClass(getActivity(), ServiceActivity.class);
                    startActivity(intent);
                }else {
                    jumpLogin();
                }
                break;
            case R.id.layout_procedure://操作流程按钮
                PointClickProcessor.getInstance().send("我的", "我的", "操作流程");
                intent.setClass(getActivity(),Mine_InstructionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 登录
     */
    private void jumpLogin() {
        // After a successful login the user comes back through onResume, where the changed login
        // state makes initData run.
        startActivity(new Intent(getActivity(), NewLoginActivity.class));
    }

    /**
     * 更新今日签到状态
     */
    private void getToday(){
        // Asks the server whether today's sign-in is done, using the customer id and type "2"; it
        // is called only from the logged-in branch of initData.
        final IntegerRecordRequest req = new IntegerRecordRequest();
        req.custId = App.getContext().getUser_2().custId;
        req.type = "2";
        new AsyncTask<Void, Void, IntegerRecordResponse>() {
            @Override
            protected IntegerRecordResponse doInBackground(Void... voids) {
                // Runs on a pool thread and only fetches; the views are touched solely in
                // onPostExecute, which runs on the main thread.
                return DelegateFactory.getSvrInstance().getTodayCustPoints(req);
            }
            @Override
            protected void onPostExecute(IntegerRecordResponse result) {
                // A null reply or a code other than Normal leaves the button as it was.
                if (result!=null){
                    String responsecode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)){
                        // An isSign of 1 shows the signed icon and disables the button so the user
                        // cannot sign twice; any other value shows the enabled icon.
                        if (result.isSign == 1){//已签到
                            iv_sign.setImageResource(R.drawable.icon_mine_signed);
                            iv_sign.setEnabled(false);
                        }else {//未签到
                            iv_sign.setImageResource(R.drawable.icon_mine_sign);
                            iv_sign.setEnabled(true);
                        }
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    /**
     * 用户签到
     */
    private void setTodayCustPoints(){
        // The loading dialog is cancelable, so the user can close it while the request keeps
        // running.
        final Dialog progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.show();
        final IntegerRecordRequest req = new IntegerRecordRequest();
        req.custId = App.getContext().getUser_2().custId;
        req.userId = App.getContext().getUser_2().userID;
        req.type = "2";
        req.points = "5";
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().setProduct(req);
            }
            @Override
            protected void onPostExecute(Response result) {
                // Dismissed before the result is checked, so the dialog closes on success, failure
                // and a null reply alike.
                progressDialog.dismiss();
                if (result!=null){
                    String responsecode = result.responsecode;
                    // Only a Normal code switches the button to signed and disables it; a null
                    // reply or any other code leaves it enabled so the user can tap again.
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)){
                        iv_sign.setImageResource(R.drawable.icon_mine_signed);
                        iv_sign.setEnabled(false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 获取资金账户余额，和赠送余额
     */
    private void getBalance() {
        final Request request = new Request();
        // custId is held as a string and parsed here on the main thread before the task starts; a
        // non-numeric value throws NumberFormatException and no request is sent.
        request.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        new AsyncTask<Void, Void, BalanceResponse>() {
            @Override
            protected BalanceResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getBalance(request);
            }
            protected void onPostExecute(BalanceResponse result) {
                // On a null result or missing data the account fields keep whatever text they already had.
                if (result == null || result.data == null) {
                    return;
                }
                // Each balance gets exactly two decimals, so 12.5 becomes 12.50 and 0 becomes
                // 0.00.
                DecimalFormat df = new DecimalFormat("0.00");
                String fund = df.format(new BigDecimal(result.data.fundBalance));
                String gift = df.format(new BigDecimal(result.data.giftBalance));
                tv_account.setText(fund);
                tv_account_free.setText(gift);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 获取额度
     */
    private void getTotalPower(){
        final Request request = new Request();
        // Parsed the same way as in getBalance, so a non-numeric id throws NumberFormatException
        // here too.
        request.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        new AsyncTask<Void, Void, TotalPowerResponse>() {
            @Override
            protected TotalPowerResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getTotalPower(request);
            }
            protected void onPostExecute(TotalPowerResponse result) {
                if (result == null || result.data == null) {
                    // Unlike the balance fields, the progress bar is reset to 0 when no response
                    // or no data arrives.
                    progress_cge.setProgress(0);
                    return;
                }
                // The (int) cast drops any fractional part of power before it reaches the progress
                // bar, so 42.9 would show as 42.
                progress_cge.setProgress((int) result.data.power);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 获取优惠券
     */
    private void getCoupon() {
        QueryCouponRequest request = new QueryCouponRequest();
        request.day = 0;

        new AsyncTask<Void, Void, CouponResponse>() {
            @Override
            protected CouponResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryCouponHis(request);
            }
            protected void onPostExecute(CouponResponse result) {
                // With no reply the coupon text is left unchanged; a reply with a code other than
                // Normal shows 0 instead.
                if (result == null) {
                    return;
                }
                String code = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    int i = 0;
                    // Counts only coupons whose statusCd is 1: statuses 1, 2 and 1 give a count of
                    // 2, and an empty list gives 0.
                    for (CouponResponse.couponBean couponbean : result.data) {
                        if (couponbean.statusCd == 1) {
                            i++;
                        }
                    }
                    tv_coupon.setText(i+"");
                } else {
                    tv_coupon.setText("0");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
