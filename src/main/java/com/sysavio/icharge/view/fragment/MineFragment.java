/*
 * Draws the account page of the charging app: it inflates the layout, wires the tappable rows to
 * onClick and switches between the logged-in and logged-out headers in onStart. Most rows send the
 * user to NewLoginActivity through jumpLogin when App's context reports no login, and otherwise
 * start the matching activity. Server calls run on AsyncTask.THREAD_POOL_EXECUTOR. Their request
 * fields are read from App.getContext().getUser_2() on the UI thread, and results are applied to
 * views in onPostExecute. onResume follows a jump requested once by the host activity's intent,
 * and shows or hides promotion rows keyed by the ids "1001" to "1005" from MovableBean.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCardInfo;
import com.sysavio.icharge.entity.model.MovableBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.QueryInformationRequest;
import com.sysavio.icharge.service.request.RefundListRequest;
import com.sysavio.icharge.service.request.UrlResquest;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.response.BindedCardsResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.SelectCardResponse;
import com.sysavio.icharge.service.response.UrlResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.BindCarActivity;
import com.sysavio.icharge.view.activity.Bind_CardActivity;
import com.sysavio.icharge.view.activity.CouponActivity;
import com.sysavio.icharge.view.activity.IntegeralGridActivity;
import com.sysavio.icharge.view.activity.IntegralDetailsActivity;
import com.sysavio.icharge.view.activity.InvoiceActivity;
import com.sysavio.icharge.view.activity.Mine_AccountActivity;
import com.sysavio.icharge.view.activity.Mine_CarListActivity;
import com.sysavio.icharge.view.activity.Mine_CardActivity;
import com.sysavio.icharge.view.activity.Mine_CardListActivity;
import com.sysavio.icharge.view.activity.Mine_ChargeRecordListActivity;
import com.sysavio.icharge.view.activity.Mine_CollectionActivity;
import com.sysavio.icharge.view.activity.Mine_EvaluationActivity;
import com.sysavio.icharge.view.activity.Mine_InstructionActivity;
import com.sysavio.icharge.view.activity.Mine_ResetpwdActivity;
import com.sysavio.icharge.view.activity.Mine_SetActivity;
import com.sysavio.icharge.view.activity.MonthCardListActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.QuestionnaireActivity;
import com.sysavio.icharge.view.activity.ResetPwdActivity;
import com.sysavio.icharge.view.activity.ShareActivity;
import com.sysavio.icharge.view.activity.UserCenterActivity;
import com.sysavio.icharge.view.activity.WebActivity;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.IconAlertDialog;
import com.sysavio.icharge.view.widget.RoundImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/*
 * 我的页面ui绑定类
 */
public class MineFragment extends Fragment implements OnClickListener {

    //ui
    private RoundImageView imgHead;
    /**
     * Header shown when logged in; onStart toggles it against rl_user_center_nologin so exactly
     * one of the two is visible.
     */
    private RelativeLayout rl_user_center_islogin;//登录之后的显示框
    private RelativeLayout rl_user_center_nologin;
    private LinearLayout mine_coupon;   //优惠券
    private LinearLayout mine_invoice;//发票
    /**
     * Points-shop row; showMovale and closeMovale can show or hide it through promotion id "1005".
     */
    private LinearLayout mine_integer_shop;
    /**
     * Points row; promotion id "1004" controls it together with line_integer.
     */
    private LinearLayout mine_integer;

    private RelativeLayout mine_mothon;
    /**
     * Questionnaire row; promotion id "1001" controls it, and tapping it runs queryInformation
     * before any page opens.
     */
    private RelativeLayout mine_wenquan;
    /**
     * Share row; promotion id "1002" controls it.
     */
    private RelativeLayout mine_share;

    private TextView txtRudiceDischarge;

