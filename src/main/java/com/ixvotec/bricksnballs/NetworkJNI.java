package com.ixvotec.bricksnballs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ixvotec.ad.admob.AdmobAdsTestUtil;
import com.ixvotec.gdpr.consent.GdprManager;
import com.ixvotec.gppay.PaySdk;
import com.ixvotec.internalpush.CloudHeplerProxy;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.util.PermissionListener;
import com.ixvotec.util.ActivityStarter;
import com.ixvotec.share.ShareCallback;
import com.ixvotec.share.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class NetworkJNI {
    public static PermissionListener mpermissionListener = null;

    public static void doJniMessage(int msgID, int _x, int _y) {
        try {
            Message msg = Message.obtain(swipebrickking.activity.messageHandler, msgID, _x, _y);
            swipebrickking.activity.messageHandler.sendMessage(msg);
        } catch (Exception e) {

        }
    }

    public static void doMsgToast(String msg) {
        try {
            swipebrickking.activity.toastMessage = msg;
            Message message = Message.obtain(swipebrickking.activity.messageHandler, swipebrickking.MSG_TOAST);
            swipebrickking.activity.messageHandler.sendMessage(message);
        } catch (Exception e) {

        }
    }

    public static String getFilesDir() {
        return swipebrickking.activity.getFilesDir().getPath();
    }

    public static boolean checkIsGDPREnforcedCountry() {
        return GdprManager.isEnforcedCountry(swipebrickking.activity);
    }

    public static boolean checkIfGDPRAgreedAdStayInformed() {
        return GdprManager.isAdStayInformedAgreed(swipebrickking.activity);
    }

    public static boolean checkIfGDPRAgreedPolicyUpdates() {
        return GdprManager.isPolicyUpdatesAgreed(swipebrickking.activity);
    }

    public static void setGDPRAgreedAdStayInformed(boolean bIsAgreed) {
        GdprManager.setAdStayInformedAgreed(swipebrickking.activity, bIsAgreed);
    }

    public static void showGDPRDialog() {
        swipebrickking.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GdprManager.showDialog(swipebrickking.activity, new GdprManager.ConsentListener() {
                    @Override
                    public void onConsentChanged(boolean consent) {
                    }
                });
            }
        });
    }

    public static void logoutFB() {
        swipebrickking.activity.logoutFB();
    }

    public static void setGameScene(int scene) {
        swipebrickking.gameScene = scene;
        Log.v("reportad", "set scence = " + scene);
        Log.v("reportad", "now scence = " + swipebrickking.gameScene);

    }

    public static void doBrowser() {
        swipebrickking.activity.toBrowser();
    }

    public static void openBrowser(String url) {
        swipebrickking.activity.toBrowser(url);
    }

    public static String getPackageName() {
        return swipebrickking.activity.getApplication().getPackageName();
    }

    public static void getTimeOfSubs(int type) {
        Log.v("gp_pay", "into getTimeOfSubs isExpired = " + type);
        boolean isExpired = false;
        if (type == 1) isExpired = true;

        ArrayList<ArrayList<String>> productIdsSet = new ArrayList<ArrayList<String>>();
        ArrayList<String> productIdsVec = new ArrayList<String>();
        productIdsVec.add(swipebrickking.productIds[10]);
        productIdsVec.add(swipebrickking.productIds[11]);
        productIdsVec.add(swipebrickking.productIds[12]);

        productIdsSet.add(productIdsVec);

        PaySdk.getInstance().asyncGetSubsTime(productIdsSet, isExpired);
    }
    public static boolean getWrite() {
        return swipebrickking.activity.getWrite();
    }
    public static void share(int platformID, int sceneType, String url, String thumbImageUrl, String thumbImagePath, String title, String description) {
        Log.v("NetworkJNI", "into doShare:platformid = " + platformID);
        Log.v("NetworkJNI", "into doShare:sceneType = " + sceneType);
        Log.v("NetworkJNI", "into doShare:url = " + url);
        Log.v("NetworkJNI", "into doShare:thumbImageUrl = " + thumbImageUrl);
        Log.v("NetworkJNI", "into doShare:thumbImagePath = " + thumbImagePath);
        Log.v("NetworkJNI", "into doShare:title = " + title);
        Log.v("NetworkJNI", "into doShare:description = " + description);

        final ShareCallback callback = new ShareCallback() {

            @Override
            public void onShareResult(int result) {
                Log.v("NetworkJNI", "into onShareResult result = " + result);
                if (result == 1) {
                    Log.v("NetworkJNI", "into doneAfterShare:1");
                    swipebrickking.doneAfterShare(1);
                } else {
                    Log.v("NetworkJNI", "into doneAfterShare:0");
                    swipebrickking.doneAfterShare(0);
                }
            }
        };

        switch (platformID) {
            case 1001:
                Log.v("NetworkJNI", "into doShare:Wechat");

                // Runs once the storage permission request has been answered
                mpermissionListener = new PermissionListener() {
                    @Override
                    public void onGranted() {
                        ShareUtils.shareWebPageUrlToWechat(swipebrickking.activity, 1, title, description, url, thumbImagePath, sceneType, callback);
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(swipebrickking.activity, "无存储权限，无法进行微信分享", Toast.LENGTH_SHORT).show();
                    }
                };

                if (ContextCompat.checkSelfPermission(swipebrickking.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v("NetworkJNI", "into do ShareUtils.shareWebPageUrlToWechat");
                    ShareUtils.shareWebPageUrlToWechat(swipebrickking.activity, 1, title, description, url, thumbImagePath, sceneType, callback);
                } else {
                    Log.v("NetworkJNI", "into get permission_group.STORAGE");
                    ActivityCompat.requestPermissions(swipebrickking.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                break;
            case 2001:
                Log.v("NetworkJNI", "into doShare:Facebook");
                switch (sceneType) {
                    case 0:
                        ShareUtils.shareWebPageUrlToFacebookTimeLine(swipebrickking.activity, 1, url, title, description, thumbImageUrl, callback);
                        break;
                    case 1:
                        ShareUtils.shareWebPageUrlToFacebookMessenger(swipebrickking.activity, 1, url, title, description, thumbImageUrl, callback);
                        break;
                    default:
                        ShareUtils.shareWebPageUrlToFacebookTimeLine(swipebrickking.activity, 1, url, title, description, thumbImageUrl, callback);
                        break;
                }
                break;
            default:
                break;
        }

    }

    public static boolean isInstalledWithPlatform(int platformID, int sceneType) {
        boolean isInstalled = false;
        switch (platformID) {
            case 1001:
                isInstalled = ActivityStarter.isWechatInstalled(swipebrickking.activity);
                break;
            case 2001:
                if (sceneType == 1) {
                    isInstalled = ActivityStarter.isMessengerInstalled(swipebrickking.activity);
                } else {
                    isInstalled = ActivityStarter.isFacebookInstalled(swipebrickking.activity);
                }
                break;
            default:
                break;
        }
        return isInstalled;
    }

    public static boolean isEmoji(String text) {
        String reg = "[^\\u0000-\\uFFFF]";
        Pattern pattern = Pattern.compile(reg);
        return pattern.matcher(text).find();
    }

    public static int getVersionCode() {
        return 10402001;
    }

    public static String getVersionName() {
        return "1.4.2.001";
    }

    public static String getCountry() {
        TelephonyManager manager = (TelephonyManager) swipebrickking.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkCountryIso();
    }

    public static String getAndroidID() {
        return swipebrickking.getAndroidID();
    }

    public static String getLanguage() {
        return Locale.getDefault().toString();
    }

    public static void getFBid() {
        swipebrickking.activity.getFBid();
    }

    public static void doAnalytics_Event(String sat, String event, String param) {
    }

    public static void doEmail(String to, String content) {
        if(AdmobAdsTestUtil.DEBUG){

            swipebrickking.activity.runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          AdmobAdsTestUtil.getInstance().showInterstitialAd();

                                                      }
                                                  }
            );
        }else{
            swipebrickking.activity.toEmail(to, content);
        }

    }

    public static void setNotify(final int id, final String title, final String text, final long triggertime, final int repeat) {
        swipebrickking.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipebrickking.activity.setNotify(id, title, text, triggertime, repeat);
            }
        });
    }


    public static void cancelNotification(final int desctype) {
        swipebrickking.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipebrickking.activity.cancelNotification(desctype);
            }
        });
    }


    public static boolean existSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    //游戏退出
    public static void exitGame() {
        //通知关闭进程
        if (KInfocReportManager.getInstance() != null) {
            KInfocReportManager.getInstance().onGameExit();
        }
        swipebrickking.activity.finish();
        System.exit(0);
    }

    public static String getSDPath() {
        Log.v("NetworkJNI", "into getSDPath");
        String sdDirString = "";

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        Log.v("NetworkJNI", "-----sdCardExist = " + sdCardExist);
        if (swipebrickking.activity == null) {
            Log.v("NetworkJNI", "-----swipebrickking.activity=null !!!");
            return "";
        }
        if (sdCardExist) {
            //获取外部存储的目录
            File path = swipebrickking.activity.getExternalFilesDir("");
            sdDirString = path.toString();
        }

        Log.v("NetworkJNI", "-----sdDirString = " + sdDirString);
        return sdDirString;

    }

    public static String getCloudData(int version_num, String key) {
        return CloudHeplerProxy.getData(version_num, key);
    }
}
