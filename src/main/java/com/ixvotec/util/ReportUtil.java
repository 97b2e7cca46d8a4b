/*
 * Sends "level achieved" analytics events to both AppsFlyer and Firebase Analytics. reportLevel
 * builds the event names by appending "_" and the level to fixed prefixes, while reportLevelCustom
 * takes names from the caller. Both send through the private helpers, which use
 * swipebrickking.activity as the context, so that activity must be set before any call.
 */
package com.ixvotec.util;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.ixvotec.bricksnballs.swipebrickking;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 自定义打点工具类
 */
public class ReportUtil {

    private static final String TAG = "ReportUtil";

    private static final String eventName_af_level = "af_level_achieved";
    private static final String eventName_fb_level = "fb_level_achieved";

    /**
     * Holds the suffix from the last reportLevel call, such as "_5"; reportLevelCustom leaves it
     * unchanged.
     */
    public static String eventName_level = "";


    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void reportLevel(int level) {
        Log.d(TAG, "into reportLevel level=" + level);
        // For example, level 5 produces af_level_achieved_5 for AppsFlyer and fb_level_achieved_5
        // for Firebase.
        eventName_level = "_" + level;
        String event_name_af = eventName_af_level + eventName_level;
        String event_name_fb = eventName_fb_level + eventName_level;
        reportLevelToAppsflyer(level, event_name_af);
        reportLevelToFirebase(level, event_name_fb);
    }

    public static void reportLevelCustom(int level, String event_name_firebase, String event_name_af) {
        Log.d(TAG, "into reportLevelCustom level=" + level);
        Log.d(TAG, "into reportLevelCustom event_name_firebase=" + event_name_firebase);
        Log.d(TAG, "into reportLevelCustom event_name_af=" + event_name_af);
        reportLevelToAppsflyer(level, event_name_af);
        reportLevelToFirebase(level, event_name_firebase);
    }


    private static void reportLevelToAppsflyer(int level, String event_name) {
        Log.d(TAG, "into reportLevelToAppsflyer level =" + level);
        Log.d(TAG, "into reportLevelToAppsflyer event_name =" + event_name);
        Map<String, Object> eventValue = new HashMap<String, Object>();

        // Each AppsFlyer event carries the level and a fixed score of 0.
        eventValue.put(AFInAppEventParameterName.LEVEL, level);
        eventValue.put(AFInAppEventParameterName.SCORE, 0);

        AppsFlyerLib.getInstance().trackEvent(swipebrickking.activity,
                event_name, eventValue);
        Log.d(TAG, "into AppsFlyer report event_name= " + event_name);
        Log.d(TAG, "into AppsFlyer report event_value= " + eventValue.toString());
    }

    private static void reportLevelToFirebase(int level, String event_name) {
        Log.d(TAG, "into reportLevelToFirebase level =" + level);
        Log.d(TAG, "into reportLevelToFirebase event_name =" + event_name);
        // The instance is fetched again on every call and overwrites the field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(swipebrickking.activity);

        Bundle params = new Bundle();
        // Each Firebase event carries a fixed character value of 0 and the level.
        params.putInt(FirebaseAnalytics.Param.CHARACTER, 0);
        params.putInt(FirebaseAnalytics.Param.LEVEL, level);
        mFirebaseAnalytics.logEvent(event_name, params);
        Log.d(TAG, "into Firebase report event_name= " + event_name);
        Log.d(TAG, "into Firebase report event_value= " + params.toString());
    }
}
