/*
 * Maps numeric platform codes to login platform singletons and drives login through them. loginIn
 * records the mode and checks LoginSdk.initPlatform, then either logs in directly or launches
 * LoginShareEntryActivity and logs in once it is created. Activity results and creation go to the
 * platform of the recorded mode. Platform outcomes return through LoginCallback, which closes the
 * entry activity and passes the result to LoginSdk's callback.
 */
package com.ixvotec.login;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.util.CmLog;

/**
 * Login manager.
 */
public class LoginManager2 extends AbstractItemList
{
	private static final class SingletonHolder
	{
		static final LoginManager2 instance = new LoginManager2();
	}
	
	private LoginCallback loginCallback = new LoginCallback();
	
	private LoginManager2()
	{
	}
	
	public static LoginManager2 getInstance()
	{
		return SingletonHolder.instance;
	}
	
	public LoginCallback getLoginCallback()
	{
		return loginCallback;
	}
	
	@Override
	public LoginPlatform getItem(int loginType)
	{
		LoginPlatform platform = null;
		// Codes 1001, 1003, 1004, 2001 and 2003 map to the Wechat, QQ, Sina, Facebook and Google
		// Play classes. Any other code gives null, which callers check.
		switch (loginType)
		{
		case 1001:
			platform = WechatLogin.getInstance();
			break;
		case 1003:
			platform = QqLogin.getInstance();
			break;
		case 1004:
			platform = SinaLogin.getInstance();
			break;
		case 2001:
			platform = FacebookLogin.getInstance();
			break;
		case 2003:
			platform = GooglePlayLogin.getInstance();
			break;
		}
		return platform;
	}
	
	public String getFacebookPictureUrl(String uid)
	{
		return FacebookLogin.getInstance().getPictureUrl(uid);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CmLog.log("GP LoginMrg.onActivityResult");
		// Routes to the platform of the last mode set by loginIn, so results reach only the
		// platform that started the flow.
		LoginPlatform item = getItem(mode);
		if (item != null)
			item.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onActivityCreate(Activity activity)
	{
		CmLog.log("GP LoginMrg.onCreate");
		// Only mode 2001 needs setup at creation. FacebookLogin registers its callback manager
		// here, before the pending login callback runs.
		if (2001 == mode)
		{
			LoginPlatform item = getItem(2001);
			if (item != null)
				item.onActivityCreate(activity);
		}
	}
	
	public void onNewIntent(Intent intent)
	{
	}
	
	/**
	 * 登录第三方平台
	 * @param activity
	 * @param mode 第三方平台的id号
	 */
	public void loginIn(final Activity activity, int mode)
	{
		CmLog.log("GP LoginMgr.loginIn  platformType:" + mode);
		
		// Recorded before the support check, so an unsupported mode still replaces the mode used
		// to route activity results.
		this.mode = mode;
		if (!LoginSdk.initPlatform(mode))
		{
			CmLog.log("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
			return;
		}
		
		// Mode 1001 logs in from the caller's activity without the entry activity. Every other
		// mode logs in from inside LoginShareEntryActivity, so its activity results come back
		// there.
		if (1001 == mode)
		{
			LoginPlatform item = getItem(mode);
			if (item != null)
				item.logIn(activity);
		} else
		{
			final LoginPlatform item = getItem(mode);
			if (item != null)
			{
				LoginShareEntryActivity.start(activity, new LoginShareEntryActivity.LoginReadyCallback()
				{
					@Override
					public void run()
					{
						// The entry activity may already be gone when the callback runs, and login
						// is then skipped.
						Activity ctx = LoginShareEntryActivity.getActivity();
						if (ctx != null)
							item.logIn(ctx);
					}
				});
			}
		}
	}

	/**
	 * 请求用户信息
	 * @param mode 第三方id号
	 */
	@Override
	public void onItemShow(int mode)
	{
		LoginPlatform item = getItem(mode);
		if (item != null)
		{
			if(2003 == mode)
			{
				// Resets Google Play's loginState to 2 before asking for user info.
				GooglePlayLogin.loginState = 2;
			}
			item.requestUserInfo();
		}
	}

	public void onStart(Activity activity)
	{
	}

	public void clearWechatSession()
	{
		WechatLogin.getInstance().dismissLoadingDialog();
	}
	
	public void onResume(Activity activity)
	{

	}
	
	public void onPause(Activity activity)
	{

	}
	
	public void onStop(Activity activity)
	{

	}
	
	public void onDestroy(Activity activity)
	{

	}

	public class LoginCallback
	{
		public void onResult(int platform, int errorCode, String token)
		{
			CmLog.log("LoginMgr LoginCallback.loginCallback");
			// Finishing the entry activity first keeps it from staying open after the outcome. The
			// listener is called even when no entry activity is alive, as with mode 1001.
			Activity ctx = LoginShareEntryActivity.getActivity();
			if (ctx != null)
			{
				CmLog.log("LoginMgr.loginCallback  finish  LoginShareEntryActivity");
				ctx.finish();
			}

			LoginSdk.getCallback().onLoginResult(platform, errorCode, token);
		}
	}

}
