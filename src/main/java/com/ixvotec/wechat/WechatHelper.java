/*
 * Connects the app's login and share entry points to the WeChat OpenSDK as one process-wide
 * instance, which registers itself with LoginRegistry when it is built. requestAd, reportEvent and
 * shareWebPage all lazily create one shared WechatAuth, using the credentials of whichever of them
 * runs first. shareWebPage builds a web page message with a thumbnail and sends it through that
 * WechatAuth's IWXAPI, keeping the caller's ShareCallback for onActivityResult. onResp sorts
 * incoming SDK responses: authorization responses go to WechatAuth, and all others are turned into
 * a status code for the account callback.
 */
package com.ixvotec.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvotec.ad.callback.AdLoader2;
import com.ixvotec.ad.callback.AdResultCallback;
import com.ixvotec.util.BitmapUtils;
import com.ixvotec.util.CmLog;
import com.ixvotec.login.LoginRegistry;
import com.ixvotec.login.LoginSdk;
import com.ixvotec.login.TokenKeeper;
import com.ixvotec.resource.ResourceIds;
import com.ixvotec.share.ShareCallback;
import com.ixvotec.share.ShareStatusListener;
import com.ixvotec.share.WechatShareHandler;
import com.ixvotec.wechat.auth.WechatAuth;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public class WechatHelper implements AdLoader2, WechatShareHandler {

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs the private constructor exactly once.
     */
    private static class SingletonHolder {
        static final WechatHelper instance = new WechatHelper();
    }

    /**
     * Null until first needed; it keeps the app id and secret it was created with, so later calls
     * cannot change them.
     */
    private WechatAuth auth = null;
    /**
     * Replaced by every shareWebPage call and read by onActivityResult, so only the most recent
     * share's listener gets results.
     */
    private ShareCallback shareListener = null;
    private ShareStatusListener loginListener = null;

    /**
     * Registration happens once, on first getInstance, so the registry refers to this instance
     * from then on.
     */
    private WechatHelper() {
        LoginRegistry.getInstance().setLoginHandler(this);
        LoginRegistry.getInstance().setWechatLoginListener(this);
    }

    /**
     * Platform 1 gives timeline, 2 gives favorites, and any other value, such as 0 or -1, falls
     * back to a chat session.
     */
    private int toShareScene(int platform) {
        if (platform == 1) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else if (platform == 2) {
            return SendMessageToWX.Req.WXSceneFavorite;
        } else {
            return SendMessageToWX.Req.WXSceneSession;
        }
    }


    public static WechatHelper getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * For "webpage" the id is that word followed by the millisecond timestamp digits, and for null
     * just the digits, so two calls in the same millisecond get the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CmLog.log("LoginSDK", "WechatShareHelper:onActivityResult:requestCode = " + requestCode);
        CmLog.log("LoginSDK", "WechatShareHelper:onActivityResult:resultCode = " + resultCode);
        // Only request code 1002 is handled, and result codes 1, 2 and 3 become share results 1, 2
        // and 0; any other result code reports nothing.
        if (requestCode == 1002) {
            switch (resultCode) {
                case 1:
                    CmLog.log("LoginSDK", "WechatShareHelper.onActivityResult()  SUCCESS");
                    shareListener.onShareResult(1);
                    break;
                case 2:
                    CmLog.log("LoginSDK", "WechatShareHelper.onActivityResult()  CANCEL");
                    shareListener.onShareResult(2);
                    break;
                case 3:
                    CmLog.log("LoginSDK", "WechatShareHelper.onActivityResult()  FAIL");
                    shareListener.onShareResult(0);
                    break;
            }
        }
    }

    @Override
    public void requestAd(Context context,  AdResultCallback callback) {
        CmLog.log("LoginSDK", "WechatHelper.requestUserInfo");
        // The secret is read only when a WechatAuth must be created; the app id is always needed
        // as the token key.
        String appkey = LoginSdk.getAppKeysCallback().getAppId();
        if (auth == null) {
            String appSecret = LoginSdk.getAppKeysCallback().getAppSecret();
            auth = new WechatAuth(context, appkey, appSecret);
        }
        TokenKeeper.TokenInfo token = TokenKeeper.getInstance().loadToken(context, appkey);
        // With a stored token the profile is fetched on a background thread that calls back later;
        // without one the callback fails at once on this thread.
        if (token != null) {
            auth.fetchUserInfo(token.accessToken, token.openId, callback);
        } else {
            callback.onResult(false, context.getString(ResourceIds.StringIds.checked_not_login));
        }
    }

    /**
     * The app id and secret are used only if no WechatAuth exists yet. Otherwise the existing one
     * is reused and these arguments are ignored.
     */
    @Override
    public void reportEvent(Context context, String appId, String appSecret) {
        // authLogin then chooses between a new authorization request, a token refresh or immediate
        // success.
        if (auth == null) {
            auth = new WechatAuth(context, appId, appSecret);
        }
        auth.authLogin();
    }

    @Override
    public void shareWebPage(Context context, String title, String description, String webUrl, String imageUrl, int platform, ShareCallback listener) {
        CmLog.log("LoginSDK", "WechatShareHelper.shareWebPageUrlToWechat");
        // The listener is stored before validation, so a call that returns early still replaces
        // the previous listener.
        shareListener = listener;
        if (null == context) {
            CmLog.log("LoginSDK", "WechatShareHelper---null == context");
            return;
        }
        // imageUrl is used as a local file path; when the file is missing the method returns with
        // only a log line and no callback.
        File file = new File(imageUrl);
        if (!file.exists()) {
            CmLog.log("LoginSDK", "WechatShareHelper---!file.exists()");
            return;
        }
        if (auth == null) {
            CmLog.log("LoginSDK", "WechatShareHelper---mWechatAuth == null");
            auth = new WechatAuth(context, LoginSdk.getAppKeysCallback().getAppId(), LoginSdk.getAppKeysCallback().getAppSecret());
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // imageUrl must name a decodable image file. The thumbnail is scaled to 100x100 with
        // filtering, and the source bitmap is recycled only when the scaled bitmap is a copy.
        Bitmap source = BitmapFactory.decodeFile(imageUrl);
        Bitmap thumb = Bitmap.createScaledBitmap(source, 100, 100, true);
        if (thumb != source) {
            source.recycle();
        }
        message.thumbData = BitmapUtils.toByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = toShareScene(platform);
        // Nothing is reported here; the outcome comes back later through onResp or
        // onActivityResult.
        auth.getApi().sendReq(req);
        CmLog.log("LoginSDK", "WechatShareHelper---sendReq");
    }


    public void onResp(BaseResp resp) {
        CmLog.log("LoginSDK", "WechatHelper.onResp  resp.errCode:" + resp.errCode + "  resp.getType():" + resp.getType());
        // ERR_OK gives 1, user cancel gives 2, and every other error code gives 3.
        int state = 3;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                state = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                state = 2;
                break;
            default:
                state = 3;
        }
        // Authorization responses are dropped if no WechatAuth exists yet; all other response
        // types report the mapped state to the account callback, if one is registered.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

            CmLog.log("LoginSDK", "WechatHelper.onResp  授权登录");
            if (auth != null) {
                auth.handleAuthResponse((SendAuth.Resp) resp);
            }
        } else {
            CmLog.log("LoginSDK", "WechatHelper.onResp  取消登录或者登录失败");
            ShareStatusListener callback = LoginRegistry.getInstance().getAccountCallback();
            if (callback != null) {
                callback.onShareStatus(state);
            }
        }
    }
}
