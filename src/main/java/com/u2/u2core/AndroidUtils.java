/*
 * Static helpers that read device identity (Android ID, a zero-padded device ID string, the SIM
 * country code), this package's version data and connectivity state from Android system services.
 * getNetworkState reads the active NetworkInfo, then uses isWiFiActive and the subtype classifiers
 * to reduce it to one NETWORK_TYPE code. getUUID pads the output of getIMEI again. No method
 * writes a field, so the helpers can be called in any order.
 */
package com.u2.u2core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 共用方法
 */
public class AndroidUtils
{

	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private static final String TAG = "u2";

	/**
	 * The codes are not ordered by speed (4G is 5, WIFI is 3, NONE is 4), so callers must compare
	 * against the constants, never by magnitude.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0;
	/**
	 * 2G
	 */
	public static final int NETWORK_TYPE_2G = 1;
	/**
	 * 3G
	 */
	public static final int NETWORK_TYPE_3G = 2;
	/**
	 * 4G
	 */
	public static final int NETWORK_TYPE_4G = 5;
	/**
	 * WIFI
	 */
	public static final int NETWORK_TYPE_WIFI = 3;
	/**
	 * 无网络
	 */
	public static final int NETWORK_TYPE_NONE = 4;

	private static final String CMWAP = "cmwap";
	private static final String THREEGWap = "3gwap";
	private static final String UNIWAP = "uniwap";
	private static final String CTWAP = "ctwap";

	/**
	 * Target width for the zero-padded identifiers built by getIMEI and getUUID.
	 */
	private static final int UUID_LENGTH = 32;


	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	/**
	 * Left-pads the device ID with '0' to 32 characters. A 15-digit ID gives 17 zeros followed by
	 * the 15 digits. A null or empty ID gives 32 zeros. An ID longer than 32 characters gets no
	 * padding and is kept at full length.
	 */
	public static String getIMEI(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder builder = new StringBuilder();

		try {

			String strIMEI = tm.getDeviceId();

			int nIMEILen = 0;
			boolean bIMEIValid = !TextUtils.isEmpty(strIMEI);

			if(bIMEIValid)
			{
				nIMEILen = strIMEI.length();
			}

			for(int i=0; i<UUID_LENGTH-nIMEILen; i++){
				builder.append('0');
			}

			if(bIMEIValid)
				builder.append(strIMEI);

		} catch (Exception ex) {

			// Reached when getDeviceId or the service lookup throws, before anything was appended,
			// so the fallback is exactly 32 zeros.
			for(int i=0; i<UUID_LENGTH; i++){
				builder.append('0');
			}

			return builder.toString();
		}

		return builder.toString();
	}

	/**
	 * Returns the first three characters of the SIM operator code, the mobile country code.
	 * Returns null for a null context or an operator string shorter than 3 characters, such as ""
	 * with no SIM.
	 */
	public static String getMCC(Context context)
	{
		if (context == null)
		{
			return null;
		}

		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String operator = manager.getSimOperator();
		if (operator != null && operator.length() >= 3)
		{
			return operator.substring(0, 3);
		}

		return null;
	}

