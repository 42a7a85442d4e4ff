/*
 * JUnit rule that gives each test a new PlatformServer on a free loopback port, points the app's
 * request URL at it and makes the app's AsyncTasks run inline, then stops the server after the
 * test. The background part of a request finishes during the call that starts it, so settle() only
 * has to drain the main looper to deliver the answer. login() goes through the app's own delegate,
 * so the session it leaves is the one that screens built afterwards use. before() runs ahead of
 * @Before methods and the test body, so the server is up before any screen is built.
 */
package com.sysavio.icharge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.ReservationDelegateImpl;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.stub.PlatformServer;
import com.sysavio.icharge.utils.Encodes;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * For the app's tests: starts the charging platform stand-in on a free loopback port and points the
 * app at it. The app's AsyncTasks run their background part at once on the calling thread, so
 * {@link #settle()} (running the main looper) completes a screen's request and its answer.
 */
public class PlatformRule extends ExternalResource {

    public PlatformServer platform;

    @Override
    protected void before() throws Throwable {
        // Port 0 asks for any free port, so repeated runs don't clash; the URL is built after
        // start(), so getPort() reports the port that was actually bound.
        platform = new PlatformServer(0);
        platform.start();
        // baseUrl is a static field, so it redirects every request the app makes in this JVM until
        // the next test's before() overwrites it.
        ReservationDelegateImpl.baseUrl = "http://127.0.0.1:" + platform.getPort() + "/chargeService/app";
        // With Runnable::run as the executor, the background part runs on the calling thread, and
        // only the callbacks it posts stay queued on the main looper for settle() to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Override
    protected void after() {
        platform.stop();
    }

    /** Logs the seed user in as the login screen does; the session is kept like after a real login. */
    public LoginResponse login(String phone, String password) {
        LoginRequest req = new LoginRequest();
        req.loginName = phone;
        // The server receives the MD5 form produced by Encodes, not the plain password.
        req.passwordEncrypt = Encodes.encodeMD5(password);
        return DelegateFactory.getSvrInstance().login(req);
    }

    /** Logs the platform's seed user in. */
    public LoginResponse login() {
        return login("13800000001", "Abc12345");
    }

    /** Runs what is queued on the main thread, including the answers of the requests it starts. */
    public static void settle() {
        // Twenty passes cover answers that post more work: each idle() runs what is queued now,
        // and a callback may queue more, such as a follow-up request's answer, which the next pass
        // picks up. A chain deeper than twenty steps is left pending.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
