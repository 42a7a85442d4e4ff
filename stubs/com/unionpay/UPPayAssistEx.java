// Stand-in for UnionPay's UPPayAssistEx (com.unionpay, not served). Billing is not rebuilt: the
// UnionPay plugin and phone wallets are never installed, so every payment answers "not installed".
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** Return code of startPay/startSEPay when the UnionPay plugin is missing. */
    private static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
            String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError(null, null, "no phone wallet installed", String.valueOf(PLUGIN_NOT_FOUND));
        return PLUGIN_NOT_FOUND;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