	/**
	 * Yields UNKNOWN (0) for a null context or any exception, and NONE when nothing is connected.
	 * A WIFI-typed network that isWiFiActive does not confirm also yields NONE. A mobile subtype
	 * outside the 2G, 3G and LTE lists yields NONE as well.
	 */
	public static int getNetworkState(Context context)
	{
		int netType = NETWORK_TYPE_UNKNOWN;
		if (context == null)
		{
		    return netType;
		}
		try
		{
			ConnectivityManager nw = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = nw.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
				{
					if(isWiFiActive(context))
					{
						netType = NETWORK_TYPE_WIFI;
					}
					else
					{
						netType = NETWORK_TYPE_NONE;
					}
				}
				else
				{
					int subType = info.getSubtype();
					if (isMobile2G(subType))
					{
						netType = NETWORK_TYPE_2G;
					}
					else if (isMobile3G(subType))
					{
						netType = NETWORK_TYPE_3G;
					}
					else if (isMobile4G(subType))
					{
						netType = NETWORK_TYPE_4G;
					}
					else
					{
						netType = NETWORK_TYPE_NONE;
					}
				}
			}
			else
			{
				netType = NETWORK_TYPE_NONE;
			}
		}
		catch (Exception e)
		{
		}
		return netType;
	}

	public static String getPackageName(Context context)
	{
		return context.getApplicationContext().getPackageName();
	}


	/**
	 * Returns 0 only if reading SDK_INT throws.
	 */
	public static int getPhoneSDKByInt()
	{
		int phoneSDK = 0;
		try
		{
			phoneSDK = Build.VERSION.SDK_INT;
		}
		catch (Exception e)
		{
		}
		return phoneSDK;
	}


	/**
	 * getIMEI already returns at least 32 characters, so the padding loop runs zero times and the
	 * result equals getIMEI's, for example 32 zeros stays 32 zeros.
	 */
	public static String getUUID(Context context)
	{
		if(context == null)
		{
			return null;
		}

		String strIMEI = AndroidUtils.getIMEI(context);

		int nIMEILen = 0;
		boolean bIMEIValid = !TextUtils.isEmpty(strIMEI);

		if(bIMEIValid)
		{
			nIMEILen = strIMEI.length();
		}

		StringBuilder builder = new StringBuilder();
		for(int i=0; i<UUID_LENGTH-nIMEILen; i++){
			builder.append('0');
		}

		if(bIMEIValid)
		{
			builder.append(strIMEI);
		}

		return builder.toString();
	}


	/**
	 * Returns versionCode as a decimal string, or "" when the package lookup fails.
	 */
	public static String getVersionCode(Context context)
	{
		String ver = "";
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ver = String.valueOf(packageInfo.versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return ver;
	}


	/**
	 * Returns "" on lookup failure; versionName itself may be null if the package declares none.
	 */
	public static String getVersionName(Context context)
	{
		String ver = "";
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ver = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return ver;
	}

	private static boolean isMobile2G(int subType)
	{
		switch (subType)
		{
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		}
		return false;
	}

	private static boolean isMobile3G(int subType)
	{
		switch (subType)
		{
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		}
		return false;
	}

	/**
	 * Only LTE counts as 4G; other subtypes fall through to NONE in getNetworkState.
	 */
	private static boolean isMobile4G(int subType)
	{
		switch (subType)
		{
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		}
		return false;
	}

	/**
	 * Requires the active network to be both available and connected. A null context or
	 * connectivity service returns false, as does any exception, and each outcome is logged under
	 * the "u2" tag.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		try
		{
			if (context != null)
			{
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null)
				{
					NetworkInfo networkinfo = manager.getActiveNetworkInfo();
					if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected())
					{
						Log.i(TAG, "isNetworkAvailable");

						return true;
					}
					else
					{
						Log.i(TAG, "isNetworkAvailable fail");
						return false;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return false;
		}

		return false;
	}


	/**
	 * Scans every network, not only the active one. It returns true as soon as any network whose
	 * type name is WIFI or MOBILE (case-insensitive) is connected. The context is not
	 * null-checked.
	 */
	public static boolean isNetworkUp(Context aContext)
	{
		ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] ni = cm.getAllNetworkInfo();
		for (NetworkInfo n : ni)
		{
			if (n.getTypeName().equalsIgnoreCase("WIFI"))
			{
				if (n.isConnected())
				{
					return true;
				}
			}
			else if (n.getTypeName().equalsIgnoreCase("MOBILE"))
			{
				if (n.isConnected())
				{
					return true;
				}

			}

		}
		return false;
	}

	/**
	 * The flag is never set to true; the only true result comes from the early return when the
	 * active network is connected and of WIFI type.
	 */
	public static boolean isWiFiActive(Context context)
	{
		boolean isConnectWifi = false;
		if (context == null)
		{
			return isConnectWifi;
		}

		try
		{
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
			{
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isConnectWifi;
	}

	/**
	 * Same scan as isNetworkUp but matches only networks named WIFI.
	 */
	public static boolean isWifiNetworkUp(Context aContext)
	{
		ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] ni = cm.getAllNetworkInfo();
		for (NetworkInfo n : ni)
		{
			if (n.getTypeName().equalsIgnoreCase("WIFI"))
			{
				if (n.isConnected())
				{
					return true;
				}
			}
		}
		return false;
	}

}
