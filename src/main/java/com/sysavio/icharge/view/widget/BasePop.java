/*
 * Base class for popups whose content comes from a layout resource supplied by the subclass. The
 * constructor inflates getLayout() and passes the root to initView, which wraps it in a
 * full-width, wrap-content, focusable PopupWindow. The show methods toggle: they show the popup
 * when hidden and dismiss it when showing.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePop {
    private Map<Integer, View> mViews = new HashMap<>();
    protected PopupWindow popupWindow;
    private View mConvertView;

    protected BasePop(Context context) {
        mConvertView = LayoutInflater.from(context).inflate(getLayout(), null);
        // initView can be overridden, and the other methods use popupWindow, so an override must
        // still create it.
        initView(mConvertView);
    }

    protected void initView(View rootView) {
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * Called from the base constructor before subclass fields are initialised, so it must not
     * depend on subclass instance state.
     */
    abstract protected int getLayout();

    protected void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    /**
     * Toggle: a second call while showing dismisses the popup and does not reposition it.
     */
    public void showPopupwindow(View mView) {

        if (!isShow()) {
            popupWindow.showAsDropDown(mView);
        } else {
            popupWindow.dismiss();
        }
    }

    public void showPopupwindow(View mView, int x, int y) {

        if (!isShow()) {
            // Placed relative to the window that holds mView, with TOP gravity and the x/y
            // offsets, rather than below the anchor view.
            popupWindow.showAtLocation(mView, Gravity.TOP, x, y);
        } else {
            popupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
