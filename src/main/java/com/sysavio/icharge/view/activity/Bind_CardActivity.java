/*
 * Binds a charging card in two steps. The code button reads the card number and phone, registers
 * an SMS receiver and calls checkCard. On a normal response checkCard stores userCardID and calls
 * updateView, which swaps the form to show the code field and the complete button. The complete
 * button, guarded against double taps, calls bindMyCard. bindMyCard reads the fields again and
 * sends them; on success it saves the card flag and closes the screen. SmsReceiver fills the code
 * field from incoming messages, and onDestroy unregisters it.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.BindCardRequest;
import com.sysavio.icharge.service.request.UserCardSmsRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.UserCardResponse;
import com.sysavio.icharge.utils.OnNoDoubleClickListener;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;

/**
 * @description: 绑定充电卡
 */

public class Bind_CardActivity extends Activity implements View.OnClickListener {


	private LinearLayout layEditInfo = null;
	private TextView labHint = null;	
	private Button btnGetSMsCode = null;
	private EditText txtCardNum = null;
	private EditText txtMobilePhone = null;
	private EditText txtSmsCode = null;
	private Button btnComplete = null;
	private String cardNum = null;
	private String mobilePhone = null;
	private String smsCode = null;
	private String userCardID = null;
	/**
	 * Stays null until the code button is pressed, which is why onDestroy checks it before
	 * unregistering.
	 */
	private SmsReceiver smsReceiver = null;
	
