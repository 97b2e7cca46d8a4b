/*
 * Reads login platform keys from the application's manifest meta-data into public static fields,
 * which other code reads after loadFromManifest has run. The fields stay null until then. When the
 * package or its meta-data is missing, the fields keep whatever values they had.
 */
package com.ixvotec.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvotec.util.CmLog;

public class AppKeys
{
	// 记录当前app id信息
	public static String wxAppKey;
	public static String wxSecret;
	public static String qqAppId;
	public static String sinaAppId;
	public static String sinaRedirectUrl;
	
	private static String defaultWxAppId = "YOUR_WX_APP_ID";
	private static String placeholder = "";

	public static void loadFromManifest(Context context)
	{
		try
		{
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null)
			{
				wxAppKey = appInfo.metaData.getString("WX_APPKEY");
				wxSecret = appInfo.metaData.getString("WX_SECRET");
				
				if (!TextUtils.isEmpty(String.valueOf(appInfo.metaData.getInt("QQ_APP_ID"))))
				qqAppId = String.valueOf(appInfo.metaData.getInt("QQ_APP_ID"));
				
				if (!TextUtils.isEmpty(appInfo.metaData.getString("SINA_APP_ID")))
					sinaAppId = appInfo.metaData.getString("SINA_APP_ID").substring(3);
				
				// When meta-data exists, a missing key sets its field to null rather than keeping
				// the old value.
				sinaRedirectUrl = appInfo.metaData.getString("SINA_REDIRECT_URL");

				CmLog.log("AppKeys.init  从AndroidManifest加载对应的id "+      
						" WX_APPKEY:" + wxAppKey + 
						"   WX_SECRET:" + (TextUtils.isEmpty(wxSecret) ? wxSecret : "***")  + 
						"   QQ_APP_ID:" + qqAppId   +  
						"  SINA_APP_ID:" + sinaAppId + 
						"   SINA_REDIRECT_URL:" + sinaRedirectUrl );
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing package is only printed, and the fields keep their earlier values.
			e.printStackTrace();
		}
	}
}
