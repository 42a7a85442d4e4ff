/*
 * Lets a group account be recharged: the user picks an amount, either a preset or a custom value
 * typed into EditableDialog, and a payment channel, and the pay button then branches on payway.
 * UnionPay (payway 2) goes through payYL, which asks the server for a transaction number and hands
 * it to the UnionPay plugin, whose outcome comes back in onActivityResult. Alipay (3) and WeChat
 * (4) go through payYT, which requests an order and launches the matching SDK. Both paths turn the
 * yuan amount into cents, reject values under 10, and save the order id, a fixed card label and
 * the amount through SharedPreferencesUtil before paying. The loading dialog is created in onClick
 * and dismissed by whichever path ends the attempt.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.UnionPayRechargeRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.response.LoginGroupResponse;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.EditableDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.mitatec.app.pay.alipay2.AliPayService;
import com.mitatec.app.pay.alipay2.AlipayOrderInfo;
import com.mitatec.app.pay.dto.CallBackListener;
import com.mitatec.app.pay.wxpay.WXPayService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupRechargeActivity extends AppCompatActivity implements View.OnClickListener {

	RechargeOrderApplyRequest req = new RechargeOrderApplyRequest();
	private Button payment_tv_pay;
	private EditText txtPrice;
	private RelativeLayout rl_deposit;
	private RelativeLayout payment_wechat;
	private RelativeLayout payment_yinlian;
	private RelativeLayout payment_zhifubao;

	private RelativeLayout payment_android;
	private ImageView payment_in_android;
	private TextView tv_android_name;

	private ImageView wechat_arrow;
	private ImageView zhifubao_arrow;
	private ImageView unionpay_arrow;
	private ImageView iv_account_preferential;
	private ImageView android_arrow;

	/**
	 * Selected channel: 2 for UnionPay (both the regular row and the device-wallet row), 3 for
	 * Alipay (the default), 4 for WeChat; the pay button sends 2 to payYL and every other value to
	 * payYT.
	 */
	private int payway = 3;
	private boolean SEtype = false;// 真，需要银联应用安全控件航口；假，使用常规渠道接口
	/**
	 * Issuer code stored by the getSEPayInfo callback and later passed to startSEPay; it stays
	 * null until that callback fires.
	 */
	private String seType;
	private EditableDialog editableDialog;

	/**
	 * Read from the "login" Intent extra in initDate; both pay paths read its groupId, so this
	 * screen needs that extra to pay.
	 */
	private LoginGroupResponse loginGroup;
	/**
	 * Shared between onClick and the pay paths; each path dismisses it either on a validation
	 * failure or when the server reply arrives.
	 */
	protected Dialog progressDialog = null;
	private final String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_recharge);

		// Must run after setContentView, because it looks up the title views in the inflated
		// layout.
		InitHeader("充值");

		initView();
		initDate();
	}

	private void initDate() {
		loginGroup = (LoginGroupResponse) getIntent().getSerializableExtra("login");
	}

	private void initView() {
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		txtPrice.setOnClickListener(this);
		rl_deposit = (RelativeLayout) findViewById(R.id.rl_deposit);
		rl_deposit.setOnClickListener(this);

		payment_zhifubao = (RelativeLayout) findViewById(R.id.payment_click_zhifubao);
		payment_yinlian = (RelativeLayout) findViewById(R.id.payment_click_yinlian);
		payment_wechat = (RelativeLayout) findViewById(R.id.payment_click_wechat);

		tv_android_name = (TextView) findViewById(R.id.tv_android_name);
		payment_android = (RelativeLayout) findViewById(R.id.payment_click_android);

		zhifubao_arrow = (ImageView) findViewById(R.id.zhifubao_arrow);
		unionpay_arrow = (ImageView) findViewById(R.id.unionpay_arrow);
		android_arrow = (ImageView) findViewById(R.id.android_arrow);
		wechat_arrow = (ImageView) findViewById(R.id.wechat_arrow);

		payment_tv_pay = (Button) findViewById(R.id.payment_tv_pay);
		payment_in_android = (ImageView) findViewById(R.id.payment_in_android);
		iv_account_preferential = (ImageView) findViewById(R.id.iv_account_preferential);

		// 账户优惠
		if (App.getContext().getStatus().equals("1")) {
			iv_account_preferential.setVisibility(View.VISIBLE);
			SEtype = false;
			payway = 2;
			zhifubao_arrow.setVisibility(View.INVISIBLE);
			unionpay_arrow.setVisibility(View.VISIBLE);
			wechat_arrow.setVisibility(View.INVISIBLE);
			android_arrow.setVisibility(View.INVISIBLE);
		}

		payment_zhifubao.setOnClickListener(this);
		payment_wechat.setOnClickListener(this);
		payment_yinlian.setOnClickListener(this);
		payment_android.setOnClickListener(this);

		payment_yinlian.setVisibility(View.VISIBLE);
		payment_tv_pay.setOnClickListener(this);

		try {
			// Asks the UnionPay SDK which device wallet is present. The callback stores the issuer
			// code and, for each of the four codes it recognises, labels and reveals the
			// device-wallet row with a matching name and icon; any other code hides the row.
			UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {

				@Override
				public void onResult(String merchantId, String issuerSe, int status, Bundle Extra) {
					seType = issuerSe;
					if (issuerSe.equals("02")) {
						tv_android_name.setText("三星支付");
						payment_in_android.setImageResource(R.drawable.icon_sanxing);
						payment_android.setVisibility(View.VISIBLE);
					} else if (issuerSe.equals("04")) {
						tv_android_name.setText("华为支付");
						payment_in_android.setImageResource(R.drawable.icon_huawei);
						payment_android.setVisibility(View.VISIBLE);
					} else if (issuerSe.equals("25")) {
						tv_android_name.setText("小米支付");
						payment_in_android.setImageResource(R.drawable.icon_mi);
						payment_android.setVisibility(View.VISIBLE);
					} else if (issuerSe.equals("27")) {
						tv_android_name.setText("魅族支付");
						payment_in_android.setImageResource(R.drawable.icon_meizu);
						payment_android.setVisibility(View.VISIBLE);
					} else {
						payment_android.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(String error, String tranData, String arg2, String arg3) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void InitHeader(String name) {

		ImageView imageview = (ImageView) findViewById(R.id.imageView_left);
		imageview.setOnClickListener(this);
		TextView ret = (TextView) findViewById(R.id.textView_title);

		ret.setText(name);

	}

	private void setDepositPrice() {
		// Each preset writes a whole-yuan string into txtPrice and "自定义" opens initDialog instead,
		// so the amount used is always whatever text the field holds when pay is pressed.
		new ActionSheetDialog(this).builder().setTitle("请选择充值金额").setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("自定义", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						initDialog();
					}
				}).addSheetItem("2000元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txtPrice.setText("2000");
					}
				}).addSheetItem("3000元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txtPrice.setText("3000");
					}
				}).addSheetItem("5000元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txtPrice.setText("5000");
					}
				}).addSheetItem("8000元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txtPrice.setText("8000");
					}
				}).addSheetItem("10000元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txtPrice.setText("10000");
					}
				}).show();
	}

	private void initDialog() {
		// Built on first use and reused after that; the positive button copies the typed text into
		// txtPrice and the negative button only closes the dialog.
		if (editableDialog == null) {
			editableDialog = new EditableDialog(this).builder().setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					txtPrice.setText(editableDialog.getEdit());
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			}).setCancelable(false);
		}
		editableDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_left:
			finish();
			break;
		// Both the price field and its row open the amount sheet.
		case R.id.txtPrice:
			setDepositPrice();
			break;
		case R.id.rl_deposit:
			setDepositPrice();
			break;
		case R.id.payment_click_zhifubao:
			payway = 3;
			zhifubao_arrow.setVisibility(View.VISIBLE);
			unionpay_arrow.setVisibility(View.INVISIBLE);
			wechat_arrow.setVisibility(View.INVISIBLE);
			android_arrow.setVisibility(View.INVISIBLE);
			break;

		case R.id.payment_click_yinlian:
			// The plain UnionPay row clears SEtype so that doStartUnionPayPlugin calls startPay.
			SEtype = false;
			payway = 2;
			zhifubao_arrow.setVisibility(View.INVISIBLE);
			unionpay_arrow.setVisibility(View.VISIBLE);
			wechat_arrow.setVisibility(View.INVISIBLE);
			android_arrow.setVisibility(View.INVISIBLE);
			break;
		case R.id.payment_click_wechat:
			payway = 4;
			zhifubao_arrow.setVisibility(View.INVISIBLE);
			unionpay_arrow.setVisibility(View.INVISIBLE);
			wechat_arrow.setVisibility(View.VISIBLE);
			android_arrow.setVisibility(View.INVISIBLE);
			break;
		case R.id.payment_click_android:
			// The device-wallet row also uses payway 2 and so shares payYL; only SEtype tells the
			// two apart later.
			SEtype = true;

			payway = 2;
			zhifubao_arrow.setVisibility(View.INVISIBLE);
			unionpay_arrow.setVisibility(View.INVISIBLE);
			wechat_arrow.setVisibility(View.INVISIBLE);
			android_arrow.setVisibility(View.VISIBLE);
			break;

		case R.id.payment_tv_pay:
			// The dialog is shown before validation, so each pay method must dismiss it on every
			// exit, including the early return for amounts under 10.
			progressDialog = new Dialog(GroupRechargeActivity.this, R.style.lorsalio_loading_dialog);
			progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
			// 银联
			if (payway == 2) {
				payYL();
			} else {
				payYT();
			}
			break;
		default:
			;
		}
	}

	// 非银联支付（支付宝、微信）
	private void payYT() {

		double price;
		// Blank or non-numeric input becomes 0 and then falls into the minimum-amount check.
		try {
			price = Double.parseDouble(txtPrice.getText().toString().trim());
		} catch (NumberFormatException e) {
			price = 0;
		}
		// Values below 10 are rejected; exactly 10 passes.
		if (price < 10) {
			ToastUtil.show(App.getContext(), "最小充值的金额需要大于10元");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}
		// Declared final so that the AsyncTask callbacks can read paymentMethod and rechargeAmount
		// once the server replies.
		final RechargeOrderApplyRequest req = new RechargeOrderApplyRequest();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");

		req.groupCoding = loginGroup.groupId;
		req.paymentMethod = payway;
		req.acceptChannel = 1;
		// Local device time formatted as 14 digits, year down to seconds.
		req.rechargeTime = format1.format(new Date());
		// Yuan to cents, rounded: 25.5 becomes 2550.
		req.rechargeAmount = Math.round(price * 100);
		new AsyncTask<Void, Void, RechargeOrderApplyResponse>() {

			@Override
			protected RechargeOrderApplyResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().payGroupCardYT(req);

			}

			@Override
			protected void onPostExecute(RechargeOrderApplyResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result == null) {
					return;
				}
				String responseCode = result.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
					// Stored under fixed keys before the payment SDK is launched.
					SharedPreferencesUtil.save("OrderID", result.rechargeOrderNo);
					SharedPreferencesUtil.save("CardID", "集团充值");
					SharedPreferencesUtil.save("Amount", req.rechargeAmount + "");
					// Switches on the request's method rather than the payway field, so changing
					// the channel after pressing pay does not affect this order.
					switch (req.paymentMethod) {
					case 3: // alipay
						Log.i("charge", "调起支付宝");
						AlipayOrderInfo alipay = new AlipayOrderInfo();
						alipay.setOutTradeNo(result.rechargeOrderNo);
						alipay.setSubject("充值");
						alipay.setBody("购买月卡");
						// Cents back to yuan for the order info: 2550 becomes 25.5.
						Double price = Double.parseDouble("" + req.rechargeAmount) / 100;
						alipay.setTotalFee("" + price);
						Log.i("charge", "金额:" + (Double.parseDouble("" + req.rechargeAmount) / 100));
						AliPayService.pay(result.appSign, GroupRechargeActivity.this, new CallBackListener() {

							@Override
							public void callBack(String callBackStr) {
								Log.i("result", callBackStr);
								// Only a callback string that contains resultStatus=9000 opens the
								// voucher screen; any other result does nothing here.
								if (callBackStr != null && callBackStr.indexOf("resultStatus=9000") >= 0) {

									Intent i = new Intent();
									i.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
									// NEW_TASK is set because the Intent is built on the
									// application context.
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("paymentType", "0");
									i.putExtra("result", "success");
									startActivity(i);
								}
							}
						});
						break;
					case 4: // wechat
						// WeChat receives the server's prepay id and signature; this class handles
						// no result for this branch.
						WXPayService.pay(GroupRechargeActivity.this, result.prePayId, result.appSign);
						break;
					default:
						break;

					}
				} else {
					// A non-normal code shows a description looked up by that code, with the
					// server's own text as fallback.
					ToastUtil.show(ResponseCodeType.getDescByCode(responseCode, result.getResponsedesc()));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	// 银联支付
	private void payYL() {
		double TxnAmt;
		try {
			TxnAmt = Double.parseDouble(txtPrice.getText().toString().trim());
		} catch (NumberFormatException e) {
			TxnAmt = 0;
		}
		if (TxnAmt < 10) {
			ToastUtil.show(App.getContext(), "最小充值的金额需要大于10元");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}

		final UnionPayRechargeRequest req = new UnionPayRechargeRequest();
		req.groupCoding = loginGroup.groupId;
		// payway is always 2 on this path, so paymentType is "2".
		req.paymentType = "" + payway;
		// Same rounding to cents as in payYT, but sent as a string: 25.5 becomes "2550".
		req.amount = String.valueOf(Math.round(TxnAmt * 100));
		new AsyncTask<Void, Void, UnionPayRechargeResponse>() {

			@Override
			protected UnionPayRechargeResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().payGroupCardYL(req);

			}

			@Override
			protected void onPostExecute(UnionPayRechargeResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Unlike payYT, a null reply here tells the user to try another method.
				if (result == null) {
					ToastUtil.show(GroupRechargeActivity.this, "对不起,充值异常,请尝试其它充值方式!");
					return;
				}
				String responseCode = result.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(responseCode)) {
					SharedPreferencesUtil.save("OrderID", result.orderno);
					SharedPreferencesUtil.save("CardID", "集团充值");
					SharedPreferencesUtil.save("Amount", req.amount + "");
					// Starts the plugin in production mode "00" with the server's transaction
					// number; the outcome comes back through onActivityResult.
					doStartUnionPayPlugin(GroupRechargeActivity.this, result.tn, "00"); // 正式模式

				} else {
					ToastUtil.show(GroupRechargeActivity.this,
							ResponseCodeType.getDescByCode(responseCode, result.getResponsedesc()));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no data are ignored.
		if (data == null) {
			return;
		}

		// Any RESULT_OK that carries data is handled as the UnionPay return. The pay_result string
		// goes to the voucher screen unchanged, with paymentType 5 put as an int, whereas the
		// Alipay path puts the string "0".
		if (resultCode == RESULT_OK) {
			Log.e("银联", "银联   支付页面返回处理");
			String result = data.getExtras().getString("pay_result");
			Intent i = new Intent();
			i.setClass(App.getContext(), Mine_AccountVoucherActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("paymentType", 5);
			i.putExtra("result", result);
			startActivity(i);
		}
	}

	/**
	 * Return values from the UPPayAssistEx start calls that lead to the install prompt below.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	private String tnf;
	int ret;

	public void doStartUnionPayPlugin(Activity activity, String tnf, String mode) {
		this.tnf = tnf;

		// mode：环境，"01"代表测试，"00"代表生产
		try {
			// SEtype selects the device-wallet entry point, which also needs the issuer code
			// stored by getSEPayInfo.
			if (SEtype /* 需要的话才调用新接口 */) {
				ret = UPPayAssistEx.startSEPay(activity, null, null, tnf, mode, seType);
			} else {
				ret = UPPayAssistEx.startPay(activity, null, null, tnf, mode);
			}
		} catch (Exception ex) {
		}
		Log.e("银联返回值", ret + "-------------");
		Log.e("银联返回值", mode + "-------------");
		// Either code shows a prompt with only a confirm button; the builder's default leaves it
		// cancelable, so back closes it without installing.
		if (ret == PLUGIN_NOT_INSTALLED || ret == PLUGIN_NEED_UPGRADE) {
			// 需要重新安装控件
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Starts the UnionPay plugin installation from this activity, then closes the
					// prompt.
					UPPayAssistEx.installUPPayPlugin(GroupRechargeActivity.this);
					dialog.dismiss();
				}
			});
			builder.show();

		}
	}
}
