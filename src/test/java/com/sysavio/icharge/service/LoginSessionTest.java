/*
 * Logs in through DelegateFactory's service against a PlatformServer that each test starts on its
 * own port. The base URL is built from the port the server reports after start(), so it is set
 * before any request goes out. The tests then check what the login leaves behind: the user App
 * rebuilds from preferences, the error code and empty preferences for a wrong password, and the
 * cleared session with a start of NewLoginActivity when checkLoginTimeOut gets "6666".
 */
package com.sysavio.icharge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.stub.PlatformServer;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.context.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login through ReservationDelegateImpl, HttpJson and the platform stand-in, and its session. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        platform = new PlatformServer(0);
        platform.start();
        ReservationDelegateImpl.baseUrl = "http://127.0.0.1:" + platform.getPort() + "/chargeService/app";
    }

    @After
    public void stopPlatform() {
        // Stops the server after each test, so the next test's server and base URL do not meet
        // this one.
        platform.stop();
    }

    private LoginResponse login(String password) {
        LoginRequest req = new LoginRequest();
        req.loginName = "13800000001";
        // Only the MD5 of the password is sent, so the right and wrong passwords differ only in
        // this digest.
        req.passwordEncrypt = Encodes.encodeMD5(password);
        return DelegateFactory.getSvrInstance().login(req);
    }

    @Test
    public void loginKeepsTheSessionThatAppRestores() {
        LoginResponse res = login("Abc12345");
        assertEquals("0000", res.responsecode);

        App app = App.getContext();
        // Clearing the user first means every field checked below comes from what onCreate reads
        // back from preferences, not from the object left in memory.
        app.setUser(null);
        app.onCreate(); // a restart: App rebuilds the user from the "E_CHARGER" preferences
        User user = app.getUser_2();
        assertTrue(app.isLogin());
        assertEquals("10001", user.userID);
        assertEquals("20001", user.custId);
        assertEquals(res.token, user.token);
        assertEquals("13800000001", user.mobilephone);
        assertEquals("13800000001", user.username);
        assertEquals("100309", user.cityCode);
        assertEquals("东城市", user.cityName);
        assertEquals("wx-union-10001", user.unionId);
        assertEquals(1, user.passwordLogo);
    }

    @Test
    public void wrongPasswordGivesAnErrorCodeAndNoSession() {
        LoginResponse res = login("wrong-password");
        assertEquals("1012", res.responsecode);
        assertFalse(App.getContext().isLogin());
        // A refused login writes no "userID", so the default "" comes back.
        assertEquals("", SharedPreferencesUtil.get("userID", ""));
    }

    @Test
    public void loginFromAnotherDeviceEndsTheSession() {
        login("Abc12345");
        App app = App.getContext();
        DelegateFactory.getSvrInstance().checkLoginTimeOut("6666", "", app);

        // The session is ended in memory and in preferences, and the login screen is started from
        // the application context.
        assertEquals("", app.getUser_2().userID);
        assertEquals("", SharedPreferencesUtil.get("token", ""));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sysavio.icharge.view.activity.NewLoginActivity", next.getComponent().getClassName());
    }
}
