// Stand-in for CPCN pay's PayResult (com.cpcn.cpcn_pay_sdk, not served): the status of an Alipay
// payment; "9000" means paid.
package com.cpcn.cpcn_pay_sdk;

public class PayResult {

    private final String resultStatus;

    public PayResult(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "}";
    }
}