    /**
     * Shared singleton loader; it draws the avatar into imgHead with the options built in
     * onCreateView.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Sign-in button; getToday and setTodayCustPoints change its text, background and enabled
     * state, and a tap calls setTodayCustPoints.
     */
    private Button txtMineName;
    private TextView txtSysavioTelphone;
    private LinearLayout mineAccount;
    private LinearLayout mineTradeRecord;
    /**
     * Avatar file name, rebuilt in onStart as the current user's mobile phone plus ".jpg"; it
     * stays null until onStart has run.
     */
    private String headImgName = null;
    /**
     * Directory that initView joins directly to headImgName with no separator added between them.
     */
    private String path = SystemConfig.HEADIMGPATH;
    private String userPhone;
    private ImageView iv_preferential, iv_new;
    /**
     * Promotion labels; showMovale fills one with the event description when its extra-note status
     * is "1".
     */
    private TextView tv_account_text_free, tv_integer_free, tv_integer_shop_free;
    private TextView tv_wenquan_free, tv_share_free;
    /**
     * Divider lines hidden together with the account and points rows when those promotions ask to
     * be hidden.
     */
    private View line_account, line_integer;
    private View view;
    private TextView labOrderCount;
    /**
     * Guards the intent-driven jump in onResume so it happens at most once for each fragment
     * instance.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the layout_ attributes on the XML root are not applied at inflation;
        // the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_mine, null);

        txtMineName = (Button) view.findViewById(R.id.tv_mine_name);
        txtMineName.setOnClickListener(this);

        txtSysavioTelphone = (TextView) view.findViewById(R.id.sysavioTelphone);

        // Memory and disk caching are off, so each displayImage call decodes the avatar file again
        // and picks up a file replaced under the same name. Empty URIs and failed loads both fall
        // back to the default avatar, and RGB_565 drops alpha to use two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_ic_default)
                .showImageOnFail(R.drawable.user_ic_default).resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();

        // Separate settings icons sit in the logged-in and logged-out headers, and both open
        // Mine_SetActivity.
        ImageView imgSetLogin = view.findViewById(R.id.img_set_login);
        ImageView imgSetUnLogin = view.findViewById(R.id.img_set_unlogin);
        imgSetLogin.setOnClickListener(this);
        imgSetUnLogin.setOnClickListener(this);

        txtRudiceDischarge = (TextView) view.findViewById(R.id.tv_Reduce_discharge);

        tv_wenquan_free = (TextView) view.findViewById(R.id.tv_wenquan_free);
        tv_share_free = view.findViewById(R.id.tv_share_free);
        tv_account_text_free = view.findViewById(R.id.tv_account_text_free);
        tv_integer_free = view.findViewById(R.id.tv_integer_free);
        tv_integer_shop_free = view.findViewById(R.id.tv_integer_shop_free);

        labOrderCount = (TextView) view.findViewById(R.id.labOrderCount);

        // Only rl_user_center_nologin gets this fragment as its click listener here; taps on
        // avatar imgHead open the user center.
        rl_user_center_islogin = (RelativeLayout) view.findViewById(R.id.rl_user_center_islogin);
        rl_user_center_nologin = view.findViewById(R.id.rl_user_center_nologin);

        rl_user_center_nologin.setOnClickListener(this);
        imgHead = (RoundImageView) view.findViewById(R.id.mine_im_head);
        imgHead.setOnClickListener(this);
        LinearLayout mine_phone = view.findViewById(R.id.mine_phone);
        mine_phone.setOnClickListener(this);
        LinearLayout mine_collect = view.findViewById(R.id.mine_mycollect);
        mine_collect.setOnClickListener(this);
        LinearLayout mine_evaluation = view.findViewById(R.id.mine_evaluation);
        mine_evaluation.setOnClickListener(this);
        mine_coupon = (LinearLayout) view.findViewById(R.id.mine_coupon);
        mine_coupon.setOnClickListener(this);
        mine_invoice = (LinearLayout) view.findViewById(R.id.mine_invoice);
        mine_invoice.setOnClickListener(this);
        mine_integer_shop = (LinearLayout) view.findViewById(R.id.mine_integer_shop);
        mine_integer_shop.setOnClickListener(this);
        mine_integer = (LinearLayout) view.findViewById(R.id.mine_integer);
        mine_integer.setOnClickListener(this);
        LinearLayout mine_card = view.findViewById(R.id.mine_card);
        mine_card.setOnClickListener(this);
        LinearLayout mineCar = view.findViewById(R.id.mine_car);
        mineCar.setOnClickListener(this);
        LinearLayout mineBindCar = view.findViewById(R.id.mine_bind_car);
        mineBindCar.setOnClickListener(this);
        LinearLayout mineResetUserPwd = view.findViewById(R.id.mine_reset_uespwd);
        mineResetUserPwd.setOnClickListener(this);
        LinearLayout mineReseT_Pwd = view.findViewById(R.id.mine_reset_pwd);
        mineReseT_Pwd.setOnClickListener(this);

        LinearLayout mineLiuCheng = view.findViewById(R.id.mine_liucheng);
        mineLiuCheng.setOnClickListener(this);
        view.findViewById(R.id.bind_mine_card).setOnClickListener(this);

        mineAccount = (LinearLayout) view.findViewById(R.id.mine_account);
        mineAccount.setOnClickListener(this);
        mine_mothon = (RelativeLayout) view.findViewById(R.id.mine_mothon);
        mine_mothon.setOnClickListener(this);
        mine_wenquan = view.findViewById(R.id.mine_wenquan);
        mine_wenquan.setOnClickListener(this);
        mine_share = view.findViewById(R.id.mine_share);
        mine_share.setOnClickListener(this);

        mineTradeRecord = (LinearLayout) view.findViewById(R.id.mine_trade_record);
        mineTradeRecord.setOnClickListener(this);

        iv_preferential = (ImageView) view.findViewById(R.id.iv_preferential);
        iv_new = (ImageView) view.findViewById(R.id.iv_new);
        line_account = view.findViewById(R.id.line_account);
        line_integer = view.findViewById(R.id.line_integer);

        // A status of "1" reveals the preferential badge; any other value leaves it as the layout
        // set it.
        if (App.getContext().getStatus().equals("1")) {
            iv_preferential.setVisibility(View.VISIBLE);
        }

        // Month type "1" reveals the new badge on the monthly card row.
        if (App.getContext().getMonth_type().equals("1")) {
            iv_new.setVisibility(View.VISIBLE);
        }

        // The saved support number falls back to "95700" when nothing is stored. Several numbers
        // can be joined by "_", and only the first is displayed: "111_222" shows "111". indexOf
        // must be above 0, so a string that starts with "_" is shown whole.
        String potevinTelehone = (String) SharedPreferencesUtil.get(SystemConfig.SYSAVIO_PHONE, "95700");
        if (potevinTelehone.indexOf("_") > 0) {
            txtSysavioTelphone.setText(potevinTelehone.split("_")[0]);
        } else {
            txtSysavioTelphone.setText(potevinTelehone);
        }

        return view;
    }

    /*
     * 设置app中载入参数
     */
    public void setAppParameter(final AppParameterRequest.AppConfig config) {
        // Sends the given config with the device IMEI, the current user's ID and a fixed app id;
        // the request is built on the UI thread before the task starts.
        AppParameterRequest req = new AppParameterRequest();
        String IMEI = Utility.getIMEI(getActivity().getApplicationContext());
        req.IMEI = IMEI;
        String userId = App.getContext().getUser_2().userID;
        req.uid = userId;
        req.appid = "Charging_Android";
        req.config = config;

        // The request runs in the background and a null response is dropped in onPostExecute
        // without any message to the user.
        new AsyncTask<Void, Void, Response>() {
            protected void onPostExecute(Response response) {
                if (response == null)
                    return;
                String res = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(res)) {

                }
                ;
            }

            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().SetAppParameter(req);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        return;
    }

