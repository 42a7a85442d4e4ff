/*
 * Shows a protocol page in a WebView under a header whose back arrow finishes the activity and
 * whose title is "协议". The page address comes from the Intent extra "url".
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;

public class ProtocolActivity extends NewBaseActivity {
    private WebView wbwProtocol;
    private String inforURL;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initView();
        initWebView();
    }

    @Override
    protected void initView() {
        ImageView Headerimg = (ImageView) findViewById(R.id.imageView_left);
        Headerimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.textView_title);
        txtTitle.setText("协议");
        wbwProtocol = (WebView) findViewById(R.id.wbwProtocol);
    }

    private void initWebView() {

        WebSettings webSettings = wbwProtocol.getSettings();
        // JavaScript and DOM storage are turned on so script-driven pages can render, and file
        // access is turned off for this WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
        wbwProtocol.requestFocus();
        // Together with the wide viewport, overview mode zooms the page out to fit the screen
        // width.
        wbwProtocol.getSettings().setLoadWithOverviewMode(true);
        inforURL = getIntent().getStringExtra("url");
        //从Intent获取协议地址,并加载
        wbwProtocol.loadUrl(inforURL);
        wbwProtocol.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps tapped links inside this WebView
            // instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在当前WebView中打开链接
                return true;
            }
        });

        wbwProtocol.getSettings().setJavaScriptEnabled(true);
    }
}
