/*
 * Walks the password screens against PlatformRule's platform, then checks the outcome through
 * rule.login, whose response code shows whether a phone and password are accepted. retrieve is the
 * RetrieveActivity path shared by resetting a forgotten password and setting a first one; it
 * leaves the final toast to the caller because the two cases show different text.
 * cardPasswordIsChangedByItsHolder reaches its screen through DetailTest.openDetail and finishes
 * in a holder dialog read through LoginScreens.dialog.
 */
package com.sysavio.icharge.login;

import static com.sysavio.icharge.card.DetailTest.openDetail;
import static com.sysavio.icharge.login.LoginScreens.dialog;
import static com.sysavio.icharge.login.LoginScreens.open;
import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.toast;
import static com.sysavio.icharge.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.CardPasswordActivity;
import com.sysavio.icharge.view.activity.ResetPwdActivity;
import com.sysavio.icharge.view.activity.RetrieveActivity;
import com.sysavio.icharge.view.activity.SettingPasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Passwords: find a forgotten one by SMS code, set one, change the login password and a card's password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /** The steps of RetrieveActivity: graphic code, SMS code, the new password twice. */
    private void retrieve(Activity retrieve, String phone, String password) {
        // The real graphic code prefixed with x must block the SMS request; lastCheckCode reads
        // the code the platform drew for the image.
        type(retrieve, R.id.txt_verification_code, "x" + rule.platform.lastCheckCode());
        tap(retrieve, R.id.btnGetSmsCode);
        assertEquals("验证码输入错误", toast());
        type(retrieve, R.id.txt_verification_code, rule.platform.lastCheckCode());
        tap(retrieve, R.id.btnGetSmsCode);
        assertEquals("验证码已发送至您的手机", toast());
        type(retrieve, R.id.txtSmsCode, rule.platform.lastSms(phone));
        // Only a valid SMS code reveals the new-password fields, checked by their visibility.
        tap(retrieve, R.id.btnRetrievePwd);
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.txtNewPassword).getVisibility());
        type(retrieve, R.id.txtNewPassword, password);
        // The confirmation differs by one trailing character, so the mismatch toast shows before
        // the matching attempt.
        type(retrieve, R.id.txtConfirmpassword, password + "0");
        tap(retrieve, R.id.btnComplete);
        assertEquals("密码不一致", toast());
        type(retrieve, R.id.txtConfirmpassword, password);
        // Nothing is asserted after the last tap, because resetting and first setting toast
        // different success text.
        tap(retrieve, R.id.btnComplete);
    }

    @Test
    public void forgottenPasswordIsRetrievedBySmsCode() {
        RetrieveActivity retrieve = open(RetrieveActivity.class, null).get();
        // The graphic code image is already loaded on opening, as a bitmap 100 pixels wide.
        assertEquals(100, ((BitmapDrawable) ((ImageView) retrieve.findViewById(R.id.iv_verification_code)).getDrawable()).getBitmap().getWidth());
        type(retrieve, R.id.txtPhoneNumber, "13900000001");
        type(retrieve, R.id.txt_verification_code, rule.platform.lastCheckCode());
        tap(retrieve, R.id.btnGetSmsCode);
        // An unregistered phone is refused at the SMS step even with a correct graphic code.
        assertEquals("该手机还未注册", toast());

        type(retrieve, R.id.txtPhoneNumber, "13800000001");
        retrieve(retrieve, "13800000001", "Xyz67890");
        assertEquals("密码重置成功", toast());
        assertTrue(retrieve.isFinishing());
        // The no-argument login with its default password now gets a different code than the new
        // password does, so the reset took effect on the platform.
        assertEquals("1012", rule.login().responsecode);
        assertEquals("0000", rule.login("13800000001", "Xyz67890").responsecode);
    }

    @Test
    public void userWithoutPasswordSetsOne() {
        Intent set = new Intent().putExtra("type", 1).putExtra("phone", "13800000002"); // as the login screen opens it
        RetrieveActivity retrieve = open(RetrieveActivity.class, set).get();
        // With type 1 the phone comes from the intent and its field is disabled, so the password
        // is set for that phone only.
        assertFalse(retrieve.findViewById(R.id.txtPhoneNumber).isEnabled());
        retrieve(retrieve, "13800000002", "Pwd24680");
        assertEquals("密码设置成功", toast());
        assertEquals("0000", rule.login("13800000002", "Pwd24680").responsecode);
    }

    @Test
    public void loginPasswordIsChanged() {
        // Logs in first so the screen has a user whose old password it checks.
        rule.login();
        ResetPwdActivity reset = open(ResetPwdActivity.class, null).get();
        type(reset, R.id.txtOldPassword, "Abc00000");
        // The old password is checked on its own step; only a correct one shows the new-password
        // layout.
        tap(reset, R.id.btnPwdTest);
        assertEquals("密码错误", toast());
        type(reset, R.id.txtOldPassword, "Abc12345");
        tap(reset, R.id.btnPwdTest);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.layoutNewPassWord).getVisibility());
        type(reset, R.id.txtNewPassword, "12345678");
        type(reset, R.id.txtConfirmpassword, "12345678");
        tap(reset, R.id.btnResetPwd);
        // An all-digit password is refused on submit by its format even though both fields match.
        assertEquals("密码格式错误（8-16字母数字组成）", toast());
        type(reset, R.id.txtNewPassword, "New12345");
        type(reset, R.id.txtConfirmpassword, "New12345");
        tap(reset, R.id.btnResetPwd);
        assertEquals("修改成功", toast());
        assertFalse(App.getContext().isLogin()); // logged out, to log in with the new password
        assertEquals("0000", rule.login("13800000001", "New12345").responsecode);
    }

    @Test
    public void weakPasswordIsReplaced() {
        Intent weak = new Intent().putExtra("loginName", "13800000003"); // as the login screen opens it
        SettingPasswordActivity setting = open(SettingPasswordActivity.class, weak).get();
        // The new pair is valid from the start, so the wrong old password alone causes the
        // refusal; correcting only that field then succeeds.
        type(setting, R.id.edit_password_o, "87654321");
        type(setting, R.id.edit_password_n, "Strong123");
        type(setting, R.id.edit_password_c, "Strong123");
        tap(setting, R.id.btn_submit);
        assertEquals("原密码不正确，请重新填写", toast());
        type(setting, R.id.edit_password_o, "12345678");
        tap(setting, R.id.btn_submit);
        // Success is checked by logging in with the new password rather than by a toast.
        assertEquals("0000", rule.login("13800000003", "Strong123").responsecode);
    }

    @Test
    public void cardPasswordIsChangedByItsHolder() {
        rule.login();
        openDetail(1).findViewById(R.id.imageView_right).performClick(); // the charging card's screen
        // The click on the card detail's arrow starts CardPasswordActivity; next() hands its
        // intent to open.
        CardPasswordActivity screen = open(CardPasswordActivity.class, next()).get();
        // The card number is shown in groups of four digits.
        assertEquals("1000 2000 3000 4000", ((android.widget.TextView) screen.findViewById(R.id.tv_cardNo)).getText().toString());
        type(screen, R.id.edit_password, "24680");
        type(screen, R.id.edit_confirmPassword, "24680");
        tap(screen, R.id.btn_submit);
        // Five digits are refused; the card password must be six digits.
        assertEquals("请输入6位数字密码", toast());
        type(screen, R.id.edit_password, "246802");
        type(screen, R.id.edit_confirmPassword, "246802");
        tap(screen, R.id.btn_submit);

        // A valid pair opens a dialog asking for holder details; dialog() is called again for each
        // step since it returns the latest dialog shown.
        type(dialog(), R.id.edit_card, "1234");
        type(dialog(), R.id.edit_phone, "13800000001");
        tap(dialog(), R.id.btn_pos);
        // A mismatch keeps the dialog open, so the next attempt types into the same one.
        assertEquals("身份证号码或手机号与持卡人信息不符", toast());
        type(dialog(), R.id.edit_card, "123x");
        tap(dialog(), R.id.btn_pos);
        assertEquals("密码修改成功", toast());
        // Success dismisses the dialog, so dialog() finds none showing.
        assertNull(dialog());
    }
}
