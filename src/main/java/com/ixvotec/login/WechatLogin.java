/*
 * WeChat login that, when its singleton is built, registers itself in LoginRegistry as both the
 * auth listener and the login callback listener, so the registered helper's outcomes reach
 * onStateChanged. logIn checks that the WeChat app is installed and hands the key provider's app
 * id and secret to the helper's reportEvent. onStateChanged stores 1001 as the platform on success
 * and reports each outcome to loginCallback or LoginManager2. isLoggedIn needs both that stored
 * platform and an unexpired token from TokenKeeper, and logOut and getToken use the registry's
 * logout slot when one is set, else the saved token.
 */
package com.ixvotec.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.libloginbase.R;
import com.ixvotec.ad.callback.AdLoader2;
import com.ixvotec.ad.callback.AdResultCallback;
import com.ixvotec.ad.callback.AdUnit;
import com.ixvotec.ad.callback.VideoStateListener;
import com.ixvotec.ad.module.AdModuleListener;
import com.ixvotec.ad.module.AdModuleListener.VideoRewardListener;
import com.ixvotec.dialog.LoadingDialogHelper;
import com.ixvotec.util.ActivityStarter;
import com.ixvotec.util.CmLog;
import com.ixvotec.util.PrefsStore;

public class WechatLogin implements VideoStateListener, AdModuleListener {

    /**
     * When null, outcomes go to LoginManager2's callback for scheme 1001; logOut resets it.
     */
    private VideoRewardListener loginCallback = null;
    private Dialog loadingDialog = null;

    /**
     * Private, so the registry is written once, when getInstance first initializes the holder.
     */
    private WechatLogin() {
        LoginRegistry.getInstance().setAuthListener(this);
        LoginRegistry.getInstance().setLoginCallbackListener(this);
    }

    static final class WechatLoginHolder {
        static final WechatLogin instance = new WechatLogin();
    }

    public static WechatLogin getInstance() {
        return WechatLoginHolder.instance;
    }

