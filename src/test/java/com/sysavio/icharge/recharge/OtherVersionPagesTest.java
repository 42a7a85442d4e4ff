/*
 * Builds the recharge and month-card pages that nothing in the app navigates to, to show that each
 * one opens with its layout. The city page also loads and lists the two cities of the logged-in
 * user. It then checks the manifest for the payment activity that the old pages start by class
 * name, since a missing declaration would only show up as a failed start at runtime.
 */
package com.sysavio.icharge.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.MonthCardCityActivity;
import com.sysavio.icharge.view.activity.NewRechargeResultActivity;
import com.sysavio.icharge.view.activity.SysavioCardPayResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other-version pages of recharge and month cards open with their layouts; no route leads to them. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionPagesTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void otherVersionPagesOpen() {
        // The month-card city page loads its list from the account, so the login comes first.
        rule.login();
        Robolectric.buildActivity(NewRechargeResultActivity.class).setup();
        Robolectric.buildActivity(SysavioCardPayResultActivity.class).setup();
        Activity cities = Robolectric.buildActivity(MonthCardCityActivity.class).setup().get();
        PlatformRule.settle();
        assertEquals(2, ((RecyclerView) cities.findViewById(R.id.rl_city)).getAdapter().getItemCount());

        // the payment screen that the old pages start by name is declared
        Context app = RuntimeEnvironment.getApplication();
        // The class name is built from the application's package name, so the check follows a
        // change of package.
        Intent payment = new Intent().setComponent(new ComponentName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity"));
        // resolveActivity returns null when no manifest entry matches the component, which makes
        // this assertion fail.
        assertNotNull(app.getPackageManager().resolveActivity(payment, 0));
    }
}
