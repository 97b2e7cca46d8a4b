/*
 * Static wrapper over android.util.Log: the one-argument methods fill in the fixed tag, and debug
 * and logWithTag pass straight to log(tag, msg), so every call except error goes through the
 * single flag check there.
 */
package com.ixvotec.util;

import android.util.Log;

/**
 * The SDK's logger. log and debug write only once setDebug(true) has run; error always writes.
 */
public class CmLog {

    private static final String TAG = "CmLog";

    /**
     * Shared by the whole process; it starts false.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
