/*
 * Static entry point that loads the native libraries, stores a Context and passes it with its
 * AssetManager to native code. The getters then answer directory, network and version queries
 * through that stored context, mostly by delegating to AndroidUtils. init must run first, or each
 * getter that dereferences mContext throws NullPointerException.
 */
package com.u2.u2core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CoreSdk
{
	/**
	 * Written only by init and shared by all static methods.
	 */
	private static Context		mContext;

	/**
	 * Returns "" when storage is not mounted or the system gives no directory.
	 */
	public static String getExternalCacheDir()
	{
		if (hasExternalStorage())
		{
			File fileRoot = mContext.getExternalCacheDir();
			String strRoot = "";
			if (fileRoot != null)
			{
				strRoot = fileRoot.getPath();
			}
			
			return strRoot;
		}
		else
		{
			return "";
		}
	}

	public static String getExternalFilesDir()
	{
		if (hasExternalStorage())
		{
			File fileRoot = mContext.getExternalFilesDir("");
			String strRoot = "";
			if (fileRoot != null)
			{
				strRoot = fileRoot.getPath();
			}
			
			return strRoot;
		}
		else
		{
			return "";
		}
	}

	public static String getExternalRootDir()
	{
		if (hasExternalStorage())
		{
			File fileRoot = Environment.getExternalStorageDirectory();
			String strRoot = "";
			if (fileRoot != null)
			{
				strRoot = fileRoot.getPath();
			}
			return strRoot;
		}
		else
		{
			return "";
		}
	}

	public static String getInternalCacheDir()
	{
		return mContext.getCacheDir().getPath();
	}

	public static String getInternalFilesDir()
	{
		return mContext.getFilesDir().getPath();
	}

	public static int getNetType()
	{
		return AndroidUtils.getNetworkState(mContext);
	}

	public static String getPackageName()
	{
		return AndroidUtils.getPackageName(mContext);
	}

	/**
	 * Returns the Android ID, not the padded identifier from AndroidUtils.getUUID.
	 */
	public static String getUdid()
	{
		return AndroidUtils.getAndroidId(mContext);
	}

	public static String getVersionCode()
	{
		return AndroidUtils.getVersionCode(mContext);
	}

	public static String getVersionName()
	{
		return AndroidUtils.getVersionName(mContext);
	}

	public static boolean hasExternalStorage()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void init(Context context)
	{
		try
		{
			// Libraries load in this order. A failure is only logged, so init continues, and the
			// native call below then throws UnsatisfiedLinkError if u2core did not load.
			System.loadLibrary("c++_shared");
			System.loadLibrary("tbb");
			System.loadLibrary("u2core");
			Log.i("[u2]", "loadLibrary success!");
		}
		catch (Throwable e)
		{
			Log.i("[u2]", "loadLibrary error! " + e);
		}
		mContext = context;
		// A null context fails here with NullPointerException after mContext has already been set
		// to null.
		nativeSetContext(mContext, mContext.getAssets());
	}

	public static native void nativeSetContext(Context context, AssetManager assets);
}
