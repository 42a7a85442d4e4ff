// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served). Billing is not
// rebuilt: WeChat is never installed, so the API reports no WeChat (support level 0) and sendReq
// sends nothing and answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /**
     * Context and appId are ignored here, unlike the SDK, which keeps both for later calls.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
