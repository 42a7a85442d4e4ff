// Stand-in for CPCN pay's CPCNPay (com.cpcn.cpcn_pay_sdk, not served). Billing is not rebuilt: no
// payment app is installed, so nothing is paid. zhifubaoPay answers status "4000" (not paid) unless a
// test has set another status; unionPay and weixinPay, which have no callback, open nothing.
package com.cpcn.cpcn_pay_sdk;

import android.app.Activity;
import android.util.Log;

public class CPCNPay {

    private static final String TAG = "CPCNPay";

    /**
     * A status set by setTestResultStatus stays for every later call, including later tests in the
     * same JVM, until it is set again.
     */
    private static String resultStatus = "4000";

    /** For tests only: the status that zhifubaoPay reports from now on. */
    public static void setTestResultStatus(String status) {
        resultStatus = status;
    }

    public static void zhifubaoPay(Activity activity, String qrauthCode, ZhifubaoCallback callback) {
        callback.onResult(new PayResult(resultStatus));
    }

    public static void unionPay(Activity activity, String qrauthCode) {
        Log.w(TAG, "unionPay: UnionPay is not installed");
    }

    public static void weixinPay(Activity activity, String appId, String qrauthCode) {
        Log.w(TAG, "weixinPay: WeChat is not installed");
    }
}
