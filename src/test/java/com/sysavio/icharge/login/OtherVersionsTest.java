/*
 * Opens four login-related activities directly and checks each inflated its layout, then checks
 * the order of QuickLoginActivity's empty-field toasts.
 */
package com.sysavio.icharge.login;

import static com.sysavio.icharge.login.LoginScreens.open;
import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.toast;
import static com.sysavio.icharge.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.LoginActivity;
import com.sysavio.icharge.view.activity.Mine_ResetpwdActivity;
import com.sysavio.icharge.view.activity.QuickLoginActivity;
import com.sysavio.icharge.view.activity.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other version's login screens, which nothing opens, open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void otherVersionScreensOpen() {
        // Called before any screen opens, so each is created in the state the app's start leaves
        // behind.
        LoginScreens.appStarted();
        // findViewById returns null when the view is absent, so a found button shows the layout
        // was inflated.
        assertNotNull(open(LoginActivity.class, null).get().findViewById(R.id.btnLogin));
        assertNotNull(open(RegisterActivity.class, null).get().findViewById(R.id.btnregister));
        assertNotNull(open(Mine_ResetpwdActivity.class, null).get().findViewById(R.id.textView_title));

        QuickLoginActivity quick = open(QuickLoginActivity.class, null).get();
        // QuickLoginActivity checks the name before the code: with both empty only the name is
        // reported, and filling the name brings up the code message.
        tap(quick, R.id.btn_login);
        assertEquals("用户名不能为空。", toast());
        type(quick, R.id.txtLoginName, "13800000001");
        tap(quick, R.id.btn_login);
        assertEquals("验证码不能为空。", toast());
    }
}
