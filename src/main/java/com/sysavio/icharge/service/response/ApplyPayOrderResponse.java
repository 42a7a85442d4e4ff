/*
 * Carries the reply to a payment order request: a response code and a charge string. Both are
 * public fields that also have getters and setters.
 */
package com.sysavio.icharge.service.response;

public class ApplyPayOrderResponse {

    public String responsecode;
    public String charge;

    public String getResponseCode() {
        return responsecode;
    }

    public void setResponseCode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