	protected Dialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_card);
		InitHeader("绑定充电卡");

		layEditInfo = (LinearLayout) findViewById(R.id.layEditInfo);		
		labHint = (TextView) findViewById(R.id.labHint);
		txtCardNum =(EditText) findViewById(R.id.txtCardNum);
		txtMobilePhone = (EditText) findViewById(R.id.txtPhoneNumber);
		txtSmsCode = (EditText) findViewById(R.id.txtSmsNum);
		btnGetSMsCode = (Button) findViewById(R.id.btnGetSmsCode);
		btnComplete = (Button) findViewById(R.id.btnComplete);		
		
		btnGetSMsCode.setOnClickListener(this);
		btnComplete.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				final BindCardRequest req = new BindCardRequest();
				bindMyCard(req);
			}
		});
	}

	private void InitHeader(String str) {
        ImageView imageView = (ImageView) findViewById(R.id.imageView_left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        TextView textView = (TextView) findViewById(R.id.textView_title);
        textView.setText(str);
    }
	
	@Override
	public void onClick(View v) {
		// The fields are read and trimmed on every click before the switch, so surrounding spaces
		// never reach the request.
		cardNum = txtCardNum.getText().toString().trim();
		mobilePhone = txtMobilePhone.getText().toString().trim();
		smsCode = txtSmsCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btnGetSmsCode:
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// Integer.MAX_VALUE puts this receiver first among ordered receivers for the SMS
			// action.
			filter.setPriority(Integer.MAX_VALUE);
			// 注册短信监听，用于自动填写验证码
			smsReceiver = new SmsReceiver();
			registerReceiver(smsReceiver, filter);

			final UserCardSmsRequest req = new UserCardSmsRequest();//此对象是API提交参数的对象
			// getText().toString() gives a string, so the empty test is what decides. For example,
			// "  " trims to "" and shows the card-number toast.
			if (cardNum==null || "".equals(cardNum)) {
				ToastUtil.show(this, "请输入卡号");
				return;
			}
			if (mobilePhone==null || mobilePhone.equals("")) {
				ToastUtil.show(this, "请输入手机号码");
				return;
			}

			if ("".equals(cardNum) || "".equals(mobilePhone)){
				return;
			}

			req.mobilePhone = mobilePhone;
			req.cardNumber = cardNum;
			checkCard(req);
			break;
		}
	}
	/**
	 * @Description: 绑定充电卡
	 */
	public void bindMyCard(final BindCardRequest req){
		// Read again at submit time, so edits made after checkCard are the values that are sent.
		cardNum = txtCardNum.getText().toString().trim();
		mobilePhone = txtMobilePhone.getText().toString().trim();
		req.smsCode = txtSmsCode.getText().toString().trim();
		
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				// The values are copied into req on the worker thread, from fields that were set
				// on the UI thread before execute.
				req.mobilePhone = mobilePhone;
				req.cardNumber = cardNum;
				return DelegateFactory.getSvrInstance().bindUserCard(req);
			}
			@Override
			protected void onPostExecute(Response response) {
				if (response != null) {
					String resCode = response.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(resCode)) {
						// Stores SystemConfig.HAVE_CARD under the SystemConfig.CARD key before
						// closing.
						SharedPreferencesUtil.save(SystemConfig.CARD,SystemConfig.HAVE_CARD);
						ToastUtil.show(Bind_CardActivity.this, "绑定成功");
						Bind_CardActivity.this.finish();
					} else {
						// Any non-normal code is passed to checkLoginTimeOut together with the
						// server description and this activity.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(resCode,response.getResponsedesc(), Bind_CardActivity.this);
					}
				} else {
					ToastUtil.show(Bind_CardActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	/**
	 * @Description: 处理绑定充电卡结果
	 */
	public void updateBindCardView(Response response) {
		// Handles the same outcomes as bindMyCard's onPostExecute, but does not save the card
		// flag.
		if (response != null) {
			String resCode = response.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(resCode)) {
				ToastUtil.show(this, "绑定成功");
				this.finish();
			} else {
				DelegateFactory.getSvrInstance().checkLoginTimeOut(resCode,response.getResponsedesc(), this);
			} 
		} else {
			ToastUtil.show(this, "服务器响应异常");
		}
	}
	/**
	 * @Description: 验证充电卡
	 */
	private void checkCard(final UserCardSmsRequest req) {
		new AsyncTask<Void, Void, UserCardResponse>() {
			@Override
			protected UserCardResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().checkCard(req);
			}
			@Override
			protected void onPostExecute(UserCardResponse response) {
				if (response != null) {
					String resCode = response.responsecode;
					// On success the card ID is kept and the form moves to code entry. On failure
					// the toast text comes from ResponseCodeType.getDescByCode, given the code and
					// the server description.
					if (ResponseCodeType.Normal.getCode().equals(resCode)) {
						userCardID = response.userCardID;
						ToastUtil.show(Bind_CardActivity.this, "验证码已发送至您的手机");
						updateView();
					} else {
						ToastUtil.show(Bind_CardActivity.this,ResponseCodeType.getDescByCode(resCode,response.getResponsedesc()));
					}
				} else {
					ToastUtil.show(Bind_CardActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	/**
	 * @Description: 刷新界面
	 */
	private void updateView() {
		// Hides the card-and-phone area and the request button, so the second step uses the values
		// already entered, and shows the code field and the complete button.
		layEditInfo.setVisibility(View.GONE);
		btnGetSMsCode.setVisibility(View.GONE);
		txtSmsCode.setVisibility(View.VISIBLE);
		btnComplete.setVisibility(View.VISIBLE);
		labHint.setText("请输入验证码");
	}
	
	private class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Each "pdus" element is the raw PDU of one message part, and every part is checked on
			// its own.
			Object[] myOBJpdus = (Object[]) bundle.get("pdus");
			for (Object pdus : myOBJpdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus);
				String smsContent = sms.getMessageBody();
				// 取短信末尾4位作为验证码
				if (smsContent.contains("示例电力") && smsContent.length()>4) {
					String filterCode = smsContent.substring(smsContent.length()-4,smsContent.length());
					txtSmsCode.setText(filterCode);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when the code button has registered the receiver.
		if (smsReceiver != null)
			unregisterReceiver(smsReceiver);
	}

}
