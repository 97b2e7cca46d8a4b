/*
 * Stand-in for the Facebook SDK (not rebuilt here): only the members the app calls.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Logs in through the Facebook app: the app is started for a result, and the token, user id and
 * name it sends back ("access_token", "user_id", "name", "expires_in" seconds) become the current
 * access token.
 */
public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";

    private static final LoginManager instance = new LoginManager();

    private String[] lastPermissions = new String[0];

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).register(LOGIN_REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultReader<LoginResult>() {
                    @Override
                    public LoginResult read(Intent data) {
                        long expiresIn = data.getLongExtra("expires_in", 3600);
                        AccessToken token = new AccessToken(data.getStringExtra("access_token"),
                                data.getStringExtra("user_id"), data.getStringExtra("name"),
                                new HashSet<String>(Arrays.asList(lastPermissions)),
                                new Date(System.currentTimeMillis() + expiresIn * 1000));
                        AccessToken.setCurrentAccessToken(token);
                        return new LoginResult(token);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        lastPermissions = permissions.toArray(new String[0]);
        Intent intent = new Intent(LOGIN_ACTION).setPackage("com.facebook.katana")
                .putExtra("permissions", lastPermissions);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
