/*
 * Holds one process-wide set of callbacks through which the login classes reach platform helpers
 * and each other. Each setter replaces a single slot and each getter returns it as-is, so a getter
 * returns null until its setter runs, and callers check for null before use.
 */
package com.ixvotec.login;

import com.ixvotec.ad.callback.ActivityHook;
import com.ixvotec.ad.callback.AdLoader2;
import com.ixvotec.ad.callback.AdProvider;
import com.ixvotec.ad.callback.AdUnit;
import com.ixvotec.ad.callback.VideoStateListener;
import com.ixvotec.ad.module.AdModuleListener;
import com.ixvotec.share.ShareEventHandler;
import com.ixvotec.share.ShareMarker;
import com.ixvotec.share.ShareResultListener;
import com.ixvotec.share.ShareStatusListener;
import com.ixvotec.share.WechatShareHandler;

public class LoginRegistry {

    private WechatShareHandler loginHandler = null;
    private ShareStatusListener accountCallback = null;
    /**
     * WechatLogin.logIn calls reportEvent on it and requestUserInfo calls requestAd; both skip the
     * call when this is null.
     */
    private AdLoader2 wechatLoginListener = null;//微信登录 request user info
    /**
     * WechatLogin reads this both in logOut, where it calls release, and in getToken, where it
     * uses getId; while it is null both fall back to the token saved by TokenKeeper.
     */
    private AdUnit logoutListener = null;//微信登录 logout
    /**
     * Set to the WechatLogin singleton when that is constructed.
     */
    private VideoStateListener authListener;
    private AdModuleListener loginCallbackListener = null;
    private ShareMarker statusListener = null;
    private ActivityHook activityResultListener;
    /**
     * SinaLogin sets this to itself when built and on each logIn, and back to null after an ok,
     * failed or cancelled result.
     */
    private ShareEventHandler sinaListener;
    private ShareResultListener tencentStateListener;
    private ShareStatusListener accountInfoListener;
    private VideoStateListener qqAuthListener;
    /**
     * QqLogin routes login, logout, activity results, token and user-info requests through this;
     * each becomes a no-op, or a null token, while it is null.
     */
    private AdProvider qqLoginHelper = null;

    /**
     * The JVM initializes the holder class once, on first access, so every call returns the same
     * instance.
     */
    public static LoginRegistry getInstance() {
        return LoginRegistryHolder.instance;
    }

    public void setAuthListener(VideoStateListener listener) {
        authListener = listener;
    }

    public void setWechatLoginListener(AdLoader2 listener) {
        wechatLoginListener = listener;
    }

    public void setLoginCallbackListener(AdModuleListener listener) {
        loginCallbackListener = listener;
    }

    public void setLoginHandler(WechatShareHandler handler) {
        loginHandler = handler;
    }

    public void setSinaListener(ShareEventHandler listener) {
        sinaListener = listener;
    }

    public WechatShareHandler getLoginHandler() {
        return loginHandler;
    }

    public void setQqAuthListener(VideoStateListener listener) {
        qqAuthListener = listener;
    }

    public ShareStatusListener getAccountCallback() {
        return accountCallback;
    }

    public AdLoader2 getWechatLoginListener() {
        return wechatLoginListener;
    }

    public AdUnit getLogoutListener() {
        return logoutListener;
    }

    public VideoStateListener getAuthListener() {
        return authListener;
    }

    public ActivityHook getActivityResultListener() {
        return activityResultListener;
    }

    public ShareResultListener getTencentStateListener() {
        return tencentStateListener;
    }

    public AdProvider getQqLoginHelper() {
        return qqLoginHelper;
    }

    public void setQqLoginHelper(AdProvider helper) {
        qqLoginHelper = helper;
    }

    public void setActivityResultListener(ActivityHook listener) {
        activityResultListener = listener;
    }

    public void setTencentStateListener(ShareResultListener listener) {
        tencentStateListener = listener;
    }

    public VideoStateListener getQqAuthListener() {
        return qqAuthListener;
    }

    public ShareEventHandler getSinaListener() {
        return sinaListener;
    }

    static final class LoginRegistryHolder {
        static final LoginRegistry instance = new LoginRegistry();
    }
}
