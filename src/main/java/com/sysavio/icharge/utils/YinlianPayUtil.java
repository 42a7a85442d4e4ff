/*
 * Hands a transaction number from the server to the UnionPay plugin. The phone-wallet entry is
 * used when useSePay is set and the plain entry otherwise, both with MODE. When the start call
 * returns one of the two plugin codes, a dialog offers to install the plugin. Nothing here starts
 * the payment again after installing, so the caller has to call doStartUnionPayPlugin once more.
 */
package com.sysavio.icharge.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

/**
 * Starts the UnionPay plugin for a transaction number from the server; the plugin answers through
 * the activity's onActivityResult.
 */
public class YinlianPayUtil {
    /**
     * Return values of startPay and startSEPay that mean the plugin must be installed or upgraded
     * first; for any other value this class does nothing more and the result comes back through
     * onActivityResult.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /** "00": production, "01": test. */
    private static final String MODE = "00";

    /**
     * seType selects a phone wallet (Samsung Pay, Huawei Pay ...) when useSePay is true; otherwise
     * the UnionPay app is used. Offers to install the plugin when it is missing or too old.
     */
    public static void doStartUnionPayPlugin(final Activity activity, String tn, boolean useSePay, String seType) {
        int ret;
        if (useSePay) {
            // The two null arguments are passed the same way in both calls.
            ret = UPPayAssistEx.startSEPay(activity, null, null, tn, MODE, seType);
        } else {
            ret = UPPayAssistEx.startPay(activity, null, null, tn, MODE);
        }
        // Both codes lead to the same install offer, since either way the payment cannot go ahead
        // with the plugin as it is.
        if (ret == PLUGIN_NOT_INSTALLED || ret == PLUGIN_NEED_UPGRADE) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("完成购买需要安装银联支付控件，是否安装？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button installs; the negative button has a null
                            // listener, so it just closes the dialog.
                            UPPayAssistEx.installUPPayPlugin(activity);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
