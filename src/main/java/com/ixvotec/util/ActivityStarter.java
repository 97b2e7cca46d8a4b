/*
 * Wraps Context calls: startActivity reports failure as false instead of throwing. Every install
 * check, the is*Installed and canShare* methods alike, comes down to one package lookup through
 * isAppInstalled.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.kinfoc.report.KInfocCommon;
import com.ixvotec.login.ShareParams;

/**
 * Starts activities and tells which platform apps are installed.
 */
public class ActivityStarter {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public static boolean isAppInstalled(Context context, String packageName) {
        return KInfocCommon.isApplicationExist(context, packageName);
    }

    /** Starts intent from any context; false when nothing can take it. */
    public static boolean startActivity(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK when the context is not an activity; the flag is
        // added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            CmLog.error("ActivityStarter", "no activity for " + intent);
            return false;
        }
    }

    public static boolean canShareToFacebook(Context context) {
        return isAppInstalled(context, FACEBOOK_PACKAGE);
    }

    public static boolean canShareToMessenger(Context context) {
        return isAppInstalled(context, MESSENGER_PACKAGE);
    }

    public static boolean isWechatInstalled(Activity activity) {
        return isAppInstalled(activity, ShareParams.WeChat.getPackageName());
    }

    /**
     * Gives the same answer as canShareToFacebook, only for an Activity argument;
     * isMessengerInstalled mirrors canShareToMessenger in the same way.
     */
    public static boolean isFacebookInstalled(Activity activity) {
        return canShareToFacebook(activity);
    }

    public static boolean isMessengerInstalled(Activity activity) {
        return canShareToMessenger(activity);
    }
}
