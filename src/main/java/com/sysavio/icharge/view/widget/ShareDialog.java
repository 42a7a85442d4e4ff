/*
 * Builds the share layout as a sheet at the bottom of the screen and keeps its three share views.
 * The caller picks a set with setVisibilityF or setGoneF and gives all three one click listener.
 * The cancel button only closes the sheet.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * Bottom share sheet. With setVisibilityF it offers WeChat moments (iv_wx_f) and WeChat friends
 * (iv_wx_w); with setGoneF only WeChat friends (iv_wx_w1). The click listener gets the tapped
 * view and closes the sheet itself; "取消" just closes it. Call builder() first.
 */
public class ShareDialog extends BuilderDialog<ShareDialog> {
    private View iv_wx_f, iv_wx_w, iv_wx_w1;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog builder() {
        // Attaches the layout to the bottom edge instead of centering it like the alert dialogs.
        sheet(R.layout.widget_dialog_share, Gravity.BOTTOM);
        iv_wx_f = view.findViewById(R.id.iv_wx_f);
        iv_wx_w = view.findViewById(R.id.iv_wx_w);
        iv_wx_w1 = view.findViewById(R.id.iv_wx_w1);
        // Null text and null listener make the cancel button only close the sheet.
        return button(R.id.btn_cancel, null, null, null, true);
    }

    /**
     * One listener serves all three views, so it tells them apart by the clicked view's id. Call
     * it after builder(), which finds the views.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        iv_wx_f.setOnClickListener(listener);
        iv_wx_w.setOnClickListener(listener);
        iv_wx_w1.setOnClickListener(listener);
    }

    /**
     * Offers both moments and friends.
     */
    public void setVisibilityF() {
        // Exactly one set is visible after either call. Without a call, each view keeps the
        // visibility its layout gives it.
        iv_wx_f.setVisibility(View.VISIBLE);
        iv_wx_w.setVisibility(View.VISIBLE);
        iv_wx_w1.setVisibility(View.GONE);
    }

    /**
     * Offers friends only.
     */
    public void setGoneF() {
        iv_wx_f.setVisibility(View.GONE);
        iv_wx_w.setVisibility(View.GONE);
        iv_wx_w1.setVisibility(View.VISIBLE);
    }
}
