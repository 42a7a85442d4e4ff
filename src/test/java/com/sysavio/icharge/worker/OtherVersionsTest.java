/*
 * Opens `GroupLoginAcivity`, `WorkerLoginActivity` and `GroupModifyActivity` directly with empty
 * intents, because no navigation in the app reaches them. The first test logs the group in on
 * `GroupLoginAcivity` and then on `WorkerLoginActivity`, whose account field is already filled
 * from that login; both must lead to the deposit list. The second test uses
 * `WorkerLoginActivity`'s worker tab, which must lead to the worker home screen.
 * `GroupModifyActivity` is only opened, and `open` asserts that it does not finish itself.
 */
package com.sysavio.icharge.worker;

import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.worker.Screens.open;
import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.ChargeWorkerActivity;
import com.sysavio.icharge.view.activity.GroupDepositListActivity;
import com.sysavio.icharge.view.activity.GroupLoginAcivity;
import com.sysavio.icharge.view.activity.GroupModifyActivity;
import com.sysavio.icharge.view.activity.WorkerLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other-version screens of groups open; their login screens log a group in (no route leads to them). */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    /**
     * Supplies the platform state the logins are checked against, and the `settle()` that `open`
     * calls.
     */
    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void theOldLoginScreensLogTheGroupInAndTheGroupModifyScreenOpens() {
        GroupLoginAcivity group = open(GroupLoginAcivity.class, new Intent()).get();
        type(group, R.id.txtLoginName, "G20240001");
        type(group, R.id.txtPassword, "Grp123456");
        tap(group, R.id.btnLogin);
        assertEquals(GroupDepositListActivity.class.getName(), next().getComponent().getClassName());

        WorkerLoginActivity old = open(WorkerLoginActivity.class, new Intent()).get();
        // The account is already filled in with what `GroupLoginAcivity` just logged in with, so
        // only the password is typed.
        assertEquals("G20240001", ((TextView) old.findViewById(R.id.edit_account)).getText().toString());
        type(old, R.id.edit_password, "Grp123456");
        tap(old, R.id.btn_login);
        assertEquals(GroupDepositListActivity.class.getName(), next().getComponent().getClassName());

        // Only opening is checked: `open` fails if the screen finishes right after setup.
        open(GroupModifyActivity.class, new Intent());
    }

    @Test
    public void theOldLoginScreensWorkerTabLogsAWorkerIn() {
        // Tab 1 of this screen is the worker tab, as on `ChargerWorkerLoginActivity`.
        WorkerLoginActivity old = open(WorkerLoginActivity.class, new Intent()).get();
        ((TabLayout) old.findViewById(R.id.tabLayout)).getTabAt(1).select();
        type(old, R.id.edit_account, "worker01@example.com");
        type(old, R.id.edit_password, "Abcd1234");
        tap(old, R.id.btn_login);
        assertEquals(ChargeWorkerActivity.class.getName(), next().getComponent().getClassName());
    }
}
