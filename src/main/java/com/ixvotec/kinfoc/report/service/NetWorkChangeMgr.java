/*
 * Tracks the device's network type for the app and tells registered listeners when it changes. A
 * static broadcast receiver, added by initNetworkReceiver, reacts to connectivity broadcasts: it
 * classifies the active network with getNetworkState and, in REGIST_TYPE_APP mode, passes the code
 * to notifyNetworkChange. That method stores the code in APP_NETTYPE and calls every
 * NetworkListener, but only when the code differs from the stored one. All state is static, so
 * each constructor call sets the registration mode shared by all users. Calling initNetType before
 * registering seeds APP_NETTYPE, so the first broadcast notifies listeners only on a real change.
 */
package com.ixvotec.kinfoc.report.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 
 * 网络监听类
 *
 */
public class NetWorkChangeMgr {
	
	/**
	 * Codes returned by getNetworkState and passed to listeners; 4G is 5, after NONE, so compare
	 * against these constants rather than by numeric order.
	 */
	public static final int NETWORK_TYPE_UNKNOWN		= 0;			
	public static final int NETWORK_TYPE_2G				= 1;
	public static final int NETWORK_TYPE_3G				= 2;
	public static final int NETWORK_TYPE_WIFI			= 3;
	public static final int NETWORK_TYPE_NONE			= 4;
    public static final int NETWORK_TYPE_4G             = 5;
	private static final String TAG = "ConnectionChangedReceiver";
	/**
	 * Listeners must not register or unregister from inside NetworkChangeNotify, since
	 * notifyNetworkChange loops over this list with for-each.
	 */
	private static ArrayList<NetworkListener> networkListeners = new ArrayList<NetworkListener>();
	/**
	 * 注册网络变化事件类型
	 */
	private static int registType = 0;
	public static final int REGIST_TYPE_APP = 0;
	public static final int REGIST_TYPE_PC_CONN = 1;
	/**
	 * 表示App当前的网络状态
	 */
	public static int APP_NETTYPE = NETWORK_TYPE_NONE;
	/**
	 * 表示服务当前的网络状态
	 */
	private static int SERVICE_NETTYPE = NETWORK_TYPE_NONE;
	/**
	 * 构造函数
	 */
	public NetWorkChangeMgr(int _registType)
	{
		// Any other value is ignored and the previous static mode stays in effect.
		if(_registType == REGIST_TYPE_APP || 
				REGIST_TYPE_PC_CONN == _registType)
		{
			registType = _registType;
		}
	}
	public NetWorkChangeMgr()
	{
		// Resets the shared mode to REGIST_TYPE_APP.
		registType = 0;
	}
	/**
	 * 监听网络回调函数
	 */
	private static BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Exceptions are swallowed; if a listener throws, the listeners after it miss this
			// change, because APP_NETTYPE is already updated.
			try {
				int networkState = getNetworkState(context);
				switch (registType) {
				case REGIST_TYPE_APP:
					notifyNetworkChange(networkState);
					break;
				// In this mode the state is computed but dropped.
				case REGIST_TYPE_PC_CONN:
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * 初始化网络监听
	 */
	public static void initNetworkReceiver(Context _context)
	{
		 IntentFilter filter = new IntentFilter();
		 // The connectivity-change action broadcast by the system.
		 filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		 _context.registerReceiver(mNetworkChangeReceiver, filter);
	}
	/**
	 * 程序被销毁时，需要注销监听
	 */
	public static void unInitNetworkReceiver(Context _context)
	{
		try {
			// Unregistering a receiver that is not registered throws; the exception is caught and
			// printed.
			_context.unregisterReceiver(mNetworkChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 向外提供的监听
	 */
	public static void registerNetworkListener(NetworkListener _listener)
	{
		// contains uses equals, so an equal listener is added only once.
		if(!networkListeners.contains(_listener))
		{
			networkListeners.add(_listener);
		}
	}
	/**
	 * 反注册监听
	 */
	public static void unregisterNetworkListener(NetworkListener _listener)
	{
		if(networkListeners.contains(_listener))
		{
			networkListeners.remove(_listener);
		}
	}
	/**
	 * 初始化当前的网络类型
	 */
	public static void initNetType(Context _context)
	{
		int curNetType = NetWorkChangeMgr.getNetworkState(_context.getApplicationContext());
		// Updates APP_NETTYPE without notifying; on Wi-Fi it becomes 3, so a later broadcast that
		// also reports Wi-Fi calls no listener.
		if(curNetType != APP_NETTYPE)
		{
			APP_NETTYPE = curNetType;
		}
	}
	/**
	 * 当前网络发生变化时通知
	 */
	private static void notifyNetworkChange(int _netType)
	{
		// If two broadcasts both report 2 (3G), only the first one reaches the listeners.
		if(_netType != APP_NETTYPE)
		{
			APP_NETTYPE = _netType;
			for (NetworkListener listener : networkListeners) {
				listener.NetworkChangeNotify(_netType);
			}
		}
	}

    /** Check if the mobile network is LTE type. */
    private static boolean isMobile4G(int mobileDataType) {
        switch (mobileDataType) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            default:
                return false;
        }
    }

	/**
	 * UMTS, EVDO, HSPA-family and eHRPD subtypes count as 3G.
	 */
	private static boolean isMobile3G(int mobileDataType) {
		switch (mobileDataType) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		default:
			return false;
		}
	}
	
	public static boolean isMobile2G(int mobileDataType) {
		if (mobileDataType == TelephonyManager.NETWORK_TYPE_GPRS || mobileDataType == TelephonyManager.NETWORK_TYPE_EDGE
				|| mobileDataType == TelephonyManager.NETWORK_TYPE_CDMA
				|| mobileDataType == TelephonyManager.NETWORK_TYPE_1xRTT) {
			return true;
		}
		return false;
	}
	
	

	/**
	 * 获取监听的网络状态
	 */
	public static int getNetworkState(Context _context) {
		if (_context == null) {
			return NETWORK_TYPE_UNKNOWN;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) _context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = cm.getActiveNetworkInfo();
			// No active network, or one that is not yet connected, is reported as NONE (4), not
			// UNKNOWN.
			if (activeInfo == null || !activeInfo.isConnected()) {
				return NETWORK_TYPE_NONE;
			}

			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// Queries the active network again; this returns NONE only if it changed between
				// the two queries.
				return isWiFiActive(_context) ? NETWORK_TYPE_WIFI: NETWORK_TYPE_NONE;
			}
			else {
				// Any mobile subtype not matched below falls through to NONE, as does any network
				// that is neither Wi-Fi nor mobile.
				int networkSubType = activeInfo.getSubtype();
				if (isMobile2G(networkSubType)) {
					return NETWORK_TYPE_2G;
				} else if (isMobile3G(networkSubType)) {
					return NETWORK_TYPE_3G;
				}else if (isMobile4G(networkSubType)) {
                    return NETWORK_TYPE_4G;
                }
			}
			return NETWORK_TYPE_NONE;
		} catch (Exception e) {
			// A null ConnectivityManager or any other failure gives UNKNOWN (0), the same code as
			// a null context.
			return NETWORK_TYPE_UNKNOWN;
		}
	}

	public static boolean isWiFiActive(Context _context) {
		try {
			if (_context == null) {
				return false;
			}
			ConnectivityManager cm = (ConnectivityManager) _context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = cm.getActiveNetworkInfo();
			if (activeInfo != null && activeInfo.isConnected()) {
				if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
			return false;
		} catch (Exception ne) {
		}
		return false;
	}
	/**
	 * 网络改变回调接口
	 *
	 */
	public interface NetworkListener{
		/**
		 * Receives one of the NETWORK_TYPE codes, always different from the previous one sent.
		 */
		void NetworkChangeNotify(int _netType);
	}

}
