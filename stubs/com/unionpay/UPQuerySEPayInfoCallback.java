// Stand-in for UnionPay's UPQuerySEPayInfoCallback (com.unionpay, not served): answer of UPPayAssistEx.getSEPayInfo.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onResult(String schemeId, String spAppId, int spSeId, Bundle extraData);

    void onError(String tslResult, String tn, String errMsg, String errCode);
}
