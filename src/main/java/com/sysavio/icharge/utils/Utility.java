/*
 * Reads a device id and checks the two password formats. getIMEI tries the telephony IMEI first
 * and falls back to the Android id and then to "", so it never returns null. The two checks each
 * match a whole string against one precompiled pattern.
 */
package com.sysavio.icharge.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sysavio.icharge.utils.context.App;

import java.util.regex.Pattern;

public class Utility {
    /** 8 to 16 letters and digits, with at least one of each. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$");
    /** 8 to 16 letters and digits, with at least one digit, one lower-case and one upper-case letter. */
    private static final Pattern WORKER_PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[0-9A-Za-z]{8,16}$");

    /**
     * The device id sent with requests: the IMEI where the app may read it, else the Android id,
     * else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        Context c = context != null ? context : App.getContext();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException | UnsupportedOperationException e) {
            // Missing permission or a device without telephony lands here and falls through to the
            // Android id.
            id = null;
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static boolean chackPassword(String password) {
        // "abc12345" passes; "abcdefgh" (no digit) and "abc_1234" (underscore) fail.
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean chackWorkerPassword(String password) {
        // "Abc12345" passes; "abc12345" fails for lacking an upper-case letter.
        return password != null && WORKER_PASSWORD.matcher(password).matches();
    }
}
