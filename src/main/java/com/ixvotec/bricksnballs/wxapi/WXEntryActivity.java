/*
 * Receives WeChat callbacks: onCreate and onNewIntent hand the incoming intent to the SDK, which
 * calls back onReq or onResp. onResp passes every response to WechatHelper. For responses that are
 * not login authorizations it also reports a result to the handler registered in LoginRegistry. It
 * then always closes the screen.
 */
package com.ixvotec.bricksnballs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.util.CmLog;
import com.ixvotec.login.AppKeys;
import com.ixvotec.login.LoginRegistry;
import com.ixvotec.share.WechatShareHandler;
import com.ixvotec.wechat.WechatHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登陆需要用到的一个页面.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CmLog.log("LoginSDK", "WXEntryActivity.onCreate");
        String wxAppId = AppKeys.wxAppKey;
        // onNewIntent reuses this instance rather than building a new one.
        api = WXAPIFactory.createWXAPI(this, wxAppId, false);
        api.registerApp(wxAppId);

        Intent intent = getIntent();
        api.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        CmLog.log("LoginSDK", "WXEntryActivity.onNewIntent");
        // Storing the new intent makes later getIntent calls return the newest callback instead of
        // the launch intent.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        CmLog.log("LoginSDK", "WXEntryActivity.onReq   content is " + req.toString());
    }

    @Override
    public void onResp(BaseResp resp)
    {
        CmLog.log("LoginSDK", "WXEntryActivity.onResp  result code is " + resp.errCode + ", err string is " + resp.errStr);
        WechatHelper.getInstance().onResp(resp);

        int requestCode = 1002;
        int resultCode;

        // Maps the SDK error code to the result codes the handler receives: 1 for success, 2 for
        // user cancel and 3 for any other error, always with request code 1002.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                resultCode = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resultCode = 2;
                break;
            default:
                resultCode = 3;
                break;
        }
        // Login authorizations go to WechatHelper alone. Other response types also reach the
        // registry handler, and that step is skipped when none is registered.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            WechatShareHandler loginHandler = LoginRegistry.getInstance().getLoginHandler();
            if (loginHandler != null)
            {
                loginHandler.onActivityResult(requestCode, resultCode, null);
            }
        }
        finish();
    }

}
