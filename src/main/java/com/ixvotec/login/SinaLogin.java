/*
 * Sina login whose sign-in runs through the ActivityHook held in LoginRegistry: logIn registers
 * this object as the Sina listener, starts the hook and sets loginState to 1. Outcomes come back
 * through onStateChanged and are reported to LoginManager2's callback. Logged-in state is asked of
 * the hook, while logOut and getToken work only on the gp_auth_token preference.
 */
package com.ixvotec.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.libloginbase.R;
import com.ixvotec.ad.callback.ActivityHook;
import com.ixvotec.share.ShareEventHandler;
import com.ixvotec.util.CmLog;
import com.ixvotec.util.PrefsStore;

public class SinaLogin implements LoginPlatform, ShareEventHandler{
    private SinaLogin(){
        // Registered here and again at each logIn, since every result clears the listener.
        LoginRegistry.getInstance().setSinaListener(this);
    }

    private static class SinaLoginHolder {
        private static SinaLogin instance = new SinaLogin();
    }

    public static SinaLogin getInstance() {
        return SinaLoginHolder.instance;
    }

    /**
     * Posts the toast to the UI thread, and does nothing once the activity is gone.
     */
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

    /**
     * Public and static, so it is shared by the whole process; it starts at 2 and logIn sets it to
     * 1.
     */
    public static int loginState = 2;//1表示正在登录
    @Override
    public void onStateChanged(int result) {
        CmLog.debug("LoginSDK", "SinaLogin.onLoginResult   result:" + result);
        // 0 records 1004 as the platform, and 1 and 2 show a toast. All three report to
        // LoginManager2's callback and unregister until the next logIn. 3 restarts login. Other
        // values are ignored.
        switch (result) {
            case 0://ERR_OK
                CmLog.debug("LoginSDK", "SinaLogin.onLoginResult  ERR_OK ");
                PrefsStore.putInt("key_login_platform", 1004);
                LoginManager2.getInstance().getLoginCallback().onResult(1004, result, null);
                LoginRegistry.getInstance().setSinaListener(null);
                break;

            case 1://ERR_FAILED
            case 2://ERR_USER_CANCEL
                CmLog.debug("LoginSDK", "SinaLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
                showToast(LoginSdk.appContext.getString(R.string.auth_failed));
                LoginManager2.getInstance().getLoginCallback().onResult(1004, result, null);
                LoginRegistry.getInstance().setSinaListener(null);
                break;

            case 3://认证过期
                CmLog.debug("LoginSDK", "SinaLogin.onLoginResult  ERR_LOCAL_EXPIRED");
                // Restarts through LoginHelper, not LoginManager2, and does not clear the Sina
                // listener.
                LoginHelper.loginIn(LoginSdk.getActivity(), 1004);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CmLog.debug("LoginSDK", "SinaLogin.onActivityResult");
        // Forwards to the hook for its own result handling; a no-op when none is registered.
        ActivityHook hook = LoginRegistry.getInstance().getActivityResultListener();
        if (hook != null) {
            hook.onActivityOutcome(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void logOut() {
        // Only blanks the stored token; isLoggedIn asks the hook and does not read this key.
        PrefsStore.putString("gp_auth_token", "");
    }

    @Override
    public void logIn(Activity activity) {
        LoginRegistry.getInstance().setSinaListener(this);
        ActivityHook hook = LoginRegistry.getInstance().getActivityResultListener();
        if (hook != null) {
            hook.start(activity);
        }
        // Set even when no hook is registered and nothing was started.
        loginState = 1;
    }

    @Override
    public boolean isLoggedIn() {
        ActivityHook hook = LoginRegistry.getInstance().getActivityResultListener();
        return hook != null && hook.isReady();
    }

    @Override
    public void onDismiss() {
        CmLog.debug("LoginSDK", "SinaLogin.callAppAuth");
    }

    @Override
    public String getToken() {
        String token = PrefsStore.getString("gp_auth_token", "");
        // An empty value, whether written by logOut or absent, comes back as null.
        return TextUtils.isEmpty(token) ? null : token;
    }

    @Override
    public void requestUserInfo() {
        // Fetches nothing: it signals success to the listener given to LoginSdk.init, and throws
        // if init has not run.
        LoginSdk.getCallback().onLoginSuccess();
    }
}
