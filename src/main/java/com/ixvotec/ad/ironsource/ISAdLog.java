/*
 * Writes debug lines for the IronSource wrappers: d passes tag and message to Log.d only while the
 * shared static flag is on.
 */
package com.ixvotec.ad.ironsource;

import android.util.Log;

/**
 * The IronSource wrappers' log; silent until setDebug(true).
 */
public class ISAdLog {

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
