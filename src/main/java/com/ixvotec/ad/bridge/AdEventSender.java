package com.ixvotec.ad.bridge;

import com.appsflyer.AppsFlyerLib;
import com.ixvotec.bricksnballs.swipebrickking;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports rewarded-video events through AppsFlyer, with the game's current scene. Events: 1 request
 * or start, 2 available, 3 shown and rewarded, 4 failed, 5 clicked.
 */
public class AdEventSender {

    public static final String EVENT_NAME = "video_ad_event";

    public static void sendEvent(int event, int adapter) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("event", event);
        values.put("adapter", adapter);
        values.put("scene", swipebrickking.gameScene);
        AppsFlyerLib.getInstance().trackEvent(swipebrickking.activity, EVENT_NAME, values);
    }
}
