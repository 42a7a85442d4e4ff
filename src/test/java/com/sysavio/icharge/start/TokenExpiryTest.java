/*
 * Follows one session to its end. After login, HeartService is started, and its first scheduled
 * heartbeat, answered 0000, leaves the user logged in. A second login of the same account is then
 * sent straight to the platform over HttpJson. The next heartbeat must then clear the user and the
 * token and start the login screen with the reason in its token extra. The looper's clock is moved
 * by 120 and then by 90 seconds so that each span contains a heartbeat.
 */
package com.sysavio.icharge.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.HttpJson;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.service.HeartService;
import com.sysavio.icharge.service.ReservationDelegateImpl;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.utils.Encodes;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.NewLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The heartbeat learns that the account logged in elsewhere, and the session ends. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Test
    public void loginOnAnotherDeviceEndsTheSessionAtTheNextHeartbeat() throws Exception {
        rule.login();
        Robolectric.buildService(HeartService.class).create().startCommand(0, 1);
        // getNextScheduledTaskTime is zero while the main looper has nothing queued, so this polls
        // for up to about five seconds of real time until the service's own thread has posted its
        // first heartbeat.
        for (int i = 0; i < 50 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(100); // the service's own thread schedules the heartbeat
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        PlatformRule.settle();
        assertTrue(App.getContext().isLogin()); // the first heartbeat is answered 0000

        // The same account logs in on another phone, which takes the session over.
        LoginRequest other = new LoginRequest();
        other.loginName = "13800000001";
        other.passwordEncrypt = Encodes.encodeMD5("Abc12345");
        // The reply is parsed as a Message of MsgResponseHeader and LoginResponse, the generic
        // type built by TypeToken.getParameterized.
        LoginResponse reply = new HttpJson().postRequest(ReservationDelegateImpl.baseUrl, "login", other, null,
                TypeToken.getParameterized(Message.class, MsgResponseHeader.class, LoginResponse.class).getType());
        assertEquals("0000", reply.responsecode);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        PlatformRule.settle();
        assertFalse(App.getContext().isLogin());
        assertEquals("", App.getContext().getUser_2().userID);
        assertEquals("", SharedPreferencesUtil.get("token", ""));
        // The login screen is started from the application context rather than from an activity,
        // so the intent is read from the application's shadow.
        Intent login = shadowOf(App.getContext()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("请登录后操作或账号已在其他终端登陆", login.getStringExtra("token"));
    }
}
