// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served): the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** The API level of the installed WeChat, 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
