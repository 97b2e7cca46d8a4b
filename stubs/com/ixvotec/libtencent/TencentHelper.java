/*
 * Stand-in for the Tencent open SDK's result handler (not rebuilt here). LoginShareEntryActivity
 * forwards it every activity result; the only Tencent results the app has, the QQ login's, already
 * reach QQHelper through QqLogin, so it logs them and does no more.
 */
package com.ixvotec.libtencent;

import android.content.Intent;
import android.util.Log;

import com.ixvotec.login.LoginRegistry;
import com.ixvotec.share.ShareResultListener;

public class TencentHelper implements ShareResultListener {

    private static TencentHelper instance;

    private TencentHelper() {
        LoginRegistry.getInstance().setTencentStateListener(this);
    }

    public static synchronized TencentHelper getInstance() {
        if (instance == null) {
            instance = new TencentHelper();
        }
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TencentHelper", "result " + resultCode + " for request " + requestCode);
    }
}
