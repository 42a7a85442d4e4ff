/*
 * Hosts a news page in a WebView, picking the start list from the stored user type and replacing
 * the WebView with a retry text when loading fails. URL holds the last address navigated to inside
 * the WebView, whether through a link or through back navigation. That address is what the share
 * dialog hands to ShareUtil.shareWX. The share icon is hidden whenever that address is the start
 * list. onKey is a public method that the host has to call to send key presses into the WebView
 * history. The fragment also serves as the click listener for the share dialog's buttons.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.utils.ShareUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.widget.ShareDialog;

/**
 * 资讯页面
 */

public class InformationFragment extends Fragment implements View.OnClickListener  {

    private TextView txtTitle;
    private ImageView imgBack, imageView_right;
    private WebView wbvInformation;
    private TextView tv_refresh;
    private ShareDialog shareDialog;
    /**
     * Stays null until the first in-page link or back navigation, so the share icon does nothing
     * before then.
     */
    private String URL;
    /**
     * The start list address chosen in initWebView; it is used as the load fallback and to decide
     * whether the share icon is shown.
     */
    private String inforURL;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root parameters are not resolved against the container.
        view = inflater.inflate(R.layout.fragment_information, null);
        // Must come first, because initWebView and loadUrl use the WebView and retry views found
        // here.
        initView();
        initWebView();
        return view;
    }


    private void initView() {
        txtTitle = (TextView) view.findViewById(R.id.textView_title);
        imgBack = (ImageView) view.findViewById(R.id.imageView_left);
        imageView_right = (ImageView) view.findViewById(R.id.imageView_right);
        wbvInformation = (WebView) view.findViewById(R.id.wbvInformation);

        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the WebView again and reloads; loadUrl reuses the WebView's current
                // address when it has one.
                tv_refresh.setVisibility(View.GONE);
                wbvInformation.setVisibility(View.VISIBLE);
                loadUrl();
            }
        });

        txtTitle.setText("资讯");
        imgBack.setVisibility(View.GONE);

        imageView_right.setImageResource(R.drawable.icon_top_share);

        imageView_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(URL)){
                    // The dialog is built once, on first use, and reused. Back and outside touches
                    // can't close it; onClick dismisses it after a share.
                    if(shareDialog == null){
                        shareDialog = new ShareDialog(InformationFragment.this.getActivity());
                        shareDialog.builder();
                        shareDialog.setCancelable(false);
                        shareDialog.setCanceledOnTouchOutside(false);
                        shareDialog.setOnClickListener(InformationFragment.this);
                    }
                    shareDialog.show();
                }
            }
        });

    }



    private void initWebView() {
        // Read with a default of 1 and parsed as an integer, so the stored value must be numeric.
        // A value of 1 selects one list variant; any other value selects the other.
        String usertype = SharedPreferencesUtil.get(SystemConfig.USER_TYPE, 1).toString();
        if (Integer.parseInt(usertype)==1){
            inforURL="http://news.example:18087/NewsList.htm?Ttype=1";
        }else{
            inforURL="http://news.example:18087/NewsList.htm?Ttype=0";
        }
        WebSettings settings = wbvInformation.getSettings();
        // JavaScript is on and the cache is off, so each load fetches again. Wide viewport
        // together with overview mode scales pages to fit the width.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        loadUrl();
    }


    /**
     * On a back key-down with history, this records the previous entry's address before going
     * back, so the share target and icon match the page being returned to, and consumes the event.
     * Any other key-down returns false; every non-down event returns true.
     */
    public boolean onKey(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK && wbvInformation.canGoBack()) {
                WebBackForwardList history = wbvInformation.copyBackForwardList();
                // canGoBack guarantees a current index of at least 1, so the index minus one is a
                // valid entry.
                URL = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                imageView_right.setVisibility(inforURL.equals(URL) ? View.GONE : View.VISIBLE);
                wbvInformation.goBack();
                return true;
            }
            return false;
        }
        return true;
    }

    private void loadUrl() {
        String url = wbvInformation.getUrl();
        // The WebView's own current address is preferred, so a retry reloads that page; before the
        // first load it is null, and inforURL is used.
        String loadURL = url == null ? inforURL : url;
        wbvInformation.loadUrl(loadURL);
        // Each call installs a fresh client, replacing the one set by any earlier call.
        wbvInformation.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView: it calls loadUrl itself and returns true,
                // so the address is always tracked in URL.
                URL = url;
                if(url.equals(inforURL)){
                    imageView_right.setVisibility(View.GONE);
                }else{
                    imageView_right.setVisibility(View.VISIBLE);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error hides the WebView and shows tv_refresh; tapping that text restores
                // the WebView and loads again.
                tv_refresh.setVisibility(View.VISIBLE);
                wbvInformation.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // These ids belong to the share dialog's two buttons. Both send a PointProcessor event and
        // share the page title and URL, differing only in the final argument, 0 or 1, and then
        // close the dialog.
        switch (v.getId()){
            case R.id.iv_wx_w:{
                PointProcessor.getInstance().
                        send("资讯","全国","资讯","分享好友");
                ShareUtil.shareWX(wbvInformation.getTitle(),"",URL,null, 0);
                shareDialog.dismiss();
                break;
            }
            case R.id.iv_wx_f:{
                PointProcessor.getInstance().
                        send("资讯","全国","资讯","分享朋友圈");
                ShareUtil.shareWX(wbvInformation.getTitle(),"",URL,null, 1);
                shareDialog.dismiss();
                break;
            }
        }
    }


}
