/*
 * Stand-in for the AppsFlyer SDK, an analytics service that is not rebuilt here: only the members
 * the app calls. It keeps each event it is given, in order.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Each event as "name {key=value, ...}", keys in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + new TreeMap<String, Object>(eventValues);
        Log.i("AppsFlyer", event);
        events.add(event);
    }
}
