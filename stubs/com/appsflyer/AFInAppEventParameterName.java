/*
 * Stand-in for the AppsFlyer SDK, an analytics service that is not rebuilt here: only the members
 * the app calls. It keeps each event it is given, in order.
 */
package com.appsflyer;

public interface AFInAppEventParameterName {
    String LEVEL = "af_level";
    String SCORE = "af_score";
}
