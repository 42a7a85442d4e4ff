/*
 * Walks the account cancellation screens in order, from AccountSetupActivity through the
 * checklist, explanation, password, asset give-up and reason steps, then checks the user is logged
 * out, every step's screen finished and the platform refuses the next login. Each step's activity
 * is obtained with FeedbackTest.next from the screen before it, so a step is reached only through
 * the intent the previous one started. Steps that talk to the platform are followed by
 * PlatformRule.settle() before their toast or next screen is read.
 */
package com.sysavio.icharge.me;

import static com.sysavio.icharge.me.FeedbackTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.AccountCancelActivity;
import com.sysavio.icharge.view.activity.AccountCancelCauseActivity;
import com.sysavio.icharge.view.activity.AccountCancelExplainActivity;
import com.sysavio.icharge.view.activity.AccountCancelGiveupActivity;
import com.sysavio.icharge.view.activity.AccountCancelPasswordActivity;
import com.sysavio.icharge.view.activity.AccountSetupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Cancelling the account, step by step, and what a later login gets. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    private static boolean checked(android.app.Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void cancellingLogsOutAndLaterLoginsAreRefused() {
        rule.login();
        // Built with Robolectric directly, so no settle follows its setup.
        AccountSetupActivity setup = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();
        setup.findViewById(R.id.layout_cancel).performClick();

        // the checklist: money left on the account and the bound WeChat are for the user to confirm
        AccountCancelActivity checklist = next(setup, AccountCancelActivity.class);
        // Four items start ticked and two do not; the cancel button stays disabled until the user
        // ticks the money and WeChat items.
        assertTrue(checked(checklist, R.id.check_payment) && checked(checklist, R.id.check_change)
                && checked(checklist, R.id.check_order) && checked(checklist, R.id.check_refund));
        assertFalse(checked(checklist, R.id.check_money) || checked(checklist, R.id.check_wx));
        Button cancel = checklist.findViewById(R.id.btn_cancel);
        assertFalse(cancel.isEnabled());
        checklist.findViewById(R.id.check_money).performClick();
        checklist.findViewById(R.id.check_wx).performClick();
        assertTrue(cancel.isEnabled());
        cancel.performClick();

        AccountCancelExplainActivity explain = next(checklist, AccountCancelExplainActivity.class);
        // The explanation must be marked read before continuing.
        explain.findViewById(R.id.check_read).performClick();
        explain.findViewById(R.id.btn_right).performClick();

        AccountCancelPasswordActivity password = next(explain, AccountCancelPasswordActivity.class);
        EditText edit = password.findViewById(R.id.edit_password);
        edit.setText("Wrong123");
        password.findViewById(R.id.btn_right).performClick();
        PlatformRule.settle();
        assertEquals("密码不正确，请输入正确密码", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and starts no further screen.
        assertNull(shadowOf(password).getNextStartedActivity());
        edit.setText("Abc12345");
        password.findViewById(R.id.btn_right).performClick();
        PlatformRule.settle();

        // giving up the assets is possible only after the countdown
        AccountCancelGiveupActivity giveup = next(password, AccountCancelGiveupActivity.class);
        Button submit = giveup.findViewById(R.id.btn_submit);
        assertFalse(submit.isEnabled());
        // Advancing the main looper 21 seconds runs out the countdown; the button is disabled
        // before and enabled with its final label after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(submit.isEnabled());
        assertEquals("确认放弃账号资产", submit.getText().toString());
        submit.performClick();

        AccountCancelCauseActivity cause = next(giveup, AccountCancelCauseActivity.class);
        cause.findViewById(R.id.btn_submit).performClick();
        // Submitting first requires a reason, and for the other reason also its text.
        assertEquals("请选择注销原因", ShadowToast.getTextOfLatestToast());
        cause.findViewById(R.id.check_other).performClick();
        cause.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入其他原因", ShadowToast.getTextOfLatestToast());
        // Choosing another reason unticks the other one, so its empty text no longer blocks
        // submitting.
        cause.findViewById(R.id.check_round).performClick(); // one reason only
        assertFalse(checked(cause, R.id.check_other));
        cause.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();

        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getContext().isLogin());
        assertTrue(cause.isFinishing());
        // Every screen of the flow, from the account setup on, has finished.
        assertTrue(setup.isFinishing() && checklist.isFinishing() && password.isFinishing() && giveup.isFinishing());

        LoginResponse again = rule.login();
        // A login after cancelling returns code 1013 and leaves the session logged out.
        assertEquals("1013", again.responsecode);
        assertFalse(App.getContext().isLogin());
    }
}
