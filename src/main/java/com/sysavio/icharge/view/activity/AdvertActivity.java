/*
 * Full-screen WebView that loads the "url" intent extra. initView must run before initWebView,
 * because initView assigns webview. Both the header back icon and the system back button start
 * MainActivity and finish this screen, so leaving always lands on MainActivity rather than on the
 * screen that opened this one.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.Advert;

public class AdvertActivity extends Activity implements View.OnClickListener {
    WebView webview;
    ImageView imageView_left;
    Advert advert;
    private String inforURL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        initView();
        initWebView();

    }

    private void initWebView() {
        inforURL = getIntent().getStringExtra("url");
        webview.loadUrl(inforURL);
    }

    private void initView() {
        advert = (Advert) getIntent().getSerializableExtra("advert");
        imageView_left = (ImageView) findViewById(R.id.imageView_left);

        webview = (WebView) findViewById(R.id.webview);

        imageView_left.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left:
                goHome();
                break;
            default:
                break;
        }
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Replaces the default back handling, which would only finish this screen, with the same
     * goHome path the back icon uses.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
}
