/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties.get through
 * reflection, and uses this to decide whether ad test mode is on. It also derives an ad
 * test-device id as the uppercase MD5 hex of the Android ID. get() wraps getOrThrow() and turns
 * failures into null, and the Activity overload of isOpenAdTest delegates to the Context version
 * through the application context.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.NoSuchPropertyException;

import com.u2.u2core.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用于获取系统属性值。
 * 并通过获取androidID生成广告测试设备标识。
 */
public class SystemProperty {
    /**
     * Returns the lowercase MD5 hex of the UTF-8 bytes. Null or empty input, or any exception,
     * returns null.
     */
    private static String MD5(String data) {
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] hash = md.digest(data.getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte aHash : hash) {
                    // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the
                    // last two, so byte 0x0A gives 0x10A, then "10a", then "0a".
                    hex.append(Integer.toHexString((aHash & 0xFF) | 0x100).substring(1, 3));
                }
                result = hex.toString();
            } catch (NoSuchAlgorithmException e) {
            } catch (UnsupportedEncodingException e) {
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Any reflection failure yields null instead of an exception.
     */
    public static String get(Context context, String property) {
        try {
            return getOrThrow(context, property);
        } catch (NoSuchPropertyException e) {
        }
        return null;
    }

    /**
     * The class is loaded through the context's class loader. Each reflection failure is rethrown
     * as NoSuchPropertyException carrying the original exception's message.
     */
    public static String getOrThrow(Context context, String property) throws NoSuchPropertyException {
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes") Class systemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings({"unchecked", "rawtypes"}) Method get = systemProperties
                    .getMethod("get", String.class);
            // get is a static method, so the first argument to invoke is ignored.
            return (String) get.invoke(systemProperties, property);
        } catch (ClassNotFoundException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new NoSuchPropertyException(e.getMessage());
        }
    }

    public static String getTestDevice(Activity context) {
        // An empty Android ID makes MD5 return null, and the method then returns "" instead of
        // failing on toUpperCase.
        String testDevice = AndroidUtils.getAndroidId(context);
        testDevice = MD5(testDevice);
        return TextUtils.isEmpty(testDevice) ? "" : testDevice.toUpperCase();
    }

    public static boolean isOpenAdTest(Activity context) {
        return isOpenAdTest(context.getApplicationContext());
    }

    /**
     * Test mode is on only when debug.ixvotec.ad.test equals this app's package name, ignoring
     * case. A null property or null context gives false.
     */
    public static boolean isOpenAdTest(Context context) {
        boolean isTest = false;
        if (context != null) {
            String testPkg = SystemProperty.get(context,
                    "debug.ixvotec.ad.test");
            Log.d("getprop", "\ndebug.ixvotec.ad.test:  " + testPkg + "\ncur package name:" + context.getPackageName());
            // equalsIgnoreCase(null) returns false, so a missing property leaves test mode off.
            if (context.getPackageName().equalsIgnoreCase(testPkg)) {
                isTest = true;
                Log.d("getprop", "广告测试开关被打开了");
            }
        }
        return isTest;
    }
}
