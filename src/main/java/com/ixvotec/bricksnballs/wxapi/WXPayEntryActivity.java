/*
 * Receives WeChat payment results. The intent delivered at creation or later is passed to the SDK,
 * which calls onResp, and onResp forwards the response to WechatSdk and closes the screen. The app
 * ID is read from WechatSdk, and unlike the login entry screen it does not register the app here.
 */
package com.ixvotec.bricksnballs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.sdk.wechat.WechatLog;
import com.ixvotec.sdk.wechat.WechatSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付需要用到的一个页面.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        WechatLog.showLog("微信返回内容，conCreate");
        String wxAppId = WechatSdk.getInstance().getWTAppID();
        api = WXAPIFactory.createWXAPI(this, wxAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WechatLog.showLog("微信支付返回内容，onNewIntent");
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WechatLog.showLog("微信支付返回内容，content is " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WechatLog.showLog("微信支付返回内容Close-WXPayEntryActivity-onPayFinish, errCode = " + baseResp.errCode + " errStr = " + baseResp.errStr);
        // The response is handed on before finish, so WechatSdk receives the result even though
        // this screen closes right after.
        WechatSdk.getInstance().onPayResp(baseResp);
        this.finish();
    }
}
