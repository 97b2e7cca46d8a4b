/*
 * Implements the Google Play login platform with stored preferences. logIn sets loginState to 1
 * and reports success at once. Token and login state are read from PrefsStore, and logOut empties
 * the stored token.
 */
package com.ixvotec.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.util.PrefsStore;

public class GooglePlayLogin implements LoginPlatform {
	/**
	 * Starts at 2. logIn sets it to 1, and LoginManager2.onItemShow sets it back to 2 for mode
	 * 2003.
	 */
	public static int loginState = 2;
	
	public static GooglePlayLogin getInstance()
	{
		return InstanceHolder.instance;
	}

    private static class InstanceHolder
	{
		private static GooglePlayLogin instance = new GooglePlayLogin();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void onActivityCreate(Activity activity) {
		
	}
	
	@Override
	public void logOut() {
		PrefsStore.putString("gp_auth_token", "");
	}
	
	@Override
	public void logIn(Activity context) {
		loginState = 1;
		requestUserInfo();
	}
	
	@Override
	public boolean isLoggedIn() {
		// Logged in means the authAccount preference is not empty.
		return !TextUtils.isEmpty(PrefsStore.getString("authAccount", ""));
	}
	
	@Override
	public String getToken() {
		String str = PrefsStore.getString("gp_auth_token", "");
		// An empty stored token is returned as null.
		return TextUtils.isEmpty(str) ? null : str;
	}
	
	@Override
	public void requestUserInfo() {
		LoginSdk.getCallback().onLoginSuccess();
	}
}
