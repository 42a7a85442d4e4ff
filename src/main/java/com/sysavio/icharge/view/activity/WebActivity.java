/*
 * Base web screen. initView takes the title from getPageTitle, sets up a WebView and loads the
 * "url" extra. A subclass overrides getPageTitle to fix the title; while it returns null, the
 * title bar follows each title the WebView reports. Back steps through the WebView's history
 * before it closes the screen.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysavio.icharge.R;

/**
 * Web page screen: loads the "url" extra and follows its links in place. The title bar shows the
 * page's own title unless a subclass gives one.
 */
public class WebActivity extends NewBaseActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_web);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getPageTitle();
        // initTitle is given an empty string until the page reports its own title.
        initTitle(title == null ? "" : title);
        webview = findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        // Scripts and DOM storage are on for pages that need them; a wide viewport with overview
        // mode fits the page width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation in the app
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // getPageTitle is asked again here, so a subclass's fixed title always wins; empty
                // page titles are skipped and the last one shown stays.
                if (getPageTitle() == null && !TextUtils.isEmpty(pageTitle)) {
                    initTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    /**
     * Fixed title of the screen, or null to show the page's title.
     */
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Goes back a page while the WebView has history; only on the first page does back close
        // the screen.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources go with the screen; the null
        // check covers a destroy before initView ran.
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}
