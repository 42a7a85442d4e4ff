// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served). Billing is not
// rebuilt: WeChat is never installed, so the API reports no WeChat (support level 0) and sendReq
// sends nothing and answers false, unless a test has set a support level.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static int wxAppSupportAPI = 0;

    /** For tests only: the WeChat API level that new IWXAPIs report (0 = not installed). */
    public static void setTestWXAppSupportAPI(int level) {
        wxAppSupportAPI = level;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        final int supportAPI = wxAppSupportAPI;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return supportAPI != 0;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportAPI;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return supportAPI != 0;
            }
        };
    }
}
