/*
 * Hosts the native game's view and connects it to the login, WeChat pay, report and ad SDKs.
 * onCreate wires everything up: it stores itself in the static activity field, gives the
 * NativeGame view to GLThreadHelper, then starts each SDK. Results from the listeners flow through
 * toNative, which queues a named callback and its arguments onto the GL thread for
 * NativeGame.receive. Toasts go the other way, through messageHandler on the main looper. The
 * static members rely on onCreate having run, since they use the activity field or the GL view.
 */
package com.ixvotec.bricksnballs;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixvotec.ad.IronsourceAds;
import com.ixvotec.ad.bridge.GLThreadHelper;
import com.ixvotec.ad.ironsource.IronsourceAd;
import com.ixvotec.ad.ironsource.IronsourceConstants;
import com.ixvotec.bricksnballs.wxapi.WXProductFactory;
import com.ixvotec.engine.NativeGame;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.login.AppKeyProvider;
import com.ixvotec.login.AppKeys;
import com.ixvotec.login.LoginHelper;
import com.ixvotec.login.LoginListener;
import com.ixvotec.login.LoginSdk;
import com.ixvotec.sdk.wechat.IPayWechatBack;
import com.ixvotec.sdk.wechat.WTProductInfo;
import com.ixvotec.sdk.wechat.WechatSdk;
import com.u2.u2core.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The game's activity: shows the native game's view and serves the calls the native game makes
 * through NetworkJNI.
 */
public class swipebrickking extends Activity {

    private static final String TAG = "swipebrickking";

    /** Message code with which the native game asks for toastMessage to be shown. */
    static final int MSG_TOAST = 93;

    /**
     * Set in onCreate; getAndroidID, AdEventSender and PaySdk reach the activity through it, so
     * before the first onCreate they get null.
     */
    public static swipebrickking activity = null;

    /**
     * AdEventSender reports this value as each video event's scene; it starts at 0, and nothing in
     * this class assigns it.
     */
    public static int gameScene = 0;

    /** The game's products by index, in the order of WXProductFactory's catalogue; 10..12 are the subscriptions. */
    public static String[] productIds = WXProductFactory.ITEM_CODE;

    /**
     * Read when an MSG_TOAST message is handled, not when it is sent, so the toast shows the last
     * text assigned before the main thread gets to it.
     */
    public String toastMessage = "";

    /** The rewarded videos the native game shows. */
    public IronsourceAds videoAds;

    /**
     * Bound to the main looper, so a toast requested from the GL thread is still shown on the UI
     * thread.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TOAST) {
                Toast.makeText(swipebrickking.this, toastMessage, Toast.LENGTH_SHORT).show();
            } else {
                // Any other code is only logged, with its two arguments.
                Log.v(TAG, "unknown message " + msg.what + " (" + msg.arg1 + ", " + msg.arg2 + ")");
            }
        }
    };

    /** Login results go to the native game; a Facebook user's data as the user's id. */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult(int source, int errorCode, String loginToken) {
            toNative("onLoginResult", source, errorCode, loginToken);
        }

        @Override
        public void onLoginSuccess() {
            toNative("onLoginSuccess");
        }

        @Override
        public void onLoginFailed(int errorCode, String data) {
            toNative("onLoginFailed", errorCode, data);
        }

        @Override
        public void onLoginData(int source, String data, boolean isLoginH5) {
            // Source 2001 is the same one that logoutFB and getFBid pass; its data is parsed as
            // JSON, and only the id goes on, as onFBid.
            if (source == 2001) {
                try {
                    toNative("onFBid", new JSONObject(data).getString("id"));
                } catch (JSONException e) {
                    Log.e(TAG, "no Facebook id in " + data);
                }
            } else {
                toNative("onLoginData", source, data, isLoginH5);
            }
        }

