/*
 * Drives WeChat OAuth login for one app id and secret, and holds the registered IWXAPI that is
 * also used for sharing. authLogin checks the token stored in TokenKeeper and then asks the user
 * for authorization, refreshes the token, or reports success. An authorization response passes
 * through handleAuthResponse, which checks its state value and hands the code to requestToken;
 * that method exchanges the code over HTTP on a new thread and stores the result. fetchUserInfo
 * builds and caches a profile JSON, while httpGet is the shared request helper. Status goes to
 * LoginRegistry's auth listener as 0 for success, 1 for cancel and 2 for failure.
 */
package com.ixvotec.wechat.auth;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.ad.callback.AdResultCallback;
import com.ixvotec.ad.callback.VideoStateListener;
import com.ixvotec.util.CmLog;
import com.ixvotec.login.LoginRegistry;
import com.ixvotec.login.TokenKeeper;
import com.ixvotec.resource.ResourceIds;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuth {
    private String appId;
    private String appSecret;
    /**
     * Kept for the object's lifetime and used from background threads for TokenKeeper access and
     * string resources.
     */
    private Context context;
    private IWXAPI api = null;

    /**
     * Starts empty, so the first non-empty code always passes the duplicate check in requestToken.
     */
    private String lastCode = "";

    /**
     * Holds the random state value of the outstanding authorization request, and is null when none
     * is pending, in which case every ERR_OK response is rejected.
     */
    private String pendingState = null;


    public WechatAuth(Context context, String appId, String appSecret) {
        CmLog.log("LoginSDK", "WechatAuth()  appkey:" + appId);
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app id is registered when the object is built, before any sendReq call.
        api.registerApp(appId);
        this.appId = appId;
        this.appSecret = appSecret;
    }


    /**
     * Blocking GET with a 10 second connect timeout and a 5 second read timeout; callers run it
     * off the caller's thread.
     */
    public static String httpGet(String address) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(5000);    //读超时
            connection.setConnectTimeout(10000);//连接超时
            connection.setRequestMethod("GET");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only 200 and 201 bodies are returned; any other status or any exception gives "",
            // which callers treat as a network failure.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                StringBuffer response = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"), 2048);
                String line = "";
                // Lines are joined without separators.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                connection.disconnect();
                return response.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * 获取用户授权
     */
    private void sendAuthRequest() {
        CmLog.log("LoginSDK", "WechatAuth.requestCode");
        VideoStateListener callback = LoginRegistry.getInstance().getAuthListener();
        if (callback != null) {
            // The auth listener's onDismiss is called before the request goes out.
            callback.onDismiss();
        }
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域
        req.scope = "snsapi_userinfo";
        // 第三方程序本身用来标识其请求的唯一性
        pendingState = UUID.randomUUID().toString();
        req.state = pendingState;
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }


    /**
     * 处理用户授权
     */
    public void handleAuthResponse(SendAuth.Resp resp) {
        VideoStateListener listener = LoginRegistry.getInstance().getAuthListener();
        // User cancel gives 1; denial, a state mismatch and every other error give 2.
        switch (resp.errCode) {
            case SendAuth.Resp.ErrCode.ERR_USER_CANCEL:
                CmLog.log("LoginSDK", "WechatAuth.responseCode  ERR_USER_CANCEL 用户取消");
                if (listener != null) {
                    listener.onStateChanged(1);
                }
                break;
            case SendAuth.Resp.ErrCode.ERR_AUTH_DENIED:
                CmLog.log("LoginSDK", "WechatAuth.responseCode  ERR_AUTH_DENIED 用户拒绝授权");
                if (listener != null) {
                    listener.onStateChanged(2);
                }
                break;
            case SendAuth.Resp.ErrCode.ERR_OK:
                CmLog.log("LoginSDK", "WechatAuth.responseCode  ERR_OK 用户同意登录  info:"+ String.format("response code result :code %s,country %s,lang %s, state %s,url %s,openId %s ",
                        resp.code, resp.country, resp.lang, resp.state, resp.url, resp.openId));
                // A missing or different state value is treated as a failed login, and the code is
                // not exchanged.
                if (pendingState == null || !pendingState.equals(resp.state)) {
                    CmLog.log("LoginSDK", "WechatAuth.responseCode  state mismatch");
                    if (listener != null) {
                        listener.onStateChanged(2);
                    }
                    break;
                }
                // Clearing the state before the exchange means a repeated copy of the same
                // response fails the check.
                pendingState = null;
                requestToken(resp.code);
                break;
            default:
                CmLog.log("LoginSDK", "WechatAuth.responseCode  其它登录错误");
                if (listener != null) {
                    listener.onStateChanged(2);
                }
                break;
        }
    }

    /**
     * 请求TOKEN
     */
    public void requestToken(final String code) {
        // Empty codes, and codes equal to the last one ignoring case, are dropped without any
        // callback.
        if (TextUtils.isEmpty(code) || code.equalsIgnoreCase(lastCode)) {
            return;
        }
        CmLog.log("LoginSDK", "WechatAuth.requestToken  code:" + code);
        // lastCode is set before the thread starts, so a second call with the same code while the
        // first is still in flight is also ignored.
        lastCode = code;
        new Thread() {
            @Override
            public void run() {
                String urlStr = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        appId, appSecret, code);
                String result = httpGet(urlStr);
                // An empty result means httpGet failed.
                if (TextUtils.isEmpty(result)) {
                    CmLog.log("LoginSDK", "WechatAuth.requestToken  ERR_FAILED  111   result:" + result);
                    VideoStateListener listener = LoginRegistry.getInstance().getAuthListener();
                    if (listener != null) {
                        listener.onStateChanged(2);
                    }
                } else {
                    // A response containing "errcode" counts as failure.
                    if (result.contains("errcode")) {
                        CmLog.log("LoginSDK", "WechatAuth.requestToken  ERR_FAILED  222   result:" + result);
                        VideoStateListener listener = LoginRegistry.getInstance().getAuthListener();
                        if (listener != null) {
                            listener.onStateChanged(2);
                        }
                    } else {
                        CmLog.log("LoginSDK", "WechatAuth.requestToken  ERR_OK");
                        TokenKeeper keeper = TokenKeeper.getInstance();
                        // 清理之前保存的TOKEN信息
                        keeper.clearWechatToken(context, appId);
                        CmLog.log("LoginSDK", "WechatAuth.requestToken  result length:" + result.length());
                        // Parsing of the response JSON and the token fields is done by
                        // TokenKeeper.
                        TokenKeeper.TokenInfo token = keeper.storeTokenFromJson(context, appId, result);
                        // 保存TOKEN结束的时间
                        keeper.saveRefreshTokenEndTime(context, appId);
                        VideoStateListener listener = LoginRegistry.getInstance().getAuthListener();
                        if (listener != null) {
                            listener.onStateChanged(0);
                            CmLog.log("LoginSDK", "WechatAuth.requestToken  unionid=" + token.unionId);
                        }
                    }
                }
            }
        }.start();
    }


    /**
     * 获取用户详情
     */
    public void fetchUserInfo(final String token, final String openId, final AdResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // Everything below runs on the new thread, so callback is invoked off the caller's
                // thread.
                TokenKeeper tokenKeeper = TokenKeeper.getInstance();
                long lastRequestTime = tokenKeeper.getLastRequestTime(context);
                long currentTime = System.currentTimeMillis();
                String cachedUserInfo = tokenKeeper.getUserInfoJson(context);
                long elapsed = currentTime - lastRequestTime;

                // 没有已保存的用户详情或距上次请求已有时间间隔时才重新请求
                if (TextUtils.isEmpty(cachedUserInfo) || elapsed > 0L) {

                    String urlStr = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", token, openId);
                    String result = httpGet(urlStr);

                    if (TextUtils.isEmpty(result)) {
                        CmLog.log("LoginSDK", "WechatAuth.accessUserInfo  网络错误");
                        if (null != callback) {
                            callback.onResult(false, context.getString(ResourceIds.StringIds.network_error));
                        }
                    } else if (result.contains("errorcode")) {
                        CmLog.log("LoginSDK", "WechatAuth.accessUserInfo  请求返回数据错误");
                        if (null != callback) {
                            callback.onResult(false, context.getString(ResourceIds.StringIds.data_error));
                        }
                    } else {
                        try {
                            CmLog.log("LoginSDK", "WechatAuth.accessUserInfo  result:" + result);
                            JSONObject info = new JSONObject(result);
                            String nickName = info.optString("nickname", "");
                            // A profile without a nickname counts as bad data even when the
                            // request succeeded.
                            if (TextUtils.isEmpty(nickName)) {
                                CmLog.log("LoginSDK", "WechatAuth.accessUserInfo  请求用户信息昵称为空");
                                if (null != callback) {
                                    callback.onResult(false, context.getString(ResourceIds.StringIds.data_error));
                                }
                            } else {
                                String unionId = info.optString("unionid", "");
                                String avatarUrl = info.optString("headimgurl", "");

                                int urlLength = avatarUrl.length();
                                // When the avatar URL ends in "0", that last character becomes
                                // "96": a tail of "/0" becomes "/96".
                                if (avatarUrl.endsWith("0")) {
                                    avatarUrl = avatarUrl.subSequence(0, urlLength - 1) + "96";
                                }
                                // The result keeps unionid as id, the nickname, the adjusted
                                // avatar URL, the constant platform 1001, and the whole response
                                // under platformContent.
                                JSONObject userObject = new JSONObject();
                                userObject.put("id", unionId);
                                userObject.put("name", nickName);
                                userObject.put("AvatarImageUrl", avatarUrl);
                                userObject.put("platform", 1001);
                                userObject.put("platformContent", info);
                                String jsonStr = userObject.toString();

                                CmLog.log("LoginSDK", "WechatAuth.accessUserInfo  请求用户信息成功  userInfoJson=" + jsonStr);
                                // 存储余下部分,nickname、headimgurl、unionid
                                tokenKeeper.saveUserInfoJson(context, jsonStr);
                                // The request time is saved after the JSON, and both are saved
                                // only on success.
                                tokenKeeper.saveLastRequestTime(context, System.currentTimeMillis());

                                if (null != callback) {
                                    callback.onResult(true, jsonStr);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON reports the parse error string to the callback.
                            if (null != callback) {
                                callback.onResult(false, context.getString(ResourceIds.StringIds.parse_json_error));
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 刷新token
     */
    public void refreshTokenAsync(final boolean silent) {
        new Thread() {
            @Override
            public void run() {
                TokenKeeper tokenKeeper = TokenKeeper.getInstance();
                TokenKeeper.TokenInfo token = tokenKeeper.loadToken(context, appId);
                // With no stored token the thread ends without any callback.
                if (token != null) {

                    String refreshToken = token.refreshToken;
                    String urlStr = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", appId, refreshToken);
                    String result = httpGet(urlStr);
                    VideoStateListener callback = LoginRegistry.getInstance().getAuthListener();
                    if (TextUtils.isEmpty(result)) {
                        if (callback != null && !silent) {
                            callback.onStateChanged(2);
                        }
                    } else if (result.contains("errcode")) {
                        // A rejected refresh token leads to a full new authorization request, but
                        // only when not silent.
                        if (!silent) {
                            sendAuthRequest();
                        }
                    } else {
                        try {
                            JSONObject jsonToken = new JSONObject(result);
                            // 获取返回的认证信息
                            token.accessToken = jsonToken.optString("access_token", null);
                            token.refreshToken = jsonToken.optString("refresh_token", null);
                            token.openId = jsonToken.optString("openid", null);
                            long currentTime = System.currentTimeMillis();
                            // expires_in is in seconds; for example 7200 gives now plus 7,200,000
                            // ms, and a missing value gives now, so the next authLogin refreshes
                            // again.
                            token.expiresAt = currentTime
                                    + (jsonToken.optInt("expires_in", 0) * 1000);
                            token.requestTime = System.currentTimeMillis();
                            // 保存认证信息
                            tokenKeeper.saveToken(context, appId, token);

                            if (callback != null && !silent) {
                                callback.onStateChanged(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callback != null && !silent) {
                                callback.onStateChanged(2);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread; the refresh path continues on a background thread.
     */
    public void authLogin() {
        CmLog.log("LoginSDK", "WechatAuth.authLogin");
        // 判断是否已经认证
        TokenKeeper.TokenInfo token = TokenKeeper.getInstance().loadToken(context, appId);

        if (token == null) {
            sendAuthRequest();
        } else {
            // 是否已过期
            if (token.expiresAt < System.currentTimeMillis()) {
                CmLog.log("LoginSDK", "WechatAuth.authLogin refreshToken()");
                refreshToken();
            } else {
                VideoStateListener callback = LoginRegistry.getInstance().getAuthListener();
                CmLog.log("LoginSDK", "WechatAuth.authLogin callback=" + callback);
                if (callback != null) {
                    CmLog.log("LoginSDK", "WechatAuth.authLogin callback  callback.onLoginResult(IAuthCallback.ERR_OK)");
                    // A valid stored token reports success right away, with no network call.
                    callback.onStateChanged(0);
                }
            }
            CmLog.log("LoginSDK", "WechatAuth.authLogin unionid=" + token.unionId);
        }
    }

    public void refreshToken() {
        // This is the non-silent refresh, so failures are reported and a rejected refresh token
        // starts a new authorization request.
        refreshTokenAsync(false);
    }


}
