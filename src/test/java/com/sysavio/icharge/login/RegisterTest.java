/*
 * Follows a phone the platform does not know from the SMS login tab to NewRegisterActivity and on
 * to the main screen. The city step is answered by hand: receiveResult delivers the chooser's
 * result to the register screen as if ChooseCityActivity had finished, since the test never opens
 * it. The test then checks both the user the app stored and the platform's own answer for the
 * phone.
 */
package com.sysavio.icharge.login;

import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.login.LoginScreens.open;
import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.toast;
import static com.sysavio.icharge.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.ChooseCityActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.NewRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration: the SMS login of a new phone leads to the city step, which creates the user and logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void newPhoneRegistersWithItsCity() {
        LoginScreens.appStarted();
        View tab = LoginScreens.tab(open(NewLoginActivity.class, null).get(), 0);
        type(tab, R.id.txtLoginName, "13900000009");
        tap(tab, R.id.btngetsmscode);
        type(tab, R.id.txtPassword, rule.platform.lastSms("13900000009"));
        ((CheckBox) tab.findViewById(R.id.cbxProtocol)).setChecked(true);
        tap(tab, R.id.btnLogin);
        Intent city = next();
        // An unknown phone does not log in; it opens NewRegisterActivity with the phone and no
        // openId, the extra the WeChat path fills.
        assertEquals(NewRegisterActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("13900000009", city.getStringExtra("phone"));
        assertNull(city.getStringExtra("openId"));

        NewRegisterActivity register = open(NewRegisterActivity.class, city).get();
        tap(register, R.id.btnregister);
        // Registering without a city is refused.
        assertEquals("请选择城市", toast());
        tap(register, R.id.layout_city);
        Intent choose = next();
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(true, choose.getBooleanExtra("isRegister", false));
        Intent chosen = new Intent().putExtra("cityCode", "100309").putExtra("cityName", "东城市");
        // The register screen keeps the code and name from this result; the user's cityCode
        // checked below comes from it.
        shadowOf(register).receiveResult(choose, 200, chosen);
        tap(register, R.id.btnregister);

        assertEquals("登录成功", toast());
        assertEquals(NewMainActivity.class.getName(), next().getComponent().getClassName());
        User user = App.getContext().getUser_2();
        assertEquals("13900000009", user.mobilephone);
        assertEquals("100309", user.cityCode);
        assertEquals(0, user.passwordLogo);
        MobilePhoneRequest check = new MobilePhoneRequest();
        check.mobilePhone = "13900000009";
        // Asks the platform directly about the phone; code 1002 comes back, so the user exists on
        // the platform and not only in the app's storage.
        assertEquals("1002", DelegateFactory.getSvrInstance().checkIsRegisterNew(check).responsecode);
    }
}
