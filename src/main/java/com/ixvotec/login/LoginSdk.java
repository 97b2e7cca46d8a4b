/*
 * Static entry point that stores the main activity, license, login listener and key provider, then
 * probes which platform SDKs can be reached by reflection. init must run first: getCallback,
 * getAppKeysCallback and getActivity throw until it has. Each platform keeps a status of -1
 * unchecked, 0 absent or 1 present, which its init method fills on the first call and returns from
 * the cache afterwards, so a platform found missing is not probed again in this process.
 * initPlatform maps a platform scheme number to the matching probe.
 */
package com.ixvotec.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixvotec.util.CmLog;
import com.ixvotec.util.PrefsStore;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoginSdk {

    public static Context appContext = null;
    /**
     * A weak reference, so this field does not keep the activity from being collected; getActivity
     * then returns null.
     */
    private static WeakReference<Activity> activityRef;
    private static LoginListener callback = null;
    private static AppKeyProvider appKeysCallback = null;
    private static String appId;
    /**
     * -1 not yet probed, 0 probe failed, 1 probe succeeded; the four status fields below use the
     * same values.
     */
    private static int wechatStatus = -1;
    private static int qqStatus = -1;
    private static int sinaStatus = -1;
    private static int tencentStatus = -1;
    private static int facebookStatus = -1;


    /**
     * 初始化
     * @param listener      用于接收登录的回调，不能为null
     */
    public static void init(Activity mainActivity, String licence, LoginListener listener, AppKeyProvider appKeys) {
        appContext = mainActivity.getApplicationContext();
        LoginSdk.activityRef = new WeakReference<>(mainActivity);
        LoginSdk.appId = licence;
        LoginSdk.callback = listener;
        LoginSdk.appKeysCallback = appKeys;

        // The fields are assigned before this check, so a null listener throws but leaves them
        // set.
        if (LoginSdk.callback == null) {
            throw new RuntimeException("callback can not be null!");
        }

        try {
            // A missing SET_PROMOTION_LOG key reads as false; a null meta-data Bundle makes
            // getBoolean throw, which the catch below absorbs, so init goes on without debug
            // logging.
            Bundle meta = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            boolean isDebug = meta.getBoolean("SET_PROMOTION_LOG");
            Log.d("debug_open", "isDebug =" + isDebug);
            if (isDebug) {
                CmLog.setDebug(true);
            }
        } catch (Exception e) {
            Log.d("debug_open", "isDebug =" + e.getMessage());
            e.printStackTrace();
        }

        CmLog.debug("LoginSDK.init   mainActivity:" + mainActivity);
        AppKeys.loadFromManifest(appContext);
        PrefsStore.init(appContext);

        // Probes every platform up front, and later initPlatform calls get the cached answers. The
        // Facebook probe passes appContext to the SDK, so appContext must already be set.
        initWechat();
        initQq();
        initTencent();
        initSina();
        initFacebook();
    }

    /** 获取登录回调*/
    public static LoginListener getCallback() {
        if (callback == null) {
            throw new RuntimeException("callback can not be null!  should call LoginSDK.init() first!");
        }
        return callback;
    }

    /** 获取appKeysCallback*/
    public static AppKeyProvider getAppKeysCallback() {
        if (appKeysCallback == null) {
            throw new RuntimeException("mAppKeysCallback can not be null!  should call LoginSDK.init() first!");
        }
        return appKeysCallback;
    }

    /** 获取主Activity*/
    public static Activity getActivity() {
        if (activityRef == null) {
            throw new RuntimeException("LoginSDK.mActRef can not be null!  should call LoginSDK.init() first!");
        }

        return activityRef.get();
    }

    /**初始化平台SDK*/
    public static boolean initPlatform(int scheme) {
        // Any scheme not listed returns false, and initTencent has no scheme here, so it only runs
        // from init.
        boolean ready = false;
        switch (scheme) {
            case 1001://微信
                ready = initWechat(); break;
            case 1003://QQ
                ready = initQq(); break;
            case 1004://新浪
                ready = initSina(); break;
            case 2001://Facebook
                ready = initFacebook(); break;
            case 2003://Google Play: no SDK state to set up
                ready = true; break;
        }

        return ready;
    }

    public static boolean initWechat() {
        boolean ready = false;
        // Example: on the first call the status is -1, so WechatHelper.getInstance is looked up
        // and invoked; success stores 1 and later calls return true at once, while failure stores
        // 0 and later calls return false without probing.
        if (wechatStatus != 0) {
            if (wechatStatus == 1) {
                ready = true;
            } else if (hasPlatformSupport("com.ixvotec.wechat.WechatHelper", "getInstance")) {
                wechatStatus = 1;
                ready = true;
            } else {
                wechatStatus = 0;
            }
        }

        return ready;
    }

    public static boolean initQq() {
        boolean ready = false;
        // Same cached probe as initWechat, against QQHelper.
        if (qqStatus != 0) {
            if (qqStatus == 1) {
                ready = true;
            } else if (hasPlatformSupport("com.ixvotec.libqq.QQHelper", "getInstance")) {
                qqStatus = 1;
                ready = true;
            } else {
                qqStatus = 0;
            }
        }

        return ready;
    }

    public static boolean initSina() {
        boolean ready = false;
        if (sinaStatus != 0) {
            if (sinaStatus == 1) {
                ready = true;
            } else if (hasPlatformSupport("com.ixvotec.sina.SinaHelper", "getInstance")) {
                sinaStatus = 1;
                ready = true;
            } else {
                sinaStatus = 0;
            }
        }

        return ready;
    }

    public static boolean initTencent() {
        boolean ready = false;
        if (tencentStatus != 0) {
            if (tencentStatus == 1) {
                ready = true;
            } else if (hasPlatformSupport("com.ixvotec.libtencent.TencentHelper", "getInstance")) {
                tencentStatus = 1;
                ready = true;
            } else {
                tencentStatus = 0;
            }
        }

        return ready;
    }

    public static boolean initFacebook() {
        boolean ready = false;
        if (facebookStatus != 0) {
            if (facebookStatus == 1) {
                ready = true;
            } else {
                // Unlike the other probes, this one initializes the SDK itself; any exception, a
                // missing class included, marks it absent for good.
                boolean success = false;
                try {
                    Class<?> cls = Class.forName("com.facebook.FacebookSdk");
                    Method m = cls.getMethod("sdkInitialize", Context.class);
                    m.invoke(null, appContext);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (success) {
                    facebookStatus = 1;
                    ready = true;
                } else {
                    facebookStatus = 0;
                }
            }
        }

        return ready;
    }

    /**
     * Loads className and invokes its public no-arg method named by enter. Any of the four caught
     * exceptions means absent, and an exception thrown inside the method arrives as
     * InvocationTargetException, which also gives false; unchecked reflection errors are not
     * caught here.
     */
    private static boolean hasPlatformSupport(String className, String enter) {
        boolean supported = false;
        try {
            Class<?> enterClz = Class.forName(className);
            Method method = enterClz.getMethod(enter);
            method.invoke(enterClz);
            supported = true;
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | InvocationTargetException
                | IllegalAccessException e) {
        }

        return supported;
    }

}
