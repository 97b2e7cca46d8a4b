/*
 * Stand-in for the WeChat open SDK (not rebuilt here): only the members the app calls. sendReq
 * plays the WeChat app and answers through the app's wxapi entry page, as WeChat does.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAPIFactory {

    /** What the person in the WeChat app answers to a login or share: a BaseResp.ErrCode. */
    public static int userAnswer = BaseResp.ErrCode.ERR_OK;

    /** WeChat Pay, which answers a payment with a BaseResp.ErrCode. */
    public interface Cashier {
        int pay(PayReq req);
    }

    /** Unpaid: the person does not pay. */
    public static Cashier cashier = new Cashier() {
        @Override
        public int pay(PayReq req) {
            return BaseResp.ErrCode.ERR_USER_CANCEL;
        }
    };

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here, unlike the SDK's factory: appId stays null
        // until registerApp, and no signature is checked.
        return new StandInApi(context.getApplicationContext());
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            // This is a fixed level whatever WeChat version is installed, where the SDK reads the
            // installed app's own supported level; it is 0 when WeChat is absent.
            return isWXAppInstalled() ? 0x27000D00 : 0;
        }

        /** Plays WeChat: false when it is not installed, else its answer starts the entry page. */
        @Override
        public boolean sendReq(BaseReq req) {
            // No checkArgs runs and WeChat is never opened: userAnswer, or cashier for a PayReq,
            // decides the answer at once.
            if (!isWXAppInstalled()) {
                return false;
            }
            BaseResp resp = answer(req);
            if (resp == null) {
                return false;
            }
            resp.errCode = req instanceof PayReq ? cashier.pay((PayReq) req) : userAnswer;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String page = resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent().setClassName(context, context.getPackageName() + page)
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("WeChat", "answers " + req + " with " + userAnswer + " for app " + appId);
            context.startActivity(intent);
            return true;
        }

        private BaseResp answer(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.state = ((SendAuth.Req) req).state;
                if (userAnswer == BaseResp.ErrCode.ERR_OK) {
                    resp.code = UUID.randomUUID().toString().replace("-", "");
                }
                return resp;
            }
            if (req instanceof SendMessageToWX.Req) {
                return new SendMessageToWX.Resp();
            }
            if (req instanceof PayReq) {
                PayResp resp = new PayResp();
                resp.prepayId = ((PayReq) req).prepayId;
                resp.extData = ((PayReq) req).extData;
                return resp;
            }
            return null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            // Only answers are read here, and onReq is never called, though the SDK also passes
            // WeChat's own requests to it.
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
