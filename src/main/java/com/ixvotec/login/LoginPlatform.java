package com.ixvotec.login;

import android.app.Activity;
import android.content.Intent;

/**
 * The subclass define the specified logic for social platform.
 */
public interface LoginPlatform
{
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * The activity passed in is the one the platform login runs from.
	 */
	void logIn(Activity context);
	
	void logOut();
	
	boolean isLoggedIn();
	
	String getToken();
	
	/**
	 * LoginManager2 calls this only for platform 2001.
	 */
	void onActivityCreate(Activity activity);
	
	void requestUserInfo();
}
