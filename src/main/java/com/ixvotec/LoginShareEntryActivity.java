/*
 * Hosts third-party login flows in a short-lived activity. start stores a callback in a static
 * field and launches the activity. onCreate hands the activity to LoginManager2 and then runs that
 * callback once, so a platform can begin login from a live activity. Lifecycle events go to
 * LoginManager2, and onActivityResult passes each result to the login manager, the result
 * dispatcher and the handlers registered in LoginRegistry before it finishes. Other classes reach
 * the running instance through getActivity.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.login.LoginManager2;
import com.ixvotec.login.LoginRegistry;
import com.ixvotec.login.LoginSdk;
import com.ixvotec.share.ActivityResultListener;
import com.ixvotec.share.ResultDispatcher;
import com.ixvotec.share.ShareResultListener;
import com.ixvotec.util.ActivityStarter;
import com.ixvotec.util.CmLog;

import java.lang.ref.WeakReference;

public class LoginShareEntryActivity extends Activity
{
	/**
	 * Held weakly so that this static field does not keep a destroyed activity in memory;
	 * getActivity returns null once the activity is collected.
	 */
	private static WeakReference<Activity> activityRef;
	
	public interface LoginReadyCallback
	{
		void run();
	}
	
	/**
	 * Set by start and used by the next onCreate. Because it is static, a second start before the
	 * activity is created replaces the earlier callback.
	 */
	public static LoginReadyCallback pendingCallback = null;
	
	public static void start(Context context, LoginReadyCallback callback)
	{
		CmLog.log("LoginShareEntryActivity.starLoginShareEntryActivity   LoginSDK.mContext:"+ LoginSdk.appContext);
		if(null == LoginSdk.appContext)
		{
			// LoginSdk is initialised here only when it has no context yet. In that case context
			// must be an Activity, or the cast throws ClassCastException.
			LoginSdk.init((Activity) context, null, null,null);	
		}
		pendingCallback = callback;
		Intent intent = new Intent(context, LoginShareEntryActivity.class);
		ActivityStarter.startActivity(context, intent);
	}
	
	public static Activity getActivity()
	{
		return activityRef == null ? null : activityRef.get();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CmLog.log("LoginShareEntryActivity.onActivityResult  start");
		LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
		ResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
		ActivityResultListener loginHandler = LoginRegistry.getInstance().getLoginHandler();
		if (null != loginHandler)
			loginHandler.onActivityResult(requestCode, resultCode, data);
		
		ShareResultListener resultHandler = LoginRegistry.getInstance().getTencentStateListener();
		if (null != resultHandler)
			resultHandler.onActivityResult(requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		CmLog.log("LoginShareEntryActivity.onActivityResult  end finish");
		// The activity finishes after any result, so each launch serves one activity-result round
		// trip.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<Activity>(this);
		
		CmLog.log("LoginShareEntryActivity.onCreate");
		// Runs before the pending callback so that setup done here is ready when the callback
		// calls logIn; for example, FacebookLogin creates its callback manager in
		// onActivityCreate.
		LoginManager2.getInstance().onActivityCreate(this);
		if (pendingCallback != null)
		{
			pendingCallback.run();
			// Cleared after it runs so that a later re-creation of the activity does not start
			// login again.
			pendingCallback = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LoginManager2.getInstance().onDestroy(this);
		CmLog.log("LoginShareEntryActivity.onDestroy");
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return the latest intent for this reused instance.
		setIntent(intent);
		LoginManager2.getInstance().onNewIntent(intent);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LoginManager2.getInstance().onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		LoginManager2.getInstance().onResume(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		LoginManager2.getInstance().onStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		LoginManager2.getInstance().onStop(this);
	}
}
