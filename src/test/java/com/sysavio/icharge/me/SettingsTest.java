/*
 * Covers the settings screen and the screens it opens: user profile, about, account binding,
 * permissions, logout and the in-app update. A @Before step logs in and sets up a fresh
 * Mine_SetActivity, and FeedbackTest.next follows each click to the activity it started. The
 * update test binds a created InstallService instance into the shadow application so that the
 * settings screen's bind reaches it. It then polls until the download ends and checks the saved
 * file and the installer intent.
 */
package com.sysavio.icharge.me;

import static com.sysavio.icharge.Ui.text;
import static com.sysavio.icharge.Ui.dialogText;
import static com.sysavio.icharge.me.FeedbackTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.InstallService;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.AboutActivity;
import com.sysavio.icharge.view.activity.AccountSetupActivity;
import com.sysavio.icharge.view.activity.Mine_SetActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.PermissionActivity;
import com.sysavio.icharge.view.activity.ResetPwdActivity;
import com.sysavio.icharge.view.activity.UserCenterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Profile, permissions, logging out, the update check and its download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    /**
     * Rebuilt before every test, so no test sees another's clicks.
     */
    private Mine_SetActivity settings;

    @Before
    public void openSettings() {
        rule.login();
        settings = Robolectric.buildActivity(Mine_SetActivity.class).setup().get();
    }

    @Test
    public void profileAccountAndAbout() {
        assertEquals("当前版本：4.2.24", text(settings, R.id.set_version));
        settings.findViewById(R.id.set_mine_info).performClick();
        // The mobile number is shown with its middle four digits masked.
        assertEquals("138****0001", text(next(settings, UserCenterActivity.class), R.id.mine_usercenter_mobile));
        settings.findViewById(R.id.set_btnabout).performClick();
        assertTrue(text(next(settings, AboutActivity.class), R.id.tv_version).endsWith(" V4.2.24"));

        settings.findViewById(R.id.set_account).performClick();
        AccountSetupActivity account = next(settings, AccountSetupActivity.class);
        assertEquals("已绑定", text(account, R.id.tv_bind));
        account.findViewById(R.id.layout_WX).performClick();
        // Confirming the dialog unbinds the account and leaves the stored unionId as an empty
        // string.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick(); // unbind WeChat
        PlatformRule.settle();
        assertEquals("立即绑定", text(account, R.id.tv_bind));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.getContext().getUser_2().unionId);
        account.findViewById(R.id.layout_password).performClick();
        assertEquals(ResetPwdActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsAreRequestedThenManagedInTheSystemSettings() {
        settings.findViewById(R.id.set_permission).performClick();
        PermissionActivity permissions = next(settings, PermissionActivity.class);
        permissions.findViewById(R.id.layout_location).performClick();
        // assertArrayEquals is order-sensitive, so coarse location must be requested before fine.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(permissions).getLastRequestedPermission().requestedPermissions);
        // With camera already granted, tapping it opens the system app details page instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permissions.findViewById(R.id.layout_camera).performClick();
        Intent details = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data is a package URI naming the app's own package.
        assertEquals("package:com.sysavio.icharge", details.getDataString());
    }

    @Test
    public void logoutEndsTheSession() {
        settings.findViewById(R.id.layExit).performClick();
        // The logout dialog's positive button ends the session: the login flag goes false, the
        // stored userID is emptied, the login screen starts and settings finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertFalse(App.getContext().isLogin());
        assertEquals("", SharedPreferencesUtil.get("userID", ""));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Marked mounted so the update flow sees external storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        InstallService service = Robolectric.buildService(InstallService.class).create().get();
        // Maps InstallService's component to the binder of the instance created above, so a
        // bindService call from settings connects to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(settings, InstallService.class), service.onBind(null));
        settings.findViewById(R.id.set_btnupdate).performClick();
        PlatformRule.settle();
        assertEquals("发现新版本 4.3.0", dialogText(R.id.tv_title));
        // The file checked below is 262144 bytes. At a million bytes to the MB that is 0.262,
        // which matches 0.26 here and 0.3 in the one-decimal progress text.
        assertEquals("新版本大小:0.26MB", dialogText(R.id.tv_size));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        PlatformRule.settle();

        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits at most 250 rounds of 20 ms, about five seconds, settling after each sleep, and
        // stops as soon as the button is enabled at the end of the download.
        for (int i = 0; i < 250 && !progress.findViewById(R.id.btn_pos).isEnabled(); i++) {
            Thread.sleep(20); // the download runs on its own thread
            PlatformRule.settle();
        }
        assertTrue(progress.findViewById(R.id.btn_pos).isEnabled());
        assertEquals("0.3MB/0.3MB", dialogText(R.id.txt_msg));
        byte[] apk = Files.readAllBytes(new File(settings.getFilesDir(), "NewChargeSysavio.apk").toPath());
        assertEquals(262144, apk.length);
        // The first 14 bytes are the thirteen characters of the version line plus its newline.
        assertTrue(new String(apk, 0, 14, StandardCharsets.UTF_8).startsWith("icharge 4.3.0\n"));

        progress.findViewById(R.id.btn_pos).performClick();
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed to the installer as a content URI of the app's file provider, not as a
        // file path.
        assertEquals("content://com.sysavio.icharge.fileProvider/files/NewChargeSysavio.apk", install.getDataString());
    }
}
