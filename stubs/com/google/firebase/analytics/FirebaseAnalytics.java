/*
 * Stand-in for Firebase Analytics, an analytics service that is not rebuilt here: only the members
 * the app calls. It keeps each event it is given, in order.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {

    public static class Param {
        public static final String CHARACTER = "character";
        public static final String LEVEL = "level";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /** Each event as "name {key=value, ...}", keys in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<String, Object>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        String event = name + " " + values;
        Log.i("FirebaseAnalytics", event);
        events.add(event);
    }
}