    private void showToast(final String msg) {
        Activity act = LoginSdk.getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LoginSdk.appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onStateChanged(int result) {
        CmLog.debug("LoginSDK", "WechatLogin.onLoginResult  result:" + result);
        // Example: result 2 (user cancel) clears the session, reports 2 for 1001 and shows the
        // auth-failed toast, leaving the stored platform as it was. Values outside 0 to 3 do
        // nothing.
        switch (result) {
            case 0://ERR_OK
                CmLog.debug("LoginSDK", "WechatLogin.onLoginResult  ERR_OK ");
                // The session is cleared on ok, failed and cancelled outcomes alike, before the
                // outcome is reported.
                LoginManager2.getInstance().clearWechatSession();
                PrefsStore.putInt("key_login_platform", 1001);
                if (loginCallback != null) {
                    loginCallback.onReward(result);
                } else {
                    LoginManager2.getInstance().getLoginCallback().onResult(1001, result, null);
                }
                break;

            case 1://ERR_FAILED
            case 2://ERR_USER_CANCEL
                CmLog.debug("LoginSDK", "WechatLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
                LoginManager2.getInstance().clearWechatSession();
                if (loginCallback != null) {
                    loginCallback.onReward(result);
                } else {
                    LoginManager2.getInstance().getLoginCallback().onResult(1001, result, null);
                }
                showToast(LoginSdk.appContext.getString(R.string.auth_failed));
                break;

            case 3://认证过期
                CmLog.debug("LoginSDK", "WechatLogin.onLoginResult  ERR_LOCAL_EXPIRED");
                // Expiry starts a new login through LoginManager2 instead of reporting; SinaLogin
                // sends the same case through LoginHelper.
                LoginManager2.getInstance().loginIn(LoginSdk.getActivity(), 1001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void logOut() {//微信退出认证
        CmLog.debug("LoginSDK", "loginOut");
        AdUnit logoutListener = LoginRegistry.getInstance().getLogoutListener();
        // Without a registered logout unit, the saved token for the app id is wiped; with one,
        // only its release runs and the saved token is kept. getAppKeysCallback throws if
        // LoginSdk.init has not run.
        if (logoutListener == null) {
            String appId = LoginSdk.getAppKeysCallback().getAppId();
            TokenKeeper.getInstance().clearWechatToken(LoginSdk.appContext, appId);
        } else {
            logoutListener.release();
        }

        // Reset on both paths, which alone makes isLoggedIn false.
        PrefsStore.putInt("key_login_platform", 0);
        loginCallback = null;
    }

    @Override
    public void logIn(final Activity activity) {
        CmLog.debug("LoginSDK", "WechatLogin.loginIn");
        // Only the one WeChat package name is checked.
        if (ActivityStarter.isAppInstalled(activity, ShareParams.WeChat.getPackageName())) {
            String appId = LoginSdk.getAppKeysCallback().getAppId();
            String appSecret = LoginSdk.getAppKeysCallback().getAppSecret();
            AdLoader2 listener = LoginRegistry.getInstance().getWechatLoginListener();
            // With the app installed but no helper registered, logIn does nothing and shows no
            // message.
            if (listener != null) {
                listener.reportEvent(activity, appId, appSecret);
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String tips = activity.getString(R.string.app_not_found);
                    Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean isLoggedIn() {
        int platform = PrefsStore.getInt("key_login_platform", 0);
        // Evaluated ahead of the && so it can be logged, which means the token file is read on
        // every call.
        boolean accessTokenValid = isAccessTokenValid();
        CmLog.debug("WechatLogin.isLogin():" + (platform == 1001)
                + "  platform:" + platform
                + "   isAccessTokenValid:" + accessTokenValid);
        // Example: platform 1001 with expiresAt one second in the past gives false.
        return platform == 1001 && accessTokenValid;
    }

    @Override
    public void onDismiss() {
        final Activity activity = LoginSdk.getActivity();
        if (activity != null) {
            // Each call builds and shows a new dialog on the UI thread, replacing the reference
            // that dismissLoadingDialog closes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog = LoadingDialogHelper.createLoadingDialog(activity);
                    loadingDialog.show();
                }
            });
        }
    }

    @Override
    public String getToken() {
        // Prefers the logout unit's id; only without one does it read the saved access token,
        // which is null when nothing is saved for the app id.
        AdUnit token = LoginRegistry.getInstance().getLogoutListener();
        String accessToken = null;
        if (token != null) {
            accessToken = token.getId();
        } else {
            String appId = LoginSdk.getAppKeysCallback().getAppId();
            TokenKeeper.TokenInfo info = TokenKeeper.getInstance().loadToken(LoginSdk.appContext, appId);
            accessToken = info != null ? info.accessToken : null;
        }
        return accessToken;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void requestUserInfo() {
        final AdLoader2 login = LoginRegistry.getInstance().getWechatLoginListener();
        if (login != null) {
            // The result arrives in this anonymous callback; failure is only logged, whereas
            // QqLogin also shows a toast.
            login.requestAd(LoginSdk.appContext, new AdResultCallback() {
                @Override
                public void onResult(boolean result, String data) {
                    // 1.成功，回调用户数据
                    if (result) {
                        LoginListener callback = LoginSdk.getCallback();
                        callback.onLoginData(1001, data, false);
                    }
                    // 2.失败，记录日志
                    else {
                        CmLog.error("LoginSDK", "request wechat userInfo fail:" + data);
                    }
                }
            });
        }
    }

    public boolean isAccessTokenValid() {
        String appId = LoginSdk.getAppKeysCallback().getAppId();
        TokenKeeper.TokenInfo token = TokenKeeper.getInstance().loadToken(LoginSdk.appContext, appId);
        // A missing token, or expiresAt at or before now, counts as invalid.
        return token != null && token.expiresAt > System.currentTimeMillis();
    }
}
