/*
 * Shows the details of one charging pole, lets the signed-in user pick a paying account and a
 * coupon, and starts a charging session. The pole comes from the ObjectUtils holder; onCreate runs
 * initView, then updateGetPolesDetail, then initData. initData queries the user's cards and
 * selects one, either the only card or the server default via getDefault. That selection leads to
 * getCardBalance (which may also call initCoupon) and initCarData. Selection state (cardUserID,
 * userType, cardNumber, couponCode, defaultCard) and the accounts cache are shared fields that
 * startCharge reads when building its request. Every network call runs in an AsyncTask on
 * THREAD_POOL_EXECUTOR, and views are updated only in onPostExecute.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.Md5Utils;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.Utility;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.view.adapter.FriendlyRecommendAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.CouponAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.CouponDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PolesDetailActivity extends NewBaseActivity implements TextWatcher {

	/**
	 * Activity-level dialog that the nearby-station callback and onDestroy dismiss when it is
	 * non-null; each network task shows its own local loading dialog instead.
	 */
	protected Dialog progressDialog = null;
	private Button btnStart;
	private RelativeLayout layout_car;
	private EditText txtPassword;
	private CheckBox chkPwdEye;
	private TextView tv_card, tv_car, tv_price, tv_money, tv_coupon_num;
	private TextView txtRadius, txtcoupon, tv_more_coupon, tv_no_coupon, tv_coupon;
	private TextView textView4;
	private RelativeLayout layout_coupon, rlpwd;
	private FriendlyRecommendAdapter adapter;
	private RecyclerView recy_station;
	private RecyclerView recy_coupon;
	private List<StationInfo> stationlist;
	/**
	 * Pole code taken from the pole response; startCharge refuses to run while it is null or
	 * empty.
	 */
	private String polesCode;
	private String polesName = "", isAC = "", isDC = "";
	private TextView txtpolesName, txtpolepower, txtPrice, txtChargeMent;
	private LinearLayout layout_price;
	private String lon = "", lat = "";
	/**
	 * Search radius in kilometres, kept as text; loadStationData appends "000" to send it in
	 * metres, so "5" becomes "5000".
	 */
	private String radius = "5";
	/**
	 * Cards from the user-info query, with inactive type-3 packages removed; positions in this
	 * list are what setDepositCard and setDefault use as indexes.
	 */
	private List<QueryUserInfoListResponse.UserCards> userCards = new ArrayList<QueryUserInfoListResponse.UserCards>();
	private TextView txtBelowLine;
	/**
	 * Starts null, is set to "0" in onCreate, and initView rewrites it as a two-decimal string
	 * from a cents value ("0" becomes "0.00").
	 */
	private String balance;
	private LinearLayout layUnnable;
	private LinearLayout layEnable;
	private ImageView imageCleanPwd;
	private ConstraintLayout layPoviteCard;
	private ImageView imgdown;
	private boolean rstflag = false;
	/**
	 * Display cache keyed by cardUserID; getCardBalance shows a cached value without a network
	 * call. Account entries hold a yuan amount, and type-3 entries hold the energy text built in
	 * initData.
	 */
	private HashMap accounts = new HashMap();
	private String deviceCode;
	private String operatorId;
	/**
	 * Pole details handed over through ObjectUtils; later read for the coupon query, the
	 * interconnection start request and the card-eligibility test in setDepositCard.
	 */
	private PolesResponse polesResponse;
	/**
	 * Full coupon list from the last successful query; couponShowData is the prefix shown in the
	 * grid, which grows by up to four per "more" tap.
	 */
	private ArrayList<CouponResponse.couponBean> couponData = new ArrayList<>();
	private ArrayList<CouponResponse.couponBean> couponShowData = new ArrayList<>();
	private CouponAdapter couponAdapter;
	/**
	 * couponCode is the chosen coupon instance id sent as cardrollInstId ("" means no coupon).
	 * ownerDetail "3" hides the coupon section and switches startCharge to the interconnection
	 * request.
	 */
	private String couponCode, ownerDetail;
	/**
	 * defaultCard is the cardId the server reports as default; while it is empty, setDefault first
	 * registers the picked card as default.
	 */
	private String cardCity, defaultCard;
	/**
	 * Coupon picker reused by setCoupon; a successful coupon reload sets it to null so the next
	 * open builds it again with fresh data.
	 */
	private CouponDialog dialog;
	/**
	 * Fixed list of pole codes, copied into poless by initData; setDepositCard checks membership
	 * as one of the conditions for enabling a type-3 card on this pole.
	 */
	private String[] poles = new String[]{
			"0103120706121252","0103120706121253","0103120706121254","0103120706121255","0103120706121256",
			"0103120706121257","0103120706121301","0103120706121302","0103120706121294","0103120706121295",
			"0103120706121296","0103120706121297","0103120706121298","0103120706121299","0103120706121288",
			"0103120706121289","0103120706121290","0103120706121291","0103120706121292","0103120706121293",
			"0103120706121282","0103120706121283","0103120706121284","0103120706121285","0103120706121286",
			"0103120706121287","0103120706121276","0103120706121277","0103120706121278","0103120706121279",
			"0103120706121280","0103120706121281","0103120706121270","0103120706121271","0103120706121272",
			"0103120706121273","0103120706121274","0103120706121275","0103120706121264","0103120706121265",
			"0103120706121266","0103120706121267","0103120706121268","0103120706121269","0103120706121258",
			"0103120706121259","0103120706121260","0103120706121261","0103120706121262","0103120706121263",
			"0103080909011401","0103080909011402","01030A0706032322","01030A0706032323","01030A0706032324",
			"01030A0706032325","01030A0706032326","01030A0706032327","01030A0706032364","01030A0706032365",
			"01030A0706032358","01030A0706032359","01030A0706032360","01030A0706032361","01030A0706032362",
			"01030A0706032363","01030A0706032352","01030A0706032353","01030A0706032354","01030A0706032355",
			"01030A0706032356","01030A0706032357","01030A0706032346","01030A0706032347","01030A0706032348",
			"01030A0706032350","01030A0706032351","01030A0706032340","01030A0706032341","01030A0706032342",
			"01030A0706032343","01030A0706032344","01030A0706032345","01030A0706032334","01030A0706032335",
			"01030A0706032336","01030A0706032337","01030A0706032338","01030A0706032339","01030A0706032328",
			"01030A0706032329","01030A0706032330","01030A0706032331","01030A0706032332","01030A0706032333"
	};
	private ArrayList poless;
	/**
	 * Id of the selected paying account; balance, coupons, plate lookup and both charge requests
	 * all use it. It stays null until a card is chosen.
	 */
	private String cardUserID;
	/**
	 * Account type of the selection: 2 is labelled an electronic account, 3 a charging package,
	 * and any other value a card account.
	 */
	private int userType;
	private String cardNumber;

	/**
	 * 初始化
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poles_detail);
		PointClickProcessor.getInstance().send("扫码充电", "充电桩详情");
		InitHeader("充电桩详情");
		polesResponse = (PolesResponse) ObjectUtils.getInstance().getObject();

		// A freshly created activity always has balance null here, so it is set to "0" before
		// initView pads and formats it.
		if(balance == null){
			balance = "0";
		}

		radius = (String) SharedPreferencesUtil.get("myradius", "5");
		// initView must come first because updateGetPolesDetail and the initData callback write
		// into the views it looks up.
		initView();
		updateGetPolesDetail(polesResponse);
		initData();
	}

	/**
	 * 初始化标题栏
	 * @param title
	 */
	private void InitHeader(String title) {
		ImageView leftImage = findViewById(R.id.imageView_left);
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click is recorded for analytics before the activity closes.
				PointClickProcessor.getInstance().send("扫码充电", "充电桩详情", "返回按钮");
				finish();
			}
		});
		TextView titleText = findViewById(R.id.textView_title);
		titleText.setText(title);
	}

	/**
	 * 获取用户卡信息
	 */
	private void initData() {
		String userId = App.getContext().getUser_2().userID;
		// With no signed-in user the card query is skipped, so no account is ever selected and
		// startCharge stops at its empty-card check.
		if ("".equals(userId)){
			ToastUtil.show("请先登录！");
			return;
		}
		// Rebuilds the lookup list from the array; onCreate is the only caller, so it is filled
		// once.
		poless = new ArrayList();
		for(int i = 0; i < poles.length; i ++){
			poless.add(poles[i]);
		}
		QueryUserInfoListRequest req = new QueryUserInfoListRequest();
		req.userID = userId;

		new AsyncTask<Void, Void, QueryUserInfoListResponse>() {

			@Override
			protected QueryUserInfoListResponse doInBackground(Void... params) {
				if (req == null) {
					return null;
				}
				return DelegateFactory.getSvrInstance().queryUserInfoList(req);
			}

			@Override
			protected void onPostExecute(QueryUserInfoListResponse result) {
				if (result == null) {
					ToastUtil.show(PolesDetailActivity.this, "服务器响应异常");
					return;
				}
				// A response without a card list ends silently, leaving the account row blank.
				if (result.userCards == null){
					return;
				}
				String responsecode = result.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
					// Everything is copied first and then filtered; the loop below iterates the
					// response's list and removes from userCards, so the list being walked is
					// never changed.
					userCards.addAll(result.getUserCards());
					if (userCards.size() == 0){
						return;
					}
					if (userCards.size() >= 1){

						// A type-3 package stays only when monthUser.statusCd is "1". Its text is
						// the total monthPower plus the remaining energy (monthPower −
						// currentPower, two decimals); for example 100 and 37.5 give
						// "100度，剩余电量：62.50度".
						for(QueryUserInfoListResponse.UserCards us : result.getUserCards()){//过滤未启用的充电包
							if(us.userType==3){
								if(!us.monthUser.statusCd.equals("1")){
									userCards.remove(us);
								}else{
									DecimalFormat df = new DecimalFormat("0.00");
									accounts.put(us.cardUserID,us.monthUser.monthPower+"度，剩余电量："+ (df.format(
											Double.parseDouble(us.monthUser.monthPower)-Double.parseDouble(us.monthUser.currentPower)))+"度");
								}
							}
						}
						// Exactly one usable card is selected at once; with none or several left,
						// getDefault(false) decides, and it opens the picker if the default lookup
						// fails.
						if (userCards.size() == 1) {
							cardNumber = userCards.get(0).cardId;
							// Label choice: a real card number that is not type 2 is shown as a
							// package (type 3) or a card account; a "--" number or type 2 is shown
							// as an electronic account.
							if(!"--".equals(cardNumber)&&userCards.get(0).userType!=2){
								if(userCards.get(0).userType==3){
									tv_card.setText("昆仑网电充电包\n" + cardNumber);
									textView4.setText("昆仑网电充电包");
								}else{
									tv_card.setText("充电卡账户\n" + cardNumber);
								}
							}else{
								tv_card.setText("电子账户\n" + cardNumber);
							}
							cardUserID = userCards.get(0).cardUserID;
							userType = userCards.get(0).userType;
							cardCity = userCards.get(0).cityCode;
							// Balance comes before the plate lookup; getCardBalance also starts
							// the coupon query for non-interconnection poles.
							getCardBalance();
							initCarData();
						}else {
							getDefault(false);
						}
						// The password row is shown to every user type except "old" and
						// "Restructure", matching the hiding done in initView.
						if(!App.getContext().getUser_2().type.equals("old") && !App.getContext().getUser_2().type.equals("Restructure")){
							rlpwd.setVisibility(View.VISIBLE);
							txtPassword.setVisibility(View.VISIBLE);
						}
						imgdown.setImageDrawable(getResources().getDrawable(R.drawable.img_down));
					}
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	@Override
	protected void initView() {
		txtpolesName = (TextView) findViewById(R.id.txtPoleName);
		txtpolepower = (TextView) findViewById(R.id.txtPolePower);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		txtChargeMent = (TextView) findViewById(R.id.txtPoleType);
		txtBelowLine = (TextView) findViewById(R.id.txtBelowLine);
		layUnnable = (LinearLayout) findViewById(R.id.layUnnable);
		layEnable = (LinearLayout) findViewById(R.id.layEnable);
		layPoviteCard = (ConstraintLayout) findViewById(R.id.sysavioCard_item);
		layout_coupon = findViewById(R.id.layout_coupon);
		layout_car = findViewById(R.id.layout_car);
		rlpwd = findViewById(R.id.sysavioCard_pwd);
		txtPassword = findViewById(R.id.txtPassword);
		chkPwdEye = findViewById(R.id.checkPwdEye);
		txtRadius = findViewById(R.id.txtRadius);
		tv_card = findViewById(R.id.tv_card);
		tv_price = findViewById(R.id.tv_price);
		tv_money = findViewById(R.id.tv_money);
		tv_car = findViewById(R.id.tv_car);
		textView4 = findViewById(R.id.textView4);
		imageCleanPwd = findViewById(R.id.imageCleanPwd);
		imgdown = findViewById(R.id.imgdown);
		tv_coupon_num = findViewById(R.id.tv_coupon_num);
		recy_coupon = findViewById(R.id.recy_coupon);
		// Coupons are laid out four per row, the same step the "more" button uses.
		GridLayoutManager couponManager = new GridLayoutManager(this, 4);
		recy_coupon.setLayoutManager(couponManager);
		couponAdapter = new CouponAdapter(this, couponShowData, false);
		recy_coupon.setAdapter(couponAdapter);
		tv_more_coupon = findViewById(R.id.tv_more_coupon);
		tv_no_coupon = findViewById(R.id.tv_no_coupon);
		couponAdapter.setOnItemClickListener(new OnItemClickListener<CouponResponse.couponBean>() {
			@Override
			public void onItemClick(ViewHolder viewHolder, CouponResponse.couponBean couponBean, int position) {
				// The adapter records the tapped position; if it then reports -1, no coupon is
				// selected and couponCode is cleared.
				couponAdapter.setOldPosition(position);
				if(couponAdapter.getOldPosition() == -1){
					couponCode = "";
				}else{
					couponCode = couponShowData.get(couponAdapter.getOldPosition()).cardrollInstId;
				}
				recy_coupon.smoothScrollToPosition(position);
				LogUtils.d("couponCode============" + couponCode);
			}
		});
		tv_more_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the next batch of at most four coupons. With 10 coupons and 4 shown,
				// less is 6 and count is 4, so 8 are shown; the next tap adds 2, the sizes match,
				// and the button gives way to the "all shown" text.
				int size = couponShowData.size();
				int less = couponData.size() - size;
				int count = Math.min(less, 4);
				for (int i = 0; i < count; i++) {
					couponShowData.add(couponData.get(i + size));
				}
				if(couponData.size() == couponShowData.size()){
					tv_more_coupon.setVisibility(View.GONE);
					tv_no_coupon.setVisibility(View.VISIBLE);
					tv_no_coupon.setText("已显示全部");
				}
				recy_coupon.smoothScrollToPosition(couponShowData.size() - 1);
				couponAdapter.notifyDataSetChanged();
			}
		});
		if (App.getContext().getUser_2().type.equals("old") || App.getContext().getUser_2().type.equals("Restructure")) {
			rlpwd.setVisibility(View.GONE);
			txtPassword.setVisibility(View.GONE);
		}
		// No card has been chosen yet at this point, so the account text starts empty, which
		// startCharge treats as "no account selected".
		if(cardNumber==null){
			cardNumber = "";
		}
		tv_card.setText(cardNumber);
		// Treats balance as cents: it is padded to at least three digits, then a dot goes before
		// the last two. "5" becomes "005" and then "0.05"; "12345" becomes "123.45".
		if(balance.length() < 3){
			balance = "00" + balance;
			balance = balance.substring(balance.length() - 3);
		}
		balance = balance.substring(0,balance.length() - 2) + "." + balance.substring(balance.length()- 2);

		recy_station = findViewById(R.id.recy_station);
		recy_station.setLayoutManager(new LinearLayoutManager(PolesDetailActivity.this));
		btnStart = findViewById(R.id.btnStart);
		stationlist = new ArrayList<StationInfo>();
		adapter = new FriendlyRecommendAdapter(this, stationlist);
		recy_station.setAdapter(adapter);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PointClickProcessor.getInstance().send("扫码充电", "充电桩详情", "开始充电按钮");
				startCharge();
			}
		});
		txtcoupon = findViewById(R.id.txtcoupon);
		tv_coupon = findViewById(R.id.tv_coupon);
		layout_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layout_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PointClickProcessor.getInstance().send("扫码充电", "充电桩详情", "停车车牌");
				Intent intent = new Intent(PolesDetailActivity.this, BindCarActivity.class);
				// Request code 100; onActivityResult calls getDefault(true) whatever comes back.
				startActivityForResult(intent, 100);
			}
		});
		layPoviteCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the account row opens the picker, which setDepositCard shows only when
				// there is more than one card.
				if (App.getContext().getUser_2().userID == ""){//未登录时不能点击
					ToastUtil.show("请先登录！");
					return;
				} else {
					imgdown.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
					if(!App.getContext().getUser_2().type.equals("old") && !App.getContext().getUser_2().type.equals("Restructure")){
						rlpwd.setVisibility(View.VISIBLE);
						txtPassword.setVisibility(View.VISIBLE);
					}
					PointClickProcessor.getInstance().send("扫码充电", "充电桩详情", "支付账户");
					setDepositCard();
				}
			}
		});
		txtBelowLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolesDetailActivity.this, BelowLineChargeActivity.class);
				startActivity(intent);
			}
		});
		// Switching between visible and hidden password input keeps the text class, so the field's
		// content stays as typed.
		chkPwdEye.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// 默认不弹键盘
		if (App.getContext().getUser_2().type.equals("old") || App.getContext().getUser_2().type.equals("Restructure")) {
			// For "old" and "Restructure" users the password field is hidden, so the keyboard is
			// closed to keep it from showing for a field that is gone.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
			}
		}

		imageCleanPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtPassword.setText("");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the plate after coming back from BindCarActivity; on the first resume no card
		// is chosen yet, so initCarData returns at once.
		initCarData();
	}

	private void initCoupon(String cardUserID) {
		final QueryCouponRequest request = new QueryCouponRequest();
		// Coupons are looked up for the selected account together with this pole's code.
		request.cardId = cardUserID;
		request.batteryCode = polesResponse.polesCode;

		new AsyncTask<Void, Void, CouponResponse>() {
			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(PolesDetailActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected CouponResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().queryCoupon(request);
			}

			@Override
			protected void onPostExecute(CouponResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result == null) {
					return;
				}

				String responsecode = result.responsecode;
				// On success both lists are rebuilt from the response and the first four are
				// shown; the cached picker is dropped so it cannot show stale data.
				if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
					dialog = null;
					couponData.clear();
					couponShowData.clear();
					couponData.addAll(result.data);
					int count = Math.min(couponData.size(), 4);
					for (int i = 0; i < count; i++) {
						couponShowData.add(couponData.get(i));
					}
					couponAdapter.notifyDataSetChanged();
					// When everything fits, the "more" button is hidden; an empty result also
					// hides the grid and shows the no-coupon text.
					if (couponShowData.size() == couponData.size()) {
						tv_more_coupon.setVisibility(View.GONE);
						tv_no_coupon.setVisibility(View.GONE);
						if (couponShowData.size() == 0){
							tv_coupon.setVisibility(View.VISIBLE);
							tv_coupon.setText("暂无可用优惠卡券");
							recy_coupon.setVisibility(View.GONE);
						}else{
							tv_coupon.setVisibility(View.GONE);
							recy_coupon.setVisibility(View.VISIBLE);
							tv_no_coupon.setText("已显示全部");
						}
					} else {
						recy_coupon.setVisibility(View.VISIBLE);
						tv_coupon.setVisibility(View.GONE);
						tv_more_coupon.setVisibility(View.VISIBLE);
						tv_no_coupon.setVisibility(View.GONE);
					}
					tv_coupon_num.setText("(" + couponData.size() + ")");
					if (result.data.size() > 0){
						// The first coupon returned is preselected, so a charge started without
						// touching the grid still sends it.
						couponCode = result.data.get(0).cardrollInstId;
						DecimalFormat df = new DecimalFormat("0.##");
						DecimalFormat df1 = new DecimalFormat("0.0");
						StringBuffer dis = new StringBuffer();
						dis.append("满" + df.format(result.data.get(0).matchValue) + "元");
						if (result.data.get(0).cardrollKind == 1){
							dis.append("减" + df.format(result.data.get(0).fixedValue) + "元");
						}else{
							// rebatePercent is in tenths: 85 becomes 8.5, shown as "打8.5折".
							float discount = (float) ((double)result.data.get(0).rebatePercent/10);
							dis.append("打" + df1.format(discount) + "折");
						}
					}
				}else{
					// On a non-success code the lists are emptied, the count shows "(0)" and the
					// server message is toasted.
					couponData.clear();
					couponShowData.clear();
					couponAdapter.notifyDataSetChanged();
					recy_coupon.setVisibility(View.GONE);
					tv_more_coupon.setVisibility(View.GONE);
					tv_no_coupon.setVisibility(View.GONE);
					tv_coupon_num.setText("(" + couponData.size() + ")");
					ToastUtil.show(result.msg);
					tv_coupon.setVisibility(View.VISIBLE);
					tv_coupon.setText("暂无可用优惠卡券");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Parses "H:mm-H:mm" into minutes since midnight and returns true when the current time is in
	 * [start, end). For "2:00-05:00", start is 120 and end is 300, so 04:59 (299) is true and
	 * 05:00 is false. Input without "-" returns false, and a range whose start is after its end
	 * never matches.
	 */
	private boolean compareTime(String time){//2:00-05:00
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int nowtime = hour * 60 + minute;
		String[] times = time.split("-");
		boolean flag = false;
		if (times.length > 1){
			String str = times[0];
			String str2 = times[1];

			String[] starts = str.split(":");
			String[] ends = str2.split(":");
			int start = Integer.valueOf(starts[0]) * 60 + Integer.valueOf(starts[1]);
			int end = Integer.valueOf(ends[0]) * 60 + Integer.valueOf(ends[1]);
			if (nowtime >= start && nowtime < end)
				flag = true;
			else
				flag = false;
		}
		return flag;
	}

	/**
	 * 显示充电桩详情，为空时直接提示
	 * @param result
	 */
	private void updateGetPolesDetail(PolesResponse result) {
		// With no pole, polesCode stays null, so startCharge later refuses with the "scan first"
		// prompt.
		if (result == null) {
			ToastUtil.show(PolesDetailActivity.this, "服务器响应异常");
			return;
		}
		// 充电桩ID
		if (result.polesCode != null) {
			polesCode = result.polesCode;
		}
		if (result.deviceCode != null) {
			deviceCode = result.deviceCode;
		}
		if (result.operatorId != null) {
			operatorId = result.operatorId;
		}
		ownerDetail = result.ownerDetail;
		// Owner type "3" hides the coupon section; startCharge uses the same value to choose the
		// interconnection request.
		if(ownerDetail.equals("3")){
			txtcoupon.setVisibility(View.GONE);
			layout_coupon.setVisibility(View.GONE);
		}
		// 充电桩名称
		if (result.polesName != null) {
			polesName = result.polesName;
			txtpolesName.setText(result.polesName);
		}

		// A missing power value is shown as "0kW" rather than "nullkW".
		if (result.power == null || result.power.equals("")) {
			result.power = "0";
		}
		txtpolepower.setText(result.power + "kW");

		// When PriceUtils returns no price, the placeholder text stays and the price row gets no
		// click handler.
		if (PriceUtils.getPrice(result).equals("")) {

		} else {
			// 桩单价
			txtPrice.setText("" + PriceUtils.getPrice(result) + "元 起");
			// Opens the tariff page with the full pole object and type 2.
			layout_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PolesDetailActivity.this, NewElectrovalenceActivity.class);
					intent.putExtra("poles", polesResponse);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});

		}
		// Only the combinations YES/YES, YES/NO and NO/YES set a label; the AC/DC flags are saved
		// in fields so a successful start can store them in preferences.
		if (result.isAC !=null && result.isDC != null){
			if (result.isAC.equalsIgnoreCase("YES") && result.isDC.equalsIgnoreCase("YES"))
				txtChargeMent.setText("直流&交流");
			else if (result.isAC.equalsIgnoreCase("YES") && result.isDC.equalsIgnoreCase("NO"))
				txtChargeMent.setText("交流");
			else if (result.isAC.equalsIgnoreCase("NO") && result.isDC.equalsIgnoreCase("YES"))
				txtChargeMent.setText("直流");
			isAC = result.isAC;
			isDC = result.isDC;
		}

		if (!TextUtils.isEmpty(result.enabled)){
			// An offline pole ("NO") swaps in the offline layout, loads nearby stations as
			// alternatives and offers the offline-charging page.
			if (result.enabled.equalsIgnoreCase("NO")){
				txtBelowLine.setVisibility(View.VISIBLE);
				layUnnable.setVisibility(View.VISIBLE);
				layEnable.setVisibility(View.GONE);
				loadStationData();

				new AlertDialog(PolesDetailActivity.this).builder()
						.setTitle("提示")
						.setMsg("该桩未联网，是否选择线下充电？")
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						})
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//线下充电
								Intent intent = new Intent(PolesDetailActivity.this, BelowLineChargeActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		}
	}

	/**
	 * 获取默认账户
	 * @param type true 时只在当前显示的卡号上标注默认
	 */
	private void getDefault(final boolean type) {
		// Asks the server for the default card id. With type true, only the "【默认】" marker on the
		// current label is refreshed; with type false, the card matching the default is selected
		// and its balance and plate are loaded.
		DefaultRequest req;
		req = new DefaultRequest();

		new AsyncTask<Void, Void, DefaultResponse>() {

			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new Dialog(PolesDetailActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected DefaultResponse doInBackground(Void... params) {

				return DelegateFactory.getSvrInstance().getDefault(req);
			}

			@Override
			protected void onPostExecute(DefaultResponse result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				if (result == null) {
					return;
				}
				if (result.responsecode.equals(ResponseCodeType.Normal.getCode())){
					defaultCard = result.data;
					if (type) {
						// Any old marker is stripped first, so repeated calls never stack "【默认】"
						// prefixes.
						String card = tv_card.getText().toString().replace("【默认】", "");
						if (card.contains(defaultCard))
							card = "【默认】" + card;
						tv_card.setText(card);
					} else{
						// Selecting inside the loop means a match updates the whole selection;
						// with no matching card, nothing is selected and the account text stays
						// empty.
						for (QueryUserInfoListResponse.UserCards user : userCards){
							if (user.cardId.equals(defaultCard)){
								cardNumber = user.cardId;
								if(user.userType==2){
									tv_card.setText("【默认】电子账户\n" + cardNumber);
								}else if(user.userType==3){
									tv_card.setText("【默认】昆仑网电充电包\n" + cardNumber);
									textView4.setText("昆仑网电充电包");
								}else{
									tv_card.setText("【默认】充电卡账户\n" + cardNumber);
								}
								cardUserID = user.cardUserID;
								userType = user.userType;
								cardCity = user.cityCode;
								getCardBalance();
								initCarData();
							}
						}
					}

				}else {
					// If the default lookup fails and there are several cards, the picker opens so
					// the user chooses one.
					if (userCards.size() > 1) {
						setDepositCard();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 开始充电
	 */
	private void startCharge() {
		// Order of checks: signed in, pole code known, account chosen; the first that fails shows
		// its prompt and stops.
		if (App.getContext().getUser_2().userID == ""){//未登录时不能点击
			ToastUtil.show("请先登录！");
			return;
		}
		if (polesCode == null || polesCode.equals("")) {
			ToastUtil.show(PolesDetailActivity.this, "请先扫码,获取桩号！");
			return;
		}
		if(TextUtils.isEmpty(tv_card.getText())){
			ToastUtil.show(this, "请选择您要支付的昆仑网电卡");
			return;
		}
		if(ownerDetail.equals("3")){
			// Interconnection request: the account id goes in as cardNo, the pole code as device
			// number, plus operator, QR code and gun number; it sends no coupon and no password.
			final ChargeStartHLHTRequest req= new ChargeStartHLHTRequest();
			req.cardNo = cardUserID;
			req.deviceNo = polesCode;
			req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
			req.operatorId = operatorId;
			req.qrCode = polesResponse.qrCode;
			req.gunNum = polesResponse.gunNumber;

			new AsyncTask<Void, Void, ChargeStartHLHTResponse>() {

				Dialog progressDialog = null;

				@Override
				protected void onPreExecute() {
					progressDialog = new Dialog(PolesDetailActivity.this, R.style.lorsalio_loading_dialog);
					progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
					// The dialog cannot be cancelled, so the user waits for the start result
					// before doing anything else.
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

				@Override
				protected ChargeStartHLHTResponse doInBackground(Void... params) {

					return DelegateFactory.getSvrInstance().chargeStartHLHT(req);
				}

				@Override
				protected void onPostExecute(ChargeStartHLHTResponse result) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (result == null) {
						return;
					}
					String responsecode = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
						// On success, charging is flagged in preferences, the order is reported
						// through setAppParameter, pole data is saved, and the main screen opens
						// with the order serial before this screen closes.
						String serialNumber = result.data.OrderNo;
						SharedPreferencesUtil.save("isOnCharge", "true");
						Intent intent = new Intent(PolesDetailActivity.this, NewMainActivity.class);
						intent.putExtra("flag","PolesDetailActivity");
						intent.putExtra("cardUserID", cardUserID + "");
						intent.putExtra("poleCode", polesCode);
						intent.putExtra("operatorId",operatorId);
						AppParameterRequest.AppConfig config = new AppParameterRequest().new AppConfig();
						config.parameterKey = "CardUserId";
						config.parameterValue = cardUserID + "";
						config.chargeOrderId = serialNumber;
						config.deviceNo = polesCode;
						config.operatorId = operatorId;
						setAppParameter(config);
						if (serialNumber != null && !TextUtils.isEmpty(serialNumber)) {
							intent.putExtra("serialNumber", serialNumber);
						}
						if (!TextUtils.isEmpty(polesCode)) {
							SharedPreferencesUtil.save("polesCode", polesCode + "");
						}
						if (!TextUtils.isEmpty(polesName)) {
							SharedPreferencesUtil.save("polesName", polesName + "");
						}
						if (!TextUtils.isEmpty(isAC)) {
							SharedPreferencesUtil.save("isAC", isAC + "");
						}
						if (!TextUtils.isEmpty(isDC)) {
							SharedPreferencesUtil.save("isDC", isDC + "");
						}
						startActivity(intent);
						finish();
					} else {
						// A token error goes to the shared login-timeout handler; other codes are
						// toasted with their mapped description.
						if (ResponseCodeType.TokenErrer.getCode().equals(responsecode)) {//token失效处理
							DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, result.getResponsedesc(), PolesDetailActivity.this);
						} else {
							ToastUtil.show(PolesDetailActivity.this, ResponseCodeType.getDescByCode(responsecode, result.getResponsedesc()));
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

		}else{
			final ChargeStartRequest req;
			req = new ChargeStartRequest();
			// Standard request: selected account and type, chosen coupon (possibly ""), user
			// credentials, current time in milliseconds, pole code and chargeMode 1.
			req.cardUserID = cardUserID + "";
			req.userType = userType;
			req.cardrollInstId = couponCode;
			req.userID = App.getContext().getUser_2().userID;
			req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
			req.token = App.getContext().getUser_2().token;
			req.time = System.currentTimeMillis();
			req.polesCode = polesCode;
			req.chargeMode = 1;
			String passwd = txtPassword.getText().toString();
			// An empty password leaves the field unset; otherwise it is sent as typed when
			// App.isCheck() is true, and as its MD5 digest when it is false.
			if (!TextUtils.isEmpty(passwd)) {
				if (App.isCheck()) {
					req.password = passwd;
				} else {
					req.password = Md5Utils.md5(passwd);
				}
			}


			new AsyncTask<Void, Void, ChargeStartResponse>() {

				Dialog progressDialog = null;

				@Override
				protected void onPreExecute() {
					progressDialog = new Dialog(PolesDetailActivity.this, R.style.lorsalio_loading_dialog);
					progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

				@Override
				protected ChargeStartResponse doInBackground(Void... params) {

					return DelegateFactory.getSvrInstance().chargeStart(req);
				}

				@Override
				protected void onPostExecute(ChargeStartResponse result) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (result == null) {
						return;
					}
					String responsecode = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
						String serialNumber = result.serialNumber;
						SharedPreferencesUtil.save("isOnCharge", "true");
						Intent cintent = new Intent();
						// This broadcast is sent before the main screen opens so any registered
						// receiver learns that charging started.
						cintent.setAction("com.charger.progress");
						sendBroadcast(cintent);
						Intent intent = new Intent(PolesDetailActivity.this, NewMainActivity.class);
						intent.putExtra("flag", "PolesDetailActivity");
						intent.putExtra("cardUserID", cardUserID + "");
						intent.putExtra("poleCode", polesCode);
						AppParameterRequest.AppConfig config = new AppParameterRequest().new AppConfig();
						config.parameterKey = "CardUserId";
						config.parameterValue = cardUserID + "";
						config.chargeOrderId = serialNumber;
						config.deviceNo = polesCode;
						setAppParameter(config);
						if (serialNumber != null && !TextUtils.isEmpty(serialNumber)) {
							intent.putExtra("serialNumber", serialNumber);
						}
						// Only this path stores the last used account; the interconnection path
						// does not.
						SharedPreferencesUtil.save("lastUseCard", cardUserID);
						if (!TextUtils.isEmpty(polesCode)) {
							SharedPreferencesUtil.save("polesCode", polesCode + "");
						}
						if (!TextUtils.isEmpty(polesName)) {
							SharedPreferencesUtil.save("polesName", polesName + "");
						}
						if (!TextUtils.isEmpty(isAC)) {
							SharedPreferencesUtil.save("isAC", isAC + "");
						}
						if (!TextUtils.isEmpty(isDC)) {
							SharedPreferencesUtil.save("isDC", isDC + "");
						}
						startActivity(intent);
						finish();
					} else {
						if (ResponseCodeType.TokenErrer.getCode().equals(responsecode)) {//token失效处理
							DelegateFactory.getSvrInstance().checkLoginTimeOut(responsecode, result.getResponsedesc(), PolesDetailActivity.this);
						} else if (ResponseCodeType.AccountNotMoney.getCode().equals(responsecode) && !App.isCheck()) {
							new AlertDialog(PolesDetailActivity.this).builder()
									.setTitle("提示")
									.setMsg(result.getResponsedesc()).setPositiveButton("充值", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(PolesDetailActivity.this, New_Mine_AccountActivity.class);
									startActivity(intent);
								}
							}).setCancelable(false).show();
						} else if (ResponseCodeType.BalanceCardUnenough.getCode().equals(responsecode) && App.isCheck()) {
							new AlertDialog(PolesDetailActivity.this).builder()
									.setTitle("提示")
									.setMsg(result.getResponsedesc()).setPositiveButton("充值", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(PolesDetailActivity.this, New_Mine_AccountActivity.class);
									startActivity(intent);
								}
							}).setCancelable(false).show();
						} else if (ResponseCodeType.BalanceUnenough.getCode().equals(responsecode) && App.isCheck()) {
							new AlertDialog(PolesDetailActivity.this).builder()
									.setTitle("提示")
									.setMsg(result.getResponsedesc()).setPositiveButton("充值", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(PolesDetailActivity.this, New_Mine_AccountActivity.class);
									startActivity(intent);
								}
							}).setCancelable(false).show();
						} else {
							ToastUtil.show(PolesDetailActivity.this, ResponseCodeType.getDescByCode(responsecode, result.getResponsedesc()));
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	}

	/**
	 * Fire-and-forget report of a key/value setting plus order details, tagged with the device
	 * IMEI, user id and a fixed app id; the response is never used.
	 */
	public void setAppParameter(final AppParameterRequest.AppConfig config) {

		final AppParameterRequest req = new AppParameterRequest();
		req.IMEI = Utility.getIMEI(getApplicationContext());
		req.uid = App.getContext().getUser_2().userID;
		req.appid = "Charging_Android";
		req.config = config;

		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().SetAppParameter(req);
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result == null) {
					return;
				}
				String responsecode = result.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
					return;
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	private void getCardBalance() {
		// Coupons are loaded here, before the cache check, so every account switch also refreshes
		// the coupon list, except for owner type "3" or an unknown owner type.
		rstflag = false;
		final BalanceQueryRequest req;
		req = new BalanceQueryRequest();
		req.queryType = 1;
		req.queryValue = cardUserID + "";
		if(ownerDetail != null && !ownerDetail.equals("3")){
			initCoupon(cardUserID);
		}
		// A cached account skips the query. Type-3 packages are always cached by initData, so
		// their energy text is shown under the total-energy label without a network call.
		if(accounts.containsKey(cardUserID)){
			tv_price.setVisibility(View.VISIBLE);
			tv_money.setVisibility(View.VISIBLE);
			if(userType==2){
				tv_price.setText("账户余额:");
				tv_money.setText(accounts.get(cardUserID) + "元");
			}else if(userType==3){
				tv_price.setText("总电量:");
				tv_money.setText(accounts.get(cardUserID)+"");
			}else{
				tv_price.setText("账户余额:");
				tv_money.setText(accounts.get(cardUserID) + "元");
			}
			return;
		}

		new AsyncTask<Void, Void, BalanceQueryResponse>() {

			@Override
			protected BalanceQueryResponse doInBackground(Void... params) {
				if (req == null) {
					return null;
				}
				return DelegateFactory.getSvrInstance().balanceQuery(req);
			}

			@Override
			protected void onPostExecute(BalanceQueryResponse result) {
				// A missing response hides the balance labels and toasts; a null acctGroup hides
				// them silently.
				if (result == null) {
					tv_price.setVisibility(View.GONE);
					tv_money.setVisibility(View.GONE);
					ToastUtil.show(PolesDetailActivity.this, "服务器响应异常");
					return;
				}

				if (result.acctGroup == null){
					tv_price.setVisibility(View.GONE);
					tv_money.setVisibility(View.GONE);
					return;
				}
				for (int i = 0; i < result.acctGroup.size(); i++){
					BalanceQueryResponse.AcctGroup group = result.acctGroup.get(i);
					// realFee is in cents and is divided by 100 with BigDecimal: 1234 gives
					// "12.34" and 1200 gives "12". Each group overwrites the same key, so the last
					// group's amount is what stays shown.
					accounts.put(cardUserID, BigDecimal.valueOf(Long.valueOf(result.acctGroup.get(i).realFee)).divide(new BigDecimal(100)).toString());
					tv_price.setVisibility(View.VISIBLE);
					tv_money.setVisibility(View.VISIBLE);
					tv_price.setText("账户余额:");
					tv_money.setText(accounts.get(cardUserID) + "元");
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 获取卡&车绑定情况
	 */
	private void initCarData() {
		// Nothing to look up until an account is selected.
		if (cardUserID == null){
			return;
		}
		CarStatusRequest request = new CarStatusRequest();
		// Bindings are fetched for the whole customer, and only the entry whose cardId matches the
		// selected account updates the plate row.
		request.custId = App.getContext().getUser_2().custId;

		new AsyncTask<Void, Void, CarStatusResponse>() {
			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(PolesDetailActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected CarStatusResponse doInBackground(
					Void... params) {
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
				if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
					for (BindCarCardModel bindCarCardModel : result.userList) {
						if (cardUserID.equals(bindCarCardModel.cardId)) {
							// An empty plate shows the "not bound yet" text; with no matching
							// entry the row keeps its previous text.
							if (!TextUtils.isEmpty(bindCarCardModel.userCar.carNo)) {
								tv_car.setText(bindCarCardModel.userCar.carNo);
							} else {
								tv_car.setText("还未绑定车牌");
							}
						}
					}
				} else {
					ToastUtil.show(result.msg);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 获取附近充电桩列表信息
	 *
	 */
	private void loadStationData() {
		// Uses the last stored coordinates as strings; they also become the lon/lat fields that
		// GetDistance measures from.
		lon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
		lat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
		if (lon == null || lon.equals("") || lat == null || lat.equals("")) {
			ToastUtil.show(PolesDetailActivity.this, "系统未能确定您的当期位置,请稍后...");
			return;
		}

		final CenterPositionRequest req = new CenterPositionRequest();
		req.centerLongitude = lon;
		req.centerLatitude = lat;
		// Kilometres to metres by appending three zeros.
		req.radius = radius + "000";

		new AsyncTask<Void, Void, StationResponse>() {

			@Override
			protected StationResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getNearbyStations(req);
			}

			@Override
			protected void onPostExecute(StationResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				updateListView(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 更新充电桩列表
	 *
	 * @param result
	 */
	private void updateListView(StationResponse result) {
		if (result == null) {
			ToastUtil.show(PolesDetailActivity.this, "服务器响应异常");
			return;
		}

		String responsecode = result.responsecode;
		if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
			if (result.data == null)
				return;

			List<StationInfo> temp = result.data;
			List<StationInfo> tempShow = new ArrayList<StationInfo>();
			tempShow.clear();

			for (StationInfo si : temp) {
				// Each station's distance string is computed before the sort reads it.
				si.distance = GetDistance(si.longitude, si.latitude);
				tempShow.add(si);
			}
			// New stations are appended to the existing list, which is not cleared first.
			stationlist.addAll(tempShow);

			Collections.sort(stationlist, new Comparator<StationInfo>() {

				@Override
				public int compare(StationInfo lhs, StationInfo rhs) {
					// Sorts ascending by the numeric value of the formatted distance string; text markers go last.
					return Double.compare(StringUtils.distanceSortKey(lhs.distance), StringUtils.distanceSortKey(rhs.distance));
				}

			});
			adapter.notifyDataSetChanged();
			// The header shows the same radius value that was sent with the query.
			txtRadius.setText("(" + radius + "公里之内)");
		}
	}

	/**
	 * 计算与充电桩的距离
	 *
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	private String GetDistance(String longitude, String latitude) {
		// Returns the straight-line distance in metres from AMapUtils, formatted with two decimals
		// (1234.5 becomes "1234.50"). The fallback text means "pole location unknown" when the
		// station lacks coordinates, and "not located" when the user's own position is missing.
		if (lon != null && !lon.equals("") && lat != null && !lat.equals("")) {
			if (longitude != null && !longitude.equals("") && latitude != null && !latitude.equals("")) {
				float distance = 0;
				LatLng l1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				LatLng l2 = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
				distance = AMapUtils.calculateLineDistance(l1, l2);
				DecimalFormat df = new DecimalFormat("##0.00");
				return df.format(distance);
			} else {
				return "未能获取桩的位置";
			}

		}
		return "未定位";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed on destroy so an open dialog is not left attached to a finished activity's
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both text callbacks rerun the same check, so the clear icon follows every edit.
		refreshClearViewState(txtPassword, imageCleanPwd);
	}

	@Override
	public void afterTextChanged(Editable s) {
		refreshClearViewState(txtPassword, imageCleanPwd);
	}

	/**
	 * The clear icon is visible only while the trimmed text is non-empty and the field has focus.
	 * INVISIBLE keeps the icon's layout space so the row does not shift, and the visibility checks
	 * skip calls that would change nothing.
	 */
	private void refreshClearViewState(EditText editText, ImageView clearImage) {
		String inputAccountNum = editText.getText().toString().trim();
		boolean hasFocus = editText.isFocused();

		if (!TextUtils.isEmpty(inputAccountNum) && hasFocus) {
			if (clearImage.getVisibility() != View.VISIBLE) {
				clearImage.setVisibility(View.VISIBLE);
			}
		} else {
			if (clearImage.getVisibility() != View.INVISIBLE) {
				clearImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 优惠卡券选择对话框
	 * @param couponData
	 */
	private void setCoupon(ArrayList couponData) {
		// A non-empty list opens the picker, built once and refilled with setData afterwards; an
		// empty list only shows the no-coupon text.
		if (couponData.size() > 0){
			if (dialog == null){
				dialog = new CouponDialog(this, couponData);
				dialog.builder();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnClickListener(new CouponDialog.OnClickListener() {
					@Override
					public void onClick(CouponResponse.couponBean bean, int position) {
						// Position -1 means "no coupon": couponCode is cleared. Otherwise a label
						// is built, e.g. matchValue 100 with fixedValue 10 gives "满100元减10元", and
						// a rebate of 85 gives "打8.5折".
						if (position == -1){
							couponCode = "";
							tv_coupon.setText("选择优惠卡券");
						}else{
							couponCode = bean.cardrollInstId;
							DecimalFormat df = new DecimalFormat("0.##");
							DecimalFormat df1 = new DecimalFormat("0.0");
							StringBuffer dis = new StringBuffer();
							dis.append("满" + df.format(bean.matchValue) + "元");
							if (bean.cardrollKind == 1){
								dis.append("减" + df.format(bean.fixedValue) + "元");
							}else{
								float discount = (float) ((double)bean.rebatePercent/10);
								dis.append("打" + df1.format(discount) + "折");
							}
							tv_coupon.setText(dis);
						}
					}
				});
			}else{
				dialog.setData(couponData);
			}
			dialog.show();
		}else{
			tv_coupon.setText("暂无可用优惠卡券");
		}
	}

	/**
	 * 设置充电卡
	 */
	private void setDepositCard() {
		// The picker only appears when there is a real choice; with one card the selection is
		// already fixed.
		if (userCards.size() <= 1) {
			return;
		}

		final ActionSheetDialog dialog = new ActionSheetDialog(this);
		// Without a default, the title just asks for a default account; with one, the title also
		// links to the card list, whose return triggers getDefault(true).
		if(TextUtils.isEmpty(defaultCard)){
			dialog.builder().setTitle("请选择默认账户");
		}else {
			dialog.builder().setTieleDefault("请选择充电支付账户/充电卡", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PolesDetailActivity.this, New_Mine_CardListActivity.class);
					startActivityForResult(intent, 100);
					dialog.dismiss();
				}
			});
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		if (userCards == null || userCards.isEmpty()) {
			dialog.addSheetItem("暂无昆仑网电充电卡", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			});
		} else {
			for (int i = 0; i < userCards.size(); i++) {
				String info = userCards.get(i).cardId;
				String cardname="";
				if(userCards.get(i).userType==2){
					cardname = "电子账户 " + info;
				}else if(userCards.get(i).userType==3){
					cardname = "充电包账户 " + info;
				}else {
					cardname = "充电卡账户 " + info;
				}
				// A type-3 package is clickable only if the pole is in the card's city and has
				// owner type "1", and if the pole is not in city "100309", or has
				// batterychargeType other than "1", or its code is in poless. Packages that fail
				// are added grey with no listener.
				if (userCards.get(i).userType == 3){
					if (polesResponse.cityCode.equals(userCards.get(i).cityCode) && polesResponse.ownerDetail.equals("1")
							&& (!polesResponse.cityCode.equals("100309")
							|| !polesResponse.batterychargeType.equals("1") || poless.contains(polesResponse.polesCode))) {
						// One item is added per card in list order, and the handler subtracts one
						// from the dialog's position to get back the userCards index, so that
						// order must stay the same.
						dialog.addSheetItem(cardname + "(" + userCards.get(i).cityName + ")" + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								setDefault(which - 1);
							}
						}, 16);
					}else{
						dialog.addSheetItem(cardname + "(" + userCards.get(i).cityName + ")" + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), ActionSheetDialog.SheetItemColor.Gray, null, 16);
					}
				}else{
					dialog.addSheetItem(cardname + "(" + userCards.get(i).cityName + ")" + (userCards.get(i).cardId.equals(defaultCard) ? "(默认)" : ""), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							setDefault(which - 1);
						}
					}, 16);
				}
			}
		}
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("resultCode+++++" + resultCode);
		// Runs for any request and result code, re-marking the default on the current label after
		// returning from the plate or card-list screens.
		getDefault(true);
	}


	/**
	 * With no default yet, the picked card is first registered as default on the server; on
	 * success the stored id is updated and the method calls itself, which then takes the selection
	 * branch. If that call fails, nothing is selected.
	 */
	private void setDefault(final int selectedPos) {
		if(TextUtils.isEmpty(defaultCard)){
			DefaultRequest defaultRequest = new DefaultRequest();
			defaultRequest.defaultCardNumber = userCards.get(selectedPos).cardId;

			new AsyncTask<Void, Void, DefaultResponse>() {
				Dialog progressDialog = null;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog = new Dialog(PolesDetailActivity.this, R.style.lorsalio_loading_dialog);
					progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
				@Override
				protected DefaultResponse doInBackground(Void... params) {
					return DelegateFactory.getSvrInstance().setDefault(defaultRequest);
				}

				@Override
				protected void onPostExecute(DefaultResponse result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					if (result == null) {
						return;
					}
					if(result.responsecode.equals(ResponseCodeType.Normal.getCode())){
						defaultCard = result.data;
						setDefault(selectedPos);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}else{
			cardNumber = userCards.get(selectedPos).cardId;
			// The marker is added only when the picked card is the default, so choosing another
			// card for this charge shows it without the marker.
			String card = userCards.get(selectedPos).cardId.equals(defaultCard) ? "【默认】" : "";//选中的是默认卡则加上【默认】
			if(userCards.get(selectedPos).userType==2){
				tv_card.setText(card + "电子账户\n" + cardNumber);
			}else if(userCards.get(selectedPos).userType==3){
				tv_card.setText(card + "昆仑网电充电包\n" + cardNumber);
			}else {
				tv_card.setText(card + "充电卡账户\n" + cardNumber);
			}
			imgdown.setImageDrawable(getResources().getDrawable(R.drawable.img_down));
			cardUserID = userCards.get(selectedPos).cardUserID;
			userType = userCards.get(selectedPos).userType;
			cardCity = userCards.get(selectedPos).cityCode;
			// Switching accounts refreshes balance and coupons (through getCardBalance) and the
			// bound plate for the new selection.
			getCardBalance();
			initCarData();
		}
	}
}
