/*
 * Stand-in for the Sina Weibo sign-in library (the Weibo app and its API are not rebuilt here).
 * Login starts the Weibo app for a result; the access token it sends back is kept where SinaLogin
 * reads it ("gp_auth_token"), and the answer goes to the listener SinaLogin registered (0 done,
 * 1 cancelled, 2 failed).
 */
package com.ixvotec.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.ad.callback.ActivityHook;
import com.ixvotec.login.AppKeys;
import com.ixvotec.login.LoginRegistry;
import com.ixvotec.share.ShareEventHandler;
import com.ixvotec.util.PrefsStore;

public class SinaHelper implements ActivityHook {

    public static final int LOGIN_REQUEST_CODE = 32973;
    public static final String LOGIN_ACTION = "com.sina.weibo.stand_in.LOGIN";

    private static SinaHelper instance;

    private SinaHelper() {
        LoginRegistry.getInstance().setActivityResultListener(this);
    }

    public static synchronized SinaHelper getInstance() {
        if (instance == null) {
            instance = new SinaHelper();
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(PrefsStore.getString("gp_auth_token", ""));
    }

    /** Logs in from activity: Weibo asks the player, then answers through onActivityOutcome. */
    @Override
    public void start(Context activity) {
        Intent intent = new Intent(LOGIN_ACTION).setPackage("com.sina.weibo")
                .putExtra("appKey", AppKeys.sinaAppId).putExtra("redirectUri", AppKeys.sinaRedirectUrl);
        ((Activity) activity).startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityOutcome(int requestCode, int resultCode, Intent intent) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return;
        }
        int state;
        if (resultCode == Activity.RESULT_CANCELED) {
            state = 1;
        } else if (resultCode == Activity.RESULT_OK && intent != null && intent.getStringExtra("access_token") != null) {
            PrefsStore.putString("gp_auth_token", intent.getStringExtra("access_token"));
            state = 0;
        } else {
            state = 2;
        }
        ShareEventHandler listener = LoginRegistry.getInstance().getSinaListener();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
