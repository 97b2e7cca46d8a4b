/*
 * Implements the Facebook login platform on top of the Facebook SDK. A lazily created singleton
 * initialises the SDK and a main-thread Handler. onActivityCreate registers a CallbackManager
 * whose outcomes go to LoginManager2's LoginCallback under platform code 2001, and
 * onActivityResult feeds activity results back into it. Token and login state come from the SDK's
 * current AccessToken, and requestUserInfo passes the JSON from an asynchronous me request to
 * LoginSdk's callback. Two paged Graph callbacks post each page to the Handler, which collects
 * users into two lists and reports the whole list after the last page.
 */
package com.ixvotec.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvotec.util.CmLog;
import com.ixvotec.util.PrefsStore;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin implements LoginPlatform
{

	/**
	 * Created on the first getInstance call. The constructor needs LoginSdk.appContext; without it
	 * the constructor returns before initialising the SDK or the Handler.
	 */
	private static FacebookLogin instance = null;
	private FacebookUser meUser = null;
	/**
	 * Filled page by page by the 1001 messages and read back in full when the last page arrives.
	 */
	private List<FacebookUser> meFriends = new ArrayList<FacebookUser>();
	/**
	 * Filled page by page by the 1002 messages, with each user's picture URL, and read back in
	 * full on the last page.
	 */
	private List<FacebookUser> inviteAbleFriends = new ArrayList<FacebookUser>();
	/**
	 * Counts follow-up page requests in the invitable-friends paging; reset to zero when paging
	 * stops.
	 */
	private int inviteRequestPage = 0;
	/**
	 * Counts follow-up page requests in the friends paging; reset to zero when paging stops.
	 */
	private int mePage = 0;
	private CallbackManager callbackManager;

	
	private static final String MeFields = TextUtils.join(",", new String[] { "id", "name", "gender", "birthday",
				"age_range" });
	
	public static FacebookLogin getInstance()
	{
		// The outer test skips locking once the instance exists. The inner test stops two threads
		// that both saw null from each creating an instance.
		if (instance == null)
		{
			synchronized (FacebookLogin.class)
			{
				if (instance == null)
					instance = new FacebookLogin();
			}
		}
		return instance;
	}
	
	private FacebookLogin()
	{
		CmLog.log("FBLogin()  LoginSDK.mContext:"+ LoginSdk.appContext);
		if(null == LoginSdk.appContext)
		{
			CmLog.log("FBLogin()  null == LoginSDK.mContext  return");
			return;
		}
		// The SDK is initialised with the application context before any other Facebook call in
		// this class.
		FacebookSdk.sdkInitialize(LoginSdk.appContext);
		CmLog.log("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  LoginSDK.mContext:"+ LoginSdk.appContext);
		// Bound to the main looper, so list updates and listener calls run on the main thread
		// whatever thread the Graph callback used.
		handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// A 1001 message carries one page of friends, and each item's id and name are
				// appended to meFriends. arg1 is 1 only for the last page, and only that page
				// triggers the report.
				case 1001:
					if (null != msg)
					{
						try
						{
							GraphResponse response = (GraphResponse) msg.obj;
							JSONObject result = response.getJSONObject();
							// A page without a data array adds nothing, but on the last page the
							// report still runs.
							if (null != result && !result.isNull("data"))
							{
								JSONArray array = result.getJSONArray("data");
								for (int i = 0; i < array.length(); i++)
								{
									JSONObject user = array.getJSONObject(i);
									FacebookUser fuser = new FacebookUser(user.getString("id"), user.getString("name"));
									meFriends.add(fuser);
									CmLog.log("reqMeFriends      id:" + fuser.getId() + "     name:" + fuser.getName()
											+ "     picture:" + fuser.getPicture());
								}
							}
							CmLog.log("reqMeFriends    ------------------------- handle the result  end --------------------meFriends.size()="
									+ meFriends.size());
							
							// The last page sends every friend gathered so far as a JSON object
							// whose data array holds id and name entries, passed to onLoginFailed
							// with code 2001.
							if (1 == msg.arg1)
							{
								if (null != result || !meFriends.isEmpty())
								{
									JSONArray array = new JSONArray();
									for (FacebookUser item : meFriends)
									{
										JSONObject object = new JSONObject();
										object.put("id", item.getId());
										object.put("name", item.getName());
										array.put(object);
									}
									JSONObject user = new JSONObject();
									user.put("data", array);
									LoginSdk.getCallback().onLoginFailed(
											2001, user.toString());
								} else
								{
									LoginSdk.getCallback().onLoginFailed(2001, "");
								}
								
								CmLog.log("reqMeFriends   meFriends.size()=" + meFriends.size());
								for (FacebookUser item : meFriends)
								{
									CmLog.log("reqMeFriends      id:" + item.getId() + "     name:" + item.getName());
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					break;
				// A 1002 message does the same for invitable friends and also reads
				// picture.data.url into each user's picture.
				case 1002:
					if (null != msg)
					{
						try
						{
							GraphResponse response = (GraphResponse) msg.obj;
							JSONObject result = response.getJSONObject();
							if (null != result && !result.isNull("data"))
							{
								JSONArray array = result.getJSONArray("data");
								for (int i = 0; i < array.length(); i++)
								{
									JSONObject user = array.getJSONObject(i);
									FacebookUser fuser = new FacebookUser(user.getString("id"), user.getString("name"));
									// A user without picture or data makes getJSONObject throw
									// JSONException. Handling of the message then ends at the
									// catch below, so later users on that page are not added.
									JSONObject url = user.getJSONObject("picture");
									if (url != null)
									{
										JSONObject urlData = url.getJSONObject("data");
										if (urlData != null)
										{
											fuser.setPicture(urlData.getString("url"));
										}
									}
									inviteAbleFriends.add(fuser);
									CmLog.log("reqInvitableFriends      id:" + fuser.getId() + "     name:" + fuser.getName()
											+ "     picture:" + fuser.getPicture());
								}
							}
							CmLog.log("reqinviteAbleFriends    ------------------------- handle the result  end --------------------inviteAbleFriends.size()="
									+ inviteAbleFriends.size());
							if (1 == msg.arg1)
							{
								if (null != result || !inviteAbleFriends.isEmpty())
								{
									JSONArray array = new JSONArray();
									for (FacebookUser item : inviteAbleFriends)
									{
										JSONObject object = new JSONObject();
										object.put("id", item.getId());
										object.put("name", item.getName());
										object.put("url", item.getPicture());
										array.put(object);
									}
									JSONObject user = new JSONObject();
									user.put("data", array);
									// The final invitable list goes out through onLoginEvent, with
									// url added to each entry.
									LoginSdk.getCallback().onLoginEvent(2001,
											user.toString());
								} else
								{
									LoginSdk.getCallback().onLoginEvent(2001, "");
								}
								
								CmLog.log("reqInvitableFriends   inviteAbleFriends.size()=" + inviteAbleFriends.size());
								for (FacebookUser item : inviteAbleFriends)
								{
									CmLog.log("reqInvitableFriends      id:" + item.getId() + "     name:"
											+ item.getName() + "     picture:" + item.getPicture());
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};
		CmLog.log("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  finish");
		
	}
		
	private void initLoginModule()
	{
		CmLog.log("FBLogin.initLoginModule");
		// Called from onActivityCreate, so a new CallbackManager is registered each time the entry
		// activity is created. Login results that arrive before this has run are ignored by
		// onActivityResult.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onSuccess(LoginResult loginResult)
			{
				CmLog.log("FacebookCallback onSuccess");
				// Outcomes map to error code 0 for success, 1 for cancel and 2 for error, always
				// with platform 2001. Only the error passes text: the exception's message, or a
				// fixed fallback when the exception is null.
				LoginManager2.getInstance().getLoginCallback().onResult(2001, 0, null);
			}
			
			@Override
			public void onCancel()
			{
				CmLog.log("FacebookCallback onCancel");
				LoginManager2.getInstance().getLoginCallback().onResult(2001, 1, 
						null);
			}
			
			@Override
			public void onError(FacebookException exception)
			{
				CmLog.log("FacebookCallback onError");
				String failString = "unknow facebook login error!";
				if (exception != null)
				{
					failString = exception.getMessage();
				}

				LoginManager2.getInstance().getLoginCallback().onResult(2001, 2, 
						failString);
			}
		});
	}
	
	public String getPictureUrl(String uid)
	{
		// Builds the large-picture Graph URL for a user id; for example, uid 42 gives the picture
		// path for 42 with type=large.
		return "http://graph.facebook.com/" + uid + "/picture?type=large";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CmLog.log("FBLogin.onActivityResult");
		// Results that arrive before initLoginModule has run are dropped.
		if (callbackManager != null)
		{
			CmLog.log("FBLogin  mCallbackManager.onActivityResult");
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onActivityCreate(Activity activity)
	{
		initLoginModule();
	}

	@Override
	public void logIn(Activity context)
	{
		// Skips the login while a token that has not expired exists.
		if (!isLoggedIn())
		{
			CmLog.log("loginIn   logInWithReadPermissions");
			// Requests read permissions for the public profile and the friend list.
			logInWithPermissions(context, Arrays.asList("public_profile", "user_friends"));
		}
	}
	
	@Override
	public void logOut()
	{
		// Logging out while no valid token exists does nothing.
		if (isLoggedIn())
		{
			CmLog.log("loginOut   logOut");
			LoginManager.getInstance().logOut();
		}
	}
	
	@Override
	public String getToken()
	{
		String strToken = null;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// An expired token gives null here, and isLoggedIn returns false for it.
		if (accessToken != null && !accessToken.isExpired())
		{
			strToken = accessToken.getToken();
			CmLog.log("getToken   strToken:" + (strToken == null ? null : "***"));
		}
		return strToken;
	}
	
	@Override
	public boolean isLoggedIn()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && !accessToken.isExpired();
	}
	
	public Set<String> getPermissions()
	{
		// Returns null rather than an empty set when there is no current token. Unlike isLoggedIn,
		// an expired token still gives its permissions.
		Set<String> result = null;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		if (accessToken != null)
			result = accessToken.getPermissions();
		return result;
	}
	
	public Set<String> getDeclinedPermissions()
	{
		Set<String> result = null;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null)
			result = accessToken.getDeclinedPermissions();
		return result;
	}
	
	public void logInWithPermissions(Activity context, Collection<String> permissions)
	{
		CmLog.log("loginInReqPermission   logInWithReadPermissions");
		LoginManager.getInstance().logInWithReadPermissions(context, permissions);
	}
	
	@Override
	public void requestUserInfo()
	{
		// When there is no current token, nothing is requested and no callback fires.
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null)
		{
			GraphRequest request = GraphRequest.newMeRequest(
					accessToken,
					new GraphRequest.GraphJSONObjectCallback()
					{
						@Override
						public void onCompleted(JSONObject user, GraphResponse response)
						{
							if (null != user)
							{
								try
								{
									// 登录成功
									boolean isLoginH5 = PrefsStore.getBoolean("key_h5_login", false);
									
									// The h5 flag comes from the stored preference key_h5_login
									// and defaults to false. The listener gets the raw me JSON
									// before the user object is built, so missing id or name
									// fields do not stop the data from being delivered.
									LoginSdk.getCallback().onLoginData(2001, user.toString(), isLoginH5);
									CmLog.log("reqMeInfo data.toString():" + user.toString());
									meUser = new FacebookUser(user.getString("id"), user.getString("name"));
									
									CmLog.log("reqMeInfo     id:" + meUser.getId() + "   name:" + meUser.getName() + "\nuser:"
											+ user + "\nresponse:" + response.toString() + "  \npermission:"
											+ getPermissions() + "   \nDeclinedPermissions:" + getDeclinedPermissions()
											+ "   \ntoken=" + (accessToken.getToken() == null ? null : "***"));
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}
					});
			
			// The method returns at once, and the result arrives later through the callback above.
			request.executeAsync();
		}
	}
	
	/**
	 * Set only in the constructor, and stays null if the constructor returned early for lack of an
	 * app context.
	 */
	private Handler handler = null;
	
	private GraphRequest.Callback meFriendsCallback = new GraphRequest.Callback()
	{
		@Override
		public void onCompleted(GraphResponse response)
		{
			CmLog.log("reqMeFriends    ------------------------- handle the result start --------------------meFriends.size()="
							+ meFriends.size());
			try
			{
				GraphRequest nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				// At most six follow-up pages are fetched. The counter starts at 0 and each
				// follow-up adds one, so seven responses are handled before the final report: the
				// first response plus six more.
				if (null != nextPageRequest && mePage < 6)
				{
					CmLog.log("reqMeFriends     nextPageRequest");
					Message msg = Message.obtain();
					msg.what = 1001;
					msg.obj = response;
					msg.arg1 = 0;
					// Intermediate pages are posted with arg1 set to 0, so the handler stores them
					// without reporting.
					handler.sendMessage(msg);
					
					mePage++;
					// The same callback handles the next page, so paging recurses through
					// executeAndWait, which blocks this thread until that page's callback has run.
					nextPageRequest.setCallback(this);
					if (null != nextPageRequest)
					{
						nextPageRequest.executeAndWait();
					}
				} else
				{
					CmLog.log("reqMeFriends     all Page request end!");
					Message msg = Message.obtain();
					msg.what = 1001;
					msg.obj = response;
					msg.arg1 = 1;
					handler.sendMessage(msg);
					// Reset so that the next paging run starts counting from zero.
					mePage = 0;
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private GraphRequest.Callback inviteAbleFriendsCallback = new GraphRequest.Callback()
	{
		@Override
		public void onCompleted(GraphResponse response)
		{
			CmLog.log("reqinviteAbleFriends    ------------------------- handle the result start --------------------inviteAbleFriends.size()="
							+ inviteAbleFriends.size());
			
			try
			{
				GraphRequest nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				// Uses the same seven-response limit as the friends paging, counted by
				// inviteRequestPage.
				if (null != nextPageRequest && inviteRequestPage < 6)
				{
					CmLog.log("reqinviteAbleFriends     nextPageRequest");
					Message msg = Message.obtain();
					msg.what = 1002;
					msg.obj = response;
					msg.arg1 = 0;
					handler.sendMessage(msg);
					
					inviteRequestPage++;
					nextPageRequest.setCallback(this);
					if (null != nextPageRequest)
					{
						nextPageRequest.executeAndWait();
					}
				} else
				{
					CmLog.log("reqinviteAbleFriends     all Page request end!");
					Message msg = Message.obtain();
					msg.what = 1002;
					msg.obj = response;
					msg.arg1 = 1;
					handler.sendMessage(msg);
					inviteRequestPage = 0;
				}
				
			}
			catch (Exception e)
			{
				// Any exception ends this paging run here, and no final message is posted.
				e.printStackTrace();
			}
		}
	};
	
}
