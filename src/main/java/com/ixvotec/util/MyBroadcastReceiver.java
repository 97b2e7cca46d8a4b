/*
 * Declares a broadcast receiver whose onReceive ignores every intent, so any broadcast it receives
 * has no effect.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MyBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
