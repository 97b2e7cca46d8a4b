/*
 * Stand-in for the QQ sign-in library (the QQ app and its open API are not rebuilt here). Login
 * starts the QQ app for a result; the access token, openid, nickname and expires_in (seconds) it
 * sends back are the session, and the user info answers from them. Answers go to the listener
 * QqLogin registered (0 done, 1 cancelled, 2 failed).
 */
package com.ixvotec.libqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixvotec.ad.callback.AdProvider;
import com.ixvotec.ad.callback.AdResultCallback;
import com.ixvotec.ad.callback.VideoStateListener;
import com.ixvotec.login.AppKeys;
import com.ixvotec.login.LoginRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class QQHelper implements AdProvider {

    public static final int LOGIN_REQUEST_CODE = 11101;
    public static final String LOGIN_ACTION = "com.tencent.stand_in.LOGIN";

    private static QQHelper instance;

    private Context context;

    private QQHelper() {
        LoginRegistry.getInstance().setQqLoginHelper(this);
    }

    public static synchronized QQHelper getInstance() {
        if (instance == null) {
            instance = new QQHelper();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Logs in: QQ asks the player, then answers through handleResult. */
    @Override
    public void attach(Activity activity) {
        VideoStateListener listener = LoginRegistry.getInstance().getQqAuthListener();
        if (listener != null) {
            listener.onDismiss();
        }
        Intent intent = new Intent(LOGIN_ACTION).setPackage("com.tencent.mobileqq").putExtra("appid", AppKeys.qqAppId);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return;
        }
        int state;
        if (resultCode == Activity.RESULT_CANCELED) {
            state = 1;
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            long expiresIn = data.getLongExtra("expires_in", 0);
            session().edit().putString("access_token", data.getStringExtra("access_token"))
                    .putString("openid", data.getStringExtra("openid"))
                    .putString("nickname", data.getStringExtra("nickname"))
                    .putLong("expires_at", System.currentTimeMillis() + expiresIn * 1000).commit();
            state = 0;
        } else {
            state = 2;
        }
        VideoStateListener listener = LoginRegistry.getInstance().getQqAuthListener();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /** The user's info, from the session. */
    @Override
    public void load(Context context, AdResultCallback callback) {
        init(context);
        if (getTag() == null) {
            callback.onResult(false, "not logged in to QQ");
            return;
        }
        try {
            JSONObject user = new JSONObject().put("id", session().getString("openid", null))
                    .put("name", session().getString("nickname", null)).put("platform", 1003);
            callback.onResult(true, user.toString());
        } catch (JSONException e) {
            callback.onResult(false, e.getMessage());
        }
    }

    /** Logs out: the session ends. */
    @Override
    public void show(Context context) {
        init(context);
        session().edit().clear().commit();
    }

    /** The access token while it is valid, else null. */
    @Override
    public String getTag() {
        if (context == null || session().getLong("expires_at", 0) <= System.currentTimeMillis()) {
            return null;
        }
        return session().getString("access_token", null);
    }

    private SharedPreferences session() {
        return context.getSharedPreferences("qq_session", Context.MODE_PRIVATE);
    }
}
