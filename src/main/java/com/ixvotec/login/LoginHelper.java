/*
 * Static entry points that pass login, logout, token and user-info calls for a platform mode to
 * the LoginManager2 singleton.
 */
package com.ixvotec.login;

import android.app.Activity;

public class LoginHelper
{
	public static void loginIn(Activity context, int mode)
	{
		// A mode that the manager already reports as ready gets an immediate success result (code
		// 0, no token) without starting a login. Otherwise login needs a non-null activity and is
		// skipped quietly without one.
		if (isPlatformSupported(mode))
		{
			LoginManager2.getInstance().getLoginCallback().onResult(mode, 0, null);
		} else
		{
			if (context != null)
			{
				LoginManager2.getInstance().loginIn(context, mode);
			}
		}
	}
	
	public static boolean isPlatformSupported(int mode)
	{
		return LoginManager2.getInstance().isItemReady(mode);
	}
	
	public static void logout(int mode)
	{
		LoginManager2.getInstance().resetItem(mode);
	}
	
	public static String getToken(int mode)
	{
		return LoginManager2.getInstance().getItemName(mode);
	}
	
	/**
	 * 获取用户信息
	 * @param mode
	 */
	public static void requestUserInfo(int mode){
		LoginManager2.getInstance().onItemShow(mode);
	}
}
