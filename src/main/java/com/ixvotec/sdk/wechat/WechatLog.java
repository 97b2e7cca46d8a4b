package com.ixvotec.sdk.wechat;

import android.util.Log;

/**
 * The WeChat pay SDK's log; WechatSdk.init sets isLog.
 */
public class WechatLog {

    public static boolean isLog = false;

    public static void showLog(String msg) {
        if (isLog) {
            Log.d("WechatSdk", msg);
        }
    }
}
