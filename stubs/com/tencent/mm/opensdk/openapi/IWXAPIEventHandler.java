/*
 * Stand-in for the WeChat open SDK (not rebuilt here): only the members the app calls. sendReq
 * plays the WeChat app and answers through the app's wxapi entry page, as WeChat does.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
