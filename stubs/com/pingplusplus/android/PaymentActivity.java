// Stand-in for Ping++'s PaymentActivity (com.pingplusplus.android, not served), the payment screen that
// the app starts by the manifest name <package>.wxapi.WXPayEntryActivity (an activity-alias of this
// class) with the charge object in the extra "com.pingplusplus.android.PaymentActivity.CHARGE".
// Billing is not rebuilt: no payment app is installed, so it returns at once with RESULT_OK and
// pay_result "invalid" (nothing paid; "fail" without a charge).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        // Only pay_result is set here, while Ping++ also returns the error_msg and extra_msg
        // extras.
        data.putExtra("pay_result", getIntent().getStringExtra(EXTRA_CHARGE) == null ? "fail" : "invalid");
        setResult(RESULT_OK, data);
        finish();
    }
}
