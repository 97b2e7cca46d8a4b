/*
 * Connects QQ login to the helper in LoginRegistry's qqLoginHelper slot and, through the
 * constructor, acts as the registered QQ auth listener that receives the login outcome. logIn
 * checks that a QQ app is installed and hands the activity to the helper; the outcome arrives in
 * onStateChanged, which stores 1003 as the login platform on success and reports to loginCallback
 * or LoginManager2. requestUserInfo passes this object as the result callback, so user data
 * arrives in onResult. Login state is only the stored platform number, so isLoggedIn stays true
 * until logOut or another platform overwrites it.
 */
package com.ixvotec.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.libloginbase.R;
import com.ixvotec.ad.callback.AdProvider;
import com.ixvotec.ad.callback.AdResultCallback;
import com.ixvotec.ad.callback.VideoStateListener;
import com.ixvotec.ad.module.AdModuleListener;
import com.ixvotec.ad.module.AdModuleListener.VideoRewardListener;
import com.ixvotec.dialog.LoadingDialogHelper;
import com.ixvotec.util.ActivityStarter;
import com.ixvotec.util.CmLog;
import com.ixvotec.util.PrefsStore;

public class QqLogin implements VideoStateListener, AdResultCallback, AdModuleListener {

    /**
     * When null, onStateChanged reports to LoginManager2's callback instead; logOut resets it to
     * null.
     */
    private VideoRewardListener loginCallback = null;
    /**
     * Null until onDismiss first runs on the UI thread, so dismissLoadingDialog does nothing
     * before that.
     */
    private Dialog loadingDialog = null;

    /**
     * Public, so each new instance registers itself again as the QQ auth listener and replaces
     * the singleton.
     */
    public QqLogin() {
        LoginRegistry.getInstance().setQqAuthListener(this);
    }

    static final class QqLoginHolder {
        static final QqLogin instance = new QqLogin();
    }

    public static QqLogin getInstance() {
        return QqLoginHolder.instance;
    }

    @Override
    public void onStateChanged(int result) {
        dismissLoadingDialog();
        // Only 0 counts as success; any other code is still reported below but leaves the stored
        // platform as it was.
        if (result == 0) {
            PrefsStore.putInt("key_login_platform", 1003);
        }

        if (loginCallback != null) {
            loginCallback.onReward(result);
        } else {
            LoginManager2.getInstance().getLoginCallback().onResult(1003, result, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdProvider qq = LoginRegistry.getInstance().getQqLoginHelper();
        if (qq != null) {
            qq.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    /**请求QQ用户信息的结果*/
    @Override
    public void onResult(boolean result, String data) {
        // 1.成功，回调用户数据
        if (result) {
            LoginListener callback = LoginSdk.getCallback();
            callback.onLoginData(1003, data, false);
        }
        // 2.失败，提示并记录日志
        else {
            // On failure, data is shown as the toast text as well as logged.
            Toast.makeText(LoginSdk.appContext, data, Toast.LENGTH_SHORT).show();
            CmLog.error("QQLogin", "request qq userInfo fail:" + data);
        }
    }

    @Override
    public void logOut() {
        AdProvider qq = LoginRegistry.getInstance().getQqLoginHelper();
        if (qq != null) {
            // The stored platform and cached QQ info are cleared only when a helper exists;
            // without one, only loginCallback is reset.
            PrefsStore.putInt("key_login_platform", 0);
            qq.show(LoginSdk.appContext);
            TokenKeeper.getInstance().clearQqInfo(LoginSdk.appContext, LoginSdk.getAppKeysCallback().getRedirectUrl());
        }

        loginCallback = null;
    }

    @Override
    public void logIn(final Activity activity) {
        // Either of two QQ package names is accepted.
        if (ActivityStarter.isAppInstalled(activity, ShareParams.QQ.getPackageName())
                || ActivityStarter.isAppInstalled(activity, ShareParams.QQI.getPackageName())) {
            AdProvider qq = LoginRegistry.getInstance().getQqLoginHelper();
            CmLog.debug("QQLogin.loginIn  getAuthQQCallback():" + qq);
            if (qq != null) {
                // init runs before attach on each login, just as requestUserInfo calls init before
                // load.
                qq.init(LoginSdk.appContext);
                qq.attach(activity);
            }
        } else {
            // Posted with runOnUiThread, so logIn may be called from any thread.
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
        // No token or expiry check here, unlike WechatLogin.isLoggedIn.
        int platform = PrefsStore.getInt("key_login_platform", 0);
        return platform == 1003;
    }

    @Override
    public void onDismiss() {
        final Activity activity = LoginSdk.getActivity();
        if (activity != null) {
            // Skipped when the activity is gone; each call builds a new dialog and replaces the
            // held reference.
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
        AdProvider qq = LoginRegistry.getInstance().getQqLoginHelper();
        return qq != null ? qq.getTag() : null;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void requestUserInfo() {
        final AdProvider qq = LoginRegistry.getInstance().getQqLoginHelper();
        if (qq != null) {
            qq.init(LoginSdk.appContext);
            qq.load(LoginSdk.appContext, this);
        }
    }
}
