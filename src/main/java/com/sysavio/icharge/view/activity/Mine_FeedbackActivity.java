/*
 * Collects free-text feedback and sends it with the current user's mobile phone. The form shows
 * the phone formatted by StringUtils.phone and a live count of characters left out of 200. A blank
 * or whitespace-only entry only raises a reminder dialog. Otherwise submit sends an AdviceRequest
 * on the thread pool, and a response result of 1 shows a success dialog whose button closes the
 * screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AdviceRequest;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;

public class Mine_FeedbackActivity extends NewBaseActivity {
	private EditText questionText;
	private TextView tv_phone,tv_sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initTitle("意见反馈");
		setBaseTitleColor(Color.BLACK);
		setBg(Color.parseColor("#F1F1F1"));
		initLeft(R.drawable.icon_back_black);
		questionText = (EditText) findViewById(R.id.questionText);
		Button submit = (Button) findViewById(R.id.mine_btn_exit);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sum=(TextView)findViewById(R.id.tv_sum);
		tv_phone.setText(StringUtils.phone(App.getContext().getUser_2().mobilephone));
		questionText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is 200 minus the current length and is recomputed after
				// every edit; e.g. 15 characters gives 185.
				tv_sum.setText("可输入"+(200-s.toString().length())+"字");
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first makes whitespace-only text count as empty, and the reminder's
				// single button just closes it.
				if (TextUtils.isEmpty(questionText.getText().toString().trim())) {
					final AlertDialog dialog = new AlertDialog(Mine_FeedbackActivity.this).builder();
					dialog.setTitle("提醒").setMsg("为了更好地解决您的问题，请您详细输入反馈内容")
							.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							})
							.show();
				} else {
					// Sends the trimmed text together with the raw phone number, not the formatted
					// one shown on screen.
					submit(questionText.getText().toString().trim(), App.getContext().getUser_2().mobilephone);
				}
			}
		});
	}

	private void submit(String suggestCustContent, String suggestCustPhone) {
		AdviceRequest req = new AdviceRequest();
		req.suggestCustContent = suggestCustContent;
		req.suggestCustPhone = suggestCustPhone;
		new AsyncTask<Void, Void, NewResponse>() {
			// Held by the task itself, so each submission shows and dismisses its own loading
			// dialog.
			Dialog progressDialog;
			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(Mine_FeedbackActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected NewResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().SuggestRecord(req);
			}

			@Override
			protected void onPostExecute(NewResponse result) {
				// Dismissed before the result is checked, so it closes on success, on failure and
				// on a null response alike.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A null response shows nothing beyond the dismissed loading dialog; only a result
				// of 1 counts as success.
				if (result != null) {
					if (result.result == 1) {
						// Not cancelable and not closed by outside touches, so the confirm button,
						// which finishes the activity, is the only way out.
						final AlertDialog dialog = new AlertDialog(Mine_FeedbackActivity.this);
						dialog.builder().setTitle("成功").setMsg("感谢您的宝贵意见").setCancelable(false).setCanceledOnTouchOutside(false)
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Mine_FeedbackActivity.this.finish();
										dialog.dismiss();
									}
								})
								.show();
					} else {
						ToastUtil.show("提交失败");
					}
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
}