        @Override
        public void onLoginEvent(int errorCode, String data) {
            toNative("onLoginEvent", errorCode, data);
        }
    };

    /** WeChat's keys from the manifest's meta-data, as AppKeys has read them; WeChat has no redirect URL. */
    private final AppKeyProvider appKeys = new AppKeyProvider() {
        @Override
        public String getAppId() {
            return AppKeys.wxAppKey;
        }

        @Override
        public String getAppSecret() {
            return AppKeys.wxSecret;
        }

        @Override
        public String getRedirectUrl() {
            return null;
        }
    };

    /** WeChat pay results go to the native game, with each order as "productId:orderId". */
    private final IPayWechatBack payBack = new IPayWechatBack() {
        @Override
        public void onLoginCallBack(int status, String msg) {
            toNative("onWechatLogin", status, msg);
        }

        @Override
        public void onPayCallBack(int status, String msg, ArrayList<WTProductInfo> products) {
            ArrayList<String> orders = new ArrayList<String>();
            // A null product list still produces a callback, with an empty order list; product p1
            // with order o9 becomes "p1:o9".
            if (products != null) {
                for (WTProductInfo product : products) {
                    orders.add(product.getpId() + ":" + product.getoId());
                }
            }
            toNative("onPayResult", status, msg, orders);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run first: getAndroidID, which WechatSdk.init is given below, reads the static
        // activity.
        activity = this;
        NativeGame gameView = new NativeGame(this);
        setContentView(gameView);
        // Gives GLThreadHelper the view that toNative's callbacks are queued through.
        GLThreadHelper.setGLView(gameView);
        LoginSdk.init(this, null, loginListener, appKeys);
        KInfocReportManager.init(this);
        WechatSdk.getInstance().init(false, this, getAndroidID(), payBack);
        videoAds = new IronsourceAds(this);
        IronsourceAd.init(this, IronsourceConstants.ironsource_appkey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume on to IronsourceAd; onPause does the same for pause.
        IronsourceAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronsourceAd.onPause();
    }

    /** Request code 1 is the storage permission that a WeChat share waits for. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, or no waiting listener, are ignored.
        if (requestCode == 1 && NetworkJNI.mpermissionListener != null) {
            // Only the first result is checked; an empty grantResults, as when the request is
            // interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NetworkJNI.mpermissionListener.onGranted();
            } else {
                NetworkJNI.mpermissionListener.onDenied();
            }
        }
    }

    public void logoutFB() {
        LoginHelper.logout(2001);
    }

    public void getFBid() {
        LoginHelper.requestUserInfo(2001);
    }

    public void toBrowser() {
        toBrowser(null);
    }

    /** Opens url, or the game's own store page when there is none. */
    public void toBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "market://details?id=" + getPackageName();
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + url);
        }
    }

    public boolean getWrite() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void toEmail(String to, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no mail app");
        }
    }

    /** Alarm id broadcasts NotifyReceiver at triggertime (ms); repeat != 0 repeats it daily. */
    public void setNotify(int id, String title, String text, long triggertime, int repeat) {
        Intent intent = new Intent(this, NotifyReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("des", text);
        intent.putExtra("id", id);
        intent.putExtra("desId", id);
        // Using id as the request code keeps one alarm per id. A second call with the same id
        // makes an equal PendingIntent, so AlarmManager replaces the earlier alarm, and
        // FLAG_UPDATE_CURRENT puts in the new title and text.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // triggertime is wall-clock ms since the epoch, as RTC_WAKEUP expects. With repeat 1 and a
        // trigger one hour from now, the alarm fires then and every 24 hours after.
        if (repeat != 0) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggertime, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggertime, pendingIntent);
        }
    }

    public void cancelNotification(int desctype) {
        // PendingIntent matching ignores extras, so this bare intent, with the same request code
        // and receiver, finds the alarm that setNotify made for that id; any shown notification
        // with id desctype is then removed too.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, desctype,
                new Intent(this, NotifyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(desctype);
    }

    public static String getAndroidID() {
        // Static, so it depends on onCreate having set activity; before that it passes null.
        return AndroidUtils.getAndroidId(activity);
    }

    /**
     * Each static done* method only relays its arguments to the native game through toNative,
     * under the callback name shown.
     */
    public static void doneAfterShare(int result) {
        toNative("doneAfterShare", result);
    }

    public static void doneVideoCallbackGL(int code, int point) {
        // Both overloads use the callback name doneVideoCallback; this one adds point as a second
        // argument.
        toNative("doneVideoCallback", code, point);
    }

    public static void doneVideoCallbackGL(int code) {
        toNative("doneVideoCallback", code);
    }

    /** The times of the game's subscriptions, as PaySdk found them. */
    public static void doneSubsTime(int code, String times) {
        toNative("doneSubsTime", code, times);
    }

    /** Hands a result to the native game on its GL thread. */
    private static void toNative(final String callback, final Object... args) {
        // The runnable keeps the arguments and reads them later on the GL thread, so a mutable
        // argument such as an orders list must not change after the call.
        GLThreadHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeGame.receive(callback, args);
            }
        });
    }
}
