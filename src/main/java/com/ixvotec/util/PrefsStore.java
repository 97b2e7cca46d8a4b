/*
 * Keeps one static SharedPreferences handle, opened through the application context so it outlives
 * whichever component called init; each getter and putter goes straight to it, and calling init
 * again reopens the same file.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. init(Context) must run before any get or put.
 */
public class PrefsStore {

    private static final String PREFS_NAME = "ixvotec_prefs";

    /**
     * Null until init runs, so an earlier get or put throws NullPointerException.
     */
    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }
}
