/*
 * Base for share handlers that receive activity results. Subclasses use the stored context, share
 * parameters and callback to report a share outcome, log an event code, and close the host
 * activity.
 */
package com.ixvotec.e.share;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.util.CmLog;
import com.ixvotec.login.ShareParams;
import com.ixvotec.share.ActivityResultListener;
import com.ixvotec.share.FbEventLogger;
import com.ixvotec.share.ShareCallback;

public abstract class BaseShareHandler implements ActivityResultListener {

    protected Context context;
    protected ShareParams shareParams;
    protected ShareCallback callback;

    public BaseShareHandler(Context context) {
        this.context = context;
    }

    /**
     * notifyShareResult relies on the callback set here, because the context-only constructor
     * leaves it null.
     */
    public BaseShareHandler(Context context, ShareParams params, ShareCallback callback) {
        shareParams = params;
        this.context = context;
        this.callback = callback;
    }

    protected void finishShareActivity() {
        // The instanceof check makes the Activity cast safe. Any other context is left open.
        if (context instanceof LoginShareEntryActivity) {
            ((Activity) context).finish();
        }
    }

    protected void notifyShareResult(int type, int result) {
        CmLog.log("LoginSDK", "shareResultNotifyJNI  type:" + type + "  result:" + result);
        // The type is only logged, and the callback receives just the result.
        callback.onShareResult(result);
    }

    protected void forwardToSdk(String code) {
        FbEventLogger.getInstance().logEvent(code);
    }
}
