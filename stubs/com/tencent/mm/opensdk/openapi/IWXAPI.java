/*
 * Stand-in for the WeChat open SDK (not rebuilt here): only the members the app calls. sendReq
 * plays the WeChat app and answers through the app's wxapi entry page, as WeChat does.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();
}
