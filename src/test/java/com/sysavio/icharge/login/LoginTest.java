/*
 * Drives NewLoginActivity's two tabs against the platform PlatformRule provides, checking the
 * toast, dialog or started screen each answer leads to. fill opens the screen once per test, keeps
 * it in login and refills a tab, so a test retries on the same activity as a user would. The
 * accounts behind the phone numbers live in the platform, so each test picks the number for its
 * case: a normal account, one with no password, one with a weak password, one being cancelled.
 */
package com.sysavio.icharge.login;

import static com.sysavio.icharge.login.LoginScreens.dialog;
import static com.sysavio.icharge.login.LoginScreens.dialogText;
import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.login.LoginScreens.open;
import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.toast;
import static com.sysavio.icharge.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.RetrieveActivity;
import com.sysavio.icharge.view.activity.SettingPasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen: password and SMS code logins, and the answers it turns into dialogs and screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Set on the first fill and reused afterwards; JUnit makes a new instance for every test, so
     * each test starts with null.
     */
    private NewLoginActivity login;

    private View fill(int index, String phone, String secret) {
        if (login == null) {
            login = open(NewLoginActivity.class, null).get();
        }
        View tab = LoginScreens.tab(login, index);
        type(tab, R.id.txtLoginName, phone);
        type(tab, R.id.txtPassword, secret);
        ((CheckBox) tab.findViewById(R.id.cbxProtocol)).setChecked(true);
        return tab;
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndEmptyFieldsAndOutlastsARestart() {
        // An empty password keeps the login button disabled even with a phone entered and the box
        // ticked.
        View tab = fill(1, "13800000001", "");
        assertFalse(tab.findViewById(R.id.btnLogin).isEnabled());

        type(tab, R.id.txtPassword, "Abc99999");
        tap(tab, R.id.btnLogin);
        // A wrong password only toasts; the session stays logged out and the tab stays open for
        // the next try.
        assertEquals("登录密码或者登录账号不正确", toast());
        assertFalse(App.getContext().isLogin());

        type(tab, R.id.txtPassword, "Abc12345");
        tap(tab, R.id.btnLogin);
        assertEquals("登录成功", toast());
        // next() returns the intent the screen started: the main screen with flag login, after
        // which the login screen finishes itself.
        Intent main = next();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("login", main.getStringExtra("flag"));
        assertTrue(login.isFinishing());
        assertEquals("10001", App.getContext().getUser_2().userID);

        App.getContext().setUser(null);
        // Clearing the in-memory user and running onCreate again rebuilds the session as a process
        // restart does, so isLogin and the phone must come from what was stored, not from the user
        // just cleared.
        App.getContext().onCreate(); // a restart keeps the session
        assertTrue(App.getContext().isLogin());
        assertEquals("13800000001", App.getContext().getUser_2().mobilephone);
    }

    @Test
    public void smsCodeLogin() {
        View tab = fill(0, "", "");
        tap(tab, R.id.btngetsmscode);
        // Asking for a code with no phone is refused before anything is sent.
        assertEquals("请输入手机号", toast());

        type(tab, R.id.txtLoginName, "13800000002");
        tap(tab, R.id.btngetsmscode);
        assertEquals("验证码已发送至您的手机", toast());
        // Types six digits other than the code actually sent: if the sent code happens to be
        // 000000, 111111 is typed instead, so the wrong-code case cannot pass by chance.
        type(tab, R.id.txtPassword, "000000".equals(rule.platform.lastSms("13800000002")) ? "111111" : "000000");
        tap(tab, R.id.btnLogin);
        assertEquals("验证码不正确", toast());

        // lastSms reads the code the platform sent to that phone, which is what a user would copy
        // from the message.
        type(tab, R.id.txtPassword, rule.platform.lastSms("13800000002"));
        tap(tab, R.id.btnLogin);
        assertEquals(NewMainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("13800000002", App.getContext().getUser_2().mobilephone);
    }

    @Test
    public void userWithoutPasswordIsOfferedToSetOne() {
        // This phone's account has no password, so a password login raises a dialog; its positive
        // button opens RetrieveActivity with type 1 and the phone, the intent
        // PasswordsTest.userWithoutPasswordSetsOne builds.
        tap(fill(1, "13800000002", "Abc12345"), R.id.btnLogin);
        assertEquals("账号无密码", dialogText(R.id.txt_title));
        dialog().findViewById(R.id.btn_pos).performClick();
        Intent set = next();
        assertEquals(RetrieveActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(1, set.getIntExtra("type", 0));
        assertEquals("13800000002", set.getStringExtra("phone"));
    }

    @Test
    public void weakPasswordMustBeChanged() {
        tap(fill(1, "13800000003", "12345678"), R.id.btnLogin);
        assertEquals("检测到账号存在安全风险", dialogText(R.id.txt_title));
        // The password field is emptied when the weak-password dialog appears; the tab is looked
        // up again to read it.
        assertEquals("", ((android.widget.TextView) LoginScreens.tab(login, 1).findViewById(R.id.txtPassword)).getText().toString());
        dialog().findViewById(R.id.btn_pos).performClick();
        Intent change = next();
        assertEquals(SettingPasswordActivity.class.getName(), change.getComponent().getClassName());
        // The phone reaches SettingPasswordActivity as loginName, which
        // PasswordsTest.weakPasswordIsReplaced relies on.
        assertEquals("13800000003", change.getStringExtra("loginName"));
    }

    @Test
    public void cancelledAccountCanWithdrawTheCancellation() {
        // Even asking for an SMS code brings up the cancellation dialog for this phone.
        tap(fill(0, "13800000004", ""), R.id.btngetsmscode);
        assertEquals("您的账号已于24年05月01日注销，30天内可撤回注销申请", dialogText(R.id.txt_msg));
        // No code was sent, so lastSms has nothing for the phone.
        assertNull(rule.platform.lastSms("13800000004"));
        // The password tab shows the same dialog and does not log in.
        tap(fill(1, "13800000004", "Abc12345"), R.id.btnLogin);
        assertEquals("您的账号已于24年05月01日注销，30天内可撤回注销申请", dialogText(R.id.txt_msg));
        assertFalse(App.getContext().isLogin());
        dialog().findViewById(R.id.btn_pos).performClick();
        // The dialog's positive button withdraws the cancellation; settle lets that request finish
        // before its toast is read.
        PlatformRule.settle();
        assertEquals("已撤销注销，请重新登录", toast());

        // After withdrawing, the same password now logs in as user 10004.
        tap(fill(1, "13800000004", "Abc12345"), R.id.btnLogin);
        assertEquals("10004", App.getContext().getUser_2().userID);
    }
}
