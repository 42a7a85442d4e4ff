/*
 * Shows the cancellation notice and gates the step to AccountCancelPasswordActivity behind a
 * read-confirmation checkbox. initData labels the account with the phone number formatted by
 * StringUtils.phone and loads the notice page into the WebView with JavaScript enabled and caching
 * off. The right button is enabled only while check_read is ticked, and onClick checks the box
 * again before moving on. The left button just closes the screen.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;

public class AccountCancelExplainActivity extends AccountBaseActivity implements View.OnClickListener {
    private TextView tv_account;
    private CheckBox check_read;
    private WebView webview;
    private Button btn_left,btn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel_explain);
        initView();
        initData();
    }


    private void initData() {
        tv_account.setText("将账号" + StringUtils.phone(App.getContext().getUser_2().mobilephone) + "注销");

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // LOAD_NO_CACHE makes the page come from the network each time the screen opens, never
        // from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Links clicked in the page load in this same WebView, and any SSL error cancels the load
        // instead of proceeding.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webview.loadUrl("http://appinfo.example/privacyAgreement/cancellation.html");
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("注销账号");
        setBg(0xff000000);

        tv_account = findViewById(R.id.tv_account);
        check_read = findViewById(R.id.check_read);
        webview = findViewById(R.id.webview);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        // btn_right's enabled state follows check_read; before the first change it keeps whatever
        // state the layout gives it.
        check_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    btn_right.setEnabled(true);
                }else {
                    btn_right.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Checks the box again even though btn_right is enabled only while it is ticked,
                // and shows a prompt when it is not.
                if (check_read.isChecked()){
                    startActivity(new Intent(this,AccountCancelPasswordActivity.class));
                }else {
                    ToastUtil.show("请阅读并确认以上内容");
                }
                break;
        }
    }
}