    /**
     * A single Intent is created for each tap and its target class is set in the chosen branch.
     * Instructions, the two settings icons, the user center, the phone row, the sign-in button and
     * card binding skip the login check. Every other branch calls jumpLogin when logged out.
     */
    @Override
    public void onClick(View v) {
        //点击跳转页面创建Intent
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.mine_reset_uespwd://用户密码重置
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), ResetPwdActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.mine_bind_car: //绑定车辆
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), BindCarActivity.class);
                    // Request code 0; this class does not override onActivityResult, so the
                    // returned result is not read here.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.mine_reset_pwd:
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), Mine_ResetpwdActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_account://账户
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), Mine_AccountActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.mine_liucheng: //充电流程
                intent.setClass(getActivity(), Mine_InstructionActivity.class);
                startActivity(intent);
                break;

            case R.id.mine_mycollect://收藏
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), Mine_CollectionActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.mine_coupon://优惠券
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), CouponActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.mine_invoice://发票
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), InvoiceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_integer://积分

                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), IntegralDetailsActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.mine_integer_shop://积分商城

                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), IntegeralGridActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.mine_evaluation://评价
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), Mine_EvaluationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_wenquan://调查问卷

                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    // The questionnaire page opens only after the server check in queryInformation
                    // succeeds.
                    queryInformation();
                }
                break;
            case R.id.mine_car://车辆
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), Mine_CarListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_card://卡
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), Mine_CardListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_trade_record://充电记录
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), Mine_ChargeRecordListActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.mine_share: //分享
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    intent.setClass(getActivity(), ShareActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_mothon: //月卡
                if (!App.getContext().isLogin()) {
                    jumpLogin();
                } else {
                    // The monthly card branch builds its own Intent rather than reusing intent,
                    // and the effect is the same.
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), MonthCardListActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.img_set_login: //设置
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), Mine_SetActivity.class);
                startActivity(intent2);
                break;
            case R.id.img_set_unlogin: //设置
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), Mine_SetActivity.class);
                startActivity(intent3);
                break;
            case R.id.mine_im_head://个人中心
                intent.setClass(getActivity(), UserCenterActivity.class);
                // The user center also opens for a result with request code 0, handled like the
                // bind-car branch.
                startActivityForResult(intent, 0);
                break;
            //登录过后
            case R.id.rl_user_center_islogin://个人中心
                intent.setClass(getActivity(), UserCenterActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_user_center_nologin://没有登录
                jumpLogin();
                break;
            case R.id.mine_phone://电话
                // Dialing needs the CALL_PHONE permission, so the tap goes through
                // permission_check rather than straight to call.
                permission_check();
                break;
            case R.id.tv_mine_name:
                // Tapping the sign-in button submits today's sign-in; the button is disabled after
                // success, which stops further taps.
                setTodayCustPoints();
                break;
            case R.id.bind_mine_card: //绑卡
                intent.setClass(getActivity(), Bind_CardActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Asks the server whether this customer may open the questionnaire. A normal code opens
     * QuestionnaireActivity, code "1057" shows the server message in a non-cancelable icon dialog,
     * and any other code shows the message as a toast.
     */
    private void queryInformation() {
        if (!App.getContext().isLogin()) {
            jumpLogin();
        } else {
            // The dialog is prepared before the request so onPostExecute can fill in the content
            // and show it; its button only closes it.
            final IconAlertDialog alertDialog = new IconAlertDialog(getActivity());
            alertDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
            alertDialog.setTitle("提示信息");
            alertDialog.setPositiveButton("我知道了", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            QueryInformationRequest req = new QueryInformationRequest();
            // custId must be a decimal integer string; parseInt throws NumberFormatException on
            // the UI thread otherwise, before any request is sent.
            req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
            new AsyncTask<Void, Void, Response>() {
                Dialog progressDialog;

                protected void onPreExecute() {
                    // The loading dialog can be cancelled by the user, but that only closes it and
                    // does not stop the background request.
                    progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }

                protected void onPostExecute(Response response) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // getActivity returns null if the fragment was detached while the request ran;
                    // returning here avoids building an Intent without a context.
                    if (response == null || getActivity() == null)
                        return;

                    String res = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(res)) {
                        Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                        startActivity(intent);
                    } else if (res.equals("1057")) {
                        alertDialog.setContent(response.msg);
                        alertDialog.show();
                    } else {
                        ToastUtil.show(response.msg);
                    }
                    ;
                }

                protected Response doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance().queryInformation(req);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }

    /**
     * Shows the saved avatar only when the file at path plus headImgName exists; otherwise imgHead
     * keeps its current image. Any exception is caught and ignored, so a failed load leaves the
     * header as it was.
     */
    private void initView() {
        try {
            if (imageLoader != null) {
                File file = new File(path + headImgName);
                if (file.exists()) {
                    imageLoader.displayImage("file:///" + path + headImgName, imgHead, options);
                }
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The phone and file name are read before the login check, so headImgName is rebuilt on
        // every start even when no one is logged in.
        userPhone = App.getContext().getUser_2().mobilephone;
        headImgName = userPhone + ".jpg";

        // Header visibility is set on every start, so logging in or out elsewhere shows up when
        // the user returns to this page.
        if (App.getContext().isLogin()) {

            rl_user_center_islogin.setVisibility(View.VISIBLE);
            rl_user_center_nologin.setVisibility(View.GONE);

            initView();

            // Refreshes the sign-in button from the server each time a logged-in user returns to
            // the page.
            getToday();
        } else {
            rl_user_center_islogin.setVisibility(View.GONE);
            rl_user_center_nologin.setVisibility(View.VISIBLE);

            // The logged-out state loads a built-in drawable URI through the same options in place
            // of the saved avatar.
            imageLoader.displayImage("drawable://2131297205", imgHead, options);

        }

    }

    /**
     * Runs for promotion id "1001" from onResume. Users outside the city "北京" get a notice dialog
     * at once. Others have their card type checked: type "2" opens WebActivity and any other type
     * gets a notice. A non-normal response shows nothing.
     */
    public void getCard() {
        if (!App.getContext().isLogin()) {
            jumpLogin();
        } else {
            final IconAlertDialog alertDialog = new IconAlertDialog(getActivity());
            alertDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
            alertDialog.setTitle("提示信息");
            alertDialog.setPositiveButton("我知道了", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The city name is compared exactly, so any other spelling or an empty city takes the
            // notice branch.
            if (App.getContext().getUser_2().cityName.equals("北京")) {
                RefundListRequest req = new RefundListRequest();
                // userID must parse as an integer; a non-numeric value throws before the task
                // starts.
                req.userId = Integer.parseInt(App.getContext().getUser_2().userID);
                new AsyncTask<Void, Void, SelectCardResponse>() {
                    Dialog progressDialog;

                    protected void onPreExecute() {
                        progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }

                    protected void onPostExecute(SelectCardResponse response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (response == null || getActivity() == null)
                            return;

                        String res = response.responsecode;
                        if (ResponseCodeType.Normal.getCode().equals(res)) {
                            // Only userType "2" passes. WebActivity is opened here with no "url"
                            // extra, unlike the intent built in getUrl.
                            if (response.data.userType.equals("2")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebActivity.class);
                                startActivity(intent);
                            } else {
                                alertDialog.setContent("本活动只限虚拟卡参加");
                                alertDialog.show();
                            }
                        }
                        ;
                    }

                    protected SelectCardResponse doInBackground(Void... params) {
                        return DelegateFactory.getSvrInstance().selecrCard(req);
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            } else {
                alertDialog.setContent("本活动只限北京用户参加");
                alertDialog.show();
            }
        }

    }

    /**
     * Asks the server for a page address using the user's phone as serviceid, the given string as
     * cardid and the customer id. On a normal code it opens WebActivity with the returned address
     * in the "url" extra; otherwise it toasts the server message.
     */
    private void getUrl(String url) {
        UrlResquest req = new UrlResquest();
        req.serviceid = App.getContext().getUser_2().mobilephone;
        ;
        req.cardid = url;

        req.custid = App.getContext().getUser_2().custId;
        ;
        new AsyncTask<Void, Void, UrlResponse>() {
            Dialog progressDialog;

            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            protected void onPostExecute(UrlResponse response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Skips the UI work when the request failed or the fragment lost its activity
                // while waiting.
                if (response == null || getActivity() == null)
                    return;

                String res = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(res)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    // WebActivity reads the page address from the "url" extra set here.
                    intent.putExtra("url", response.url);
                    startActivity(intent);
                } else {
                    ToastUtil.show(response.msg);
                }
                ;
            }

            protected UrlResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getUrl(req);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Reads today's sign-in state with type "2" and sets the button to match. isSign 1 shows the
     * signed state on the white background and disables the button; any other value shows "签到" on
     * the green background and enables it. A null or non-normal response leaves the button
     * unchanged.
     */
    private void getToday() {
        IntegerRecordRequest req = new IntegerRecordRequest();
        req.custId = App.getContext().getUser_2().custId;
        req.type = "2";
        new AsyncTask<Void, Void, IntegerRecordResponse>() {
            @Override
            protected IntegerRecordResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getTodayCustPoints(req);
            }

            @Override
            protected void onPostExecute(IntegerRecordResponse response) {
                if (response == null)
                    return;

                String res = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(res)) {

                    if (response.isSign == 1) {
                        txtMineName.setText("已签到");
                        txtMineName.setBackgroundResource(R.drawable.shape_white);
                        txtMineName.setEnabled(false);
                    } else {
                        txtMineName.setText("签到");
                        txtMineName.setBackgroundResource(R.drawable.shape_green3);
                        txtMineName.setEnabled(true);
                    }

                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * Submits today's sign-in with type "2" and points "5" for the current customer and user. The
     * loading dialog is shown before the request is built, and it is dismissed first in
     * onPostExecute, so it also closes when the response is null. Success switches the button to
     * the same disabled state getToday uses for isSign 1, which blocks a second submission.
     */
    private void setTodayCustPoints() {
        final Dialog progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.show();

        IntegerRecordRequest req = new IntegerRecordRequest();
        req.custId = App.getContext().getUser_2().custId;
        req.userId = App.getContext().getUser_2().userID;
        req.type = "2";
        req.points = "5";
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().setProduct(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                // Dismissed before the null check so a failed request never leaves the loading
                // dialog on screen.
                progressDialog.dismiss();
                if (response == null)
                    return;

                String res = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(res)) {
                    txtMineName.setText("已签到");
                    txtMineName.setBackgroundResource(R.drawable.shape_white);
                    txtMineName.setEnabled(false);
                }
                ;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    // 隐藏或显示回调

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Calling onResume here reruns the jump check and the promotion visibility update whenever
        // the fragment is shown or hidden by a transaction, on both true and false.
        super.onHiddenChanged(hidden);
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The jump needs three things: the host activity's intent carries boolean extra "activity"
        // set to true, MovableBean holds a jump target, and isFirst is still true.
        NewAdvert.activity jumpActivity = MovableBean.getInstance().getJumpActivity();
        Intent intent = getActivity().getIntent();
        boolean flag = intent.getBooleanExtra("activity", false);

        if (flag && jumpActivity != null && isFirst) {
            // isFirst is cleared before the login check, so a jump that ends on the login page is
            // used up; after logging in, the user is not sent on to the promotion.
            isFirst = false;
            if (!App.getContext().isLogin()) {
                jumpLogin();
            } else {
                Intent intent1 = new Intent();
                // Ids map to rows: "1001" goes through the city and card check in getCard, "1002"
                // to sharing, "1003" to the account, "1004" to points details and "1005" to the
                // points shop; unknown ids do nothing.
                switch (jumpActivity.getActiveBitId()) {
                    case "1001":
                        getCard();
                        break;
                    case "1002":
                        intent1.setClass(getActivity(), ShareActivity.class);
                        startActivity(intent1);
                        break;
                    case "1003":
                        intent1.setClass(getActivity(), Mine_AccountActivity.class);
                        startActivity(intent1);
                        break;
                    case "1004":
                        intent1.setClass(getActivity(), IntegralDetailsActivity.class);
                        startActivity(intent1);
                        break;
                    case "1005":
                        intent1.setClass(getActivity(), IntegeralGridActivity.class);
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }
            }
        }

        // Every promotion in MovableBean is applied on each resume. Status "1" shows its row, and
        // any other status goes to closeMovale, which may leave the row as it is.
        HashMap<String, NewAdvert.activity> map = MovableBean.getInstance().getMovableBeans();
        for (String key : map.keySet()) {
            NewAdvert.activity activity = map.get(key);
            // getMovableStatus must not return null for any stored activity, or equals throws
            // here.
            if (activity.getMovableStatus().equals("1")) {
                showMovale(activity);
            } else {
                closeMovale(activity);
            }
        }
    }

    /**
     * Makes the row for the event's id visible. It fills and reveals that row's label only when
     * the extra-note status is "1", so a row can be shown without its label. Ids outside "1001" to
     * "1005" are ignored.
     */
    private void showMovale(NewAdvert.activity event) {
        switch (event.getActiveBitId()) {
            case "1001":
                mine_wenquan.setVisibility(View.VISIBLE);
                if (event.getMovableExtranoteStatus().equals("1")) {
                    tv_wenquan_free.setVisibility(View.VISIBLE);
                    tv_wenquan_free.setText(event.getMovableDesc());
                }
                break;
            case "1002":
                mine_share.setVisibility(View.VISIBLE);
                if (event.getMovableExtranoteStatus().equals("1")) {
                    tv_share_free.setVisibility(View.VISIBLE);
                    tv_share_free.setText(event.getMovableDesc());
                }
                break;
            case "1003":
                mineAccount.setVisibility(View.VISIBLE);
                if (event.getMovableExtranoteStatus().equals("1")) {
                    tv_account_text_free.setVisibility(View.VISIBLE);
                    tv_account_text_free.setText(event.getMovableDesc());
                }
                break;
            case "1004":
                mine_integer.setVisibility(View.VISIBLE);
                if (event.getMovableExtranoteStatus().equals("1")) {
                    tv_integer_free.setVisibility(View.VISIBLE);
                    tv_integer_free.setText(event.getMovableDesc());
                }
                break;
            case "1005":
                mine_integer_shop.setVisibility(View.VISIBLE);
                if (event.getMovableExtranoteStatus().equals("1")) {
                    tv_integer_shop_free.setVisibility(View.VISIBLE);
                    tv_integer_shop_free.setText(event.getMovableDesc());
                }
                break;

        }
    }

    /**
     * Hides the row for the event's id only when its hide flag is "1"; any other flag leaves the
     * row's visibility as it was. The account and points rows also hide their divider lines so no
     * stray separator is left behind.
     */
    private void closeMovale(NewAdvert.activity event) {
        switch (event.getActiveBitId()) {
            case "1001":
                if (event.getMovableHide().equals("1")) {
                    mine_wenquan.setVisibility(View.GONE);
                }
                break;
            case "1002":
                if (event.getMovableHide().equals("1")) {
                    mine_share.setVisibility(View.GONE);
                }
                break;
            case "1003":
                if (event.getMovableHide().equals("1")) {
                    mineAccount.setVisibility(View.GONE);
                    line_account.setVisibility(View.GONE);
                }
                break;
            case "1004":
                if (event.getMovableHide().equals("1")) {
                    mine_integer.setVisibility(View.GONE);
                    line_integer.setVisibility(View.GONE);
                }
                break;
            case "1005":
                if (event.getMovableHide().equals("1")) {
                    mine_integer_shop.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Opens the login page as a normal activity start, leaving this fragment in place underneath
     * it.
     */
    private void jumpLogin() {
        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
        startActivity(intent);
    }


    /**
     * Fetches the user's bound cards. It saves SystemConfig.CARD as NO_HAVE_CARD and opens card
     * binding when the list is null or empty. With one or more cards it saves HAVE_CARD and opens
     * the card page. Non-normal responses change neither the preference nor the screen.
     */
    private void haveCard() {
        CurrentUserRequest req = new CurrentUserRequest();
        new AsyncTask<Void, Void, BindedCardsResponse>() {
            protected void onPostExecute(BindedCardsResponse response) {
                if (response == null || getActivity() == null)
                    return;
                String res = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(res)) {
                    List<BindCardInfo> list = response.cards;
                    if (list == null || list.size() <= 0) {
                        SharedPreferencesUtil.save(SystemConfig.CARD, SystemConfig.NO_HAVE_CARD);
                        Intent intent = new Intent(getActivity(), Bind_CardActivity.class);
                        // The host activity starts the page here, after the null check on
                        // getActivity above.
                        getActivity().startActivity(intent);
                    } else {
                        SharedPreferencesUtil.save(SystemConfig.CARD, SystemConfig.HAVE_CARD);
                        Intent intent = new Intent(getActivity(), Mine_CardActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }

            protected BindedCardsResponse doInBackground(Void... params) {
                BindedCardsResponse response = null;
                if (req != null) {
                    response = DelegateFactory.getSvrInstance().getUserCards(req);
                }
                return response;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * When CALL_PHONE is already granted the call flow starts at once. Otherwise only the system
     * permission prompt is requested with request code 1, and call is not invoked from this
     * method.
     */
    private void permission_check() {
        //判断是否拥有权限
        String permission = android.Manifest.permission.CALL_PHONE;
        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, 1);
        } else {
            call();
        }
    }

    /**
     * Reads the same stored number as onCreateView, with the same "95700" default. An empty value
     * does nothing. A string with "_" after its first character opens a list of numbers, and a
     * single number opens a confirm dialog; both dial with ACTION_CALL, which places the call
     * without the dialer's own confirmation.
     */
    private void call() {
        String tmpMobile = (String) SharedPreferencesUtil.get(SystemConfig.SYSAVIO_PHONE, "95700");
        if (TextUtils.isEmpty(tmpMobile)) {
            return;
        }
        // A single "_" at index 0 does not count as a separator, so such a string goes to the
        // single-number dialog whole.
        if (tmpMobile.indexOf("_") > 0) {
            final String[] tmpMobileArr = tmpMobile.split("_");
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
            actionSheetDialog.builder().setTitle("客服电话");
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            // Items are added in split order and the loop stops at the first empty segment.
            // "111__222" splits into "111", "" and "222", so only "111" is offered. Java's split
            // drops trailing empty strings, so "111_" yields a one-item list.
            for (int i = 0; i < tmpMobileArr.length; i++) {
                final String tmp = tmpMobileArr[i];
                if (TextUtils.isEmpty(tmp)) {
                    break;
                }
                actionSheetDialog.addSheetItem(tmp, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // which is read as a 1-based position: the first item dials
                        // tmpMobileArr[0]. This lines up because items were added in array order
                        // from index 0 with no gaps.
                        Uri uri = Uri.parse("tel:" + tmpMobileArr[which - 1].toString());
                        Intent intent1 = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent1);
                    }
                });
            }
            actionSheetDialog.show();
        } else {
            // The single-number case asks for confirmation before dialing; cancel only closes the
            // dialog.
            AlertDialog alertDialog = new AlertDialog(getActivity()).builder()
                    .setTitle("是否呼叫电话？")
                    .setMsg(tmpMobile)
                    .setPositiveButton("呼叫", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tmpMobile is effectively final, so the listener can capture it; the
                            // number goes into the tel: URI unchanged.
                            Uri uri = Uri.parse("tel:" + tmpMobile);
                            Intent intent1 = new Intent(Intent.ACTION_CALL, uri);
                            startActivity(intent1);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertDialog.show();
        }

    }

}
