/*
 * Maps integer type, scene and share-mode codes to sizes, page suffixes and area codes, and sends
 * app events through a Facebook AppEventsLogger. The logger lives in a lazily created singleton
 * whose constructor initialises the Facebook SDK with LoginSdk.appContext, so that context must be
 * set before the first getInstance call. logEvent adds the "PT2_" prefix to each event name, logs
 * it, and then forwards it with its optional Bundle. getCurrentAreaCode reads the shared
 * ShareState.mode, which ShareUtils sets.
 */
package com.ixvotec.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixvotec.util.CmLog;
import com.ixvotec.login.LoginSdk;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FbEventLogger {

    /**
     * Types 1 to 3 give 200, 300 or 500; any other type gives 0.
     */
    public static int getSizeForType(int type) {
        int size = 0;
        switch (type) {
            case 1: {
                size = 200;
            }
            break;
            case 2: {
                size = 300;
            }
            break;
            case 3: {
                size = 500;
            }
            break;
        }
        return size;
    }

    /**
     * Scenes 1 to 3 map to a suffix, so scene 2 gives "_result"; any other scene gets no suffix.
     */
    public static String getPageSuffix(int sceneType){
        String pageSuffix = "";
        switch (sceneType) {
            case 1: {
                pageSuffix = "_main";
            }
            break;
            case 2: {
                pageSuffix = "_result";
            }
            break;
            case 3: {
                pageSuffix = "_setting";
            }
            break;
        }
        return pageSuffix;
    }


    /**
     * Only type chooses the area, and sceneType is used only in the log line. Types 1, 2 and 9
     * share 7001, while an unlisted type such as 8 gives 0.
     */
    public static int getDeepLinkArea(int sceneType, int type){
        int area = 0;
        switch (type) {
            case 1:
            case 2:
            case 9:
                area = 7001;
                break;
            case 3:
                area = 7002;
                break;
            case 4:
                area = 7003;
                break;
            case 5:
                area = 7004;
                break;
            case 6:
                area = 7006;
                break;
            case 7:
                area = 7007;
                break;
            case 10:
                area = 7009;
                break;
            case 11:
                area = 7008;
                break;
        }
        CmLog.logWithTag("deep_link", "area:" + area + "  type:" + type + "  sceneType:" + sceneType);
        return area;
    }

    /**
     * The holder class loads on the first getInstance call, so the logger and the SDK setup are
     * created once, at that moment, and not when FbEventLogger itself loads.
     */
    private static class InstanceHolder {
        private static FbEventLogger instance = new FbEventLogger();
    }

    //静态内部类，实现单例
    public static FbEventLogger getInstance() {
        return InstanceHolder.instance;
    }

    private AppEventsLogger logger = null;

    private FbEventLogger(){
        FacebookSdk.sdkInitialize(LoginSdk.appContext);
        logger = AppEventsLogger.newLogger(LoginSdk.appContext);
    }

    public static int getCurrentAreaCode() {
        int areaCode = 0;
        // Modes 0 and 3 both give 6300; a mode outside 0 to 4 leaves 0.
        switch (ShareState.mode) {
            case 2:
                areaCode = 6100;
                break;
            case 1:
                areaCode = 6200;
                break;
            case 4:
                areaCode = 6356;
                break;
            case 0:
            case 3:
                areaCode = 6300;
                break;
        }
        return areaCode;
    }


    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }


    public void logEvent(String eventName, final Bundle params) {
        // A null or empty name is dropped before it reaches the logger.
        if(TextUtils.isEmpty(eventName)) return;
        final String event = "PT2_" + eventName;
        CmLog.logWithTag("logEvent", "FBInfocClient.logEvent event:"+event+
                "              eventStr.length():"+ event.length() +"  parameters:"+ (params==null? null : params.toString()));
        getLogger().logEvent(event, params);
    }

    public AppEventsLogger getLogger() {
        return logger;
    }


}
