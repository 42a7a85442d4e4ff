// Stand-in for CPCN pay's ZhifubaoCallback (com.cpcn.cpcn_pay_sdk, not served): result of CPCNPay.zhifubaoPay.
package com.cpcn.cpcn_pay_sdk;

public interface ZhifubaoCallback {

    void onResult(PayResult result);
}
