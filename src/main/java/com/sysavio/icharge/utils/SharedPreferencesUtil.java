/*
 * Wraps one private preferences file for the whole app. save chooses the typed put from the
 * value's runtime class, and get chooses the typed read from the default's class, so a key must be
 * read with a default of the type it was saved as. Each call opens the file through App's context,
 * and writes are applied asynchronously.
 */
package com.sysavio.icharge.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysavio.icharge.utils.context.App;

/**
 * Reads and writes the app's "E_CHARGER" preferences, the file App and DatabaseHelper also read.
 * Booleans, ints and longs keep their type; any other value is stored as its string.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "E_CHARGER";

    private static SharedPreferences preferences() {
        // Looked up on each call, so App's context must exist before the first use.
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key. A null value removes the key.
     */
    public static void save(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Float and Double are not kept as such: 1.5f is stored as the string "1.5" and must be
        // read with a String default.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply shows the change to later reads at once and writes it to disk in the background,
        // without reporting failures.
        editor.apply();
    }

    /**
     * Returns the value stored under key, read with the type of defaultValue (Boolean, Integer,
     * Long, else String), or defaultValue when the key is not set.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        // Reading a key with a default of a different type than was saved, for example a saved
        // String read with a Boolean default, makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default gives null for a missing key.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
