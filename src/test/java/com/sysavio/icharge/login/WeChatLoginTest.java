/*
 * Plays WeChat's sign-in answer end to end: weChatAnswers builds a SendAuth.Resp, sends it through
 * the SDK's MMessageActV2 under WeChat's package name, opens the WXEntryActivity this starts and
 * returns whatever that activity starts next. The state decides where the answer goes: WXLogin
 * back to the login screen kept in login, WXBind to AccountSetupActivity. The platform takes the
 * code as the union id, so a bound one logs in and an unknown one leads to binding a phone and
 * registering.
 */
package com.sysavio.icharge.login;

import static com.sysavio.icharge.login.LoginScreens.dialogText;
import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.login.LoginScreens.open;
import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.service.response.WXResponse;
import com.sysavio.icharge.view.activity.AccountSetupActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewMainActivity;
import com.sysavio.icharge.view.activity.NewRegisterActivity;
import com.sysavio.icharge.view.activity.WXBindActivity;
import com.sysavio.icharge.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** WeChat sign-in: WeChat's answer reaches WXEntryActivity, which logs in or leads to binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Kept as a controller, not an activity, so newIntent can deliver WXEntryActivity's intent to
     * the same login screen.
     */
    private ActivityController<NewLoginActivity> login;

    private void tapWeChatLogin() {
        LoginScreens.appStarted();
        login = open(NewLoginActivity.class, null);
        android.view.View tab = LoginScreens.tab(login.get(), 0);
        ((android.widget.CheckBox) tab.findViewById(R.id.cbxProtocol)).setChecked(true);
        // The tap only sends the request; WeChat's answer is delivered separately through
        // weChatAnswers.
        tap(tab, R.id.btn_wx);
    }

    /** WeChat's answer to a sign-in request, sent the way the WeChat app sends it; returns what WXEntryActivity opens. */
    private Intent weChatAnswers(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // 0 is the SDK's ERR_OK, a successful sign-in.
        resp.errCode = 0;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // toBundle writes the response fields; the token pair is added alongside them as the
        // WeChat app adds it.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = App.getContext().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // MMessageActV2.send takes the sender's package from the context, so the wrapper reports
        // WeChat's package name.
        MMessageActV2.send(new ContextWrapper(App.getContext()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send starts an activity in the target package; next() picks up that start, which must be
        // WXEntryActivity, and opening it lets it handle the answer and start the next screen.
        Intent entry = next();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        open(WXEntryActivity.class, entry);
        return next();
    }

    private void weChatLogsIn(String code) {
        tapWeChatLogin();
        Intent back = weChatAnswers(code, "WXLogin"); // WXEntryActivity hands the answer to the login screen (singleTask)
        assertEquals(NewLoginActivity.class.getName(), back.getComponent().getClassName());
        // Delivers the intent to the login screen already open, and settles so the login request
        // it triggers finishes.
        login.newIntent(back);
        PlatformRule.settle();
    }

    @Test
    public void boundWeChatLogsIn() {
        // This union id belongs to user 10001 on the platform, so the login screen goes straight
        // to the main screen.
        weChatLogsIn("wx-union-10001");
        assertEquals(NewMainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("10001", App.getContext().getUser_2().userID);
    }

    @Test
    public void newWeChatBindsAPhoneAndRegisters() {
        weChatLogsIn("wx-union-new");
        // An unknown union id leads the login screen to WXBindActivity instead.
        Intent bind = next();
        assertEquals(WXBindActivity.class.getName(), bind.getComponent().getClassName());
        WXBindActivity binding = open(WXBindActivity.class, bind).get();

        type(binding, R.id.txtLoginName, "13800000001"); // a registered phone is refused
        tap(binding, R.id.btngetsmscode);
        // A registered phone is refused with a dialog, not a toast; only the start of its message
        // is checked.
        assertTrue(dialogText(R.id.txt_msg).startsWith("该手机号已注册"));

        type(binding, R.id.txtLoginName, "13900000007");
        tap(binding, R.id.btngetsmscode);
        type(binding, R.id.txtPassword, rule.platform.lastSms("13900000007"));
        ((android.widget.CheckBox) binding.findViewById(R.id.cbxProtocol)).setChecked(true);
        tap(binding, R.id.btnLogin);
        Intent city = next();
        assertEquals(NewRegisterActivity.class.getName(), city.getComponent().getClassName());
        // The union id travels as openId to the register step, which is how the new user ends up
        // with it.
        assertEquals("wx-union-new", city.getStringExtra("openId"));

        NewRegisterActivity register = open(NewRegisterActivity.class, city).get();
        tap(register, R.id.layout_city); // ChooseCityActivity answers the chosen city with result 200
        Intent chosen = new Intent().putExtra("cityCode", "100101").putExtra("cityName", "西湖市");
        shadowOf(register).receiveResult(next(), 200, chosen);
        tap(register, R.id.btnregister);
        assertEquals(NewMainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("wx-union-new", App.getContext().getUser_2().unionId);
        assertEquals("西湖市", App.getContext().getUser_2().cityName);
    }

    @Test
    public void accountSettingsBindWeChat() {
        // Logs in as the weak-password account, whose WeChat binding is then tried.
        rule.login("13800000003", "12345678"); // WeChat starts the process at WXEntryActivity: no WelcomeActivity before

        Intent taken = weChatAnswers("wx-union-10001", "WXBind");
        assertEquals(AccountSetupActivity.class.getName(), taken.getComponent().getClassName());
        // A union id already bound to user 10001 comes back to AccountSetupActivity with code 1000
        // in its WXResponse.
        assertEquals("1000", ((WXResponse) taken.getSerializableExtra("data")).responsecode);
        WXResponse bound = (WXResponse) weChatAnswers("wx-union-10003", "WXBind").getSerializableExtra("data");
        assertEquals("0000", bound.responsecode);
        // A free union id binds, and the response carries it back in data.
        assertEquals("wx-union-10003", bound.data);
    }
}
